// Stand-in for the game server and CDN: builds JackpotSlots.db from JackpotSlots.sql and plays spins and poker hands by its rules.
package standin.server;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

/** The game data the server plays by, read back from the DB it serves to the client. */
public final class GameData {
    static final ObjectMapper JSON = new ObjectMapper();
    /** Script the DB is built from; relative to the working dir (the project root in tests). */
    public static String sqlPath = "stubs/standin/server/JackpotSlots.sql";
    static final int ROWS = 3;

    /** One slot machine: reel strips, pay lines (row per reel) and pays per symbol for 3, 4, 5 in a row. */
    public static final class Machine {
        public int id;
        public String name, specialWinClass;
        public boolean jackpot;
        public final List<Integer> bonusGames = new ArrayList<>();
        public List<List<String>> reels;
        public final List<int[]> lines = new ArrayList<>();
        public Map<String, List<Integer>> pays;
        public List<List<Integer>> scatterBuckets;

        int find(int reel, String symbol) {
            int i = reels.get(reel).indexOf(symbol);
            return i < 0 ? 0 : i;
        }
    }

    private static GameData sData;
    public byte[] dbGz;
    public final Map<Integer, Machine> machines = new TreeMap<>();
    public final Map<Integer, Integer> bonusMachine = new HashMap<>();
    public final Map<Integer, List<List<Integer>>> winBuckets = new HashMap<>();
    /** Bonus games whose bucket values are times the line bet (is_bet_multiply), and each game's game_class. */
    public final Set<Integer> betMultiply = new HashSet<>();
    public final Map<Integer, String> gameClass = new HashMap<>();
    /** Bonus game id to its max_totem, the totems that fill a Tiki meter. */
    public final Map<Integer, Integer> maxTotem = new HashMap<>();
    public final List<Long> levelXp = new ArrayList<>(), levelReward = new ArrayList<>();
    public final Map<Integer, int[]> apBonus = new HashMap<>();
    public final Map<Integer, Map<String, Integer>> pokerPays = new TreeMap<>();

    /** Built once per JVM on first use (needs android.database.sqlite, i.e. Robolectric). */
    public static synchronized GameData get() {
        if (sData == null) {
            try {
                sData = build();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in game data: " + e, e);
            }
        }
        return sData;
    }

    private static GameData build() throws Exception {
        GameData d = new GameData();
        StringBuilder sql = new StringBuilder();
        for (String line : Files.readAllLines(Paths.get(sqlPath))) {
            if (!line.startsWith("--")) sql.append(line).append('\n');
        }
        File f = File.createTempFile("standin-jackpotslots", ".db");
        f.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f, null);
        try {
            for (String st : sql.toString().split(";\n")) {
                if (!st.trim().isEmpty()) db.execSQL(st);
            }
            d.read(db);
        } finally {
            db.close();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(Files.readAllBytes(f.toPath()));
        }
        d.dbGz = out.toByteArray();
        f.delete();
        new File(f.getPath() + "-journal").delete();
        return d;
    }

    private void read(SQLiteDatabase db) throws Exception {
        try (Cursor c = db.rawQuery("SELECT id,name,is_jackpot_machine,special_win_class,bonus_games,symbols,pay_lines,paytable,scatter_free_spin_bucket FROM slot_machines", null)) {
            while (c.moveToNext()) {
                Machine m = new Machine();
                m.id = c.getInt(0);
                m.name = c.getString(1);
                m.jackpot = c.getInt(2) == 1;
                m.specialWinClass = c.getString(3);
                for (String s : c.getString(4).split(";")) m.bonusGames.add(Integer.parseInt(s.trim()));
                Map<String, Object> sym = JSON.readValue(c.getString(5), new TypeReference<Map<String, Object>>() {});
                m.reels = JSON.convertValue(sym.get("reelSymbols"), new TypeReference<List<List<String>>>() {});
                // A TreeMap with Integer keys orders the pay lines numerically, so index li in
                // m.lines is pay line li + 1.
                Map<Integer, List<String>> lines = JSON.readValue(c.getString(6), new TypeReference<TreeMap<Integer, List<String>>>() {});
                for (List<String> pts : lines.values()) {
                    int[] rows = new int[pts.size()];
                    for (String p : pts) {
                        String[] rc = p.split(",");
                        // Each point is a "row,reel" string and the array is indexed by reel. For
                        // example, "2,0" means reel 0 uses row 2.
                        rows[Integer.parseInt(rc[1].trim())] = Integer.parseInt(rc[0].trim());
                    }
                    m.lines.add(rows);
                }
                m.pays = JSON.readValue(c.getString(7), new TypeReference<Map<String, List<Integer>>>() {});
                m.scatterBuckets = JSON.readValue(c.getString(8), new TypeReference<List<List<Integer>>>() {});
                machines.put(m.id, m);
            }
        }
        try (Cursor c = db.rawQuery("SELECT id,slot_machine_id,win_buckets,is_bet_multiply,game_class,max_totem FROM bonus_games", null)) {
            while (c.moveToNext()) {
                bonusMachine.put(c.getInt(0), c.getInt(1));
                winBuckets.put(c.getInt(0), JSON.readValue(c.getString(2), new TypeReference<List<List<Integer>>>() {}));
                if (c.getInt(3) > 0) betMultiply.add(c.getInt(0));
                gameClass.put(c.getInt(0), c.getString(4));
                maxTotem.put(c.getInt(0), c.getInt(5));
            }
        }
        try (Cursor c = db.rawQuery("SELECT level,exp_required,welcome_reward FROM level ORDER BY level", null)) {
            // A zero entry at index 0 makes index i hold the i-th row read, which lines up with
            // level i when the table starts at level 1.
            levelXp.add(0L);
            levelReward.add(0L);
            while (c.moveToNext()) {
                levelXp.add(c.getLong(1));
                levelReward.add(c.getLong(2));
            }
        }
        try (Cursor c = db.rawQuery("SELECT bonus_level,bonus_collect_in_mins,bonus_collect_coins_payout FROM appointment_bonus", null)) {
            while (c.moveToNext()) apBonus.put(c.getInt(0), new int[]{c.getInt(1), c.getInt(2)});
        }
        try (Cursor c = db.rawQuery("SELECT id,payout FROM video_poker", null)) {
            while (c.moveToNext()) {
                pokerPays.put(c.getInt(0), JSON.readValue(c.getString(1), new TypeReference<LinkedHashMap<String, Integer>>() {}));
            }
        }
    }

    /** Level reached with the given experience, by the level table. */
    public int levelFor(long xp) {
        int level = 1;
        // For example, with levelXp [0, 0, 100, 300], an xp of 150 passes the thresholds at
        // indexes 1 and 2, so the result is level 2.
        for (int i = 1; i < levelXp.size(); i++) if (xp >= levelXp.get(i)) level = i;
        return level;
    }

    public int percentOfLevel(long xp, int level) {
        if (level + 1 >= levelXp.size()) return 100;
        long from = levelXp.get(level), to = levelXp.get(level + 1);
        // For example, from 100 to 300 with an xp of 150, the result is (50 × 100) / 200 = 25.
        // Math.max(1, …) keeps an equal pair of thresholds from dividing by zero.
        return (int) Math.max(0, Math.min(100, (xp - from) * 100 / Math.max(1, to - from)));
    }

    // ---------------------------------------------------------------- spins

    /** Outcome of one spin: the SpinResultVO fields plus what the server must apply. */
    public static final class Outcome {
        public final Map<String, Object> vo = new LinkedHashMap<>();
        public double won;
        public boolean bonus, jackpot;
        public int bonusMatch;
    }

    /** Random stops, one per reel. */
    static int[] randomStops(Machine m, Random rnd) {
        int[] s = new int[m.reels.size()];
        for (int i = 0; i < s.length; i++) s[i] = rnd.nextInt(m.reels.get(i).size());
        return s;
    }

    /**
     * Pays the stops on the first {@code lines} pay lines: 3+ of a kind from the left (wild
     * substitutes except for bonus and scatter), 3+ bonus symbols on a line win the bonus game,
     * 3+ scatters anywhere pay the total bet times the scatter pay and award free spins (or a
     * special scatter on machines with a special win class). Five of the top symbol ("seven") on
     * a line of a jackpot machine, or {@code forceJackpot}, win the jackpot {@code jackpotAmount}.
     * Free spins ({@code scatterPays} false) pay lines only.
     */
    static Outcome spin(Machine m, int[] stops, int lines, double bet, boolean scatterPays, boolean forceJackpot,
            double jackpotAmount, Random rnd) {
        Outcome o = new Outcome();
        int reels = m.reels.size();
        String[][] grid = new String[reels][ROWS];
        List<List<Integer>> result = new ArrayList<>();
        List<Integer> delays = new ArrayList<>();
        for (int r = 0; r < reels; r++) {
            List<String> strip = m.reels.get(r);
            List<Integer> col = new ArrayList<>();
            for (int row = 0; row < ROWS; row++) {
                // Each reel shows three consecutive strip positions from its stop and wraps at the
                // end. For example, stop 9 on a 10-symbol strip shows 9, 0, 1.
                int idx = Math.floorMod(stops[r] + row, strip.size());
                col.add(idx);
                grid[r][row] = strip.get(idx);
            }
            result.add(col);
            delays.add(r == 0 ? 0 : 150);
        }
        List<Map<String, Object>> yields = new ArrayList<>();
        // At least one line is evaluated even when lines is 0.
        int n = Math.max(1, Math.min(lines, m.lines.size()));
        boolean jackpotPaid = false;
        for (int li = 0; li < n; li++) {
            int[] rows = m.lines.get(li);
            // The target is the first non-wild symbol from the left. A line of wilds only keeps
            // "wild" as its target and is paid from the wild pays.
            String target = "wild";
            for (int r = 0; r < reels; r++) {
                if (!grid[r][rows[r]].equals("wild")) {
                    target = grid[r][rows[r]];
                    break;
                }
            }
            if (target.equals("scatter")) continue;
            int count = 0;
            while (count < reels) {
                String s = grid[count][rows[count]];
                // A wild extends any run except a bonus run.
                if (!(s.equals(target) || s.equals("wild") && !target.equals("bonus"))) break;
                count++;
            }
            if (count < 3) continue;
            if (target.equals("bonus")) {
                if (!o.bonus && scatterPays && !m.bonusGames.isEmpty()) {
                    o.bonus = true;
                    o.bonusMatch = count;
                    Map<String, Object> w = win("slot_machines.BonusSlotWin", li + 1, count, target);
                    w.put("bonus_games_info", m.bonusGames.get(0));
                    yields.add(w);
                }
                continue;
            }
            List<Integer> pay = m.pays.get(target);
            // The pay list holds the pays for 3, 4 and 5 in a row. For example, a count of 4 uses
            // pay.get(1) × bet. A symbol with no entry pays 0 and is dropped at the amount check.
            double amount = pay == null ? 0 : pay.get(Math.min(count, 5) - 3) * bet;
            Map<String, Object> w = win("slot_machines.SlotWin", li + 1, count, target);
            // Without forceJackpot, the jackpot needs the seven on every reel of the line and
            // every pay line bet.
            if (m.jackpot && !jackpotPaid && (forceJackpot || target.equals("seven") && count == reels && lines >= m.lines.size())) {
                jackpotPaid = o.jackpot = true;
                amount += jackpotAmount;
                w.put("jackpot_win", 1);
            }
            if (amount <= 0) continue;
            w.put("money_paid", amount);
            o.won += amount;
            yields.add(w);
        }
        int scatters = 0;
        for (String[] col : grid) for (String s : col) if (s.equals("scatter")) scatters++;
        if (scatterPays && scatters >= 3) {
            int k = Math.min(scatters, 5) - 3;
            if (m.specialWinClass != null && !m.specialWinClass.isEmpty()) {
                Map<String, Object> w = win("slot_machines.SpecialScatterWin", 0, scatters, "scatter");
                w.put("bucket_index", rnd.nextInt(Math.max(1, m.scatterBuckets.size())));
                yields.add(w);
            } else {
                List<Integer> sp = m.pays.get("scatter"), fs = m.pays.get("free_spins");
                // The scatter pay is multiplied by the bet and by the n lines played. For example,
                // 4 scatters give k = 1, so sp.get(1) × bet × n.
                double amount = sp == null ? 0 : sp.get(k) * bet * n;
                Map<String, Object> w = freeSpins(m, fs == null ? 5 : fs.get(k), n, bet, rnd, o, null);
                w.put("match_count", scatters);
                w.put("money_paid", amount + (double) w.get("money_paid"));
                o.won += amount;
                yields.add(w);
            }
        }
        o.vo.put("coins_won", o.won);
        o.vo.put("spin_result", result);
        o.vo.put("reel_delay_in_milli_secs", delays);
        o.vo.put("yields", yields);
        return o;
    }

    /** A scatter-pay SlotWin carrying {@code count} free spins; their wins are added to {@code o.won}. */
    static Map<String, Object> freeSpins(Machine m, int count, int lines, double bet, Random rnd, Outcome o, int[] stops) {
        Map<String, Object> w = win("slot_machines.SlotWin", 0, 3, "scatter");
        List<Map<String, Object>> results = new ArrayList<>();
        double total = 0;
        for (int i = 0; i < count; i++) {
            // Free spins run with scatterPays false, so they cannot win a bonus or more free
            // spins. Stops that are passed in are reused for every free spin.
            Outcome f = spin(m, stops != null && stops.length >= m.reels.size() ? stops : randomStops(m, rnd), lines, bet, false, false, 0, rnd);
            total += f.won;
            results.add(f.vo);
        }
        o.won += total;
        w.put("is_scatter_pay", true);
        w.put("bonus_spins_awarded", count);
        w.put("scatter_results", results);
        w.put("money_paid", total);
        return w;
    }

    static Map<String, Object> win(String type, int line, int count, String symbol) {
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("_explicitType", type);
        w.put("line_number", line);
        w.put("match_count", count);
        w.put("symbol", symbol);
        w.put("symbols", Collections.singletonList(symbol));
        w.put("multiplier", 1);
        return w;
    }

    // ---------------------------------------------------------------- video poker

    static List<String> newDeck(Random rnd) {
        List<String> deck = new ArrayList<>();
        for (String s : new String[]{"S", "H", "D", "C"}) {
            for (String r : new String[]{"2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A"}) deck.add(r + s);
        }
        Collections.shuffle(deck, rnd);
        return deck;
    }

    static int rank(String card) {
        // "10" is the only two-character rank, so it is mapped to 'T'. Ranks run from 2 to 14 with
        // the ace high.
        return "23456789TJQKA".indexOf(card.startsWith("10") ? 'T' : card.charAt(0)) + 2;
    }

    /** Names the best hand (the payout keys of the video_poker table) or "none"; fills {@code winning}. */
    static String evaluate(List<String> hand, List<String> winning) {
        int[] count = new int[15];
        boolean flush = true;
        for (String c : hand) {
            count[rank(c)]++;
            flush &= c.charAt(c.length() - 1) == hand.get(0).charAt(hand.get(0).length() - 1);
        }
        int[] byCount = new int[6];
        int low = 15, high = 0, pairRank = 0;
        for (int r = 2; r <= 14; r++) {
            if (count[r] == 0) continue;
            byCount[count[r]]++;
            low = Math.min(low, r);
            high = Math.max(high, r);
            if (count[r] == 2) pairRank = Math.max(pairRank, r);
        }
        // The second test catches the ace-low straight A-2-3-4-5, where five distinct ranks all
        // fall in {A, 2, 3, 4, 5}.
        boolean straight = byCount[1] == 5 && (high - low == 4 || count[14] + count[2] + count[3] + count[4] + count[5] == 5);
        String type = straight && flush ? (low == 10 ? "royal_flush" : "straight_flush")
                : byCount[4] == 1 ? "four_of_a_kind" : byCount[3] == 1 && byCount[2] == 1 ? "full_house"
                : flush ? "flush" : straight ? "straight" : byCount[3] == 1 ? "three_of_a_kind"
                : byCount[2] == 2 ? "two_pair" : byCount[2] == 1 && pairRank >= 11 ? "jacks_or_better" : "none";
        for (String c : hand) {
            // For a straight, flush or full house all five cards count as winning. Otherwise only
            // cards whose rank appears at least twice count.
            boolean all = straight || flush || byCount[3] == 1 && byCount[2] == 1;
            if (!type.equals("none") && (all || count[rank(c)] >= 2)) winning.add(c);
        }
        return type;
    }

    /** Cards of the dealt hand worth holding: any pair or better, else none. */
    static List<String> toHold(List<String> hand) {
        List<String> win = new ArrayList<>(), hold = new ArrayList<>();
        evaluate(hand, win);
        int[] count = new int[15];
        for (String c : hand) count[rank(c)]++;
        for (String c : hand) if (win.contains(c) || count[rank(c)] >= 2) hold.add(c);
        return hold;
    }
}
