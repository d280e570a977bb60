// Stand-in for the com.funzio.pure2D engine: a ring of sparks whose lengths and weights flicker every frame.
package com.funzio.pure2D.effects.sparks;

import java.util.Random;

import com.funzio.pure2D.DisplayObject;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.gl.GLColor;

public class SparkGroup extends DisplayGroup {
    protected static final Random RANDOM = new Random();
    protected final float mMinLength, mMaxLength, mMinWeight, mMaxWeight;

    public SparkGroup(Class<? extends Sparkable> type, int num, float minLength, float maxLength, float minWeight,
            float maxWeight, GLColor... colors) {
        super();
        mMinLength = minLength;
        mMaxLength = maxLength;
        mMinWeight = minWeight;
        mMaxWeight = maxWeight;
        for (int i = 0; i < num; i++) {
            Sparkable spark;
            try {
                spark = type.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("Cannot create spark " + type, e);
            }
            spark.setColors(colors);
            spark.setRotation(i * 360f / num);
            addChild(spark);
        }
        flicker();
    }

    /** Gives every spark a new random length and weight. */
    protected void flicker() {
        for (int i = 0; i < mNumChildren; i++) {
            DisplayObject spark = mChildren.get(i);
            spark.setSize(mMinLength + RANDOM.nextFloat() * (mMaxLength - mMinLength),
                    mMinWeight + RANDOM.nextFloat() * (mMaxWeight - mMinWeight));
        }
    }

    @Override
    public boolean update(int deltaTime) {
        if (mVisible) {
            flicker();
        }
        return super.update(deltaTime);
    }
}
