/*
 * Bookem bonus game. It reads its typed payload during init and builds a BookemScene. Once assets
 * are ready it loads extra sounds from the payload, and after the base cleanup it unloads a
 * tornado effect.
 */
package jp.talveren.casino.activities.bonus;

import com.funzio.pure2D.BaseScene;
import com.funzio.pure2D.loaders.tasks.Task;

import jp.talveren.casino.scene.animations.NovaManager;
import jp.talveren.casino.scene.bonus.bookem.BookemScene;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.bonusGames.BookemPayloadVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;

public class BookemActivity extends BonusGameActivity {

    private BookemPayloadVO mPayloadVO;

    @Override
    protected void init() {
        super.init();
        // Set only after onCreate resolves the game, since init is skipped when finishing.
        mPayloadVO = (BookemPayloadVO)mBonusGameVO.getPayload();
    }

    @Override
    protected final BaseScene createScene() {
        return new BookemScene(mBonusGameVO, mBonusGameParams, this);
    }

    @Override
    public void onTaskComplete(Task task) {
        super.onTaskComplete(task);

        if (task == null || task.isSucceeded()) {
            // After the base handling, the payload's assets.audio is also passed to the sound
            // manager, under the same null-or-succeeded task condition.
            if (mPayloadVO != null && mPayloadVO.assets != null) {
                CasinoSoundManager.getInstance().loadBonusGameSounds(mBonusGameVO, mPayloadVO.assets.audio);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (NovaManager.getInstance() != null) {
            // Unloaded after the base cleanup has run.
            NovaManager.getInstance().unloadNova("nova/bonusgames/tornado.json");
        }
    }

    @Override
    public PayloadVO getPayloadVO() {
        return mPayloadVO;
    }
}
