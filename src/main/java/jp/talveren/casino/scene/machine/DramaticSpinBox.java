/*
 * Draws four colored motion trails that chase each other around a rectangle, plus spark emitters
 * along its left, right and bottom edges. The constructor loads both spark definitions. setBoxSize
 * must run before any other call, since it fills mCorners and builds and starts the trails through
 * resetTrails. addDramaticSpinBox then reveals the trails and attaches the sparks, and
 * removeDramaticSpinBox detaches the sparks and hides the trails again, so the pair can be
 * repeated.
 */
package jp.talveren.casino.scene.machine;

import android.graphics.PointF;

import com.funzio.pure2D.animators.PathAnimator;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.effects.trails.MotionTrailShape;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.gl.gl10.BlendModes;
import com.funzio.pure2D.particles.nova.NovaEmitter;

import java.util.List;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.animations.NovaManager;
import jp.talveren.jackpot.CasinoApplication;

public class DramaticSpinBox extends DisplayGroup {
    private static int NUM_TRAILS = 4;
    private static int NUM_CORNERS = 4;
    /**
     * Dimensions scale with the scene's horizontal or vertical scale factor and are rounded to
     * whole pixels.
     */
    private static final float DRAMATIC_LINE_WIDTH = Math.round(5 * Config.SCENE_SCALE.x);
    private static final float DRAMATIC_LINE_PADDING_X = Math.round(4 * Config.SCENE_SCALE.x);
    private static final float DRAMATIC_LINE_PADDING_Y = Math.round(12 * Config.SCENE_SCALE.y);

    private PathAnimator[] mPathAnimators;
    private MotionTrailShape[] mTrails;
    /**
     * Corner order is top-left, top-right, bottom-right, bottom-left, and both the trails and the
     * star positions index into it.
     */
    private PointF[] mCorners;

    private List<NovaEmitter> mStarsLeft, mStarsRight, mStarsBottom;

    public DramaticSpinBox() {
        // Loading up front lets addStars create emitters from these same paths later.
        NovaManager.getInstance().loadNova(CasinoApplication.getInstance().getAssets(), "nova/reels/sparks.json");
        NovaManager.getInstance().loadNova(CasinoApplication.getInstance().getAssets(), "nova/reels/bottom_sparks.json");
    }

    /*
     * Sets the bounds of this Dramatic Spin Box. Will be a rectangle with the
     * given dimensions in pixels. Assumption is that the width/height units are
     * the same as the Machine. Trails will contain the Box that is drawn.
     */
    public void setBoxSize(float xSize, float ySize) {
        mCorners = new PointF[NUM_CORNERS];
        // The top edge sits at y 0 and the bottom edge is pushed down by the vertical padding. For
        // xSize 400 and ySize 300 at scale 1, the corners are (4,0), (396,0), (396,312) and
        // (4,312).
        mCorners[0] = new PointF(DRAMATIC_LINE_PADDING_X, 0);
        mCorners[1] = new PointF(xSize - DRAMATIC_LINE_PADDING_X, 0);
        mCorners[2] = new PointF(xSize - DRAMATIC_LINE_PADDING_X, DRAMATIC_LINE_PADDING_Y + ySize);
        mCorners[3] = new PointF(DRAMATIC_LINE_PADDING_X, DRAMATIC_LINE_PADDING_Y + ySize);
        resetTrails();
    }

    /*
     * Resets the Trails and PathAnimators and then starts them. Each Trail
     * starts at its own corner and moves around the corners until it reaches
     * back to its starting corner.
     */
    public void resetTrails() {
        mPathAnimators = new PathAnimator[NUM_TRAILS];
        mTrails = new MotionTrailShape[NUM_TRAILS];
        for (int i = 0; i < NUM_TRAILS; i++) {
            final PathAnimator pathAnimator = new PathAnimator(null);
            pathAnimator.setDuration(2000);
            // Each trail follows the corners in the same order, starting at its own corner and
            // ending where it began. The switch handles indices 0 to 3 only.
            switch (i) {
            case 0:
                pathAnimator.setValues(mCorners[0], mCorners[1], mCorners[2], mCorners[3], mCorners[0]);
                break;
            case 1:
                pathAnimator.setValues(mCorners[1], mCorners[2], mCorners[3], mCorners[0], mCorners[1]);
                break;
            case 2:
                pathAnimator.setValues(mCorners[2], mCorners[3], mCorners[0], mCorners[1], mCorners[2]);
                break;
            case 3:
                pathAnimator.setValues(mCorners[3], mCorners[0], mCorners[1], mCorners[2], mCorners[3]);
                break;
            default:
                break;
            }
            pathAnimator.setSnapEnabled(true);
            pathAnimator.setLoop(1);
            mPathAnimators[i] = pathAnimator;
            final MotionTrailShape trail = new MotionTrailShape();
            trail.setBlendFunc(BlendModes.SCREEN_FUNC);
            // The 20 points set here are replaced by 30 or 60 in the switch below for each index 0
            // to 3.
            trail.setMotionEasing(0.999f);
            trail.setNumPoints(20);
            // Equal minimum and maximum stroke give a constant line width.
            trail.setStrokeRange(DRAMATIC_LINE_WIDTH, DRAMATIC_LINE_WIDTH);
            trail.addManipulator(pathAnimator);
            switch (i) {
            case 0:
                trail.setNumPoints(30);
                // Each trail's end color is the next trail's start color (red to blue, blue to
                // green, green to yellow, yellow to red), so the colors chain around the loop.
                trail.setStrokeColors(new GLColor(1.0f, 0.0f, 0.0f, 1.0f), new GLColor(0.0f, 0.0f, 1.0f, 1.0f));
                break;
            case 1:
                trail.setNumPoints(60);
                trail.setStrokeColors(new GLColor(0.0f, 0.0f, 1.0f, 1.0f), new GLColor(0.0f, 1.0f, 0.0f, 1.0f));
                break;
            case 2:
                trail.setNumPoints(30);
                trail.setStrokeColors(new GLColor(0.0f, 1.0f, 0.0f, 1.0f), new GLColor(1.0f, 1.0f, 0.0f, 1.0f));
                break;
            case 3:
                trail.setNumPoints(60);
                trail.setStrokeColors(new GLColor(1.0f, 1.0f, 0.0f, 1.0f), new GLColor(1.0f, 0.0f, 0.0f, 1.0f));
                break;
            default:
                break;
            }
            mTrails[i] = trail;
            addChild(mTrails[i]);
            // Trails start hidden but their animators start right away, so they are already moving
            // when addDramaticSpinBox shows them.
            mTrails[i].setVisible(false);
        }
        for (final PathAnimator pathAnimator : mPathAnimators) {
            pathAnimator.start();
        }
    }

    /*
     * Sets the trails visible and adds the stars.
     */
    public void addDramaticSpinBox() {
        for (final MotionTrailShape trail : mTrails) {
            trail.setVisible(true);
        }
        addStars();
    }

    /*
     * Calculates where to place the loaded Nova star emitters and adds them.
     */
    public void addStars() {
        // Emitters are created only when the list is null, which removeStars ensures, so each add
        // after a remove builds fresh emitters. The checks below skip any list that is still null.
        if (mStarsLeft == null) {
            // Left sparks sit at x 0 at the vertical middle of the box, (0 + 312) / 2 = 156 in the
            // example above. Right sparks use the same middle at the right corner's x.
            mStarsLeft = NovaManager.getInstance().createEmitters("nova/reels/sparks.json", new PointF(0, (mCorners[0].y + mCorners[2].y) / 2));
        }
        if (mStarsRight == null) {
            mStarsRight = NovaManager.getInstance().createEmitters("nova/reels/sparks.json", new PointF(mCorners[1].x, (mCorners[1].y + mCorners[3].y) / 2));
        }
        if (mStarsBottom == null) {
            // Bottom sparks are centred on half the right corner's x and placed one line width
            // below the bottom edge.
            mStarsBottom = NovaManager.getInstance().createEmitters("nova/reels/bottom_sparks.json", new PointF(mCorners[1].x / 2, mCorners[3].y + DRAMATIC_LINE_WIDTH));
        }
        if (mStarsLeft != null) {
            for (final NovaEmitter star : mStarsLeft) {
                addChild(star);
            }
        }
        if (mStarsRight != null) {
            for (final NovaEmitter star : mStarsRight) {
                addChild(star);
            }
        }
        if (mStarsBottom != null) {
            for (final NovaEmitter star : mStarsBottom) {
                addChild(star);
            }
        }
    }

    /*
     * Removes the stars and hides the Trails.
     */
    public void removeDramaticSpinBox() {
        removeStars();
        for (final MotionTrailShape trail : mTrails) {
            trail.setVisible(false);
        }
    }

    /*
     * Removes all of the Dramatic Spin Box Nova Emitters
     */
    public void removeStars() {
        if (mStarsLeft != null) {
            for (final NovaEmitter star : mStarsLeft) {
                star.removeFromParent();
            }
            // Nulling the list lets the next addStars create new emitters.
            mStarsLeft = null;
        }

        if (mStarsRight != null) {
            for (final NovaEmitter star : mStarsRight) {
                star.removeFromParent();
            }
            mStarsRight = null;
        }

        if (mStarsBottom != null) {
            for (final NovaEmitter star : mStarsBottom) {
                star.removeFromParent();
            }
            mStarsBottom = null;
        }
    }
}
