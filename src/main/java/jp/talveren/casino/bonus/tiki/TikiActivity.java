/*
 * Runs the Tiki bonus game as a match-two-card activity. It builds a TikiScene, reports whether a
 * totem pair was matched there, and fills the reward dialog from the scene's totem count, the
 * server result and a player A/B flag.
 */
package jp.talveren.casino.bonus.tiki;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.Model;
import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCardActivity;
import jp.talveren.casino.dialogs.RewardDialogFragment;
import jp.talveren.casino.dialogs.TikiRewardDialogFragment;
import jp.talveren.casino.vo.BonusGameResultVO;

public class TikiActivity extends MatchTwoCardActivity {

    @Override
    protected final BaseScene createScene() {
        return new TikiScene(mBonusGameVO, mBonusGameParams, this);
    }

    @Override
    protected int getTotem() {
        // 1 when the scene recorded a totem match, otherwise 0.
        return (((TikiScene) mScene).didUserMatchTotem() ? 1 : 0);
    }

    @Override
    protected RewardDialogFragment getRewardDialog(final BonusGameResultVO bgResponse) {
        // create reward dialog
        boolean grayButton = false;
        Model model = Model.getInstance();
        // The gray button is on only when the player's A/B map has a GrayButton entry above zero;
        // a missing player, map or key leaves it off.
        if (model.mPlayerVO != null && model.mPlayerVO.mAbTest != null
                && model.mPlayerVO.mAbTest.containsKey("GrayButton")) {
            grayButton = Model.getInstance().mPlayerVO.mAbTest.get("GrayButton").intValue() > 0;
        }
        // The first argument is true once the collected totems reach the game's max_totem.
        return TikiRewardDialogFragment.newInstance(
                ((TikiScene) mScene).getTotemCount() >= mBonusGameVO.max_totem,
                bgResponse.totem_multiplier, mBonusGameParams.line_bet_amount, bgResponse.payout,
                grayButton);
    }
}
