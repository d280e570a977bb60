package jp.talveren.jackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.casino.vo.bonusGames.KitchenPayloadVO;
import jp.talveren.casino.vo.bonusGames.MartianPayloadVO;

/** BonusGameVO.parsePayload for the games of activities/bonus: which activity and payload a bonus_games row maps to. */
@RunWith(RobolectricTestRunner.class)
public class BonusGameMappingTest {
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
        assertEquals(MartianActivity.class, martian.getActivityClass());
        assertTrue(martian.getPayload() instanceof MartianPayloadVO);
        assertTrue(martian.is_android);
        assertEquals(2, martian.win_buckets.size());
        BonusGameVO kitchen = row("K", "HighStakesKitchenMiniGameScene", "{}", 1, null);
        assertEquals(MartianActivity.class, kitchen.getActivityClass());
        assertTrue(kitchen.getPayload() instanceof KitchenPayloadVO);
        assertEquals(0, kitchen.win_buckets.size());
        // server names differ from the activity names, and case does not matter
        assertEquals(BubblePopActivity.class, row("F", "FishMiniGameScene", "{}", 1, "[]").getActivityClass());
        assertEquals(WolfActivity.class, row("W", "collectthecub", "{}", 1, "[]").getActivityClass());
        assertEquals(ZombieActivity.class, row("Z", "MadScientistMiniGameScene", "{}", 1, "[]").getActivityClass());
        assertEquals(OasisActivity.class, row("O", "MagicCarpetRaceMiniGameScene", "{}", 1, "[]").getActivityClass());
        assertFalse(row("F", "FishMiniGameScene", "{}", 2, "[]").is_android);
    }
}
