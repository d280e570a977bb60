/*
 * Hosts the shooter-style bonus games, picking a MartianScene or a KitchenScene from the game
 * class, and keeps a two-image counter overlay in step with the scene. init reads the payload, its
 * ShooterAssetsVO number paths and the overlay views. onSceneReady sizes and shows the views, and
 * onExplode swaps the number image as targets explode. HighStakesKitchen games also get sounds,
 * and finish clears ShooterScene's static bullet and particle pools.
 */
package jp.talveren.casino.activities.bonus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.helpers.ThemeSkinningHelper;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.scene.bonus.kitchen.KitchenScene;
import jp.talveren.casino.scene.bonus.martian.MartianScene;
import jp.talveren.casino.scene.bonus.martian.ShooterScene;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.bonusGames.KitchenAudioVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;
import jp.talveren.casino.vo.bonusGames.ShooterAssetsVO;
import jp.talveren.jackpot.R;

public class MartianActivity extends BonusGameActivity implements ShooterScene.OnShooterTargetExplodeListener {
    private PayloadVO                   mPayloadVO;
    private ShooterAssetsVO             mAssetsVO;
    private ImageView                   mNumSaucersLeft;
    private ImageView                   mSaucersLeftBg;
    /**
     * Image paths looked up by count; getNumberPath wraps any count into this array.
     */
    private String[]                    mNumberPaths;

    @Override
    protected void init() {
        super.init();
        mPayloadVO = mBonusGameVO.getPayload();
        // With no payload the activity finishes at once and the asset and view fields stay null.
        if(mPayloadVO == null) {
            finish();
        }
        else {
            // The cast expects shooter assets in the payload; any other asset type throws
            // ClassCastException.
            mAssetsVO = (ShooterAssetsVO) mPayloadVO.getAssets();
            mNumberPaths = mAssetsVO.getNumberPaths();
            mNumSaucersLeft = (ImageView) findViewById(R.id.num_saucers_left_fg);
            mSaucersLeftBg = (ImageView) findViewById(R.id.saucers_left_bg);
        }
    }

    @Override
    protected BaseScene createScene() {
        // The match ignores case, so "martian" also selects MartianScene; any other class gets a
        // plain BaseScene.
        if(mBonusGameVO.game_class.equalsIgnoreCase("Martian")) {
            return new MartianScene(mBonusGameVO, mBonusGameParams, this);
        }
        else if(mBonusGameVO.game_class.equalsIgnoreCase("HighStakesKitchen")) {
            return new KitchenScene(mBonusGameVO, mBonusGameParams, this);
        }
        else {
            // unknown game class: fall back to an empty scene
            return new BaseScene();
        }
    }

    @Override
    public void onCommandComplete(CommandResponse cmdResponse) {
        super.onCommandComplete(cmdResponse);

        // No reward sound plays while the activity is paused or for Martian games.
        if (!mIsPaused && mBonusGameVO.game_class.equalsIgnoreCase("HighStakesKitchen")) {
            CasinoSoundManager.getInstance().play(KitchenAudioVO.REWARD);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // These pools are static fields of ShooterScene, so they outlive this activity unless they
        // are cleared here.
        ShooterScene.BULLET_POOL.clear();
        ShooterScene.PARTICLE_POOL.clear();
    }

    @Override
    public void onSceneReady() {
        super.onSceneReady();
        // The offset is read before posting to the UI thread, so the runnable can capture the
        // pixel value as a final local.
        final int offsetId = ((ShooterScene) mScene).getNumberOffset();
        final int offset = getResources().getDimensionPixelOffset(offsetId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // scale bg size
                mHelper.scaleLayoutParamsFromFileDimension(mSaucersLeftBg,
                        mBonusGameVO.getAndImageFilePath(mAssetsVO.getBackgroundPath()));
                // The helper's scaled size is read back here so the bitmap can be subsampled to
                // exactly that width and height.
                RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) mSaucersLeftBg.getLayoutParams();

                // scale bg image
                mSaucersLeftBg.setImageBitmap(ThemeSkinningHelper.getSubSampledBitmap(
                        mBonusGameVO.getAndImageFilePath(mAssetsVO.getBackgroundPath()), bgParams.width, bgParams.height,
                        mMachineVO.isDefaultMachine()));

                // scale num left size
                mHelper.scaleLayoutParamsFromFileDimension(mNumSaucersLeft,
                        mBonusGameVO.getAndImageFilePath(getNumberPath(5)));
                // The number view is sized from the image for 5 and keeps that size; onExplode
                // decodes later counts into the same box.
                RelativeLayout.LayoutParams numParams = (RelativeLayout.LayoutParams) mNumSaucersLeft.getLayoutParams();

                // set bottom margin to correct as height changes
                numParams.bottomMargin = offset;

                // scale num left image
                mNumSaucersLeft.setImageBitmap(ThemeSkinningHelper.getSubSampledBitmap(
                        mBonusGameVO.getAndImageFilePath(getNumberPath(5)), numParams.width, numParams.height,
                        mMachineVO.isDefaultMachine()));
                // Setting the params again makes the changed bottom margin take effect.
                mNumSaucersLeft.setLayoutParams(numParams);

                mNumSaucersLeft.setVisibility(View.VISIBLE);
                mSaucersLeftBg.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.martian_bonus_game;
    }

    @Override
    public void onExplode(final int numRemaining) {
        // The sound plays on the calling thread; only the image swap is posted to the UI thread.
        if(mBonusGameVO.game_class.equalsIgnoreCase("HighStakesKitchen")) {
            CasinoSoundManager.getInstance().play(KitchenAudioVO.NUMBERS);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This reuses the size set in onSceneReady, so each count's image is decoded to
                // the same width and height as the first.
                ViewGroup.LayoutParams numParams = mNumSaucersLeft.getLayoutParams();
                mNumSaucersLeft.setImageBitmap(ThemeSkinningHelper.getSubSampledBitmap(
                        mBonusGameVO.getAndImageFilePath(getNumberPath(numRemaining)), numParams.width, numParams.height,
                        mMachineVO.isDefaultMachine()));
            }
        });
    }

    private String getNumberPath(final int num) {
        // The count wraps by the array length, e.g. with 6 paths a count of 7 maps to index 1 and
        // a count of 5 to index 5; with no paths an empty string is returned.
        return (mNumberPaths != null) ? mNumberPaths[num % mNumberPaths.length] : "";
    }

    @Override
    public PayloadVO getPayloadVO() {
        return mPayloadVO;
    }
}
