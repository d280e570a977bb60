/*
 * Runs a bonus round in which the player picks up to three prize boxes from a row. The constructor
 * reads the assets and builds a device-scaled config. createChildren lays the boxes out left to
 * right and gives each its preassigned result index from mWinIndices. Touches open boxes on the GL
 * thread, and from the second pick on each pick can end the round at random; otherwise the third
 * successful pick ends it with a win. Either way the remaining boxes are revealed, and doGameOver
 * waits until the last floatie's animation has finished.
 */
package jp.talveren.casino.bonus.generic;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.effects.sparks.SparkGroup;
import com.funzio.pure2D.effects.sparks.TriangleSpark;
import com.funzio.pure2D.text.TextObject;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.animations.ShootingCoin;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.scene.bonus.TextFloatie;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class GenericScene extends BonusGameScene {

    /**
     * One entry per box in on-screen order; null until createChildren has run.
     */
    private final GenericPrizeBox[] mPrizeBox = new GenericPrizeBox[GenericConfig.PRIZE_BOX_NUM];
    /**
     * Counts opened boxes, including those opened by revealAllChests; touches stop doing anything
     * once it reaches 3.
     */
    private int mNumOpenChests = 0;
    /**
     * The floatie whose animation end triggers doGameOver once the round is over.
     */
    private TextFloatie mLastFloatie;

    protected DisplayGroup mParticleLayer;
    protected final GenericAssetsVO mAssetsVO;
    protected final GenericConfig mConfig;

    public GenericScene(BonusGameVO bonusGame, BonusGameParamsVO params, BonusGameScene.Listener listener) {
        super(bonusGame, params, listener);
        mAssetsVO = (GenericAssetsVO) mBonusGameVO.getPayload().getAssets();
        mConfig = new GenericConfig(mBonusGameVO.getMachineVO().isTablet());
        setWinBucket(params.bucket_id, 4);
    }

    @Override
    protected void createChildren() {
        super.createChildren();

        mParticleLayer = new DisplayGroup();
        addChild(mParticleLayer);

        // create prize boxes
        for (int i = 0; i < mPrizeBox.length; i++) {
            // Boxes sit on one horizontal line, and box i is placed at start.x + i * gap.
            GenericPrizeBox prizeBox = new GenericPrizeBox(this, mConfig.mPrizeBoxLineStart.x + i * mConfig.mPrizeBoxLineGap,
                    mConfig.mPrizeBoxLineStart.y);
            prizeBox.setResultIndex(mWinIndices[i]);
            addChild(prizeBox);
            mPrizeBox[i] = prizeBox;
        }
    }

    /**
     * Opens every box that is still closed as an empty box. Each box's prize is read before its
     * result index is cleared to -1, because getWinValue needs the real index. On a loss, a
     * dimmed, half-height text at each box shows what it would have paid; on a win no text is
     * added.
     */
    private void revealAllChests(boolean isWin) {
        for (GenericPrizeBox prizeBox : mPrizeBox) {
            if (!prizeBox.isOpen()) {
                float prize = getWinValue(prizeBox.getResultIndex());
                prizeBox.setResultIndex(-1);
                prizeBox.open();
                mNumOpenChests++;

                // show floatie
                if (!isWin) {
                    TextObject txtObj = new TextObject();
                    addChild(txtObj);
                    txtObj.setText(Config.formatforBonusGame(prize), GenericConfig.FLOATIE_OPTIONS_FAILED, true);
                    txtObj.setAlpha(0.7f);
                    txtObj.setOriginAtCenter();
                    txtObj.setPosition(prizeBox.getPosition());
                    txtObj.setScale(1f, 0.5f);
                }
            }
        }
    }

    /**
     * Bursts sparks from the opened box into mParticleLayer, with ranges taken from the box width:
     * for a 100-pixel-wide box they are 100 to 150 and 50 to 70. The burst is placed at the box
     * position offset by its origin y.
     */
    private void addSparksAt(GenericPrizeBox prizeBox) {
        int r = (int) prizeBox.getWidth();
        int r2 = r / 2;
        final SparkGroup sparkGroup = new SparkGroup(TriangleSpark.class, 20, r, r + 50, r2, r2 + 20,
                GenericConfig.SPARK_COLOR1, GenericConfig.SPARK_COLOR2, GenericConfig.SPARK_COLOR2);
        sparkGroup.setPosition(prizeBox.getX(), prizeBox.getY() + prizeBox.getOrigin().y);

        mParticleLayer.addChild(sparkGroup);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (super.onTouchEvent(event)) {
            // At most three picks are accepted; after that, touches are still consumed but do
            // nothing.
            if (mNumOpenChests < 3) {
                int action = event.getAction() & MotionEvent.ACTION_MASK;

                // Only the finger-down of a gesture selects a box. The coordinates are copied into
                // finals so the queued runnable does not read the event later.
                if (action == MotionEvent.ACTION_DOWN) {
                    // need to perform such touch event on GL-thread for synchronization
                    final float x = event.getX();
                    final float y = event.getY();
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first closed box whose bounds contain the touch is handled,
                            // and then the loop breaks; a touch on an open box selects nothing
                            // there.
                            PointF point = getGlobalPoint(x, y);

                            // search for the touched prize box
                            for (GenericPrizeBox prizeBox : mPrizeBox) {
                                // use bounds for check touch
                                if (prizeBox.getBounds().contains(point.x, point.y) && !prizeBox.isOpen()) {
                                    // The first pick can never lose. After k opens out of n boxes,
                                    // nextInt(n - k) returns 0 with chance 1/(n - k); with four
                                    // boxes that is 1 in 3 on the second pick and 1 in 2 on the
                                    // third.
                                    if (mNumOpenChests > 0) {
                                        // randomly check to trigger gameover or not
                                        int rand = GenericConfig.RANDOM.nextInt(mPrizeBox.length - mNumOpenChests);
                                        if (rand == 0) {
                                            // The losing box is emptied before it is opened, then
                                            // counted, so revealAllChests skips it.
                                            prizeBox.setResultIndex(-1);
                                            prizeBox.open();
                                            mNumOpenChests++;

                                            revealAllChests(false);
                                            flagGameOver();

                                            // get the floatie
                                            mLastFloatie = createFloatie("GAME OVER!", GenericConfig.FLOATIE_OPTIONS_FAILED);

                                            // play the sound
                                            CasinoSoundManager.getInstance().play(101);
                                        }

                                    }

                                    // Skipped when the loss branch above has flagged the round
                                    // over, so a losing pick does not also pay out.
                                    if (!isGameOver()) {
                                        // open returns the box's result index, which getWinValue
                                        // turns into the prize that is shown and shot as coins.
                                        int resultIndex = prizeBox.open();
                                        mNumOpenChests++;

                                        addSparksAt(prizeBox);

                                        float prize = getWinValue(resultIndex);
                                        // The coin count is the prize truncated and capped at 50:
                                        // a prize of 12.7 shoots 12 coins, and a prize of 300
                                        // shoots 50.
                                        ShootingCoin.shootCoinsAt(GenericScene.this, (int) Math.min(50f, prize),
                                                prizeBox.getPosition());

                                        // get the floatie
                                        mLastFloatie = createFloatie(Config.formatforBonusGame(prize), GenericConfig.FLOATIE_OPTIONS);

                                        // play the sound
                                        CasinoSoundManager.getInstance().play(102);

                                        // The third successful pick wins: the rest are revealed
                                        // without prize text and the round is flagged over.
                                        if (mNumOpenChests == 3) {
                                            revealAllChests(true);

                                            // end game
                                            flagGameOver();
                                        }
                                    }

                                    // overwrite last floatie position and start it
                                    mLastFloatie.setPosition(prizeBox.getX(), prizeBox.getY() + prizeBox.getHeight() / 2);
                                    // The floatie created by whichever branch ran is placed at the
                                    // box's vertical middle and started with the background
                                    // texture height.
                                    mLastFloatie.start(mTextureManager.mBackgroundTexture.getSize().y);

                                    break;
                                }
                            }
                        }
                    });
                }

            }

            // True means the base scene accepted the event, even if no box was picked.
            return true;
        }

        return false;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        if (isGameOver()) {
            // Other animators ending are ignored; only the final floatie finishing calls
            // doGameOver, so the result stays on screen until then.
            if (mLastFloatie.getAnimator() == animator) {
                // everything is done, game over!
                doGameOver(mPrizeBox);
            }
        }
    }
}
