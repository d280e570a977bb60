/*
 * A draggable zombie body part in the zombie bonus, drawn as a sprite chosen by its piece type. A
 * drag runs onTouchDown, then any number of onTouchMove calls, then onTouchUp. Down records the
 * touch point, raises the piece's z and starts a scale pulse; move shifts the sprite by the touch
 * delta. Up snaps it back to the home set by setHomePosition and restores z and scale. The home
 * table and cell indices are kept for callers, and the result index starts at -1.
 */
package jp.talveren.casino.scene.bonus.zombie;

import android.graphics.PointF;
import android.view.animation.LinearInterpolator;

import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.scene.bonus.ResultItem;

public class ZombiePiece extends Sprite implements ResultItem {
    public static final int PIECE_HEAD = 0;
    public static final int PIECE_TORSO = 1;
    public static final int PIECE_LEGS = 2;

    private static final int PULSATION_DURATION = 400;
    private static final float PULSATION_SCALE_X = 1.4f;
    private static final float PULSATION_SCALE_Y = 1.4f;
    
    private int mPieceType;
    /**
     * The last touch point is updated on each move so deltas stay incremental; it is reused rather
     * than reallocated.
     */
    private PointF mPointLastTouched;
    /**
     * Null until setHomePosition is called; it holds the caller's PointF object itself, so later
     * changes to that object move the home.
     */
    private PointF mHomePos;
    private ScaleAnimator mScaleAnimator;
    private ZombieScene mScene;
    private int mHomeTableIndex;
    private int mHomeCellIndex;
    private int mResultIndex;
    private float mOriginalZ;
    
    public ZombiePiece(ZombieScene scene, int type) {
        mScene = scene;
        mPieceType = type;
        // mScene must be set before this line, since the texture lookup goes through it.
        setTexture(getTextureForPiece(type));
        setAutoUpdateBounds(true);
        setOriginAtCenter();
        setAlphaTestEnabled(true);
        // Saved before any touch raises the piece, so onTouchUp can restore the resting depth.
        mOriginalZ = getZ();
        mResultIndex = -1;
        mScaleAnimator = new ScaleAnimator(new LinearInterpolator());
        mPointLastTouched = new PointF();
        // The animator is attached once here and restarted on each touch down.
        addManipulator(mScaleAnimator);
    }

    public void setHomePosition(PointF pos, int operatingTableIndex, int cellIndex) {
        setPosition(pos);
        mHomePos = pos;
        mHomeTableIndex = operatingTableIndex;
        mHomeCellIndex = cellIndex;
    }

    public void onTouchDown(PointF pt) {
        // set copies the coordinates, so the stored point does not follow later changes to the
        // caller's object.
        mPointLastTouched.set(pt);
        // Holds the piece at a fixed z of 0.93 while it is dragged; the resting z is kept in
        // mOriginalZ.
        setZ(0.93f);
        mScaleAnimator.setDuration(PULSATION_DURATION);
        // Pulses toward 1.4 times the normal size over PULSATION_DURATION (400).
        mScaleAnimator.start(PULSATION_SCALE_X, PULSATION_SCALE_Y);
        mScaleAnimator.setLoop(2);
    }

    public void onTouchMove(PointF pt) {
        // Example: a last touch at (100, 50) and a new touch at (110, 45) move the piece by (10,
        // -5).
        float diffX = pt.x - mPointLastTouched.x;
        float diffY = pt.y - mPointLastTouched.y;
        move(diffX, diffY);
        mPointLastTouched.set(pt);
    }

    public void onTouchUp(PointF pt) {
        // Without a home position the piece stays where it was dropped, still raised and pulsing.
        if(mHomePos != null) {
            setPosition(mHomePos);
            setZ(mOriginalZ);
            mScaleAnimator.stop();
            setScale(1.0f);
        }
    }
    
    public int getHomeTableIndex() {
        return mHomeTableIndex;
    }
    
    public int getHomeCellIndex() {
        return mHomeCellIndex;
    }
    
    public int getType() {
        return mPieceType;
    }
    
    private Texture getTextureForPiece(int piece) {
        Texture texture;
        // Any unknown type falls back to the head texture; mPieceType keeps the value that was
        // passed in.
        switch(piece) {
            case PIECE_TORSO:
                texture = mScene.mTextureManager.getTexture(mScene.mAssetsVO.madScienceZombieTorso);
                break;
            case PIECE_LEGS:
                texture = mScene.mTextureManager.getTexture(mScene.mAssetsVO.madScienceZombieLegs);
                break;
            case PIECE_HEAD:
            default:
                texture = mScene.mTextureManager.getTexture(mScene.mAssetsVO.madScienceZombieHead);
                break;
        }
        return texture;
    }

    @Override
    public int getResultIndex() {
        return mResultIndex;
    }

    @Override
    public void setResultIndex(int index) {
        mResultIndex = index;
    }
}
