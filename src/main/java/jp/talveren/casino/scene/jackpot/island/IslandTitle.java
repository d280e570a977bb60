package jp.talveren.casino.scene.jackpot.island;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;

import com.funzio.pure2D.BaseDisplayObject;
import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.RotateAnimator;
import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.particles.nova.NovaEmitter;
import com.funzio.pure2D.text.TextObject;
import com.funzio.pure2D.text.TextOptions;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.animations.NovaManager;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.ui.FontManager;

/**
 * The title of the island jackpot game. Each character is a different sprite
 */
public class IslandTitle extends DisplayGroup implements Animator.AnimatorListener {
    /** Milliseconds required to fade in a character */
    public static final int CHAR_FADE_IN_DURATION = 125;
    /** Milliseconds required to fade out much faster */
    public static final int CHAR_FADE_OUT_DURATION = CHAR_FADE_IN_DURATION * 3 / 5;
    /** For counting chars at runnables */
    private int mCounter = 0;
    /** Paint options for the text */
    private final TextOptions mTextOptions = TextOptions.getDefault();
    /** Individual characters */
    private List<TextObject> mCharSprites;
    /** The text that this object represents */
    private final String mString;

    /**
     * Constructor.
     *
     * @param isTop true for the top color scheme, false for the other one
     * @param fontSize size of the font
     * @param text text
     */
    public IslandTitle(boolean isTop, float fontSize, String text) {

        // Set some colors for the gradient
        final int color1 = isTop ? 0xff2179cf : 0xffe26e12;
        final int color2 = isTop ? 0xff20a8e2 : 0xfffba13b;
        mString = text;

        // Configure the paint
        mTextOptions.inPaddingX = fontSize / 8 * BonusGameConfig.TEXT_SCALE;
        mTextOptions.inPaddingY = fontSize / 3 * BonusGameConfig.TEXT_SCALE;
        mTextOptions.inTextPaint.setTypeface(FontManager.getInstance().getFont("comalle"));
        mTextOptions.inTextPaint.setTextSize(BonusGameConfig.TEXT_SCALE * fontSize);

        // The stroke paint is copied before the shader is set, so the outline stays plain white
        // and only the fill gets the gradient.
        mTextOptions.inStrokePaint = new Paint(mTextOptions.inTextPaint);
        // The stroke is a tenth of the scaled text size, e.g. 6 px for a 60 px text size.
        mTextOptions.inStrokePaint.setStrokeWidth(mTextOptions.inTextPaint.getTextSize() / 10);
        mTextOptions.inStrokePaint.setStyle(Paint.Style.STROKE);
        mTextOptions.inStrokePaint.setColor(Color.WHITE);

        // The gradient spans 45 px vertically and repeats, so characters taller than that show the
        // color bands again.
        final LinearGradient textShader =
                new LinearGradient(0, 0, 0, 45, new int[] { color1, color2, color1 }, new float[] { 0, .8f, 1 },
                        Shader.TileMode.REPEAT);
        mTextOptions.inTextPaint.setShader(textShader);

    }

    @Override
    public void onAdded(final Container container) {
        super.onAdded(container);
        // Sprites are built on add because this needs the container; the list is rebuilt each time
        // this group is added.
        mCharSprites = new ArrayList<TextObject>();
        for (int i = 0; i < mString.length(); i++) {
            mCharSprites.add(new TextObject());
            final TextObject charSprite = mCharSprites.get(i);
            // Set the text
            charSprite.setText(Character.toString(mString.charAt(i)), mTextOptions, true);
            // Characters start invisible so that playIntro can fade them in.
            charSprite.setAlpha(0);
            // Add the text to the display list
            addChild(charSprite);
        }
        positionDigits();
    }

    /**
     * Fade in and rotate the character sprites one after another, with a glitter effect under each.
     */
    public void playIntro() {
        // Fade in each sprite
        mCounter = 0;
        for (int i = 0; i < mString.length(); i++) {
            // Each runnable is delayed by its index times the fade-in duration, so characters
            // appear one after another; with 125 ms each, the fourth character starts at 375 ms.
            mScene.queueEvent(new Runnable() {
                @Override
                public void run() {
                    final AlphaAnimator fadeIn = new AlphaAnimator(Config.LIN_INTER);
                    final RotateAnimator r = new RotateAnimator(Config.OVER_INTER);
                    r.setValues(-45, 0);
                    r.setDuration(CHAR_FADE_IN_DURATION);
                    fadeIn.setValues(0, 1);
                    fadeIn.setDuration(CHAR_FADE_IN_DURATION);
                    // The glitter sits at the character's x position and at the bottom edge of the
                    // title, using the size set by positionDigits.
                    final List<NovaEmitter> emitters =
                            NovaManager.getInstance().createEmitters("nova/jackpotwins/glitter.json",
                                    new PointF(mCharSprites.get(mCounter).getPosition().x, getSize().y));
                    for (final NovaEmitter emitter : emitters) {
                        IslandTitle.this.addChild(emitter);
                    }
                    mCharSprites.get(mCounter).addManipulator(r);
                    // The shared counter, not the loop index, picks the sprite, so this relies on
                    // the runnables running in queue order; calling playIntro again before they
                    // finish resets the counter mid-sequence.
                    mCharSprites.get(mCounter++).addManipulator(fadeIn);
                    r.start();
                    fadeIn.start();
                }
            }, i * CHAR_FADE_IN_DURATION);
        }
    }

    /**
     * Iterate though the sprites and fade them out consecutively.
     */
    public void playOutro() {
        mCounter = 0;
        // Fade out each sprite
        for (int i = 0; i < mString.length(); i++) {
            mScene.queueEvent(new Runnable() {
                @Override
                public void run() {
                    final AlphaAnimator fadeOut = new AlphaAnimator(Config.LIN_INTER);
                    fadeOut.setListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationUpdate(Animator animator, float totalProgress) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            ((BaseDisplayObject) animator.getTarget()).removeFromParent();
                        }
                    });
                    fadeOut.setValues(1, 0);
                    fadeOut.setDuration(CHAR_FADE_OUT_DURATION);
                    // Clears the intro rotate and fade so they cannot fight the fade-out on the
                    // same sprite.
                    mCharSprites.get(mCounter).removeAllManipulators();
                    mCharSprites.get(mCounter++).addManipulator(fadeOut);
                    fadeOut.start();
                }
            }, i * CHAR_FADE_OUT_DURATION);
        }
    }

    /**
     * Position the digit sprites in the container. Give each sprite a healthy spacing with the correct x position, and
     * reset the size of this container. All sprites will be positioned vertically on the same baseline.
     */
    private void positionDigits() {
        float x = 0;
        // The first character's height is the shared baseline height; an empty text makes this
        // throw.
        final float ymax = mCharSprites.get(0).getHeight();

        for (final TextObject digit : mCharSprites) {
            if (digit.isVisible()) {
                final float y = digit.getSize().y;

                // Align the digit to the shared baseline; "J" gets tighter spacing
                digit.setPosition(x, ymax - y);
                // Each character advances by only part of its width so the glyphs overlap; "J"
                // overlaps more, e.g. a 40 px wide glyph advances 22.8 px instead of 30 px.
                x +=
                        digit.getText().toUpperCase().equals("J") ? digit.getSize().x * 0.57f : digit.getSize().x
                                * 0.75f;
            }
        }

        // The width is the accumulated x position
        final float width = x;
        // The height will be same as the digit
        final float height = ymax;
        setSize(width, height);
        // Centering the origin on the final size makes rotation and positioning of the whole title
        // act around its middle.
        setOriginAtCenter();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        /* Unused */
    }

    @Override
    public void onAnimationUpdate(Animator animator, float totalProgress) {
        /* Unused */
    }
}
