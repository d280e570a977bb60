/*
 * Runs the hiding bonus game: the player taps hiding places to find the character within four
 * misses. createChildren builds five places, the hider, and a score meter; it then picks a random
 * hiding place and starts a shake loop that repeats every 3500 ms. A tap queues a hit test that
 * destroys the first intact place under the finger. Finding the hider or using up the tries blocks
 * input, reveals the hider, and after 1000 ms calls doGameOver with the meter's results.
 */
package jp.talveren.casino.scene.bonus.hiding;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.grid.RectGrid;

import java.util.Random;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.casino.vo.bonusGames.HidingAssetsVO;

public class HidingScene extends BonusGameScene {

    protected final HidingAssetsVO mAssetsVO;
    protected final HidingConfig mConfig;
    private HidingPlace[] mHidingPlace;
    private Hider mHider;
    private ScoreMeter mScoreMeter;

    /**
     * Set once the outcome is known, so taps made during the reveal delay are ignored.
     */
    protected boolean mBlockInput;
    protected Random mRandom;
    protected int mNumTriesLeft;

    public HidingScene(BonusGameVO bonusGame, BonusGameParamsVO params, HidingConfig config, Listener listener) {
        super(bonusGame, params, listener);

        mAssetsVO = (HidingAssetsVO) bonusGame.getPayload().getAssets();
        mConfig = config;

        // The array has the fixed size five; createHidingPlace fills index i from the i-th place
        // texture and the i-th config positions, so each list needs at least five entries.
        mHidingPlace = new HidingPlace[HidingConfig.NUM_HIDING_PLACES];
        mRandom = Config.RANDOM; // ideally we want a separate Random instance. For now, shared.
        mNumTriesLeft = HidingConfig.NUM_TRIES;

        setWinBucket(params.bucket_id);
    }

    @Override
    protected void createChildren() {
        super.createChildren();

        for (int i = 0; i < HidingConfig.NUM_HIDING_PLACES; i++) {
            mHidingPlace[i] = createHidingPlace(i);
            addChild(mHidingPlace[i]);
            mHidingPlace[i].setScale(mConfig.mHideObjectScale);
        }

        // setup the wolf/hider
        mHider = new Hider(this, mConfig.hiderAnimation, mConfig.hiderAnimationFps);
        addChild(mHider);

        // score-meter
        RectGrid<DisplayGroup> grid = new RectGrid<DisplayGroup>(HidingConfig.NUM_TRIES, 1);
        grid.setCellSize(mConfig.mScoreMeterCellSize.x, mConfig.mScoreMeterCellSize.y);
        mScoreMeter = new ScoreMeter(this, grid);
        mScoreMeter.setPosition(mConfig.mScoreMeterPos);
        // The refresh is queued, so it runs after the meter's score items have handled their own
        // queued setup.
        queueEvent(new Runnable() { @Override public void run() {
            mScoreMeter.updateUIState();
        }});
        addChild(mScoreMeter);

        // The hider must exist before hideTheWolf runs, and the places must exist before the shake
        // loop starts.
        hideTheWolf();
        shakeAllHidingPlaces();
    }

    private HidingPlace createHidingPlace(int i) {
        Texture texture = mTextureManager.getTexture(mAssetsVO.getPlaces()[i]);
        HidingPlace hidingPlace = new HidingPlace(texture);
        hidingPlace.setPosition(mConfig.getWithinBounds(mConfig.mObjectPos.get(i)));
        hidingPlace.setWolfHidingPos(mConfig.getWithinBounds(mConfig.mHidingPos.get(i)));
        return hidingPlace;
    }

    private void shakeAllHidingPlaces() {
        for (HidingPlace hidingPlace : mHidingPlace) {
            hidingPlace.shake();
        }

        // Reschedules itself, so the shake repeats every 3500 ms for the life of the scene.
        // Destroyed places are still shaken.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                shakeAllHidingPlaces();
            }
        }, HidingConfig.SHAKE_ALL_HIDING_PLACES_INTERVAL);
    }

    private void hideTheWolf() {
        // The index is drawn uniformly from 0 to 4, one per hiding place.
        int hidingPlaceIdx = mRandom.nextInt(HidingConfig.NUM_HIDING_PLACES);
        mHider.setHidingPlace(mHidingPlace[hidingPlaceIdx]);
        mHider.setPosition(mHidingPlace[hidingPlaceIdx].getWolfHidingPos());
        mHider.setVisible(false);
    }

    private void revealTheWolf(boolean destroyAllHidingPlaces) {
        if (destroyAllHidingPlaces) {
            for (HidingPlace hidingPlace : mHidingPlace) {
                hidingPlace.destroy();
            }
        }

        mHider.setVisible(true);
        mHider.play();
    }

    private void decrementNumTries() {
        mNumTriesLeft--;
        mScoreMeter.decrementTry();
    }

    private void onObjectTouched(HidingPlace object) {
        object.destroy();
        // A hit is found by comparing object identity with the place stored on the hider.
        if (mHider.getHidingPlace() == object) {
            onWolfFound();
        } else {
            CasinoSoundManager.getInstance().play(102);
            decrementNumTries();
            // With four tries, the fourth miss ends the game. A find before that skips the
            // countdown.
            if (mNumTriesLeft == 0)
                onUserFailed();
        }
    }

    private void onUserFailed() {
        mBlockInput = true;
        // On failure every remaining place vanishes, so the hider is shown; on success only the
        // tapped place has already gone.
        revealTheWolf(true);
        queueEvent(new Runnable() {
            @Override
            public void run() {
                doGameOver(mScoreMeter.getResults());
            }
        }, 1000);
    }

    private void onWolfFound() {
        mBlockInput = true;
        CasinoSoundManager.getInstance().play(103);
        revealTheWolf(false);
        queueEvent(new Runnable() {
            @Override
            public void run() {
                doGameOver(mScoreMeter.getResults());
            }
        }, 1000);
    }

    // Touch Events
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        boolean result = false;
        // The method returns true for any action while play is active, and false once the game is
        // over or input is blocked. Only ACTION_DOWN triggers a hit test.
        if (!isGameOver() && !mBlockInput) {
            int action = event.getAction();

            // DOWN
            if (action == MotionEvent.ACTION_DOWN) {
                final PointF global = getGlobalPoint(event.getX(), event.getY());
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        for (HidingPlace hidingPlace : mHidingPlace) {
                            // The loop breaks after the first match, so overlapping places resolve
                            // to the earliest index.
                            if (hidingPlace.getBounds().contains(global.x, global.y) && !hidingPlace.isDestroyed()) {
                                onObjectTouched(hidingPlace);
                                break;
                            }
                        }
                    }
                });
            }

            result = true;
        }
        return result;
    }

    public Texture getBerryTexture(int state) {
        return mTextureManager.getTexture(mAssetsVO.getBerries()[state]);
    }
}
