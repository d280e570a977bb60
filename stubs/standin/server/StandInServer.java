// Stand-in for the game server and CDN: a plain HTTP server on loopback that answers the client's commands and serves CDN files.
package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.Executors;

/**
 * One server per JVM: {@link #start(int)} it, point the client at {@link #url()}; the login
 * answers {@link #cdnUrl()} as cdn_url. Every request is recorded ({@link #requests()}).
 */
public final class StandInServer {
    public static final String CDN_PREFIX = "/cdn/";
    public static final String DATASET_VERSION = "standin-1";
    public static double startingMoney = 50000;
    /** ab_test "tournament" of new players; 1 turns on the tournaments (see Tournaments). */
    public static int tournamentAb;
    /** The login's display_login_screen (the Facebook-or-guest prompt) and the name of new players. */
    public static boolean loginScreen;
    public static String startingName = "Player";
    /** The analytics and marketing endpoints (and their connection check) under this path: 200, or 503 while gamDown. */
    public static final String GAM_PREFIX = "/gam/";
    public static volatile boolean gamDown;
    /** Scratch cards a new player starts with. */
    public static int startingScratchers;
    /** Popups of the login's client_static_data (PopupVO fields); {@link #showPopup} also sends its popup_info. */
    public static final List<Map<String, Object>> POPUPS = Collections.synchronizedList(new ArrayList<>());
    private static final List<Object> POPUP_INFO = new ArrayList<>();
    /** Events (EventVO fields) that every reply's metadata carries while the list is not empty. */
    public static final List<Map<String, Object>> EVENTS = Collections.synchronizedList(new ArrayList<>());

    /** A request received: HTTP method, path, svc query value and the command's service/method. */
    public static final class Request {
        public final String method, path, svc, service, command, body;

        Request(String method, String path, String svc, String service, String command, String body) {
            this.method = method;
            this.path = path;
            this.svc = svc;
            this.service = service;
            this.command = command;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (svc == null ? "" : " " + svc) + (service == null ? "" : " " + service + "/" + command);
        }
    }

    /** The in-memory player of one udid. Fields may be changed by tests between requests. */
    public static final class Player {
        public final String udid, id, inviteCode;
        public String sessionId, username = startingName;
        public double money = startingMoney, totalWon;
        public long experience;
        public int level = 1, spinCount, sequence, gameLoads, avatarId = 1, scratched;
        /** Probability sale packs bought and not yet raffled. */
        int raffles;
        public boolean banned, leveledUp;
        /** Set by a test: the next command raises the player one level. */
        public boolean levelUpNext;
        /** Sweepstake popups whose reward was redeemed. */
        public final List<Integer> redeemed = new ArrayList<>();
        /** Pending bonus games (BonusGameParamsVO fields), as game_payload.bonus_games. */
        public final List<Map<String, Object>> bonusGames = new ArrayList<>();
        /** Scratch cards (ScratcherVO fields). */
        public final List<Map<String, Object>> scratchers = new ArrayList<>();
        /** Boosts owned, booster id to count (game_payload.boosters); a spin with a boost id uses one and multiplies its win. */
        public final Map<Integer, Integer> boosters = new LinkedHashMap<>();
        /** Tiki totem meters, bonus game id to totems matched (game_payload.totem, read by TikiScene at start). */
        public final Map<Integer, Integer> totem = new LinkedHashMap<>();
        public final Map<String, Integer> abTest = new LinkedHashMap<>();
        public int apLevel = 1;
        /** Coins an offer wall or video earned (a test's offer); the next sync_player credits them. */
        public double offerCoins;
        double offerwallReward;
        /** Account providers ("facebook:123") linked to this player. */
        public final List<String> providers = new ArrayList<>();
        public long apNextCollect, apLastCollect = System.currentTimeMillis();
        public long apTotal;
        final long created = System.currentTimeMillis();
        int pokerGame, pokerMachine;
        String pokerHash;
        List<String> pokerDeck, pokerHand;
        double pokerBet;
        /** Tournament scores (Tournaments.IDS order), reward claimed, machine of the last tournament spin. */
        public final long[] tourneyScore = new long[2];
        public boolean tourneyClaimed;
        /** Social: pending requests (SocialRequest fields), send_request calls ("type:requests"), friend code entered; the
         *  requests sent ("request id/friend id" to type, once however often the app reports one) and each friend's last one. */
        public List<Map<String, Object>> socialRequests;
        public final List<String> sentRequests = new ArrayList<>();
        public final Map<String, String> requestsSent = new LinkedHashMap<>();
        public final Map<String, Long> requestedAt = new LinkedHashMap<>();
        public String invitedBy;
        int rankingMachine;

        Player(String udid, int n) {
            this.udid = udid;
            this.id = String.valueOf(1000 + n);
            this.inviteCode = String.format("INV%06d", n);
            abTest.put("tournament", tournamentAb);
            abTest.put("CBR", 0);
            abTest.put("SBR", 0);
            abTest.put("AdsSystem", 0);
            abTest.putAll(abDefaults);
            for (int i = 0; i < startingScratchers; i++) addScratcher(this, i + 2);
        }
    }

    /** A/B values every new player gets besides the defaults (e.g. "OfferWall"); reset() clears them. */
    public static final Map<String, Integer> abDefaults = new LinkedHashMap<>();
    private static HttpServer sHttp;
    private static final List<Request> REQUESTS = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, Player> PLAYERS = new LinkedHashMap<>();
    private static final Map<Integer, Double> JACKPOTS = new HashMap<>();
    private static final Random RND = new Random();
    private static int[] sNextStops, sStops;
    private static String sNextWin;
    private static Map<String, Object> sFrenzy;
    private static long sFrenzyEnd;
    private static List<String> sPokerDeck;
    private static int sBonusSeq, sPokerSeq, sNextBonusGame;

    private StandInServer() {
    }

    // ---------------------------------------------------------------- API

    /** Starts on 127.0.0.1:port (0 = any free port); a running server is stopped first. */
    public static synchronized void start(int port) throws IOException {
        stop();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", StandInServer::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        sHttp = http;
        try {
            GameData.get(); // built on the caller's thread when android.database.sqlite works here
        } catch (RuntimeException | LinkageError ignored) {
            // not under Robolectric: built on first use
        }
    }

    public static synchronized void stop() {
        if (sHttp != null) {
            sHttp.stop(0);
            sHttp = null;
        }
    }

    public static synchronized int port() {
        return sHttp == null ? -1 : sHttp.getAddress().getPort();
    }

    /** Server base URL, ending with "/" (the client's server URL). */
    public static String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** CDN base URL, ending with "/" (the login's cdn_url). */
    public static String cdnUrl() {
        return "http://127.0.0.1:" + port() + CDN_PREFIX;
    }

    /** Forgets players, jackpots, test hooks and the request log. */
    public static synchronized void reset() {
        PLAYERS.clear();
        JACKPOTS.clear();
        sNextStops = sStops = null;
        sNextWin = null;
        sPokerDeck = null;
        sFrenzy = null;
        REQUESTS.clear();
        POPUPS.clear();
        POPUP_INFO.clear();
        EVENTS.clear();
        gamDown = false;
        startingScratchers = 0;
        tournamentAb = 0;
        raffleMult = 0;
        PRODUCTS.removeIf(q -> (Integer) q.get("id") >= 5 && (Integer) q.get("id") <= 8);
        loginScreen = false;
        startingName = "Player";
        ORDERS.clear(); // purchases, account links, A/B defaults
        HISTORY.clear();
        abDefaults.clear();
    }

    /** Adds a popup to the static data (for the next login) and its popup_info to the next reply (time remaining: the popup's
     *  "secs", else none). */
    public static synchronized void showPopup(Map<String, Object> popup, Map<String, Object> infoData) {
        if (!POPUPS.contains(popup)) POPUPS.add(popup);
        POPUP_INFO.add(map("id", popup.get("id"), "time_remaining_in_secs", popup.getOrDefault("secs", -1), "data", infoData));
    }

    public static List<Request> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    public static void clearRequests() {
        REQUESTS.clear();
    }

    /** Number of commands received with this service and method. */
    public static int count(String service, String method) {
        int n = 0;
        for (Request r : requests()) if (service.equals(r.service) && method.equals(r.command)) n++;
        return n;
    }

    /** The player of a udid, or null. */
    public static synchronized Player player(String udid) {
        return PLAYERS.get(udid);
    }

    /** The player that logged in last, or null. */
    public static synchronized Player player() {
        Player last = null;
        for (Player p : PLAYERS.values()) last = p;
        return last;
    }

    /** The next spin (any machine) stops at these strip indexes, one per reel (top visible row). */
    public static synchronized void setNextSpin(int... stops) {
        sNextStops = stops.clone();
    }

    /** Every later spin (after a {@link #setNextSpin} one) and a scatter's free spins stop at these indexes; none: random again. */
    public static synchronized void setSpinStops(int... stops) {
        sStops = stops.length == 0 ? null : stops.clone();
    }

    /** The next spin shows 3 bonus symbols on line 1 and gives the player the machine's bonus game. */
    public static synchronized void setNextSpinBonus() {
        sNextWin = "bonus";
    }

    /** As setNextSpinBonus(), giving the bonus game gameId (one the machine's bonus_games lists). */
    public static synchronized void setNextSpinBonus(int gameId) {
        sNextWin = "bonus";
        sNextBonusGame = gameId;
    }

    /** The next spin shows 3 scatters (free spins, or the special scatter on machines that have one). */
    public static synchronized void setNextSpinScatter() {
        sNextWin = "scatter";
    }

    /**
     * A frenzy event on the machine for secs seconds from now, listed in each metadata's events while it runs (then an
     * empty list) until finish_frenzy; each spin on the machine during it earns 10 points and its total bet in coins,
     * which finish_frenzy pays.
     */
    public static synchronized void setFrenzy(int machineId, int secs) {
        sFrenzyEnd = System.currentTimeMillis() + secs * 1000L;
        sFrenzy = map("id", 900, "type", "frenzy", "title", "Frenzy", "machine_ids", List.of(machineId), "start_date",
                date(System.currentTimeMillis() - 60000), "end_date", date(sFrenzyEnd), "data", map("frenzy_state",
                "running", "points", 0, "raw_points", 0, "coins_earned", 0.0, "rewards", new ArrayList<>(), "reward_description", new ArrayList<>()));
    }

    private static long frenzyLeft() {
        return Math.max(0, (sFrenzyEnd - System.currentTimeMillis() + 999) / 1000);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> frenzyData() {
        return (Map<String, Object>) sFrenzy.get("data");
    }

    /** The next spin shows five sevens on line 1; on a jackpot machine it wins the jackpot. */
    public static synchronized void setNextSpinJackpot() {
        sNextWin = "jackpot";
    }

    /** Test hook: the player of fromUdid now sits on the device toUdid (as if signed in there); fromUdid gets a new player at its next login. */
    public static synchronized void moveDevice(String fromUdid, String toUdid) {
        PLAYERS.put(toUdid, PLAYERS.remove(fromUdid));
    }

    /** The next poker deal's deck starts with these cards (e.g. "KS", "10H"): five dealt, then the draws. */
    public static synchronized void setNextPokerDeck(String... cards) {
        sPokerDeck = Arrays.asList(cards);
    }

    /** Seeds the random stops, cards and jackpot growth. */
    public static synchronized void seed(long seed) {
        RND.setSeed(seed);
    }

    /** Current jackpot of a machine (grows by polls and spins). */
    public static synchronized double jackpot(int machineId) {
        return JACKPOTS.computeIfAbsent(machineId, k -> 1000000.0);
    }

    public static synchronized void setJackpot(int machineId, double amount) {
        JACKPOTS.put(machineId, amount);
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json";
        byte[] out;
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String svc = null;
            if (query != null) {
                for (String kv : query.split("&")) {
                    if (kv.startsWith("svc=")) svc = URLDecoder.decode(kv.substring(4), "UTF-8");
                }
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith(CDN_PREFIX)) {
                REQUESTS.add(new Request(method, path, null, null, null, null));
                Object[] f = Placeholders.file(path.substring(CDN_PREFIX.length()));
                type = (String) f[0];
                out = (byte[]) f[1];
            } else if (path.equals("/trialpay")) {
                REQUESTS.add(new Request(method, path, null, null, null, null));
                type = "text/html";
                out = "<html><body>TrialPay offers (stand-in)</body></html>".getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/health/check_server_time")) {
                REQUESTS.add(new Request(method, path, null, null, null, null));
                out = json(map("time", System.currentTimeMillis() / 1000));
            } else if (path.startsWith(GAM_PREFIX)) {
                REQUESTS.add(new Request(method, path, null, null, null, body));
                code = gamDown ? 503 : 200;
                out = json(map("status", gamDown ? "unavailable" : "ok"));
            } else if (path.contains("/logger/")) {
                REQUESTS.add(new Request(method, path, null, null, null, body));
                type = "text/plain";
                out = "OK".getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/json_gateway") && svc != null) {
                out = json(gateway(method, path, svc, body));
            } else {
                REQUESTS.add(new Request(method, path, svc, null, null, body));
                code = 404;
                type = "text/plain";
                out = "not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Throwable t) {
            code = 500;
            type = "text/plain";
            out = String.valueOf(t).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] json(Object o) throws IOException {
        return GameData.JSON.writeValueAsBytes(o);
    }

    /** The json_gateway: login, command batch or account portability call. */
    private static synchronized Object gateway(String method, String path, String svc, String body) {
        JsonNode req = NullNode.getInstance(), cmd = NullNode.getInstance();
        try {
            req = GameData.JSON.readTree(body);
            cmd = svc.endsWith("authenticate_iphone") ? req.path(2).path(0) : req.path(1).path(0);
        } catch (Exception ignored) {
            // a body that is not JSON fails below as an unknown command
        }
        String service = svc.startsWith("accounts.") ? "accounts" : cmd.path("service").asText(null);
        String command = svc.startsWith("accounts.") ? svc.substring(9) : cmd.path("method").asText(null);
        REQUESTS.add(new Request(method, path, svc, service, command, body));
        if (svc.startsWith("accounts.")) return accounts(command, req);
        Player p;
        if (svc.endsWith("authenticate_iphone")) {
            String udid = req.path(0).path("udid").asText("");
            p = PLAYERS.get(udid);
            if (p == null) PLAYERS.put(udid, p = new Player(udid, PLAYERS.size() + 1));
            List<Player> played = HISTORY.computeIfAbsent(udid, k -> new ArrayList<>());
            if (!played.contains(p)) played.add(p);
            p.sessionId = "s" + p.id + "-" + System.nanoTime();
            p.gameLoads++;
        } else {
            p = null;
            String session = req.path(0).path("session_id").asText(""), udid = req.path(0).path("iphone_udid").asText("");
            for (Player q : PLAYERS.values()) if (session.equals(q.sessionId)) p = q;
            if (p == null) p = PLAYERS.get(udid);
            if (p == null) return map("status", "INVALID_SESSION", "AUTH_STATUS", "", "message", "", "responses", new ArrayList<>());
        }
        Object value;
        String error = null;
        p.leveledUp = false;
        if (p.levelUpNext) {
            p.levelUpNext = false;
            p.level++;
            p.experience = Math.max(p.experience, GameData.get().levelXp.get(p.level));
            p.leveledUp = true;
        }
        try {
            value = svc.endsWith("authenticate_iphone") || svc.endsWith("BatchController.call") ? run(p, service, command, cmd.path("params")) : null;
            if (value == null) error = "UNKNOWN_COMMAND";
        } catch (Exception e) {
            value = null;
            error = e.getMessage() == null ? e.toString() : e.getMessage();
        }
        p.sequence++;
        Map<String, Object> env = map("status", error == null ? "OK" : "ERROR", "session", map("session_id", p.sessionId),
                "api_version_status", "OK", "AUTH_STATUS", "", "message", error == null ? "" : error, "metadata", metadata(p));
        List<Object> responses = new ArrayList<>();
        if (error == null) {
            responses.add(map("sequence_num", cmd.path("sequence_num").asInt(), "service", service, "method", command,
                    "_explicitType", "CommandResponse", "status", "OK", "return_value", value));
        }
        env.put("responses", responses);
        return env;
    }

    // ---------------------------------------------------------------- commands

    private static Object run(Player p, String service, String method, JsonNode params) throws Exception {
        switch (service + ":" + method) {
            case "start.game:load":
                return login(p);
            case "profile.profile:sync_player":
                p.money += p.offerCoins;
                p.offerwallReward = p.offerCoins;
                p.offerCoins = 0;
                return map("success", true);
            case "slot_machine.machine:finish_frenzy":
                if (sFrenzy != null) p.money += ((Number) frenzyData().get("coins_earned")).doubleValue();
                sFrenzy = null;
                return map("success", true);
            case "profile.profile:save_avatar_id":
                if (method.equals("save_avatar_id")) p.avatarId = params.path(0).asInt(p.avatarId);
                return map("success", true);
            case "profile.profile:save_username":
                if (params.path(0).asText("").trim().isEmpty()) return map("success", false, "reason", "INVALID_NAME");
                p.username = params.path(0).asText(p.username);
                return map("success", true);
            case "profile.profile:get_all_avatar":
                return map("success", true, "purchased_avatar_ids", new ArrayList<>());
            case "profile.profile:get_profile_info_by_player_id":
                return map("success", true, "username", p.username, "avatar_id", p.avatarId, "player_level", p.level,
                        "invite_code", p.inviteCode, "scratched_count", p.scratched, "total_coins_earned", p.totalWon);
            case "profile.profile:get_friend_profile_info":
            case "profile.profile:set_invited_by":
                return Social.profile(p, method, params);
            case "profile.profile:get_profile_info_by_invite_code":
                return map("success", false, "status", "NOT_FOUND", "reason", "NOT_FOUND");
            case "profile.profile:redeem_reward":
                return redeemReward(p, params.path(0).asInt(), params.path(1).asInt());
            case "slot_machine.machine:spin":
                return spin(p, params, false);
            case "slot_machine.machine:get_scatter_spin_yield":
                return spin(p, params, true);
            case "slot_machine.machine:get_jackpot_info": {
                int id = params.path(0).asInt();
                setJackpot(id, jackpot(id) + 50 + RND.nextInt(250));
                return map("success", true, "jackpot_info", jackpotInfo(id));
            }
            case "bonus.bonus:collect":
                return collect(p);
            case "bonus.bonus:game_complete":
                return bonusComplete(p, params);
            case "scratcher.scratcher:load_all":
                return map("success", true, "scratcher", p.scratchers);
            case "scratcher.scratcher:scratched":
                return scratched(p, params.path(0).asInt());
            case "videopoker.videopokermachine:deal":
                return poker(p, params);
            case "inapppurchase.androidinapppurchase:redeem":
                return redeem(p, params);
            case "reward.rewardrequests:redeem": // the raffle of a bought probability sale pack: raffleMult (0 = lost) times its coins
                if (p.raffles == 0) return map("success", false, "reason", "PURCHASE_NOT_VERIFIED", "rewards", new ArrayList<>());
                p.raffles--;
                p.money += raffleMult * params.path(1).path("product_amount").asDouble();
                return map("success", true, "rewards", List.of(map("quantity", raffleMult, "type", "mult coins")));
            case "social.social:get_info":
            case "social.social:get_cooldowns":
            case "social.social:get_requests":
            case "social.social:accept_request":
            case "social.social:decline_request":
            case "social.social:send_request":
            case "social.social:get_reward":
                return Social.reply(p, method, params);
            case "tournament.tournaments:get_info":
            case "tournament.tournaments:history":
            case "tournament.tournaments:get_player_ranking":
            case "tournament.tournaments:get_ranking":
            case "tournament.tournaments:get_ranking_in_batch":
            case "tournament.tournaments:claim_reward":
                return Tournaments.reply(p, method, params);
            default:
                return null;
        }
    }

    private static Object login(Player p) {
        List<Object> md5s = new ArrayList<>();
        try {
            for (int id : GameData.get().machines.keySet()) md5s.add(map("machine_id", id, "md5", "md5-" + id));
        } catch (RuntimeException ignored) {
            // no game data outside Robolectric: the login still works
        }
        Map<String, Object> shared = map("dataset_version", DATASET_VERSION, "max_level", 50, "server_time", System.currentTimeMillis() / 1000,
                "coin_request_amount", 100, "socket_connection_timeout_millis", 10000, "socket_timeout_millis", 10000,
                "overall_request_timeout_millis", 15000, "max_request_retries", 3, "jackpot_info_refresh_timer_in_secs", 5,
                "min_spins_on_starting_bet", 0, "user_sale_discount", 25, "send_coin_request_goal", 50, "send_mystery_gift_goal", 50,
                "android_starter_pack_title", "Starter Pack", "android_starter_pack_subtitle", "One time offer");
        return map("display_login_screen", loginScreen,
                "user", map("id", p.id, "player_id", p.id, "invite_code", p.inviteCode, "iphone_udid", p.udid, "app_uuid", p.udid),
                "show_promo", false, "client_static_data", map("popups", new ArrayList<>(POPUPS)), "shared_game_properties", shared,
                "player_scratchers", p.scratchers, "cdn_url", cdnUrl(), "tournaments", Tournaments.info(p),
                "asset_type_md5s", md5s, "player_last_unfinished_video_poker", p.pokerHand == null ? new LinkedHashMap<>()
                        : map(String.valueOf(p.pokerMachine), map("game_id", p.pokerGame, "game_hash", p.pokerHash, "bet", (int) p.pokerBet,
                        "total_cost", (int) p.pokerBet, "deal", p.pokerHand, "hand_to_hold", GameData.toHold(p.pokerHand))));
    }

    private static Object spin(Player p, JsonNode params, boolean scatterYield) throws Exception {
        GameData data = GameData.get();
        int machineId = params.path(0).asInt();
        GameData.Machine m = data.machines.get(machineId);
        if (m == null) throw new IllegalArgumentException("UNKNOWN_MACHINE");
        int lines = Math.max(1, Math.min(params.path(1).asInt(1), m.lines.size()));
        double bet = params.path(2).asDouble(1), total = bet * lines;
        Map<String, Object> reply = new LinkedHashMap<>();
        GameData.Outcome o;
        if (scatterYield) {
            int bucket = params.path(5).asInt(), idx = params.path(6).asInt();
            List<Integer> values = bucket < m.scatterBuckets.size() ? m.scatterBuckets.get(bucket) : null;
            int count = values == null || values.isEmpty() ? 5 : values.get(Math.floorMod(idx, values.size()));
            o = new GameData.Outcome();
            Map<String, Object> w = GameData.freeSpins(m, count, lines, bet, RND, o, sStops);
            o.vo.put("coins_won", o.won);
            o.vo.put("spin_result", GameData.spin(m, GameData.randomStops(m, RND), lines, bet, false, false, 0, RND).vo.get("spin_result"));
            o.vo.put("reel_delay_in_milli_secs", Collections.nCopies(m.reels.size(), 150));
            o.vo.put("yields", Collections.singletonList(w));
        } else {
            if (p.money < total) throw new IllegalStateException("NOT_ENOUGH_MONEY");
            p.money -= total;
            p.experience += Math.max(1, Math.round(total));
            p.spinCount++;
            advanceGoals(p, m.id);
            int[] stops = sNextStops != null && sNextStops.length >= m.reels.size() ? sNextStops
                    : sStops != null && sStops.length >= m.reels.size() ? sStops : GameData.randomStops(m, RND);
            String force = sNextWin;
            sNextStops = null;
            sNextWin = null;
            if (force != null) stops = forcedStops(m, force);
            if (m.jackpot) setJackpot(m.id, jackpot(m.id) + total * 0.01);
            Tournaments.spun(p, m.id, total);
            o = GameData.spin(m, stops, lines, bet, true, "jackpot".equals(force), m.jackpot ? jackpot(m.id) : 0, RND);
            if (o.jackpot) setJackpot(m.id, 1000000.0);
            int boost = params.path(5).asInt();
            if (boost > 0 && p.boosters.getOrDefault(boost, 0) > 0) {
                p.boosters.merge(boost, -1, Integer::sum);
                o.won *= boost + 1;
                o.vo.put("coins_won", o.won);
            }
            if (sFrenzy != null && frenzyLeft() > 0 && ((List<?>) sFrenzy.get("machine_ids")).contains(m.id)) {
                Map<String, Object> d = frenzyData();
                d.put("points", ((Number) d.get("points")).intValue() + 10);
                d.put("raw_points", d.get("points"));
                d.put("coins_earned", ((Number) d.get("coins_earned")).doubleValue() + total);
            }
            if (o.bonus) {
                p.bonusGames.add(map("id", ++sBonusSeq, "source", "spin", "match_count", o.bonusMatch, "machine_id", m.id,
                        "game_id", sNextBonusGame > 0 ? sNextBonusGame : m.bonusGames.get(0), "bucket_id", 0, "line_bet_amount", bet, "load_number", 0));
                sNextBonusGame = 0;
            }
            int level = data.levelFor(p.experience);
            while (p.level < level) {
                p.level++;
                p.money += data.levelReward.get(p.level);
                p.leveledUp = true;
            }
        }
        p.money += o.won;
        p.totalWon += o.won;
        reply.put("spin_result", GameData.JSON.writeValueAsString(o.vo));
        if (m.jackpot) reply.put("jackpot_info", jackpotInfo(m.id));
        return reply;
    }

    /** Stops that put the wanted symbols in view: bonus on line 1 of reels 1-3, scatters on reels 1-3, sevens on line 1. */
    private static int[] forcedStops(GameData.Machine m, String win) {
        int[] stops = GameData.randomStops(m, RND);
        for (int r = 0; r < stops.length; r++) {
            String s = win.equals("jackpot") ? "seven" : win;
            if (r < 3 || win.equals("jackpot")) {
                stops[r] = m.find(r, s) - (win.equals("scatter") ? 0 : m.lines.get(0)[r]);
            } else {
                while (shows(m, r, stops[r], "bonus") || shows(m, r, stops[r], "scatter") || shows(m, r, stops[r], "wild")) stops[r]++;
            }
        }
        return stops;
    }

    private static boolean shows(GameData.Machine m, int reel, int stop, String symbol) {
        List<String> strip = m.reels.get(reel);
        for (int row = 0; row < GameData.ROWS; row++) if (strip.get(Math.floorMod(stop + row, strip.size())).equals(symbol)) return true;
        return false;
    }

    private static Map<String, Object> jackpotInfo(int machineId) {
        return map("ticker_1", map("current_payout", jackpot(machineId)), "ticker_2", Collections.singletonList("Jackpot!"));
    }

    private static Object collect(Player p) {
        long now = System.currentTimeMillis();
        if (now < p.apNextCollect) return map("success", false, "payout", 0, "social_payout", 0, "scratcher", new ArrayList<>());
        int[] ap = apBonus(p.apLevel);
        p.money += ap[1];
        p.apTotal += ap[1];
        p.apLastCollect = now;
        p.apNextCollect = now + ap[0] * 60000L;
        p.apLevel = p.apLevel % 5 + 1;
        return map("success", true, "payout", ap[1], "social_payout", 0, "scratcher", new ArrayList<>());
    }

    private static int[] apBonus(int level) {
        try {
            int[] ap = GameData.get().apBonus.get(level);
            if (ap != null) return ap;
        } catch (RuntimeException ignored) {
            // no game data: defaults
        }
        return new int[]{60, 500};
    }

    /** What a full Tiki totem meter multiplies the game's total by (TikiRewardDialogFragment shows the extra 100%). */
    static final int TOTEM_MULTIPLIER = 2;

    private static Object bonusComplete(Player p, JsonNode params) {
        Map<String, Object> game = null;
        int index = params.path(0).asInt(-1);
        if (params.size() >= 4) {
            for (Map<String, Object> g : p.bonusGames) if (g.get("id").equals(params.path(3).asInt())) game = g;
        }
        if (game == null && index >= 0 && index < p.bonusGames.size()) game = p.bonusGames.get(index);
        if (game == null) return map("success", false, "payout", 0);
        p.bonusGames.remove(game);
        GameData data = GameData.get();
        int gameId = (Integer) game.get("game_id");
        boolean multiply = data.betMultiply.contains(gameId);
        List<List<Integer>> buckets = data.winBuckets.get(gameId);
        List<Integer> bucket = buckets == null || buckets.isEmpty() ? Collections.singletonList(1) : buckets.get(0);
        double lineBet = ((Number) game.get("line_bet_amount")).doubleValue(), payout = 0;
        // each flagged slot pays what the scene showed for it: BonusGameScene.getWinValue, the bucket value (times the line bet
        // where is_bet_multiply is set); Hi-Low's total also holds its initial bonus, match count x line bet (HiLowScene)
        JsonNode picks = params.path(1);
        for (int i = 0; i < picks.size() && i < bucket.size(); i++) if (picks.path(i).asInt() != 0) payout += bucket.get(i) * (multiply ? lineBet : 1);
        if ("HiLowMiniGameScene".equals(data.gameClass.get(gameId))) payout += ((Number) game.get("match_count")).intValue() * lineBet;
        // a totem matched (third param, TikiActivity.getTotem) adds to the game's meter; the match that fills it to max_totem
        // pays the total times TOTEM_MULTIPLIER, answered as totem_multiplier (0 while it is not full), and the meter starts again
        int totemMultiplier = 0;
        if (params.path(2).asInt() > 0 && p.totem.merge(gameId, params.path(2).asInt(), Integer::sum) >= data.maxTotem.getOrDefault(gameId, 0)) {
            totemMultiplier = TOTEM_MULTIPLIER;
            payout *= totemMultiplier;
            p.totem.put(gameId, 0);
        }
        p.money += payout;
        p.totalWon += payout;
        return map("success", true, "payout", payout, "totem_multiplier", totemMultiplier, "line_bet", lineBet, "is_bet_multiply", multiply ? 1 : 0,
                "matches", game.get("match_count"));
    }

    private static Object scratched(Player p, int uniqueId) {
        Map<String, Object> card = null;
        for (Map<String, Object> s : p.scratchers) if (Integer.valueOf(uniqueId).equals(s.get("unique_id"))) card = s;
        if (card == null) return map("success", false, "payout", 0, "player_scratchers", p.scratchers);
        p.scratchers.remove(card);
        int payout = 100 * ((Number) card.get("multiplier")).intValue();
        p.money += payout;
        p.scratched++;
        return map("success", true, "payout", payout, "player_scratchers", p.scratchers);
    }

    /**
     * Limited goals: a "goal" event of EVENTS (data.goal: GoalVO fields) advances by one per spin on its machines; at its
     * total the goal's coin rewards are paid and the "goal_challenge_complete" popup of POPUPS is sent with the goal.
     */
    @SuppressWarnings("unchecked")
    private static void advanceGoals(Player p, int machineId) {
        for (Map<String, Object> e : EVENTS) {
            Map<String, Object> g = "goal".equals(e.get("type")) ? (Map<String, Object>) ((Map<String, Object>) e.get("data")).get("goal") : null;
            if (g == null || !((List<?>) g.get("machine_ids")).contains(machineId)) continue;
            int progress = ((Number) g.get("progress")).intValue() + 1, total = ((Number) g.get("total_progress")).intValue();
            if (progress > total) continue;
            g.put("progress", progress);
            if (progress < total) continue;
            for (Map<String, Object> r : (List<Map<String, Object>>) g.get("rewards")) p.money += ((Number) r.get("quantity")).doubleValue();
            for (Map<String, Object> popup : POPUPS) if ("goal_challenge_complete".equals(popup.get("type"))) showPopup(popup, g);
        }
    }

    /** A sweepstake winner's pick: the reward (id, type, amount) in the popup's data; money is paid, each popup once. */
    @SuppressWarnings("unchecked")
    private static Object redeemReward(Player p, int popupId, int rewardId) {
        for (Map<String, Object> popup : POPUPS) {
            Object data = popup.get("id").equals(popupId) && !p.redeemed.contains(popupId) ? popup.get("data") : null;
            for (Map<String, Object> r : data == null ? List.<Map<String, Object>>of() : (List<Map<String, Object>>) ((Map<String, Object>) data).get("rewards")) {
                if (!r.get("id").equals(rewardId)) continue;
                p.redeemed.add(popupId);
                if ("money".equals(r.get("type"))) p.money += ((Number) r.get("amount")).doubleValue();
                return map("success", true, "reward_id", rewardId);
            }
        }
        return map("success", false, "status", "NOT_FOUND", "reason", "NOT_FOUND");
    }

    /** Gives the player a scratch card (ScratcherVO fields). */
    public static synchronized void addScratcher(Player p, int multiplier) {
        p.scratchers.add(map("_explicitType", "Scratcher", "scratcher_id", 1, "unique_id", p.scratchers.size() + 1 + p.scratched,
                "multiplier", multiplier, "numbers", List.of(1, 2, 3, 4, 5, 6)));
    }

    /** Deal (game id 0): bet taken, five cards; draw: held cards kept, hand paid by the machine's payout table. */
    private static Object poker(Player p, JsonNode params) {
        int gameId = params.path(0).asInt(), machine = params.path(2).asInt();
        Map<String, Integer> pays = GameData.get().pokerPays.get(machine);
        if (pays == null) return map("success", false, "reason", "UNKNOWN_MACHINE");
        if (gameId == 0) {
            double bet = params.path(3).asDouble(1);
            if (p.money < bet) return map("success", false, "reason", "NOT_ENOUGH_MONEY");
            p.money -= bet;
            p.experience += Math.max(1, Math.round(bet));
            p.pokerBet = bet;
            p.pokerGame = ++sPokerSeq;
            p.pokerHash = Long.toHexString(RND.nextLong());
            p.pokerMachine = machine;
            p.pokerDeck = GameData.newDeck(RND);
            if (sPokerDeck != null) {
                p.pokerDeck.removeAll(sPokerDeck);
                p.pokerDeck.addAll(0, sPokerDeck);
                sPokerDeck = null;
            }
            p.pokerHand = new ArrayList<>(p.pokerDeck.subList(0, 5));
            p.pokerDeck = new ArrayList<>(p.pokerDeck.subList(5, p.pokerDeck.size()));
            return map("success", true, "game_id", p.pokerGame, "game_hash", p.pokerHash, "bet", (int) bet, "deal", p.pokerHand,
                    "hand_to_hold", GameData.toHold(p.pokerHand));
        }
        if (gameId != p.pokerGame || p.pokerHand == null) return map("success", false, "reason", "UNKNOWN_GAME");
        List<String> held = new ArrayList<>();
        for (JsonNode h : params.path(5)) held.add(h.asText());
        List<String> hand = new ArrayList<>();
        for (String c : p.pokerHand) hand.add(held.contains(c) ? c : p.pokerDeck.remove(0));
        List<String> winning = new ArrayList<>();
        String type = GameData.evaluate(hand, winning);
        int payout = (int) Math.round(p.pokerBet * pays.getOrDefault(type, 0));
        p.money += payout;
        p.totalWon += payout;
        List<String> dealt = p.pokerHand;
        p.pokerHand = null;
        return map("success", true, "game_id", gameId, "game_hash", p.pokerHash, "bet", (int) p.pokerBet, "deal", dealt,
                "hand_to_hold", held, "final", Collections.singletonList(map("payout", payout, "win_type", type, "deck", hand,
                        "win_hand", winning)));
    }

    /** The players each device (udid) has played as, for get_player_list. */
    private static final Map<String, List<Player>> HISTORY = new HashMap<>();
    /** The multiplier the next probability sale raffle wins (0: it is lost). */
    public static int raffleMult;
    /** Purchase orders already redeemed. */
    private static final List<String> ORDERS = new ArrayList<>();
    /** Products in every metadata (CommerceProductVO fields; app_store_key as in JackpotSlots.sql commerce_product). */
    public static final List<Map<String, Object>> PRODUCTS = new ArrayList<>(List.of(product(1, "money", 10000, 10000, 499, 1, 1),
            product(2, "money", 50000, 50000, 1999, 2, 1), product(3, "double_down", 10000, 20000, 499, 3, 0)));

    static Map<String, Object> product(int id, String type, int base, int amount, int usdCents, int order, int inStore) {
        return map("id", id, "type", type, "app_store_key", "coins_" + amount, "calculated_amount", amount, "base_amount", base,
                "usd_cost", usdCents, "base_usd_cost", usdCents, "is_available", 1, "in_store", inStore, "display_order", order,
                "reward_data", new LinkedHashMap<>());
    }

    /** The metadata also offers the sale products of JackpotSlots.sql until reset(): starter pack 5, triggered sale bundle 6,
     *  the probability sale's raffle pack 7 (max_mult 3) and gift pack 8 (its redeem names two rewards), 7 and 8 in the store. */
    public static synchronized void addSaleProducts() {
        String[] types = {"starter_pack", "bundle", "money", "money"}, keys = {"starter_pack", "sale_bundle", "raffle_pack", "gift_pack"};
        for (int i = 0; i < 4; i++) {
            Map<String, Object> q = product(5 + i, types[i], 20000, 25000 + 5000 * i, 99 + 100 * i, 3 + i, i / 2);
            q.put("app_store_key", keys[i]);
            PRODUCTS.add(q);
        }
        PRODUCTS.get(PRODUCTS.size() - 2).putAll(map("reward_type", "prob_sale", "reward_id", 1, "reward_data", map("max_mult", 3)));
        PRODUCTS.get(PRODUCTS.size() - 1).putAll(map("reward_type", "jills_gift", "rewards",
                List.of(map("type", "money", "quantity", 40000, "description", "40,000 coins"),
                map("type", "2x_boost", "quantity", 5, "description", "5 2X boosts"))));
    }

    /** Redeems only purchases the billing stand-in made (its signature), each order once; credits the product (the reply's
     *  metadata carries the player's boosters and money). */
    @SuppressWarnings("unchecked")
    private static Object redeem(Player p, JsonNode params) throws IOException {
        JsonNode purchase = GameData.JSON.readTree(params.path(0).asText("{}"));
        String order = purchase.path("orderId").asText(), key = purchase.path("productId").asText();
        Map<String, Object> product = null;
        for (Map<String, Object> q : PRODUCTS) if (key.equals(q.get("app_store_key"))) product = q;
        if (!"stand-in-signature".equals(params.path(1).asText()) || product == null || ORDERS.contains(order)) {
            return map("success", false, "reason", "PURCHASE_NOT_VERIFIED", "rewards", new ArrayList<>());
        }
        ORDERS.add(order);
        // a boost pack gives its amount of the boost its target_id names (game_payload.boosters), other products coins
        if ("booster".equals(product.get("type"))) p.boosters.merge((Integer) product.get("target_id"), (Integer) product.get("calculated_amount"), Integer::sum);
        else p.money += (Integer) product.get("calculated_amount");
        if ("prob_sale".equals(product.get("reward_type"))) p.raffles++;
        // each "Nx_boost" reward the product lists adds its quantity to booster N - 1 (JackpotSlots.sql booster: 2X is 1)
        for (Map<String, Object> r : (List<Map<String, Object>>) product.getOrDefault("rewards", new ArrayList<>())) {
            String type = (String) r.get("type");
            if (type.endsWith("x_boost")) p.boosters.merge(Integer.parseInt(type.substring(0, type.indexOf('x'))) - 1, (Integer) r.get("quantity"), Integer::sum);
        }
        return map("success", true, "order_id", order, "reward_type", product.get("reward_type"), "rewards", product.getOrDefault("rewards", new ArrayList<>()));
    }

    /** Account portability: providers link to players; a device (udid) plays as the player PLAYERS holds for it. */
    private static Object accounts(String call, JsonNode req) {
        String session = req.path(0).path("session_id").asText(""), udid = req.path(1).asText(""), provider = req.path(2).asText() + ":" + req.path(3).asText();
        Player device = PLAYERS.get(udid);
        if (device == null || !session.equals(device.sessionId)) return map("success", false, "reason", "INVALID_SESSION");
        List<Object> linked = new ArrayList<>();
        for (Player q : PLAYERS.values()) if (q.providers.contains(provider) && !linked.contains(accountPlayer(q))) linked.add(accountPlayer(q));
        switch (call) {
            case "check_linked_to_existing_account":
                return map("success", true, "provider_exists", !linked.isEmpty(), "device_linked_to_any_provider", !device.providers.isEmpty(),
                        "provider_linked_to_current_device", device.providers.contains(provider));
            case "link_device_to_new_provider":
                device.providers.add(provider);
                return map("success", true, "new_link", true, "reward_drops", new ArrayList<>());
            case "check_for_existing_account":
                return map("success", true, "players", linked);
            case "get_current_account_providers":
                return map("success", true, "account_providers", device.providers);
            case "get_player_list":
                List<Object> players = new ArrayList<>();
                for (Player q : HISTORY.getOrDefault(udid, List.of())) players.add(accountPlayer(q));
                return map("success", true, "device_current_player_id", device.id, "players", players);
            case "logged_out_existing_provider":
                device.providers.remove(provider);
                return map("success", true);
            case "link_device_to_existing_provider":
            case "set_device_player_id":
                String id = req.path(call.startsWith("set") ? 2 : 4).asText();
                List<Player> all = new ArrayList<>(PLAYERS.values());
                for (List<Player> h : HISTORY.values()) all.addAll(h);
                for (Player q : all) {
                    if (q.id.equals(id)) {
                        PLAYERS.put(udid, q);
                        return map("success", true);
                    }
                }
                return map("success", false, "reason", "NOT_FOUND");
            default:
                return map("success", false, "reason", "UNKNOWN_COMMAND");
        }
    }

    private static Map<String, Object> accountPlayer(Player q) {
        return map("id", q.id, "username", q.username, "money", q.money, "level", q.level, "avatar_id", q.avatarId);
    }

    // ---------------------------------------------------------------- player document

    private static Map<String, Object> metadata(Player p) {
        double offer = p.offerwallReward;
        p.offerwallReward = 0;
        Map<String, Object> md = map("player", playerDoc(p), "did_player_level_up", p.leveledUp, "store_level", 1, "popup_info", popupInfo(),
                "player_requests", map("network_link_reward_id", 0, "player_pending_request_count", 0));
        md.putAll(map("commerce_products", PRODUCTS, "commerce_products_hash", "products-" + PRODUCTS.size(), "offerwall_rewards_amount", offer));
        if (sFrenzy != null) {
            sFrenzy.put("time_remaining_in_secs", frenzyLeft());
            md.put("events", frenzyLeft() > 0 ? List.of(sFrenzy) : List.of());
        }
        if (!EVENTS.isEmpty()) {
            List<Object> ev = new ArrayList<>(EVENTS);
            if (md.get("events") != null) ev.addAll((List<?>) md.get("events"));
            md.put("events", ev);
        }
        Tournaments.metadata(p, md);
        return md;
    }

    private static List<Object> popupInfo() {
        List<Object> l = new ArrayList<>(POPUP_INFO);
        POPUP_INFO.clear();
        return l;
    }

    private static Map<String, Object> playerDoc(Player p) {
        long now = System.currentTimeMillis();
        int[] ap = apBonus(p.apLevel);
        Map<String, Object> apDoc = map("current_level", p.apLevel, "collect_in_secs", Math.max(0, (p.apNextCollect - now) / 1000),
                "collect_time_secs", ap[0] * 60, "payout", ap[1], "total_collection", p.apTotal, "last_collect_time", date(p.apLastCollect));
        Map<String, Object> payload = map("ap_bonus", apDoc, "bonus_games", p.bonusGames, "bonus_games_completed", new ArrayList<>(),
                "machine_load_counts", new LinkedHashMap<>(), "totem", p.totem, "boosters", p.boosters,
                "unlocked_fb_machines", new ArrayList<>(), "unlocked_hl_machines", new ArrayList<>(), "unlocked_le_machines",
                new ArrayList<>(), "puzzle_games", new ArrayList<>(), "scratched_count", p.scratched);
        int percent = 0;
        try {
            percent = GameData.get().percentOfLevel(p.experience, p.level);
        } catch (RuntimeException ignored) {
            // no game data
        }
        try {
            return map("id", p.id, "unique_id", p.id, "database_id", p.id, "username", p.username, "avatar_id", p.avatarId, "invite_code", p.inviteCode,
                    "money", p.money, "total_coins_earned", p.totalWon, "experience", p.experience, "level", p.level,
                    "spin_count", p.spinCount, "server_sequence_num", p.sequence, "num_game_loads", p.gameLoads,
                    "percent_level_complete", percent, "is_banned", p.banned, "is_test_account", true, "game_account_created", true,
                    "time_created", date(p.created), "session_start_time", date(now), "last_session_request_time", date(now),
                    "game_payload", GameData.JSON.writeValueAsString(payload), "ab_test", GameData.JSON.writeValueAsString(p.abTest));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Server date text: "yyyy-MM-dd HH:mm:ss" in America/Los_Angeles. */
    static String date(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
        return f.format(new Date(millis));
    }

    static { // boost packs the shop lists (BuyBoostsDialogFragment); target_id is the booster id
        for (int b = 1; b <= 4; b += 3) {
            Map<String, Object> q = product(10 + b, "booster", 5, 5, 199 * b, b, 0); // in_store 0: not in the coin store
            q.put("target_id", b);
            q.put("app_store_key", "boosts_" + (b + 1) + "x_5");
            PRODUCTS.add(q);
        }
    }

    static Map<String, Object> map(Object... kv) {
        return Placeholders.map(kv);
    }
}
