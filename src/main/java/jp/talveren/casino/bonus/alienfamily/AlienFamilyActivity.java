/*
 * Activity for the Alien Family bonus game that keeps all of the match-two-card activity's
 * behavior and only supplies its scene, passing itself as the scene's listener.
 */
package jp.talveren.casino.bonus.alienfamily;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCardActivity;

public class AlienFamilyActivity extends MatchTwoCardActivity {

    @Override
    protected final BaseScene createScene() {
        return new AlienFamilyScene(mBonusGameVO, mBonusGameParams, this);
    }
}
