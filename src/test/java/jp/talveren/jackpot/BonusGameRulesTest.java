/*
 * Builds one-row cursors, this time with a slot_machine_id column, and checks which activity and
 * payload BonusGameVO picks for a row. The first test covers choice by game_class, choice by row
 * name, and the Mayan chest's own payload. The second test checks that bad JSON or an unknown
 * class leaves nulls and empty lists instead of throwing.
 */
package jp.talveren.jackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import jp.talveren.casino.bonus.diamond.DiamondActivity;
import jp.talveren.casino.bonus.generic.GenericActivity;
import jp.talveren.casino.bonus.generic.chest.ChestActivity;
import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCardActivity;
import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCardPayloadVO;
import jp.talveren.casino.bonus.mayan.MayanPayloadVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

/** How a bonus_games row picks its game: BonusGameVO reads the row and parses the payload for the game's activity. */
@RunWith(RobolectricTestRunner.class)
public class BonusGameRulesTest {
    /**
     * Fixed id 9 and is_android 1; only the name, class, payload and buckets vary between rows.
     */
    static BonusGameVO row(String name, String gameClass, String payload, String buckets) {
        MatrixCursor c = new MatrixCursor(new String[] {"id", "name", "game_class", "slot_machine_id", "is_android", "payload", "win_buckets"});
        c.addRow(new Object[] {9, name, gameClass, 10077, 1, payload, buckets});
        c.moveToFirst();
        return new BonusGameVO(c);
    }

    @Test
    public void theRowNameThenItsSceneClassPickTheActivity() {
        // One animation under the key "card", enough for a match-two payload to parse.
        String cards = "{\"assets\":{\"animations\":{\"card\":{\"asset_key\":\"card\",\"animation_num\":1}}}}";
        // the scene suffix is cut off the class, case does not matter
        BonusGameVO diamond = row("Diamond", "diamondMiniGameScene", cards, "[[1,2],[3]]");
        assertEquals(DiamondActivity.class, diamond.getActivityClass());
        assertTrue(diamond.getPayload() instanceof MatchTwoCardPayloadVO);
        assertEquals("card", diamond.getPayload().getAssets().animations.get("card").asset_key);
        assertEquals(Arrays.asList(Arrays.asList(1, 2), Arrays.asList(3)), diamond.win_buckets);
        // Vikings and Cosmic share the plain match-two game
        assertEquals(MatchTwoCardActivity.class, row("Vikings", "VikingsMiniGameScene", cards, "[]").getActivityClass());
        // the generic chest is chosen by its name, whatever the class says
        String generic = "{\"config\":\"{\\\"chestDescription\\\":{},\\\"backgroundImage\\\":\\\"g/bg.jpg\\\",\\\"basePathForImage\\\":\\\"g/\\\"}\",\"chest_config\":\"{\\\"animDescription\\\":{\\\"filePrefix\\\":\\\"g/chest_\\\"}}\"}";
        // config and chest_config are JSON held inside JSON strings, hence the double escaping.
        // The row name picks GenericActivity even though the class says Diamond.
        BonusGameVO chestGeneric = row("chestgeneric", "DiamondMiniGameScene", generic, "[]");
        assertEquals(GenericActivity.class, chestGeneric.getActivityClass());
        // The image path g/bg.jpg becomes the key bg+jpg: the folder is dropped and the dot is
        // replaced.
        assertEquals("bg+jpg", chestGeneric.getPayload().getAssets().background);
        assertTrue(chestGeneric.getPayload().getAssets().animations.containsKey("chest"));
        // the Mayan chest ignores its payload JSON
        BonusGameVO mayan = row("Chest", "ChestMiniGameScene", "not json", "[]");
        assertEquals(ChestActivity.class, mayan.getActivityClass());
        assertTrue(mayan.getPayload() instanceof MayanPayloadVO);
    }

    @Test
    public void aBadPayloadOrAnUnknownClassLeavesNoActivity() {
        // A truncated payload and non-JSON buckets give no activity, no payload and empty buckets,
        // with no exception.
        BonusGameVO broken = row("Diamond", "DiamondMiniGameScene", "{\"assets\":", "not json");
        assertNull(broken.getActivityClass());
        assertNull(broken.getPayload());
        assertTrue(broken.win_buckets.isEmpty());
        BonusGameVO unknown = row("Other", "OtherMiniGameScene", "{}", "[]");
        assertNull(unknown.getActivityClass());
        // An unknown class gives no download tasks either.
        assertNull(unknown.createDownloadTasks());
    }
}
