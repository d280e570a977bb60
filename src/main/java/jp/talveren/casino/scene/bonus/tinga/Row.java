/*
 * Builds and runs one tier of the tower: a row of COLUMNS animated animals, each tagged with a
 * result index into the scene's win bucket, plus a score label for each animal. The scene builds
 * each Row with an atlas frame set and the per-column indices, then calls onTouch with a global
 * touch point. The row works out which animal was hit, reveals every column's value, and reports
 * back through undoTouch or, after SCROLL_DELAY, onTouchProcessed. Result indices are shared with
 * the scene: a pick clears the index of every other animal in the row, and the scene later reads
 * those indices when it collects results.
 */
package jp.talveren.casino.scene.bonus.tinga;

import android.graphics.PointF;
import android.graphics.RectF;

import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.shapes.Clip;
import com.funzio.pure2D.text.TextObject;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.animations.ShootingCoin;
import jp.talveren.casino.scene.bonus.ResultItem;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.bonusGames.TingaTowerAudioVO;

public class Row extends DisplayGroup {
    private TingaTowerScene mScene;
    public Animal[] mAnimals;         // one animal per column
    public TextObject[] mTextObjects; // one score label per column
    public AtlasFrameSet mAtlasFrameSet;

    public Row(TingaTowerScene scene, AtlasFrameSet atlasFrameSet, final int... winIndices) {
        mScene = scene;

        // make our animals
        mAnimals = new Animal[TingaTowerConfig.COLUMNS];
        // make our score text objects
        mTextObjects = new TextObject[TingaTowerConfig.COLUMNS];
        // This must be assigned before the loop below, because each Animal constructor reads
        // Row.this.mAtlasFrameSet.
        mAtlasFrameSet = atlasFrameSet;

        for (int j = 0; j < TingaTowerConfig.COLUMNS; j++) {
            // Columns past the end of winIndices get -1, which the scene scores as zero; for
            // example, new Row(scene, set, 3, 7) gives indices 3, 7, -1, -1, -1.
            int windex = -1;
            if (j < winIndices.length) {
                windex = winIndices[j];
            }

            mAnimals[j] = new Animal();
            mAnimals[j].setResultIndex(windex);
            mAnimals[j].setPosition(scene.mConfig.mColPos[j]);
            mAnimals[j].setScale(mScene.mConfig.mScaleX, mScene.mConfig.mScaleY);
            addChild(mAnimals[j]);

            // make the text objects
            mTextObjects[j] = new TextObject();
            addChild(mTextObjects[j]);
        }
    }

    @Override
    public RectF updateBounds() {
        super.updateBounds();
        // update the bounds of the animals, then set their origin at the center
        for (Animal animal : mAnimals) {
            // Each animal's bounds are refreshed before its origin is centred, since the centre is
            // taken from those bounds.
            animal.updateBounds();
            animal.setOriginAtCenter();
        }
        // now use bounds of the first and last (leftmost and rightmost) animals to set
        // the boundaries of the row
        RectF leftBounds = mAnimals[0].getBounds();
        RectF rightBounds = mAnimals[TingaTowerConfig.COLUMNS-1].getBounds();

        mBounds.bottom = leftBounds.bottom;
        mBounds.left = leftBounds.left;
        mBounds.right = rightBounds.right;
        mBounds.top = rightBounds.top;

        return mBounds;
    }

    /**
     * If several animals contain the point, the last column checked wins, and gameover reflects
     * only that animal. A miss calls undoTouch so the scene accepts input again; a hit labels all
     * columns and schedules onTouchProcessed.
     */
    public void onTouch(PointF global, int row) {
        // find what we touched
        int touched = -1;
        boolean gameover = false;

        for (int i = 0; i < TingaTowerConfig.COLUMNS; i++) {
            final Animal animal = mAnimals[i];
            float winValue = mScene.getWinValue(animal.getResultIndex());

            if (animal.getBounds().contains(global.x, global.y)) {
                touched = i;
                gameover = winValue == 0f;
            }
        }

        if (touched < 0) {
            // failed to touch anything, release the touch
            mScene.undoTouch();
        } else {
            for (int i = 0; i < TingaTowerConfig.COLUMNS; i++) {
                final Animal animal = mAnimals[i];
                TextObject textObject = mTextObjects[i];
                float winValue = mScene.getWinValue(animal.getResultIndex());
                // The value is read before unselected animals are cleared below, so every label
                // shows its column's real value; a -1 slot reads 0 and shows Game Over.
                String text = winValue == 0f ? "Game Over" : Config.formatforBonusGame(mScene.getWinValue(animal.getResultIndex()));
                boolean up = i % 2 == 0;

                if (i == touched) {
                    // Starts the picked clip from frame 0, where it has been held since
                    // construction.
                    animal.playAt(0);
                    // The picked animal gets the large orange label; the coin call that follows
                    // shoots min(winValue / 100, SPARK_COUNT) coins, so 750 gives 7, 5000 gives
                    // 20, and anything under 100 gives none.
                    textObject.setText(text, TingaTowerConfig.SCORE_OPTIONS, true);
                    // make coins for our score
                    ShootingCoin.shootCoinsAt(mScene, Math.min((int) (winValue / 100f), TingaTowerConfig.SPARK_COUNT), global);
                } else {
                    // Clearing the index marks this animal as not picked when
                    // TingaTowerScene.onTouchProcessed gathers the row's animals as results.
                    animal.setResultIndex(-1);
                    textObject.setText(text, TingaTowerConfig.SCORE_UNSELECTED_OPTIONS, true);
                }

                // position the text object
                float x = animal.getPosition().x - textObject.getWidth() * .5f;
                float y = animal.getPosition().y;
                // Even columns use +height and odd columns -height, so neighbouring labels sit on
                // opposite sides of the animal's centre; with mScaleY 1 and height 100, columns 0,
                // 2 and 4 shift 20 units one way and columns 1 and 3 shift 20 the other.
                float h1 = (up ? animal.getHeight() : -animal.getHeight());
                // alternate labels above and below the animals
                float offsetFromCenter = 0.2f * mScene.mConfig.mScaleY;
                // Subtracting half the label height centres the label vertically on that point, as
                // the x line above does horizontally.
                y += offsetFromCenter * h1 - textObject.getHeight() * .5f;
                textObject.setPosition(x, y);
            }

            // play the result sound, then queue an event to be run after SCROLL_DELAY
            if (gameover) {
                CasinoSoundManager.getInstance().play(TingaTowerAudioVO.GAME_OVER);
            } else {
                CasinoSoundManager.getInstance().play(TingaTowerAudioVO.correctIndex(row));
            }

            // The value is copied into a final local so the anonymous Runnable can capture it.
            final boolean isGameOver = gameover;
            // onTouchProcessed runs only after SCROLL_DELAY, which leaves the revealed values on
            // screen; the scene keeps input blocked until then.
            mScene.queueEvent(new Runnable() {
                @Override
                public void run() {
                    mScene.onTouchProcessed(isGameOver);
                }
            }, TingaTowerConfig.SCROLL_DELAY);
        }
    }

    /**
     * This only attaches the animator; starting it is up to the caller.
     */
    public void enlarge(ScaleAnimator enlargeAnimator) {
        addManipulator(enlargeAnimator);
    }


    /**
     * A Clip that plays the row's atlas frame set and carries one result index, where -1 means no
     * result.
     */
    class Animal extends Clip implements ResultItem {
        public int mIndex = -1;

        public Animal() {
            // set parameters for the clip
            setAtlasFrameSet(Row.this.mAtlasFrameSet);
            setFps(TingaTowerConfig.FPS);
            setAutoUpdateBounds(true);
            setAlphaTestEnabled(true);
            setLoop(0);
            // Holds the clip on its first frame until onTouch plays it.
            stopAt(0);
        }

        @Override
        public int getResultIndex() {
            return mIndex;
        }

        @Override
        public void setResultIndex(int index) {
            mIndex = index;
        }
    }


    /**
     * Implemented by TingaTowerScene. Row.onTouch calls undoTouch on a miss, and calls
     * onTouchProcessed with a delay on a hit.
     */
    public static interface RowListener {
        void onTouchProcessed(boolean gameOver);

        void undoTouch();
    }
}
