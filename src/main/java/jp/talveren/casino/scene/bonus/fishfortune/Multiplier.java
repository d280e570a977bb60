/*
 * Shows a multiplier as a pulsing bubble sprite with a text label on top, and moves it along a
 * figure-eight path around a configured centre. The constructor builds the children, starts the
 * bubble's scale animation, then sets the first label. setIndexAndValue later changes the result
 * index and the label together. Label changes and position changes are queued as events rather
 * than applied at once.
 */
package jp.talveren.casino.scene.bonus.fishfortune;

import android.view.animation.AccelerateDecelerateInterpolator;

import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Sprite;

import java.util.HashMap;
import java.util.Map;

import jp.talveren.casino.scene.bonus.ResultItem;

/**
 * A DisplayGroup representing the Multiplier for the Bubble Pop scene.
 */
public class Multiplier extends DisplayGroup implements ResultItem {

    // Variables
    private final BubblePopScene mScene;
    public int mValue;
    public int mIndex;
    private ScaleAnimator mBubbleScaleAnimator;
    /**
     * Maps label text (e.g. "3x") to its texture. It gains one entry per distinct value shown and
     * is never cleared.
     */
    private final Map<String, Texture> mTextTextures;

    // Display Children
    private Sprite mBackground;
    public Sprite mText;


    /**
     * Creates a new Multiplier in its default state.
     * @param value default value of the multiplier
     */
    public Multiplier(BubblePopScene scene, int value) {
        super();
        mScene = scene;
        mValue = value;
        mTextTextures = new HashMap<String, Texture>();
        createChildren();
        setValue(mValue);
        setTouchable(true);
    }

    /**
     * Updates the displayed value of the multiplier, caching one text texture per value.
     * @param newValue Updated value of the multiplier.
     */
    private void setValue(final int newValue) {
        // The work is queued rather than done inline, so texture creation and repositioning run
        // through the scene's event queue. mText must exist first, which createChildren ensures
        // before the constructor's call.
        mScene.queueEvent(new Runnable() {
            @Override public void run() {
                String text = String.format("%dx", newValue);
                if(mTextTextures.containsKey(text)) {
                    mText.setTexture(mTextTextures.get(text));
                } else {
                    Texture texture = mScene.getTextureManager().createTextTexture(text, BubblePopConfig.MULTIPLIER_OPTIONS);
                    mTextTextures.put(text, texture);
                    mText.setTexture(texture);
                }

                float width = mText.getWidth();
                float height = mText.getHeight();

                // Offsets the label by minus half its size, so a 60x30 texture goes to (-30, -15).
                mText.setPosition(-width / 2, -height / 2);
            }
        });
    }

    private void createChildren() {
        // Animations
        mBubbleScaleAnimator = new ScaleAnimator(new AccelerateDecelerateInterpolator());
        // Pulses between scale 2.5 and 2.75 over 1000 ms with loop mode 2. Only the background
        // carries this animator, so the text keeps its size.
        mBubbleScaleAnimator.setLoop(2);
        mBubbleScaleAnimator.setValues(2.5f, 2.5f, 2.75f, 2.75f);
        mBubbleScaleAnimator.setDuration(1000);

        setOriginAtCenter();

        // the Bubble
        mBackground = new Sprite();
        mBackground.setTexture(mScene.mTextureManager.getTexture(mScene.mAssets.bubble));
        mBackground.setAlphaTestEnabled(true);
        mBackground.setAutoUpdateBounds(true);
        mBackground.setOriginAtCenter();
        mBackground.setPosition(0.0f, 0.0f);
        mBackground.addManipulator(mBubbleScaleAnimator);
        this.addChild(mBackground);

        // The Text
        mText = new Sprite();
        mText.setOriginAtCenter();
        this.addChild(mText);

        mBubbleScaleAnimator.start();
    }

    public void updatePositionOnPhase(float degree) {
        // x follows sin(degree) and y follows sin(2*degree), which traces a figure-eight. At 90
        // degrees x is the full range and y is 0; at 45 degrees x is about 0.71 of the range and y
        // is the full range.
        final float x = (float) (mScene.mConfig.mMultiplierRange.x * Math.sin(Math.toRadians(degree)));
        final float y = (float) (mScene.mConfig.mMultiplierRange.y * Math.sin(Math.toRadians(2.0f * degree)));

        this.queueEvent(new Runnable() {
            @Override public void run() {
                setPosition(mScene.mConfig.mMultiplierCenter.x + x, mScene.mConfig.mMultiplierCenter.y + y);
            }
        });
    }

    @Override
    public int getResultIndex() {
        return mIndex;
    }

    @Override
    public void setResultIndex(int index) {
        this.mIndex = index;
    }

    public void setIndexAndValue(int index, int bucketvalue) {
        this.setResultIndex(index);
        this.setValue(bucketvalue);
    }

    public boolean contains(float x, float y) {
        float left = mBackground.getBounds().left;
        float right = mBackground.getBounds().right;
        float bottom = mBackground.getBounds().top; // aka Top
        float top = mBackground.getBounds().bottom; // aka Bottom
        // Bounds.top serves as the lower y limit and bounds.bottom as the upper one, so the test
        // passes only when top <= y <= bottom and left <= x <= right.
        return x >= left && x <= right && y >= bottom && y <= top;
    }

}
