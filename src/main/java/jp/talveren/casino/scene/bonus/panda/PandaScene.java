/*
 * Runs the panda slingshot bonus round. It lines up PandaConfig.PANDA_NUM pandas, each tied to a
 * win index, and places the first one on the slingshot. Touch moves are forwarded through
 * queueEvent to Slingshot.pull, and touch release calls Slingshot.shoot and counts the shot. Hits
 * and landings come back through onPandaHit and onPandaLanded. mShotNum is the shared cursor: it
 * indexes the next panda to place and drives both the random early loss and the final game-over
 * flag. Hits pay out coins and a floatie, and landings either bring up the next panda or finish
 * the game.
 */
package jp.talveren.casino.scene.bonus.panda;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.gl.gl10.textures.Texture;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.animations.ShootingCoin;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.scene.bonus.TextFloatie;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.casino.vo.bonusGames.PandaAssetsVO;

public class PandaScene extends BonusGameScene {

    // === vos ===
    protected final PandaAssetsVO mAssetsVO;

    // === configurations ===
    protected final PandaConfig mConfig;

    // === objects ===
    protected final Panda[] mPandas = new Panda[PandaConfig.PANDA_NUM];
    /**
     * Sized to one more bamboo than there are entries in mWinBucket.
     */
    protected final Bamboo[] mBamboo;
    protected DisplayGroup mParticleLayer;
    protected Slingshot mSlingshot;
    protected Panda mSelectedPanda;

    // sound
    private int mPullSoundStream = -1;

    // controller
    private int mShotNum = 0;
    /**
     * Holds the floatie created by the current hit, whether a win or game over, so the end of
     * onPandaHit can position and start it.
     */
    private TextFloatie mLastFloatie;

    public PandaScene(BonusGameVO bonusGameVO, BonusGameParamsVO paramsVO, BonusGameScene.Listener listener) {
        super(bonusGameVO, paramsVO, listener);

        // init assets
        mAssetsVO = (PandaAssetsVO) mBonusGameVO.getPayload().getAssets();
        mConfig = new PandaConfig(mBonusGameVO.getMachineVO().isTablet());

        // process results data
        final int bucketId = paramsVO.bucket_id;
        int bucketSize = 3;
        setWinBucket(bucketId, bucketSize);
        // Uses mWinBucket after setWinBucket has filled it, which is why this allocation comes
        // after the call.
        mBamboo = new Bamboo[mWinBucket.size() + 1];
    }

    protected Texture getLeafTexture() {
        return mTextureManager.getTexture(mAssetsVO.leaves);
    }

    protected Texture getRandomBambooTexture() {
        // Picks the short or the long bamboo texture with equal odds.
        return Math.random() < 0.5 ? mTextureManager.getTexture(mAssetsVO.bamboo_short) : mTextureManager.getTexture(mAssetsVO.bamboo_long);
    }

    @Override
    protected void createChildren() {
        super.createChildren();

        // background
        mBackground.setAlpha(0.8f);

        // particle layer
        mParticleLayer = new DisplayGroup();
        addChild(mParticleLayer);

        // slingshot
        mSlingshot = new Slingshot(this);
        addChild(mSlingshot);

        // bamboos
        final float gap = mConfig.mBalloonRange / mBamboo.length;
        for (int i = 0; i < mBamboo.length; i++) {
            Bamboo bamboo = new Bamboo(this);
            // The y offset is nextInt(2 × offset) − offset, a value in [-offset, offset). The int
            // cast applies to the offset before it is doubled.
            bamboo.setPosition(mConfig.mBalloonLineStart.x + i * gap,
                    mConfig.mBalloonLineStart.y + BonusGameConfig.RANDOM.nextInt((int) mConfig.mBalloonOffsetY * 2) - mConfig.mBalloonOffsetY);
            bamboo.startHover(BonusGameConfig.RANDOM.nextInt((int) mConfig.mBalloonHoverRange * 2) - mConfig.mBalloonHoverRange);
            addChild(bamboo);
            mBamboo[i] = bamboo;
        }

        // pandas in line
        for (int i = 0; i < mPandas.length; i++) {
            Panda panda = new Panda(this);
            panda.setPosition(mConfig.mPandaLineStart.x + i * mConfig.mPandaLineGap, mConfig.mPandaLineStart.y);
            // Panda i takes mWinIndices[i], so mWinIndices needs at least PANDA_NUM entries.
            panda.setResultIndex(mWinIndices[i]);
            addChild(panda);
            mPandas[i] = panda;
        }

        // place first panda
        placeNextPanda();
    }

    /**
     * Uses mShotNum as the index of the panda to put up. It is called with 0 during
     * createChildren, and from onPandaLanded only when isGameOver() is false.
     */
    private void placeNextPanda() {
        // bring next panda on slingshot
        mSelectedPanda = mPandas[mShotNum];
        mSelectedPanda.jumpOnSlingshot();

        // move the remaining pandas forward in line
        for (int i = mShotNum + 1; i < mPandas.length; i++) {
            // Each panda still in line moves left by one gap toward the slingshot.
            mPandas[i].runBy(-mConfig.mPandaLineGap);
        }
    }

    /**
     * Clears the result index of every panda that is not yet done, so none of them can pay out
     * afterwards.
     */
    private void runOffPandas() {
        for (Panda panda : mPandas) {
            if (!panda.isDone()) {
                panda.setResultIndex(-1);
                panda.runOff();
            }
        }
    }

    private void explodeBamboos() {
        for (Bamboo bamboo : mBamboo) {
            if (!bamboo.isExploded()) {
                bamboo.explode();
            }
        }
    }

    /**
     * Ends the round only once the game has been flagged over, either by the last shot or by a
     * random loss. Otherwise it loads the next panda.
     */
    protected void onPandaLanded(Panda panda) {
        if (isGameOver()) {
            explodeBamboos();
            doGameOver(mPandas);

        } else {
            placeNextPanda();
        }
    }

    /**
     * mShotNum already counts the current panda, because it is incremented at release. This means
     * the loss check starts with the second panda shot.
     */
    protected void onPandaHit(Panda panda, Bamboo bambo) {
        // GAME OVER?
        if (mShotNum > 1) {
            // check losing
            int chance = BonusGameConfig.RANDOM.nextInt(mBamboo.length - mShotNum + 1);
            // The loss odds are 1 in (bamboos − shots + 1). With four bamboos, the second shot
            // loses on a nextInt(3) result of 0, a 1-in-3 chance, and the third shot loses 1 time
            // in 2.
            if (chance == 0) {
                // Setting this panda's own index to -1 makes the coin block below skip it.
                panda.setResultIndex(-1);
                runOffPandas();
                explodeBamboos();
                flagGameOver();

                mLastFloatie = createFloatie("GAME OVER!", BonusGameConfig.FLOATIE_OPTIONS_FAILED);
                CasinoSoundManager.getInstance().play(106);
            }
        }

        // Flying coins
        final PointF coinPos = bambo.getCoinPosition();
        // no coins for bad pandas during GAME OVER
        if (panda.getResultIndex() >= 0) {

            // Add Result
            float value = getWinValue(panda.getResultIndex());
            // Builds 30 random coin landing heights. With a variance of 100, each one falls within
            // 50 units either side of the ground level.
            final float[] myarray = new float[30];
            for (int i = 0; i < myarray.length; i++) {
                myarray[i] = mConfig.mGroundLevel + Config.RANDOM.nextFloat() * mConfig.mCoinVariance - mConfig.mCoinVariance / 2;
            }
            // One coin per unit of value, capped at 50. For example, a value of 12.7 gives 12
            // coins.
            final int coins = (int) Math.min(50, value);
            ShootingCoin.shootCoinsAt(this, coins, coinPos, myarray);

            // floatie and sound
            mLastFloatie = createFloatie(Config.formatforBonusGame(value), BonusGameConfig.FLOATIE_OPTIONS);
            CasinoSoundManager.getInstance().play(107);
        }

        // floatie center
        mLastFloatie.setInterpolator(Config.BOUNCE_INTER);
        // Places the floatie at the hit's coin x and at 1.3 times its y.
        mLastFloatie.setPosition(coinPos.x, coinPos.y * 1.3f);
        mLastFloatie.start(mConfig.mGroundLevel);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The panda-specific handling runs only when the base scene reports the event as handled.
        boolean isHandled = super.onTouchEvent(event);

        if (isHandled) {
            final int mask = event.getAction() & MotionEvent.ACTION_MASK;
            if (mask == MotionEvent.ACTION_MOVE) {
                // Pulling is accepted only while the selected panda's status is 1.
                if (mSelectedPanda != null && mSelectedPanda.getStatus() == 1) {
                    // drag the slingshot while the panda sits on it
                    final float x = event.getX();
                    // The coordinates are copied into finals now because the queued runnable runs
                    // later, after this MotionEvent may be reused.
                    final float y = event.getY();
                    queueEvent(new Runnable() {
                        public void run() {
                            PointF globalPt = getGlobalPoint(x, y);
                            // The screen point is converted to global coordinates and then into
                            // the slingshot's local space, which is what pull expects.
                            boolean pullFlag = mSlingshot.pull(mSlingshot.globalToLocal(globalPt));

                            // sound
                            if (pullFlag && mPullSoundStream <= 0) {
                                // The flag stays set until the shot resets it, so the pull sound
                                // plays once per drag instead of on every move.
                                mPullSoundStream = 1;
                                CasinoSoundManager.getInstance().play(103);
                            }
                        }
                    });
                }

            } else if (mask == MotionEvent.ACTION_UP) {
                queueEvent(new Runnable() {
                    public void run() {
                        // The ready flag is set only by a pull with the point at or left of the
                        // wire head, so releasing from any other position does not fire.
                        if (mSlingshot.mReady2Shoot) {
                            // fire!
                            mSlingshot.shoot();
                            // The shot is counted after firing, so onPandaHit and placeNextPanda
                            // see the count that includes this panda.
                            mShotNum++;
                            // Game over is flagged as soon as the last panda leaves, before it
                            // lands.
                            if (mShotNum >= mPandas.length) {
                                // last shot
                                flagGameOver();
                            }

                            // sound
                            mPullSoundStream = -1; // allow to re-play it the next time
                            CasinoSoundManager.getInstance().play(104);
                        }
                    }
                });

            }
        }

        // Returns the base scene's answer unchanged. The queued work does not affect it.
        return isHandled;
    }
}
