/*
 * Runs the Wonderland pick-a-present round on top of the generic chest scene: it installs the
 * Wonderland layout, builds each chest as a WonderlandPresent and turns taps into opens. Every tap
 * is handed to the scene's event queue, where the first closed present under the touch is opened.
 * From the second pick on, a random draw can end the round as a loss; the third successful pick
 * ends it as a win. The open count and the game-over flag decide whether further touches are
 * handled.
 */
package jp.talveren.casino.bonus.wonderland;

import android.graphics.PointF;
import android.view.MotionEvent;

import jp.talveren.casino.Config;
import jp.talveren.casino.bonus.generic.chest.ChestAudioVO;
import jp.talveren.casino.bonus.generic.chest.ChestBox;
import jp.talveren.casino.bonus.generic.chest.ChestConfig;
import jp.talveren.casino.bonus.generic.chest.ChestScene;
import jp.talveren.casino.scene.animations.ShootingCoin;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class WonderlandScene extends ChestScene
{
    public WonderlandScene(BonusGameVO bonusGameVO, BonusGameParamsVO bonusGameParams, BonusGameScene.Listener listener)
    {
        super(bonusGameVO, bonusGameParams, listener);
        // The layout is chosen by the machine's tablet flag.
        mConfig = new WonderlandConfig(mBonusGameVO.getMachineVO().isTablet());
    }

    @Override
    protected ChestBox getNewChestBox(String animKey, float x, float y)
    {
        return new WonderlandPresent(this, animKey, x, y);
    }

    /**
     * Left empty, so the call in the tap handler adds nothing for this scene.
     */
    @Override
    protected void addSparksAt(ChestBox chestBox)
    {
       // this scene doesn't need sparks
    }


    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        // Once the round is over or three presents are open, touches are declined with false
        // instead of being consumed.
        if (isGameOver() || mNumOpenChests >= 3)
            return false;

        final int actionType = event.getAction() & MotionEvent.ACTION_MASK;
        // Only a first-finger down starts a pick; every other action falls through and is still
        // consumed.
        switch (actionType)
        {
            // ---------------------------------------------------------------------------------------------------
            case MotionEvent.ACTION_DOWN:
                // ---------------------------------------------------------------------------------------------------
                final float touchX = event.getX();
                // The coordinates are copied into finals because the queued runnable runs later
                // and does not read the MotionEvent.
                final float touchY = event.getY();
                queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // get pixel position in the global scene space
                        final PointF glPos = getGlobalPoint(touchX, touchY);

                        // Presents are checked in array order; the first closed present containing
                        // the touch is handled and the loop then breaks, so a tap opens at most
                        // one present.
                        for (ChestBox chestBox:mChestBoxes)
                        {
                            if (!chestBox.getBounds().contains(glPos.x, glPos.y) || chestBox.isOpen())
                            {
                                // no hit found yet
                                continue;
                            }

                            // allow gameover?
                            if (mNumOpenChests > 0)
                            {
                                // nextInt(n) is 0 with chance 1 in n, where n counts the presents
                                // still closed, the tapped one included; e.g. with 5 presents and
                                // 1 open the second pick loses 1 time in 4, with 2 open the third
                                // loses 1 in 3. The first pick can never lose, and n is at least 1
                                // because the tapped present is closed.
                                int gameover = ChestConfig.RANDOM.nextInt(mChestBoxes.length - mNumOpenChests);
                                if (gameover == 0)
                                {
                                    // Game Over
                                    chestBox.setResultIndex(-1);
                                    // With result index -1 the present explodes and is removed
                                    // instead of showing a prize.
                                    chestBox.open();
                                    mNumOpenChests++;

                                    // open rest of the chests
                                    revealAllChests(false);

                                    // Set game over
                                    flagGameOver();

                                    // Saved so the positioning step after the branches moves this
                                    // floatie as well.
                                    mLastFloatie = createFloatie("GAME OVER!", ChestConfig.FLOATIE_OPTIONS_FAILED);

                                    // play win sound
                                    CasinoSoundManager.getInstance().play(ChestAudioVO.WIN);
                                }
                            }

                            // False only when this tap has just lost, so a loss skips the prize
                            // path and reaches the KEY sound below, playing both WIN and KEY.
                            if (!isGameOver())
                            {
                                // open returns the prize's result index, which getWinValue turns
                                // into the amount shown.
                                final int resultIndex = chestBox.open();
                                mNumOpenChests++;

                                addSparksAt(chestBox);

                                // add shooting coins
                                final float value = getWinValue(resultIndex);
                                // The coin count is the win value capped at 50 and cut to an int;
                                // e.g. 12.7 shoots 12 coins and 80 shoots 50.
                                ShootingCoin.shootCoinsAt(WonderlandScene.this, (int) Math.min(50, value), chestBox.getPosition());
                                // add floatie
                                mLastFloatie = createFloatie(Config.formatforBonusGame(value), ChestConfig.FLOATIE_OPTIONS);

                                // The third open ends the round as a win: the KEY sound plays, the
                                // remaining presents are revealed and game over is flagged.
                                if (mNumOpenChests == 3)
                                {
                                    // play key sound
                                    CasinoSoundManager.getInstance().play(ChestAudioVO.KEY);

                                    // open rest of the chests
                                    revealAllChests(true);

                                    // Set game over
                                    flagGameOver();
                                }
                                else
                                {
                                    CasinoSoundManager.getInstance().play(ChestAudioVO.WIN);
                                }
                            }
                            else
                            {
                                // Gameover, KEY -> lock...
                                CasinoSoundManager.getInstance().play(ChestAudioVO.KEY);
                            }

                            // adjust floatie pos and move
                            mLastFloatie.setPosition(chestBox.getX(), chestBox.getY() + (chestBox.getHeight() / 2));
                            // Whichever floatie this tap created, prize amount or GAME OVER, is
                            // moved to the present's x and its y plus half its height before it
                            // starts.
                            mLastFloatie.start(mTextureManager.mBackgroundTexture.getSize().y);

                            break;
                        }
                    }
                });
                break;
        }
        // stop event propagation
        return true;
    }

}
