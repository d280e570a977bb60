/*
 * Plugs the circus scene into the shared match-two-card activity, handing it the bonus data,
 * parameters and this activity as listener.
 */
package jp.talveren.casino.bonus.circus;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCardActivity;

public class CircusActivity extends MatchTwoCardActivity {

    @Override
    protected final BaseScene createScene() {
        return new CircusScene(mBonusGameVO, mBonusGameParams, CircusActivity.this);
    }
}
