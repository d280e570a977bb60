/*
 * Unit checks, with no server, of the parsing and arithmetic under the social, profile and
 * tournament screens. They cover RankVO reading its metadata string and TournamentsManager turning
 * a version string into a number. They also cover the profile's favourite machine and bonus-game
 * total, and FriendsCooldownVO read from JSON by Jackson.
 */
package jp.talveren.jackpot;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.talveren.casino.dialogs.ProfileDialogFragment;
import jp.talveren.casino.dialogs.tournaments.TournamentsManager;
import jp.talveren.casino.vo.PlayerVO;
import jp.talveren.casino.vo.social.FriendsCooldownVO;
import jp.talveren.casino.vo.tournament.RankVO;

/** The rules under the social, profile and tournament screens: rank names, versions, favourites, cooldowns. */
@RunWith(RobolectricTestRunner.class)
public class SocialTournamentRulesTest {
    /**
     * Only metadata is set, so every getter result below comes from parsing that string.
     */
    static RankVO rank(String metadata) {
        RankVO r = new RankVO();
        r.metadata = metadata;
        return r;
    }

    @Test
    public void rankNamesFromJsonOrPairs() {
        // A leading number and comma before the JSON are skipped, and the numeric avatar_id 3
        // comes back as the string "3".
        RankVO prefixed = rank("12,{\"username\":\"Ann\",\"avatar_id\":3,\"invite_code\":\"ABC123456\"}");
        assertEquals("Ann", prefixed.getPlayerName());
        assertEquals("3", prefixed.getAvatarId());
        assertEquals("ABC123456", prefixed.getInviteCode());
        assertEquals("Bo", rank("{\"username\":\"Bo\"}").getPlayerName());
        // Comma-separated key=value pairs are read too, with facebook_id parsed to a number.
        RankVO pairs = rank("username=Cy,avatar_id=4,facebook_id=77");
        assertEquals("Cy", pairs.getPlayerName());
        assertEquals("4", pairs.getAvatarId());
        assertEquals(77, pairs.getFacebookId());
        // Null metadata gives an empty name, and a missing facebook_id gives -1.
        assertEquals("", rank(null).getPlayerName());
        assertEquals(-1, rank("{\"username\":\"Di\"}").getFacebookId());
    }

    @Test
    public void versionsAndFavouriteMachine() {
        // Each part after the first takes two digits, so 1, 02, 03, 00 gives 1020300; null gives
        // 0.
        assertEquals(1020300, TournamentsManager.getVersionValue("1.2.3"));
        assertEquals(0, TournamentsManager.getVersionValue(null));
        ProfileDialogFragment profile = new ProfileDialogFragment();
        Map<Integer, Integer> loads = new LinkedHashMap<>();
        assertEquals(10001, profile.getFavoriteMachine(loads));
        loads.put(10002, 3);
        loads.put(10005, 7);
        loads.put(10006, 7);
        // 10005 and 10006 tie at 7, and the first in the LinkedHashMap's insertion order wins; the
        // empty map above gave 10001.
        assertEquals(10005, profile.getFavoriteMachine(loads));
        List<PlayerVO.GamePayLoad.BonusGamesCompletedVO> games = new ArrayList<>();
        for (int n : new int[] {2, 5}) {
            PlayerVO.GamePayLoad.BonusGamesCompletedVO g = new PlayerVO.GamePayLoad.BonusGamesCompletedVO();
            g.count = n;
            games.add(g);
        }
        assertEquals(7, profile.getTotalBonusGamesCompleted(games));
    }

    @Test
    public void friendCooldowns() throws Exception {
        // Each entry pairs a friend id with a value. An entry with no value reads -1, like an id
        // that is not listed. hasCooldown is true for a value of 0 but false for an entry with no
        // value.
        FriendsCooldownVO vo = new ObjectMapper().readValue("{\"success\":true,\"cooldowns\":[[\"501\",30],[\"502\",0],[\"503\"]]}",
                FriendsCooldownVO.class);
        assertEquals(30, vo.getCooldown("501"));
        assertEquals(0, vo.getCooldown("502"));
        assertEquals(-1, vo.getCooldown("503"));
        assertEquals(-1, vo.getCooldown("999"));
        assertEquals(true, vo.hasCooldown("502"));
        assertEquals(false, vo.hasCooldown("503"));
    }
}
