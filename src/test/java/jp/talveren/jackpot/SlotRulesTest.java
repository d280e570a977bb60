/*
 * Checks two rules that need no server: how LobbyFragmentPagerAdapter pages the shared sorted
 * machine list and which machine getNextMachine picks, and how LevelUpDelegate holds a level-up
 * until the activity is active and the reels have stopped.
 */
package jp.talveren.jackpot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.talveren.casino.Model;
import jp.talveren.casino.activities.adapters.LobbyFragmentPagerAdapter;
import jp.talveren.casino.util.LevelUpDelegate;
import jp.talveren.casino.vo.LightMachineVO;
import jp.talveren.casino.vo.MachineVO;

/** Rules the lobby and the level-up rest on: six machines a page, the next machine to unlock, the held level-up dialog. */
@RunWith(RobolectricTestRunner.class)
public class SlotRulesTest {
    @Test
    public void lobbyPagesAndNextMachine() {
        // The list is static and outlives a test, so it is cleared to leave only the thirteen rows
        // added below.
        MachineVO.SORTED_ACTIVE_MACHINES.clear();
        MatrixCursor c = new MatrixCursor(new String[]{"id", "name", "level_required", "android_machine_state"});
        // Machine i gets id 10000 + i and requires level i, so ids run 10001..10013 and levels
        // 1..13.
        for (int i = 1; i <= 13; i++) c.addRow(new Object[]{10000 + i, "m" + i, i, 1});
        while (c.moveToNext()) MachineVO.SORTED_ACTIVE_MACHINES.add(new LightMachineVO(c));

        LobbyFragmentPagerAdapter pages = new LobbyFragmentPagerAdapter(null);
        // Thirteen machines at six a page need three pages, and the last page holds only one
        // machine.
        assertEquals(3, pages.getCount());
        assertArrayEquals(new int[]{10007, 10008, 10009, 10010, 10011, 10012}, pages.getItem(1).getArguments().getIntArray("MACHINEVO_IDS_ARG"));
        assertArrayEquals(new int[]{10013}, pages.getItem(2).getArguments().getIntArray("MACHINEVO_IDS_ARG"));
        // remove(int) drops index 12, which is id 10013; the twelve machines left fill exactly two
        // pages, with no empty third page.
        MachineVO.SORTED_ACTIVE_MACHINES.remove(12);
        assertEquals(2, new LobbyFragmentPagerAdapter(null).getCount());

        // the machine a level-up unlocks: the first one above the old level; none past the last
        assertEquals(10004, MachineVO.getNextMachine(3).id);
        // After the removal the highest requirement is level 12, so nothing lies above it.
        assertNull(MachineVO.getNextMachine(12));
    }

    @Test
    public void levelUpWaitsForTheReels() {
        assertNull(Model.getInstance().mPlayerVO);
        LevelUpDelegate d = new LevelUpDelegate();
        assertFalse(d.setLevelUp(null, 5)); // activity not resumed
        d.setActive();
        d.setAnimating();
        assertFalse(d.setLevelUp(null, 5)); // reels spinning: held
        assertTrue(d.unsetAnimating(null)); // shown when they stop
        assertFalse(d.unsetAnimating(null)); // only once
        // With the reels stopped and the held dialog already shown, a new level-up goes through at
        // once.
        assertTrue(d.setLevelUp(null, 6));
        d.setInactive();
        assertFalse(d.setLevelUp(null, 7));
    }
}
