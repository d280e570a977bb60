/*
 * Provides a sprite that the user drags with touch events, moving it by the finger's change in
 * position. On release it logs its position, divided by the game scale when one is set.
 * onTouchEvent converts screen points to scene coordinates and sends DOWN, MOVE and UP to matching
 * handlers. A drag needs DOWN before MOVE, because moves are measured from the last recorded
 * point.
 */
package jp.talveren.casino.scene.bonus.hiding;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.scene.bonus.BonusGameConfig;

public class MoveableDebugSprite extends Sprite {
    private static final String LOG_TAG = MoveableDebugSprite.class.getSimpleName();

    private PointF mPointLastTouched;
    private PointF mTouchPoint;

    // this is the scale of the whole scene
    private PointF mGameScale;

    public MoveableDebugSprite(BonusGameConfig config, Texture texture) {
        mGameScale = config.mGameScale;
        setTexture(texture);
        setAutoUpdateBounds(true);
        setOriginAtCenter();
        setAlphaTestEnabled(true);
        mPointLastTouched = new PointF();
        mTouchPoint = new PointF();
    }

    public void onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // The conversion writes into the reused mTouchPoint, so the handlers receive the same
        // object each time and copy its values.
        mScene.screenToGlobal(event.getX(), event.getY(), mTouchPoint);// screen -> global
        if (action == MotionEvent.ACTION_DOWN) {
            onTouchDown(mTouchPoint);
        } else if (action == MotionEvent.ACTION_MOVE) {
            onTouchMove(mTouchPoint);
        } else if (action == MotionEvent.ACTION_UP) {
            onTouchUp(mTouchPoint);
        }
    }

    public void onTouchDown(PointF touchPt) {
        if (touchPt != null) {
            // UP clears the last point, so the next DOWN creates a new one.
            if (mPointLastTouched == null) {
                mPointLastTouched = new PointF();
            }
            mPointLastTouched.set(touchPt);
        }
    }

    public void onTouchMove(PointF touchPt) {
        if (touchPt != null) {
            // The move is relative. If the previous point was (100, 100) and the finger is now at
            // (110, 95), the sprite moves by (10, -5).
            float diffX = touchPt.x - mPointLastTouched.x;
            float diffY = touchPt.y - mPointLastTouched.y;
            this.move(diffX, diffY);
            mPointLastTouched.set(touchPt);
        }
    }

    public void onTouchUp(PointF touchPt) {
        if (touchPt != null) {
            float diffX = touchPt.x - mPointLastTouched.x;
            float diffY = touchPt.y - mPointLastTouched.y;
            this.move(diffX, diffY);
            mPointLastTouched = null;
            printPosition();
        }
    }

    public void printPosition() {
        if (mGameScale != null) {
            // Dividing by the game scale gives layout values before scaling; for example, x=300 at
            // scale 1.5 logs 200.
            Log.d(LOG_TAG, "unscaled position x=" + mPosition.x / mGameScale.x + " y=" + mPosition.y / mGameScale.y);
        } else {
            Log.d(LOG_TAG, "scaled position x=" + mPosition.x + " y=" + mPosition.y);
        }
    }
}
