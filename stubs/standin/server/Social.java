// Stand-in for the game server's social service: Facebook friends' requests, gifts, friend codes and profiles.
package standin.server;

import static standin.server.StandInServer.map;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Friends 501 "Ann Friend" (invite code FRI000501) and 502 "Bo Pal"; each player starts with a gift from 501 and a coin request from 502. */
final class Social {
    static final String FRIEND_CODE = "FRI000501";
    /** Seconds before a friend sent a request can be sent another. */
    static final int COOLDOWN_SECS = 86400;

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
                List<Object> tiers = new ArrayList<>();
                for (int n : new int[] {1, 5, 10}) {
                    tiers.add(map("num_friends_invited", n, "items", List.of(map("description", n + " 2X Boosts", "asset_icon", "referral_boost.png",
                            "asset_inline", "referral_boost_inline.png"), map("description", n * 5 + ",000 Coins", "asset_icon", "referral_coins.png",
                            "asset_inline", "referral_coins_inline.png"))));
                }
                return map("success", true, "rewards", tiers, "num_coin_requests_sent", Collections.frequency(p.requestsSent.values(), "coin_request"),
                        "num_mystery_gifts_sent", Collections.frequency(p.requestsSent.values(), "mystery_gift"),
                        "num_friends_invited", p.invitedBy == null ? 0 : 1,
                        "invite_email_subject", "Play with me", "invite_email_body", "My code: " + p.inviteCode,
                        "invite_sms_body", "My code: " + p.inviteCode, "show_enter_invite_code", p.invitedBy == null);
            case "get_cooldowns": { // a friend sent a request waits COOLDOWN_SECS for the next; friends never sent one are not listed
                List<Object> cooldowns = new ArrayList<>();
                long now = System.currentTimeMillis();
                p.requestedAt.forEach((id, at) -> cooldowns.add(List.of(id, (int) Math.max(0, COOLDOWN_SECS - (now - at) / 1000))));
                return map("success", true, "cooldowns", cooldowns);
            }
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
                for (JsonNode r : params.path(1)) { // the Facebook dialog and the friend's row both report a gift: one request id
                    p.requestsSent.putIfAbsent(r.path("id").asText() + "/" + r.path("recipient_id").asText(), params.path(0).asText());
                    p.requestedAt.put(r.path("recipient_id").asText(), System.currentTimeMillis());
                }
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
