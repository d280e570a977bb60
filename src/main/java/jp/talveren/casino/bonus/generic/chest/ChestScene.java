/*
 * Runs the chest bonus round: the player makes up to three picks from a row of
 * ChestConfig.CHEST_NUM chests. createChildren builds the chests through getNewChestBox, which
 * subclasses may override, cycles through the asset animation names, and gives each chest its
 * preassigned result index. Touches are handled on the GL thread, and any pick after the first can
 * end the round at random. A win opens the chest with sparks, coins, a floatie and the WIN sound.
 * A loss empties the chosen chest, reveals the rest with their missed prizes and plays LOCKED.
 * doGameOver runs when the last floatie's animation ends.
 */
package jp.talveren.casino.bonus.generic.chest;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.effects.sparks.SparkGroup;
import com.funzio.pure2D.effects.sparks.TriangleSpark;
import com.funzio.pure2D.text.TextObject;

import java.util.ArrayList;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.animations.ShootingCoin;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.scene.bonus.TextFloatie;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class ChestScene extends BonusGameScene {

    protected final ChestBox[] mChestBoxes = new ChestBox[ChestConfig.CHEST_NUM];
    /**
     * Counts opened chests, including those emptied by revealAllChests; picks stop once it reaches
     * 3.
     */
    protected int mNumOpenChests = 0;
    protected TextFloatie mLastFloatie;

    protected DisplayGroup mParticleLayer;
    protected ChestAssetsVO mAssetsVO;
    protected ChestConfig mConfig;

    public ChestScene(BonusGameVO bonusGame, BonusGameParamsVO params, BonusGameScene.Listener listener) {
        super(bonusGame, params, listener);
        mAssetsVO = (ChestAssetsVO) mBonusGameVO.getPayload().getAssets();
        mConfig = new ChestConfig(mBonusGameVO.getMachineVO().isTablet());
        setWinBucket(params.bucket_id, ChestConfig.CHEST_NUM);
    }

    @Override
    protected void createChildren() {
        super.createChildren();

        mParticleLayer = new DisplayGroup();
        addChild(mParticleLayer);

        ArrayList<String> animations = new ArrayList<String>();
        // Names are copied in the map's key order, and chest i uses name i modulo the count, so
        // with three names chests 0 to 3 get names 0, 1, 2, 0. At least one name is needed, since
        // a modulo by zero throws.
        for (String animation : mAssetsVO.animations.keySet()) {
            animations.add(animation);
        }
        int numAnimations = animations.size();

        // create chests
        for (int i = 0; i < mChestBoxes.length; i++) {
            // Chest i is placed at start.x + i * gap, which on the phone layout gives x 280, 470,
            // 660 and 850.
            ChestBox chestBox = getNewChestBox(animations.get(i % numAnimations), mConfig.mChestLineStart.x + i * mConfig.mChestLineGap,
                    mConfig.mChestLineStart.y);
            chestBox.setResultIndex(mWinIndices[i]);
            addChild(chestBox);
            mChestBoxes[i] = chestBox;
        }
    }

    protected ChestBox getNewChestBox(String animation, float x, float y) {
        return new ChestBox(this, animation, x, y);
    }

    /**
     * Opens every chest still closed as an empty chest, so ChestBox.open explodes and removes it.
     * Each prize is read before the index is cleared to -1. On a loss, a dimmed, half-height text
     * shows the prize each chest would have paid.
     */
    protected void revealAllChests(boolean isWin) {
        for (ChestBox chestBox : mChestBoxes) {
            if (!chestBox.isOpen()) {
                float prize = getWinValue(chestBox.getResultIndex());
                chestBox.setResultIndex(-1);
                chestBox.open();
                mNumOpenChests++;

                // show floatie
                if (!isWin) {
                    TextObject txtObj = new TextObject();
                    addChild(txtObj);
                    txtObj.setText(Config.formatforBonusGame(prize), ChestConfig.FLOATIE_OPTIONS_FAILED, true);
                    txtObj.setAlpha(0.7f);
                    txtObj.setOriginAtCenter();
                    txtObj.setPosition(chestBox.getPosition());
                    txtObj.setScale(1f, 0.5f);
                }
            }
        }
    }

    /**
     * Bursts CHEST_SPARK_NUM triangle sparks sized from the chest width; a 100-pixel-wide chest
     * gives ranges of 100 to 150 and 50 to 70.
     */
    protected void addSparksAt(ChestBox chestBox) {
        int r = (int) chestBox.getWidth();
        int r2 = r / 2;
        final SparkGroup sparkGroup = new SparkGroup(TriangleSpark.class, ChestConfig.CHEST_SPARK_NUM, r, r + 50, r2, r2 + 20,
                ChestConfig.CHEST_SPARK_COLOR1, ChestConfig.CHEST_SPARK_COLOR2, ChestConfig.CHEST_SPARK_COLOR2);
        sparkGroup.setPosition(chestBox.getX(), chestBox.getY() + chestBox.getOrigin().y);

        mParticleLayer.addChild(sparkGroup);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (super.onTouchEvent(event)) {
            // At most three picks are accepted; after that, touches are consumed without effect.
            if (mNumOpenChests < 3) {
                int action = event.getAction() & MotionEvent.ACTION_MASK;

                // Only the finger-down selects a chest, and its coordinates are copied so the
                // queued runnable does not read the event later.
                if (action == MotionEvent.ACTION_DOWN) {
                    // need to perform such touch event on GL-thread for synchronization
                    final float x = event.getX();
                    final float y = event.getY();
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            // The first closed chest whose bounds contain this point is handled,
                            // and then the loop breaks.
                            PointF point = getGlobalPoint(x, y);

                            // search for the touched chest box
                            for (ChestBox chestBox : mChestBoxes) {
                                // use bounds for check touch
                                if (chestBox.getBounds().contains(point.x, point.y) && !chestBox.isOpen()) {
                                    // The first pick never loses. With four chests, nextInt(3)
                                    // makes the second pick lose 1 time in 3, and nextInt(2) makes
                                    // the third pick lose 1 time in 2.
                                    if (mNumOpenChests > 0) {
                                        // randomly check to trigger gameover or not
                                        int rand = ChestConfig.RANDOM.nextInt(mChestBoxes.length - mNumOpenChests);
                                        if (rand == 0) {
                                            // The chosen chest is emptied so it explodes, and it
                                            // is counted before revealAllChests, which then counts
                                            // the rest, leaving the counter at 4.
                                            chestBox.setResultIndex(-1);
                                            chestBox.open();
                                            mNumOpenChests++;

                                            revealAllChests(false);
                                            flagGameOver();

                                            // get the floatie
                                            mLastFloatie = createFloatie("GAME OVER!", ChestConfig.FLOATIE_OPTIONS_FAILED);

                                            // play the sound
                                            CasinoSoundManager.getInstance().play(ChestAudioVO.LOCKED);
                                        }

                                    }

                                    // Skipped when the loss branch above has flagged the round
                                    // over, so a losing pick does not also pay out.
                                    if (!isGameOver()) {
                                        int resultIndex = chestBox.open();
                                        mNumOpenChests++;

                                        addSparksAt(chestBox);

                                        float prize = getWinValue(resultIndex);
                                        // Coins are the prize truncated and capped at 50: a prize
                                        // of 12.7 shoots 12 coins, and a prize of 300 shoots 50.
                                        ShootingCoin.shootCoinsAt(ChestScene.this, (int) Math.min(50f, prize),
                                                chestBox.getPosition());

                                        // get the floatie
                                        mLastFloatie = createFloatie(Config.formatforBonusGame(prize), ChestConfig.FLOATIE_OPTIONS);

                                        // play the sound
                                        CasinoSoundManager.getInstance().play(ChestAudioVO.WIN);

                                        // The third successful pick wins: the other chests explode
                                        // without prize text and the round is flagged over.
                                        if (mNumOpenChests == 3) {
                                            revealAllChests(true);

                                            // end game
                                            flagGameOver();
                                        }
                                    }

                                    // overwrite last floatie position and start it
                                    mLastFloatie.setPosition(chestBox.getX(), chestBox.getY() + chestBox.getHeight() / 2);
                                    // The floatie from whichever branch ran is placed at the
                                    // chest's vertical middle and started with the background
                                    // texture height.
                                    mLastFloatie.start(mTextureManager.mBackgroundTexture.getSize().y);

                                    break;
                                }
                            }
                        }
                    });
                }

            }

            // True means the base scene accepted the event, even when no chest was hit.
            return true;
        }

        return false;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        if (isGameOver()) {
            // Only the final floatie finishing calls doGameOver, so the result stays visible until
            // its animation ends.
            if (mLastFloatie.getAnimator() == animator) {
                // everything is done, game over!
                doGameOver(mChestBoxes);
            }
        }
    }
}
