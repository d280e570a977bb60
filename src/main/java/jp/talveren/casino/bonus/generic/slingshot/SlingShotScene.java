/*
 * Runs a slingshot bonus round: createChildren builds a particle layer, the slingshot, a row of
 * hovering targets and a queue of projectiles, each carrying a win index. Touch moves pull the
 * selected projectile and a release shoots it, and both are queued through queueEvent. mShotNum is
 * the shared cursor: the release increments it, placeNextProjectile reads it, and the lose roll in
 * onProjectileHit scales with it. The round ends after the last shot lands or when a hit rolls a
 * loss.
 */
package jp.talveren.casino.bonus.generic.slingshot;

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

public class SlingShotScene extends BonusGameScene {
    /**
     * This is a flag, not a stream id: at -1 or 0 the next accepted pull plays the pull sound and
     * sets it to 1, and a shot resets it to -1.
     */
    private int mPullSoundStream = -1;

    protected DisplayGroup mParticleLayer;
    protected SlingShot mSlingshot;
    protected final SlingShotTarget[] mTargets;
    protected final SlingShotAssetsVO mAssetsVO = (SlingShotAssetsVO)mBonusGameVO.getPayload().getAssets();
    private final String[] mTargetFiles;
    protected final SlingShotConfig mConfig = new SlingShotConfig(mBonusGameVO.getMachineVO().isTablet());

    // bonus game logic variables
    private int mShotNum = 0;
    private TextFloatie mLastFloatie;

    protected SlingShotProjectile mSelectedProjectile, mProjectile[];

    public SlingShotScene(BonusGameVO bonusGameVO, BonusGameParamsVO paramsVO, Listener listener) {
        super(bonusGameVO, paramsVO, listener);

        setWinBucket(paramsVO.bucket_id, 3);

        // Depends on setWinBucket above, and gives one more target than the bucket has entries.
        mTargets = new SlingShotTarget[mWinBucket.size() + 1];
        mTargetFiles = new String[] { mAssetsVO.target_1, mAssetsVO.target_2, mAssetsVO.target_3, mAssetsVO.target_4,
                                      mAssetsVO.target_5, mAssetsVO.target_6 };
    }

    protected Texture getRandomTargetTexture(){
    	return mTextureManager.getTexture(mTargetFiles[SlingShotConfig.RANDOM.nextInt(mTargetFiles.length)]);
    }

    @Override
    protected void createChildren() {
        super.createChildren();

        // create particle display layer
        mParticleLayer = new DisplayGroup();
        addChild(mParticleLayer);

        // create slingshot
        mSlingshot = new SlingShot(this);
        addChild(mSlingshot);
        
        // create targets
        final float gap = mConfig.mTargetLineRange / mTargets.length;
        for (int i = 0; i < mTargets.length; i++) {
            final SlingShotTarget target = new SlingShotTarget(this);
            // nextInt(2*offset) - offset lands in [-offset, offset-1], for example -20..19 for an
            // offset of 20. The offset must truncate to at least 1, because Random.nextInt rejects
            // a zero bound. The hover amplitude is drawn the same way.
            target.setPosition(mConfig.mTargetLineStart.x + i * gap,
                    mConfig.mTargetLineStart.y + SlingShotConfig.RANDOM.nextInt((int)mConfig.mTargetOffsetY * 2) - mConfig.mTargetOffsetY);
            target.startHover(SlingShotConfig.RANDOM.nextInt((int)mConfig.mTargetHoverRange * 2) - mConfig.mTargetHoverRange);
            addChild(target);
            mTargets[i] = target;
        }

        // create projectile
        createProjectiles();

        placeNextProjectile();
    }

    protected void createProjectiles() {
        mProjectile = new SlingShotProjectile[SlingShotConfig.PROJECTILE_NUM];
        for (int i = 0; i < mProjectile.length; i++) {
            final SlingShotProjectile projectile = new SlingShotProjectile(this);
            projectile.setPosition(mConfig.mProjectileLineStart.x + i * mConfig.mProjectileLineGap, mConfig.mProjectileLineStart.y);
            // Needs mWinIndices to hold at least PROJECTILE_NUM entries.
            projectile.setResultIndex(mWinIndices[i]);
            addChild(projectile);
            mProjectile[i] = projectile;
        }
    }

    private void placeNextProjectile() {
        // place the current projectile
        mSelectedProjectile = mProjectile[mShotNum];
        mSelectedProjectile.jumpOnSlingshot();

        // shift the rest projectiles
        for (int i = mShotNum + 1; i < mProjectile.length; i++) {
            // Moves every queued projectile left by one gap to fill the slot just vacated.
            mProjectile[i].runBy(-mConfig.mProjectileLineGap);
        }
    }

    private void runOffProjectile() {
        // Sends away every unfinished projectile with its win index cleared, so none of them pays
        // out.
        for (SlingShotProjectile projectile : mProjectile) {
            if (!projectile.isDone()) {
                projectile.setResultIndex(-1); // flag not to be collected
                projectile.runOff();
            }
        }
    }

    private void flyOffTarget() {
        for (SlingShotTarget target : mTargets) {
            if (!target.isExploded()) {
                target.flyOff();
            }
        }
    }
    
    protected void onProjectileLanded(SlingShotProjectile projectile) {
        // Once the round is over, surviving targets fly off and all projectiles go to doGameOver;
        // otherwise the next projectile is loaded.
        if (isGameOver()) {
            flyOffTarget();
            doGameOver(mProjectile);
        } else {
            placeNextProjectile();
        }
    }

    protected void onProjectileHit(SlingShotProjectile projectile, SlingShotTarget target) {
        // lucky or not?
        if (mShotNum > 1) {
            // mShotNum was already incremented on release, so the roll starts at the second shot.
            // With 4 targets, shot 2 gives a chance of 3 (one in three loses) and shot 3 gives a
            // chance of 2. A chance of zero or less clamps to 1, which makes the loss certain.
            final int chance = mTargets.length - mShotNum + 1;
            if (SlingShotConfig.RANDOM.nextInt(chance > 0 ? chance : 1) == 0) {
                // unlucky! GG
                projectile.setResultIndex(-1); // flag not to be collected

                runOffProjectile();
                flyOffTarget();
                flagGameOver();

                mLastFloatie = createFloatie("GAME OVER!", SlingShotConfig.FLOATIE_OPTIONS_FAILED);
                CasinoSoundManager.getInstance().play(106);
            }
        }

        // shooting
        if (projectile.getResultIndex() >= 0) {
            // The result index is non-negative only if the roll above kept it; the coin burst is
            // capped at 50 coins.
            final float win = getWinValue(projectile.getResultIndex());
            ShootingCoin.shootCoinsAt(this, (int) Math.min(50, win), target.getPosition(), mConfig.mGroundLevel);

            // floating messages
            mLastFloatie = createFloatie(Config.formatforBonusGame(win), SlingShotConfig.FLOATIE_OPTIONS);
            CasinoSoundManager.getInstance().play(107);
        }

        // play floating message for the current getWinValue
        mLastFloatie.setInterpolator(Config.BOUNCE_INTER);
        // Launches whichever floatie was made last, the win amount or the game-over text, at the
        // target's x and 1.3 times its y.
        mLastFloatie.setPosition(target.getX(), target.getY() * 1.3f);
        mLastFloatie.start(mConfig.mGroundLevel);
        
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (!super.onTouchEvent(event)) {
            return false;
        }

        final int action = event.getAction() & MotionEvent.ACTION_MASK;

        // Pulls act only while a projectile is selected and its status is 1.
        if (action == MotionEvent.ACTION_MOVE) {
            // pulling on slingshot
            if (mSelectedProjectile != null && mSelectedProjectile.getStatus() == 1) {
                // The pull runs on the queued event thread; the coordinates are copied here
                // because the MotionEvent may be recycled before the runnable runs.
                final float x = event.getX();
                final float y = event.getY();
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        final PointF pointer = getGlobalPoint(x, y);
                        // An accepted pull starts the pull sound only once per pull.
                        if (mSlingshot.pull(mSlingshot.globalToLocal(pointer))) {
                            // start sound
                            if (mPullSoundStream <= 0) {
                                mPullSoundStream = 1;
                                CasinoSoundManager.getInstance().play(103);
                            }
                        }
                    }
                });
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // shoot projectile
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (mSlingshot.mReady2Shoot) {
                        mSlingshot.shoot();
                        // The count is checked at release, so the game-over flag is already raised
                        // before onProjectileLanded checks it.
                        if (++mShotNum >= mProjectile.length) {
                            flagGameOver(); // last shot, GG!
                        }

                        // play sound
                        mPullSoundStream = -1;
                        CasinoSoundManager.getInstance().play(104);
                    }
				}
			});

        } // end of action
        return true;
    }
}
