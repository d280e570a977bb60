/*
 * Runs a bonus round in which queued skulls are fired one at a time from a slingshot at hovering
 * pinatas. Each hit either pays the skull's preassigned win or ends the game early. createChildren
 * lays out the slingshot, pinatas and skulls, then loads the first skull. A touch move pulls the
 * slingshot and a release shoots, both through queueEvent. onSkullHit and onSkullLanded then
 * either load the next skull or start the payout. mShotNum ties the two paths together.
 */
package jp.talveren.casino.scene.bonus.calavera;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.gl.gl10.textures.Texture;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.animations.ShootingCoin;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.scene.bonus.TextFloatie;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.casino.vo.bonusGames.CalaveraAssetsVO;

public class CalaveraScene extends BonusGameScene {

    protected final CalaveraConfig mConfig;

    protected final CalaveraAssetsVO mAssetsVO;

    protected DisplayGroup mParticleLayer;

    protected final Skull[] mSkulls = new Skull[CalaveraConfig.SKULL_NUM];
    protected Skull mSelectedSkull; // shooting skull
    protected final Pinata[] mPinatas;
    protected CalaveraSlingshot mSlingshot;

    /**
     * -1 means no pull sound has played for the current pull. It becomes 1 on the first successful
     * pull and returns to -1 on each shot, so the sound plays once per pull.
     */
    private int mPullSoundStream = -1;
    private TextFloatie mLastFloatie;
    /**
     * Counts shots released and picks the skull that placeNextSkull loads. It is incremented at
     * release, before the flying skull can hit anything.
     */
    private int mShotNum = 0;

    /**
     * With a single entry, the random index in getRandomPinataTexture is always 0.
     */
    private final String[] mPinataFiles;

    public CalaveraScene(
            final BonusGameVO bonusGame,
            final BonusGameParamsVO gameParams,
            final BonusGameScene.Listener listener) {

        super(bonusGame, gameParams, listener);

        mAssetsVO = (CalaveraAssetsVO) mBonusGameVO.getPayload().getAssets();
        mConfig = new CalaveraConfig(mBonusGameVO.getMachineVO().isTablet());

        setWinBucket(gameParams.bucket_id, CalaveraConfig.SKULL_NUM);

        // Runs after setWinBucket so that mWinBucket is sized. This gives one more pinata than
        // bucket entries, for example four for a bucket of three.
        mPinatas = new Pinata[mWinBucket.size() + 1];
        mPinataFiles = new String[] { mAssetsVO.pinata };
    }

    protected Texture getRandomPinataTexture() {
        return mTextureManager.getTexture(mPinataFiles[CalaveraConfig.RANDOM
                .nextInt(mPinataFiles.length)]);
    }

    @Override
    protected void createChildren() {
        super.createChildren();

        mParticleLayer = new DisplayGroup();
        addChild(mParticleLayer);

        // init slingshot
        mSlingshot = new CalaveraSlingshot(this);
        addChild(mSlingshot); // always in the middle

        // create pinatas
        float range = mConfig.mPinataLineRange / mPinatas.length;
        for (int i = 0; i < mPinatas.length; ++i) {
            Pinata pinata = new Pinata(this);
            // The cast binds before the multiply. An offset of 120 gives nextInt(240) - 120, which
            // places y from 120 below to 119 above the line start.
            pinata.setPosition(
                    mConfig.mPinataLineStart.x + i * range,
                    mConfig.mPinataLineStart.y
                            + CalaveraConfig.RANDOM.nextInt((int) mConfig.mPinataOffsetY * 2)
                            - mConfig.mPinataOffsetY);
            pinata.startHover(CalaveraConfig.RANDOM.nextInt((int) mConfig.mPinataHoverRange * 2)
                    - mConfig.mPinataHoverRange);

            addChild(pinata);
            mPinatas[i] = pinata;
        }

        // create skulls
        for (int i = 0; i < mSkulls.length; ++i) {
            Skull skull = new Skull(this);
            skull.setPosition(
                    mConfig.mSkullLineStart.x + i * mConfig.mSkullLineGap,
                    mConfig.mSkullLineStart.y);
            // Skull i carries the preassigned result mWinIndices[i], so the order of wins is fixed
            // before play.
            skull.setResultIndex(mWinIndices[i]);

            addChild(skull);
            mSkulls[i] = skull;
        }

        // the first skull
        placeNextSkull();
    }

    /**
     * Loads skull mShotNum onto the slingshot and moves each waiting skull one gap left. mShotNum
     * must stay below the skull count. The release handler flags game over at that count, so
     * onSkullLanded pays out instead of calling this method.
     */
    private void placeNextSkull() {
        mSelectedSkull = mSkulls[mShotNum];
        mSelectedSkull.jumpOnSlingshot();

        // run other skulls
        for (int i = mShotNum + 1; i < mSkulls.length; ++i) {
            mSkulls[i].runBy(-mConfig.mSkullLineGap);
        }
    }

    private void runOffSkulls() {
        for (Skull skull : mSkulls) {
            if (!skull.isDone()) {
                skull.setResultIndex(-1); // game over
                skull.runOff();
            }
        }
    }

    private void flyOffPinatas() {
        for (Pinata pinata : mPinatas) {
            if (!pinata.isExploded()) {
                pinata.flyOff();
            }
        }
    }

    /**
     * Once the game is flagged over, whether after the last shot or an early loss, the remaining
     * pinatas leave and doGameOver pays from all skulls.
     */
    protected void onSkullLanded(Skull skull) {
        if (isGameOver()) {
            flyOffPinatas();

            // start paying coins
            doGameOver(mSkulls);

        } else {
            placeNextSkull();
        }
    }

    protected void onSkullHit(Skull skull, Pinata pinata) {

        // game over too early?
        if (mShotNum > 1) { // first shot always wins
            // mShotNum is already 1 on the first hit. With 4 pinatas, the second hit ends the game
            // with a 1 in 3 chance (4 - 2 + 1), and the third with 1 in 2.
            int chanceRange = mPinatas.length - mShotNum + 1;
            if (chanceRange <= 0) {
                chanceRange = 1;
            }
            boolean isGameOver = CalaveraConfig.RANDOM.nextInt(chanceRange) == 0;
            if (isGameOver) {
                skull.setResultIndex(-1); // game over
                runOffSkulls();
                flyOffPinatas();
                flagGameOver();

                mLastFloatie = createFloatie("GAME OVER!", CalaveraConfig.FLOATIE_OPTIONS_FAILED);

                CasinoSoundManager.getInstance().play(106);
            }
        }

        // A result index of -1 skips the payout. The coins shot at the pinata are capped at 50
        // even for larger wins.
        if (skull.getResultIndex() >= 0) {
            // put some coins on the pinata - max: 50
            float win = getWinValue(skull.getResultIndex());
            ShootingCoin.shootCoinsAt(this, (int) Math.min(50, win), pinata.getPosition(),
                    mConfig.mGroundLevel);

            mLastFloatie = createFloatie(Config.formatforBonusGame(win),
                    CalaveraConfig.FLOATIE_OPTIONS);

            CasinoSoundManager.getInstance().play(107);
        }

        mLastFloatie.setInterpolator(Config.BOUNCE_INTER);
        // The latest floatie is placed at the pinata's x and at 1.3 times its y.
        mLastFloatie.setPosition(pinata.getX(), pinata.getY() * 1.3f);
        mLastFloatie.start(mConfig.mGroundLevel);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean processed = true;

        if (!super.onTouchEvent(event)) {
            processed = false;

        } else {
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_MOVE) {
                // pull the string
                if (mSelectedSkull != null
                        && mSelectedSkull.getStatus() == 1) {
                    // The event's coordinates are copied here, and the pull runs on the render
                    // thread through queueEvent.
                    final float eventX = event.getX();
                    final float eventY = event.getY();
                    queueEvent(new Runnable() {

                        @Override
                        public void run() {
                            // in world's position
                            PointF globalPt = getGlobalPoint(eventX, eventY);
                            // pull expects slingshot-local coordinates, so the screen point goes
                            // to global and then to local.
                            if (mSlingshot.pull(mSlingshot.globalToLocal(globalPt))) {
                                if (mPullSoundStream <= 0) {
                                    mPullSoundStream = 1;

                                    CasinoSoundManager.getInstance()
                                            .play(103);
                                }
                            }
                        }
                    });
                }

            } else if (action == MotionEvent.ACTION_UP) {
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // A release shoots only if the last pull armed the slingshot. A drag to
                        // the right of the wire head disarms it.
                        if (mSlingshot.mReady2Shoot) {
                            // shoot when you are ready
                            mSlingshot.shoot();

                            // always three skulls
                            mShotNum++;
                            // After the last skull is fired the game is flagged over, so that
                            // skull's landing starts the payout instead of indexing past the
                            // array.
                            if (mShotNum >= mSkulls.length) {
                                flagGameOver();
                            }

                            mPullSoundStream = -1;

                            CasinoSoundManager.getInstance().play(104);
                        }
                    }
                });

            }
        }

        return processed;
    }
}
