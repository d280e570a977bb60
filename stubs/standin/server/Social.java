// Stand-in for the game server's social service: Facebook friends' requests, gifts, friend codes and profiles.
package standin.server;

import static standin.server.StandInServer.map;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Friends 501 "Ann Friend" (invite code FRI000501) and 502 "Bo Pal"; each player starts with a gift from 501 and a coin request from 502. */
final class Social {
    static final String FRIEND_CODE = "FRI000501";

    private Social() {
    }

    static Object reply(StandInServer.Player p, String method, JsonNode params) {
        if (p.socialRequests == null) {
            p.socialRequests = new ArrayList<>(List.of(
                    map("id", "r1", "type", "mystery_gift", "provider", "FB", "sender_id", "501", "sender_name", "Ann Friend",
                            "recipient_id", p.id, "message", "Ann Friend sent you a mystery gift", "timestamp", 0),
                    map("id", "r2", "type", "coin_request", "provider", "FB", "sender_id", "502", "sender_name", "Bo Pal",
                            "recipient_id", p.id, "message", "Bo Pal asks for coins", "timestamp", 0)));
        }
        switch (method) {
            case "get_info":
                return map("success", true, "rewards", new ArrayList<>(), "num_friends_invited", p.invitedBy == null ? 0 : 1,
                        "invite_email_subject", "Play with me", "invite_email_body", "My code: " + p.inviteCode,
                        "invite_sms_body", "My code: " + p.inviteCode, "show_enter_invite_code", p.invitedBy == null);
            case "get_cooldowns":
                return map("success", true, "cooldowns", List.of(List.of("501", 0), List.of("502", 0)));
            case "get_requests":
                return map("success", true, "data", p.socialRequests);
            case "accept_request":
            case "decline_request": {
                Map<String, Object> r = null;
                for (Map<String, Object> q : p.socialRequests) if (q.get("id").equals(params.path(1).asText())) r = q;
                if (r == null) return map("success", false, "reason", "NOT_FOUND");
                p.socialRequests.remove(r);
                if (method.equals("decline_request")) return map("success", true);
                int coins = "mystery_gift".equals(r.get("type")) ? 500 : 0;
                p.money += coins;
                return map("success", true, "data", map("request", null, "money", coins, "message", "You got " + coins + " coins"));
            }
            case "send_request":
                p.sentRequests.add(params.path(0).asText() + ":" + params.path(1));
                return map("success", true);
            case "get_reward":
                p.money += 100;
                return map("success", true);
            default:
                return null;
        }
    }

    /** profile.profile set_invited_by and get_friend_profile_info. */
    static Object profile(StandInServer.Player p, String method, JsonNode params) {
        if (method.equals("set_invited_by")) {
            if (!FRIEND_CODE.equals(params.path(0).asText()) || p.invitedBy != null) return map("success", false, "reason", "INVALID_CODE");
            p.invitedBy = FRIEND_CODE;
            p.money += 1000;
            return map("success", true);
        }
        if (!"501".equals(params.path(1).asText())) return map("success", false, "reason", "NOT_FOUND");
        return map("success", true, "username", "Ann Friend", "player_level", 7, "avatar_id", 2, "invite_code", FRIEND_CODE,
                "total_coins_earned", 12345, "scratched_count", 0,
                "machine_load_counts", map("10001", 3), "bonus_games_completed", new ArrayList<>());
    }
}
