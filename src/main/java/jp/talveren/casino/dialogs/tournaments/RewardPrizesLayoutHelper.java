/*
 * Fills a prize view group with the rewards of one tournament prize entry. It first hides the
 * coin, booster and machine sections. It then walks the reward list and reveals and fills the
 * section that matches each reward's item_type. "money" shows the quantity, "booster" loads an
 * icon named after the item id next to its quantity, and "limited_edition_machine" shows that
 * machine's lobby icon. Any other type leaves every section hidden.
 */
package jp.talveren.casino.dialogs.tournaments;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.talveren.casino.helpers.SkinningHelper;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.SubSamplingImageView;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.casino.vo.tournament.TournamentRewardVO;
import jp.talveren.jackpot.R;

public class RewardPrizesLayoutHelper {
    /**
     * The %s is replaced by the booster's item id, so item_id 3 gives "icon_boost_3x".
     */
    private static final String BOOST_ICON_RESOURSE_PATH = "icon_boost_%sx";

    public static void populateRewardPrizes(View prize_viewgroup, ArrayList<TournamentRewardVO> prizes) {
        // A null list leaves the view group untouched, so the sections keep whatever visibility
        // they already had.
        if (prizes != null) {
            LinearLayout coin_layout = (LinearLayout) prize_viewgroup.findViewById(R.id.prize_coin_layout);
            View boost_layout = prize_viewgroup.findViewById(R.id.prize_boost_layout);
            SubSamplingImageView machine_layout = (SubSamplingImageView) prize_viewgroup.findViewById(R.id.prize_machine_iv);

            // Hiding all three sections first means only the kinds present in this list end up
            // visible, whatever the views showed before.
            coin_layout.setVisibility(View.GONE);
            boost_layout.setVisibility(View.GONE);
            machine_layout.setVisibility(View.GONE);

            // Each kind has a single section, so when two rewards share a type the later one
            // overwrites the earlier one's label or image.
            for (TournamentRewardVO prize : prizes) {
                if (prize.item_type.equals("money")) {
                    coin_layout.setVisibility(View.VISIBLE);
                    CustomTextView label = (CustomTextView) prize_viewgroup.findViewById(R.id.prize_coin_label);
                    label.setText(Integer.toString(prize.quantity));
                } else if (prize.item_type.equals("booster")) {
                    boost_layout.setVisibility(View.VISIBLE);
                    SubSamplingImageView boost_siv = (SubSamplingImageView) prize_viewgroup.findViewById(R.id.prize_boost_icon);
                    String boost_path = String.format(BOOST_ICON_RESOURSE_PATH, Integer.toString(prize.item_id));
                    boost_siv.setImageBitmap(SkinningHelper.getSubSampledResource(boost_siv, boost_path, false));
                    CustomTextView label = (CustomTextView) prize_viewgroup.findViewById(R.id.prize_boost_label);
                    label.setText(Integer.toString(prize.quantity));
                } else if (prize.item_type.equals("limited_edition_machine") && prize.item_id != null) {
                    machine_layout.setVisibility(View.VISIBLE);
                    MachineVO machine = MachineVO.get(prize.item_id);
                    // The lobby icon is decoded at a subsampled 200 by 200, and the machine's
                    // default flag is passed along to the helper.
                    Bitmap b = SkinningHelper.getSubSampledBitmap(machine.getLobbyIconPath(false), 200, 200, machine.isDefaultMachine());
                    machine_layout.setImageBitmap(b);
                }
            }
        }
    }
}
