/*
 * Base machine scene that spawns the win coin animation. createWinCoins needs the protected
 * center, bottom right, coin start and coin end points set first, splits the win into big coins,
 * small coins and optional boost stars, and queues each spawn at a staggered delay along a curve
 * from the start to the end point. mLastCoinDuration keeps the length of the spawn span.
 */
package jp.talveren.casino.scene;

import android.graphics.PointF;

import com.funzio.pure2D.BaseScene;
import com.funzio.pure2D.Scene;
import com.funzio.pure2D.gl.gl10.textures.Texture;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.animations.AnimationScene;
import jp.talveren.casino.scene.animations.BoostStar;
import jp.talveren.casino.scene.animations.WinCoin60;
import jp.talveren.casino.scene.animations.WinCoin80;

/**
 * Base scene for a machine game. So far there is only one way to go about doing coins in the scene. Feel free
 * to override this if needed.
 */
public class MachineScene extends BaseScene implements AnimationScene {

    public interface MachineSceneListener extends Scene.Listener {

        public void onSceneReady();
    }

    protected MachineSceneListener mListener;
    protected PointF mSceneCenter;
    protected PointF mSceneBottomRight;
    protected PointF mCoinStart;
    protected PointF mCoinEnd;
    protected int mLastCoinDuration;

    public void start() {
    }

    public void setListener(MachineSceneListener listener) {

        // The base scene gets the same listener, while the typed copy is kept for getListener.
        super.setListener(listener);
        mListener = listener;
    }

    public MachineSceneListener getListener() {
        return mListener;
    }

    public void createWinCoins(float coinsWon, boolean isBoosted) {

        // Must know positions before creating coins
        if (mSceneCenter == null || mSceneBottomRight == null || mCoinStart == null || mCoinEnd == null) {
            return;
        }
        // control1 and control2 are shared by every queued runnable; each run rewrites control1
        // right before passing it to startAnimation.
        final PointF control1 = new PointF();
        final PointF control2 = new PointF();

        //calculate how many coins of each kind
        int bigNum = (int) Math.min(50f, coinsWon / 100);
        // Counts are capped at 50 and boost stars at the smaller of 30 and the big count; 2575
        // gives 25 big, min(50, 75) = 50 small and 25 boost.
        int num = (int) Math.min(50f, coinsWon % 100);
        int boostNum = Math.min(bigNum, 30);

        //create copies so they don't change values in the queued events
        final float sceneCenterX = mSceneCenter.x;
        final float sceneCenterY = mSceneCenter.y;

        final PointF coinStart = new PointF();
        coinStart.set(mCoinStart);

        final PointF coinEnd = new PointF();
        coinEnd.set(mCoinEnd);

        final PointF startPoint = coinStart;

        coinStart.set(mCoinStart);
        // The second control point lies at 1.3 times the bottom right x, level with the coin end
        // point.
        control2.x = mSceneBottomRight.x * 1.3f;
        control2.y = coinEnd.y;

        // create the bigger coins
        for (int i = 0; i < bigNum; i++) {
            // Big coins spawn 100 apart from zero, so 25 of them span 0 to 2400.
            queueEvent(new Runnable() {

                public void run() {

                    // Random first control point within 150 either side of the scene center on
                    // each axis.
                    control1.x = sceneCenterX - 150 + Config.RANDOM.nextInt(300);
                    control1.y = sceneCenterY - 150 + Config.RANDOM.nextInt(300);
                    WinCoin80 coin = WinCoin80.newInstance(MachineScene.this);
                    coin.startAnimation(startPoint, control1, control2, coinEnd);
                    addChild(coin);
                }
            }, i * 100);
        }

        //create the boost coins
        if (isBoosted) {

            // Boost stars reuse the 100 spacing, and since boostNum never exceeds bigNum each star
            // spawns alongside a big coin.
            for (int i = 0; i < boostNum; i++) {
                queueEvent(new Runnable() {

                    public void run() {

                        control1.x = sceneCenterX - 150 + Config.RANDOM.nextInt(300);
                        control1.y = sceneCenterY - 150 + Config.RANDOM.nextInt(300);
                        BoostStar star = BoostStar.newInstance(MachineScene.this);
                        star.startAnimation(startPoint, control1, control2, coinEnd);
                        addChild(star);
                    }
                }, i * 100);
            }
        }

        // create the smaller coins
        for (int i = 0; i < num; i++) {
            // Small coins are spaced 50 apart, twice as dense as the big ones.
            queueEvent(new Runnable() {

                public void run() {

                    control1.x = sceneCenterX - 150 + Config.RANDOM.nextInt(300);
                    control1.y = sceneCenterY - 150 + Config.RANDOM.nextInt(300);
                    WinCoin60 coin = WinCoin60.newInstance(MachineScene.this);
                    coin.startAnimation(startPoint, control1, control2, coinEnd);
                    addChild(coin);
                }
            }, i * 50);
        }

        //delay until the last coin is spawned
        mLastCoinDuration = Math.max((bigNum * 100), (num * 50));
    }

    @Override
    public Texture getAssetTexture(String filePath) {
        // Delegates to the scene's texture manager, which must be a SceneTextureManager or the
        // cast throws ClassCastException.
        return ((SceneTextureManager) mTextureManager).getAssetTexture(filePath);
    }
}
