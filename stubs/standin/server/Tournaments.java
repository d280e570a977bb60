// Stand-in for the game server's tournament service: two running tournaments and one finished one with a reward to claim.
package standin.server;

import static standin.server.StandInServer.map;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Tournaments for players whose ab_test "tournament" is 1: ids 1 and 2 on machines 10001 and 10020; instance 10 of id 1 ended. */
final class Tournaments {
    static final int[] IDS = {1, 2}, MACHINES = {10001, 10020};
    static final String[] NAMES = {"Sevens Cup", "Jackpot Race"};
    /** Scores of the other players in each running tournament. */
    static final long[] OTHERS = {1000, 20};
    static final long START = System.currentTimeMillis() - 3600000L, END = START + 2 * 86400000L;

    private Tournaments() {
    }

    static boolean on(StandInServer.Player p) {
        return p != null && Integer.valueOf(1).equals(p.abTest.get("tournament"));
    }

    static int index(int machineId) {
        for (int i = 0; i < MACHINES.length; i++) if (MACHINES[i] == machineId) return i;
        return -1;
    }

    /** A spin of total bet on a machine adds to the player's score in its tournament. */
    static void spun(StandInServer.Player p, int machineId, double total) {
        int i = index(machineId);
        if (on(p) && i >= 0) {
            p.tourneyScore[i] += Math.max(1, Math.round(total));
            p.rankingMachine = machineId;
        }
    }

    /** Adds the tournament events and, after a spin on a tournament machine, the player's ranking. */
    static void metadata(StandInServer.Player p, Map<String, Object> md) {
        if (!on(p)) return;
        List<Object> ev = new ArrayList<>();
        if (md.get("events") != null) ev.addAll((List<?>) md.get("events"));
        for (int i = 0; i < IDS.length; i++) {
            ev.add(map("id", 800 + i, "type", "tournament", "title", NAMES[i], "machine_ids", List.of(MACHINES[i]),
                    "start_date", StandInServer.date(START), "end_date", StandInServer.date(END),
                    "time_remaining_in_secs", (END - System.currentTimeMillis()) / 1000, "data", map("tournament_id", IDS[i],
                            "icon_image_path", "", "background_image_path", "")));
        }
        md.put("events", ev);
        if (p.rankingMachine != 0) md.put("player_ranking_result", playerRanking(p, index(p.rankingMachine)));
        p.rankingMachine = 0;
    }

    static Object info(StandInServer.Player p) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; on(p) && i < IDS.length; i++) {
            List<Object> rewards = List.of(map("rangeStart", 1, "rangeEnd", 1, "reward_items", List.of(reward(10000))),
                    map("rangeStart", 2, "rangeEnd", 10, "reward_items", List.of(reward(1000))));
            list.add(map("tournament_id", IDS[i], "tournament_name", NAMES[i], "start_date", StandInServer.date(START),
                    "end_date", StandInServer.date(END), "max_number_of_players", 100, "is_on", true, "duration", 172800,
                    "tournament_instance", map("id", 11 + i, "tournament_id", IDS[i], "start_date", StandInServer.date(START),
                            "end_date", StandInServer.date(END), "expire_date", StandInServer.date(END + 86400000L), "prize_pool", 50000,
                            "player_rank", rank(p, i), "player_score", p.tourneyScore[i], "is_active", true, "total_player_count", 2,
                            "rewards", rewards),
                    "tournament_base_reward", map("prize_pool", 50000, "data", rewards)));
        }
        return map("success", true, "tournaments", list);
    }

    static Object reply(StandInServer.Player p, String method, JsonNode params) {
        if (!on(p)) return map("success", false, "reason", "TOURNAMENTS_OFF");
        switch (method) {
            case "get_info":
                return info(p);
            case "history": {
                List<Object> list = new ArrayList<>();
                list.add(map("tournament_id", 1, "tournament_name", NAMES[0], "tournament_instance", map("id", 10, "start_date",
                        StandInServer.date(START - 3 * 86400000L), "end_date", StandInServer.date(START - 86400000L), "expire_date",
                        StandInServer.date(START + 86400000L), "player_rank", 1, "player_score", 900, "is_active", false,
                        "rewards", List.of(reward(5000)), "total_player_count", 3)));
                return map("success", true, "tournament_info", list);
            }
            case "get_player_ranking":
                return playerRanking(p, Math.max(0, index(params.path(1).asInt())));
            case "get_ranking":
            case "get_ranking_in_batch": {
                int i = Math.max(0, params.path(0).asInt(1) - 1);
                return map("success", true, "tournament_id", String.valueOf(IDS[i]), "tournament_instance_id", 11 + i,
                        "rankings", rankings(p, i));
            }
            case "claim_reward":
                if (p.tourneyClaimed) return map("success", true, "rewards", new ArrayList<>());
                p.tourneyClaimed = true;
                p.money += 5000;
                return map("success", true, "rewards", List.of(map("tournament_id", 1, "tournament_instance_id", 10,
                        "rewards", List.of(reward(5000)))));
            default:
                return null;
        }
    }

    private static Map<String, Object> reward(int coins) {
        return map("item_type", "money", "item_id", null, "quantity", coins);
    }

    static int rank(StandInServer.Player p, int i) {
        return p.tourneyScore[i] > OTHERS[i] ? 1 : 2;
    }

    private static Object playerRanking(StandInServer.Player p, int i) {
        return map("success", true, "prize_pool", 50000, "end_date", StandInServer.date(END), "player_count", 2, "tournament_id", IDS[i],
                "tournament_instance_id", 11 + i, "rankings", rankings(p, i));
    }

    private static List<Object> rankings(StandInServer.Player p, int i) {
        Map<String, Object> me = map("id", p.id, "metadata", "{\"username\":\"" + p.username + "\",\"avatar_id\":" + p.avatarId
                + ",\"invite_code\":\"" + p.inviteCode + "\"}", "rank", rank(p, i), "score", p.tourneyScore[i], "is_rank", true,
                "is_current_player", true);
        Map<String, Object> other = map("id", "999", "metadata", "{\"username\":\"Rival\",\"avatar_id\":2,\"invite_code\":\"INV999999\"}",
                "rank", 3 - rank(p, i), "score", OTHERS[i], "is_rank", true, "is_current_player", false);
        return rank(p, i) == 1 ? List.of(me, other) : List.of(other, me);
    }
}
