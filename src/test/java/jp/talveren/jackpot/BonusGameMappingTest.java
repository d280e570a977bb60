/*
 * Builds single-row cursors in the bonus_games column layout and checks how BonusGameVO maps them.
 * The checks cover the activity class chosen from game_class, the payload type parsed, the
 * is_android flag and the win_buckets list. Rows differ mainly in game_class and payload text, so
 * each assertion pins one mapping.
 */
package jp.talveren.jackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.talveren.casino.activities.bonus.BubblePopActivity;
import jp.talveren.casino.activities.bonus.MartianActivity;
import jp.talveren.casino.activities.bonus.OasisActivity;
import jp.talveren.casino.activities.bonus.WolfActivity;
import jp.talveren.casino.activities.bonus.ZombieActivity;
import jp.talveren.casino.bonus.dragon.MonkeyActivity;
import jp.talveren.casino.bonus.fairyforrest.FairyForrestActivity;
import jp.talveren.casino.bonus.gameshow.GameShowActivity;
import jp.talveren.casino.bonus.generic.chest.ChestActivity;
import jp.talveren.casino.bonus.generic.chest.ChestAudioVO;
import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCardActivity;
import jp.talveren.casino.bonus.mayan.MayanPayloadVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.casino.vo.bonusGames.KitchenPayloadVO;
import jp.talveren.casino.vo.bonusGames.MartianPayloadVO;

/** BonusGameVO.parsePayload for the bonus games: which activity and payload a bonus_games row maps to. */
@RunWith(RobolectricTestRunner.class)
public class BonusGameMappingTest {
    /**
     * The cursor is moved to its one row first, since the VO reads the current row. id is fixed at
     * 7; isAndroid is an Object, so tests can pass 1 or 2.
     */
    static BonusGameVO row(String name, String gameClass, String payload, Object isAndroid, String buckets) {
        MatrixCursor c = new MatrixCursor(new String[] {"id", "name", "game_class", "is_android", "payload", "win_buckets"});
        c.addRow(new Object[] {7, name, gameClass, isAndroid, payload, buckets});
        c.moveToFirst();
        return new BonusGameVO(c);
    }

    @Test
    public void gameClassPicksActivityAndPayload() {
        // the scene suffix is stripped; shared activities get their own payload type
        BonusGameVO martian = row("M", "MartianMiniGameScene", "{\"assets\":{}}", 1, "[[1,2],[3]]");
        // MartianMiniGameScene gives MartianActivity with a MartianPayloadVO, and "[[1,2],[3]]"
        // parses into two buckets.
        assertEquals(MartianActivity.class, martian.getActivityClass());
        assertTrue(martian.getPayload() instanceof MartianPayloadVO);
        assertTrue(martian.is_android);
        assertEquals(2, martian.win_buckets.size());
        // Kitchen shares MartianActivity but gets KitchenPayloadVO. A null win_buckets column
        // gives an empty list, not null.
        BonusGameVO kitchen = row("K", "HighStakesKitchenMiniGameScene", "{}", 1, null);
        assertEquals(MartianActivity.class, kitchen.getActivityClass());
        assertTrue(kitchen.getPayload() instanceof KitchenPayloadVO);
        assertEquals(0, kitchen.win_buckets.size());
        // server names differ from the activity names, and case does not matter
        assertEquals(BubblePopActivity.class, row("F", "FishMiniGameScene", "{}", 1, "[]").getActivityClass());
        assertEquals(WolfActivity.class, row("W", "collectthecub", "{}", 1, "[]").getActivityClass());
        assertEquals(ZombieActivity.class, row("Z", "MadScientistMiniGameScene", "{}", 1, "[]").getActivityClass());
        assertEquals(OasisActivity.class, row("O", "MagicCarpetRaceMiniGameScene", "{}", 1, "[]").getActivityClass());
        // is_android 1 reads as true, and 2 as false.
        assertFalse(row("F", "FishMiniGameScene", "{}", 2, "[]").is_android);
    }

    @Test
    public void payloadsPickTheActivityAndKeepTheirAudio() {
        // the chest games read their sounds from the payload's audio block
        for (String gc : new String[] {"Groovy", "Harvest", "Wonderland", "JulyChest"}) {
            // Each chest name takes the win sound "w" from assets.audio. The class name is the
            // assertion message, so a failure shows which chest it was.
            BonusGameVO vo = row("G", gc + "MiniGameScene", "{\"assets\":{\"audio\":{\"win\":\"w\"}}}", 1, "[]");
            assertEquals(gc, "w", ((ChestAudioVO) vo.getPayload().getAssets().getAudio()).win);
        }
        // the Mayan chest builds its own payload whatever the row holds; Vikings and Cosmic share the plain match-two activity
        BonusGameVO chest = row("Chest", "ChestMiniGameScene", "not json", 1, "[]");
        assertEquals(ChestActivity.class, chest.getActivityClass());
        assertTrue(chest.getPayload() instanceof MayanPayloadVO);
        assertEquals(MatchTwoCardActivity.class, row("V", "VikingsMiniGameScene", "{}", 1, "[]").getActivityClass());
        assertEquals(MatchTwoCardActivity.class, row("C", "cosmic", "{}", 1, "[]").getActivityClass());
        assertEquals(MonkeyActivity.class, row("D", "DragonMiniGameScene", "{}", 1, "[]").getActivityClass());
        assertEquals(GameShowActivity.class, row("H", "HotHandMiniGameScene", "{}", 1, "[]").getActivityClass());
        assertEquals(FairyForrestActivity.class, row("F", "FairyMatchMiniGameScene", "{}", 1, "[]").getActivityClass());
        // a payload that does not parse leaves no activity
        assertNull(row("G", "GroovyMiniGameScene", "not json", 1, "[]").getActivityClass());
    }
}
