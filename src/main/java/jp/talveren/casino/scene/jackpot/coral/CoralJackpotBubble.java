/*
 * Animates one decorative bubble that rises and fades over and over. Eight base points, scaled
 * once by Config.SCENE_SCALE when the class loads, are indexed by the constructor's index. On each
 * cycle, bubbleSomewhere picks a random start near that point and moves the bubble 250 units along
 * y. The listener fades alpha as the move progresses, and when the move ends it starts the next
 * cycle.
 */
package jp.talveren.casino.scene.jackpot.coral;

import android.graphics.PointF;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Sprite;

import java.util.ArrayList;

import jp.talveren.casino.Config;

public class CoralJackpotBubble extends Sprite {

    /**
     * There are eight entries, so a bubble index must be 0 to 7. CoralJackpotOverlay creates one
     * bubble per entry.
     */
    public static final ArrayList<PointF> BUBBLE_POSITIONS = new ArrayList<PointF>();
    static {
        BUBBLE_POSITIONS.add(new PointF(100 * Config.SCENE_SCALE.x, 350 * Config.SCENE_SCALE.y));
        BUBBLE_POSITIONS.add(new PointF(200 * Config.SCENE_SCALE.x, 450 * Config.SCENE_SCALE.y));

        BUBBLE_POSITIONS.add(new PointF(325 * Config.SCENE_SCALE.x, 250 * Config.SCENE_SCALE.y));
        BUBBLE_POSITIONS.add(new PointF(450 * Config.SCENE_SCALE.x, 400 * Config.SCENE_SCALE.y));

        BUBBLE_POSITIONS.add(new PointF(575 * Config.SCENE_SCALE.x, 450 * Config.SCENE_SCALE.y));
        BUBBLE_POSITIONS.add(new PointF(700 * Config.SCENE_SCALE.x, 200 * Config.SCENE_SCALE.y));

        BUBBLE_POSITIONS.add(new PointF(825 * Config.SCENE_SCALE.x, 500 * Config.SCENE_SCALE.y));
        BUBBLE_POSITIONS.add(new PointF(950 * Config.SCENE_SCALE.x, 300 * Config.SCENE_SCALE.y));

    }

    private MoveAnimator mMoveAnimator;
    private int          mBubbleIndex;

    public CoralJackpotBubble(int index, Texture bubbleTexture) {
        this.mBubbleIndex = index;
        setTexture(bubbleTexture);
        // nextInt(100) yields 0 to 99, so the scale falls between 1.00 and 1.99.
        setScale(1F + (Config.RANDOM.nextInt(100) / 100F)); // 1-2x
        setOriginAtCenter();
        // The bubble stays hidden until run is called.
        setVisible(false);
    }

    /**
     * Each call creates a fresh MoveAnimator and attaches it as a manipulator before starting the
     * first cycle.
     */
    public void run() {
        setVisible(true);

        mMoveAnimator = new MoveAnimator(null);
        mMoveAnimator.setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationUpdate(Animator animator, float value) {
                // The exponent 0.4 keeps the bubble bright for longer. For value 0 alpha is 1, for
                // 0.5 it is about 0.76, and for 1 it reaches 0.
                setAlpha((float) Math.pow(1 - value, 0.4));
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                bubbleSomewhere();
            }
        });
        addManipulator(mMoveAnimator);
        bubbleSomewhere();
    }

    private void bubbleSomewhere() {
        PointF bubblePos = BUBBLE_POSITIONS.get(mBubbleIndex);
        // Offsets of 0 to 74 are added to both coordinates, unscaled. The start therefore lands in
        // a 75-unit square on the positive side of the base point.
        PointF bubbleAt = new PointF(bubblePos.x + Config.RANDOM.nextInt(75), bubblePos.y + Config.RANDOM.nextInt(75));

        // The x coordinate is unchanged and the end point is 250 units smaller in y.
        mMoveAnimator.setValues(bubbleAt.x, bubbleAt.y, bubbleAt.x, bubbleAt.y - 250);
        // The duration is 2500 to 3499 ms.
        mMoveAnimator.setDuration(Config.RANDOM.nextInt(1000) + 2500);
        mMoveAnimator.start();
    }
}
