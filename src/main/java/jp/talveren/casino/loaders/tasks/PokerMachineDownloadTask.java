/*
 * Queues the image downloads for one video poker machine on its first run, then runs them as a
 * group. Each DownloadTask takes its source from a VO getter called with true and its destination
 * from the same getter called with false. Backgrounds, info buttons and info pages are always
 * queued. Card faces, flip frames, card extras, icons and per-payout winner icons are queued only
 * when the player's level meets the machine's required level.
 */
package jp.talveren.casino.loaders.tasks;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import java.util.Set;

import jp.talveren.casino.Model;
import jp.talveren.casino.vo.poker.VideoPokerVO;

public class PokerMachineDownloadTask extends TaskGroup {
    private final VideoPokerVO mVO;
    private final boolean mOverriding;
    /**
     * Set before queueing, so the queue is built once per instance no matter how many times the
     * group runs.
     */
    private boolean mTasksAdded;

    public PokerMachineDownloadTask(VideoPokerVO machine, boolean override, int retry) {
        super(retry);
        mVO = machine;
        mOverriding = override;
    }

    /**
     * The downloads are added to the group on the first run only; later runs reuse the same set.
     */
    @Override
    protected boolean runTasks() {
        // Later runs, such as retries, go straight to running the existing children.
        if (mTasksAdded) {
            return super.runTasks();
        }
        mTasksAdded = true;

        // background assets
        addTask(new DownloadTask(mVO.getAndJpg5Asset("loading_screen", true), mVO.getAndJpg5Asset("loading_screen",
                false),
                mOverriding));
        addTask(new DownloadTask(mVO.getPng5Asset("hud_top_bg", true),
                mVO.getPng5Asset("hud_top_bg", false), mOverriding));
        addTask(new DownloadTask(mVO.getPng5Asset("hud_bottom_bg", true),
                mVO.getPng5Asset("hud_bottom_bg", false), mOverriding));
        addTask(new DownloadTask(mVO.getAndJpg5Asset("videopoker_bg", true),
                mVO.getAndJpg5Asset("videopoker_bg", false), mOverriding));
        // info menu button assets
        String[] infoAssets = {"btn_forward", "btn_backward", "btn_backtogame"};
        for (String info : infoAssets)
        {
            addTask(new DownloadTask(mVO.getPaytablePngFile(info, true), mVO.getPaytablePngFile(info, false),
                    mOverriding));
        }

        // info pages assets
        for (int i = 1; i <= 4; i++) {
            // Info pages 1 to 4 become the names info_1 through info_4.
            addTask(new DownloadTask(mVO.getAndPaytablePngFile(String.format("info_%d", i), true),
                    mVO.getAndPaytablePngFile(String.format("info_%d", i), false), mOverriding));
        }

        // For a locked machine, only the 11 tasks queued so far run: 4 backgrounds, 3 buttons and
        // 4 info pages. mTasksAdded is already true, so a later run of this same instance will not
        // add the card assets, even if the player has levelled up since.
        if (mVO.level_required > Model.getInstance().mPlayerVO.level) {
            return super.runTasks();
        }

        // card assets
        for (int i = 1; i <= 13; i++) {
            String value = "";
            String value_full = "";
            // Ranks 2 to 10 use the digit for both names, and 1, 11, 12 and 13 become ace, jack,
            // queen and king. For example, i = 12 fetches the remote card hearts_queen and stores
            // it under the local name QH.
            if (i > 1 && i < 11) {
                value = Integer.toString(i);
                value_full = value;
            } else if (i == 1) {
                value = "A";
                value_full = "ace";
            } else if (i == 11) {
                value = "J";
                value_full = "jack";
            } else if (i == 12) {
                value = "Q";
                value_full = "queen";
            } else if (i == 13) {
                value = "K";
                value_full = "king";
            }

            // Each rank yields four tasks, one per suit, giving 52 card faces. Remote names spell
            // out the suit, while local names use the rank plus the suit initial.
            addTask(new DownloadTask(mVO.getCard("hearts_" + value_full, true), mVO.getCard(value + "H", false)
                    , mOverriding));
            addTask(new DownloadTask(mVO.getCard("clubs_" + value_full, true), mVO.getCard(value + "C", false)
                    , mOverriding));
            addTask(new DownloadTask(mVO.getCard("spades_" + value_full, true), mVO.getCard(value + "S", false)
                    , mOverriding));
            addTask(new DownloadTask(mVO.getCard("diamonds_" + value_full, true), mVO.getCard(value + "D", false)
                    , mOverriding));
        }

        // card-flip assets
        for (int i = 1; i <= 4; i++) {
            // Four card-flip frames, numbered 1 to 4.
            addTask(new DownloadTask(mVO.getCardFlipAnimation(i, true), mVO.getCardFlipAnimation(i, false),
                    mOverriding));
        }

        // card other assets
        addTask(new DownloadTask(mVO.getCard("back", true), mVO.getCard("back", false),
                mOverriding));
        addTask(new DownloadTask(mVO.getCard("card_holdstate", true), mVO.getCard("card_holdstate", false),
                mOverriding));

        // other assets
        String[] otherIcons = {"hold_on", "hold_off", "none"};
        for (String icon : otherIcons) {
            addTask(new DownloadTask(mVO.getIconFile(icon, true), mVO.getIconFile(icon, false), mOverriding));
        }

        // poker hand winner assets
        Set<String> payouts = mVO.payout.keySet();
        // One winner icon per key in the payout map, so this count depends on the machine's payout
        // table.
        for (String payout : payouts) {
            addTask(new DownloadTask(mVO.getIconFile(payout, true), mVO.getIconFile(payout, false)
                    , mOverriding));
        }
        return super.runTasks();
    }
}
