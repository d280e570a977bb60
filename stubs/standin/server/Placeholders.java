// Stand-in for the game server and CDN: plain placeholder files for any CDN path, chosen by extension.
package standin.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Builds the CDN's answer for a path: the game-data DB, images, audio and JSON documents. */
public final class Placeholders {
    public static final int IMAGE_SIZE = 64;

    /** Content type and bytes for a CDN path (after the CDN prefix, without query). */
    public static Object[] file(String path) throws Exception {
        String lower = path.toLowerCase();
        String base = path.substring(path.lastIndexOf('/') + 1);
        int dot = base.lastIndexOf('.');
        String stem = dot < 0 ? base : base.substring(0, dot);
        // Both names are answered with the gzipped DB bytes.
        if (lower.endsWith("jackpotslots.db.gz") || lower.endsWith("jackpotslots.db")) {
            return new Object[]{"application/octet-stream", GameData.get().dbGz};
        }
        if (lower.endsWith("android_config.json")) {
            String dir = path.substring(0, path.length() - base.length() - 1);
            // The machine key is the last directory of the path. For example,
            // "slots/Coral/android_config.json" gives "Coral".
            return json(machineConfig(dir.substring(dir.lastIndexOf('/') + 1)));
        }
        if (lower.endsWith(".json")) return json(atlas(stem));
        if (lower.endsWith(".png")) return new Object[]{"image/png", image(stem, "png")};
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return new Object[]{"image/jpeg", image(stem, "jpg")};
        if (lower.endsWith(".mp3")) return new Object[]{"audio/mpeg", mp3()};
        if (lower.matches(".*\\.(ogg|wav|m4a|aac|caf)")) return new Object[]{"audio/wav", wav()};
        return new Object[]{"application/octet-stream", new byte[0]};
    }

    static Object[] json(Object doc) throws Exception {
        return new Object[]{"application/json", GameData.JSON.writeValueAsBytes(doc)};
    }

    /** A solid image whose colour comes from the name; backgrounds 1136x640, others IMAGE_SIZE square. */
    static byte[] image(String name, String format) throws Exception {
        // backgrounds (bonus-game scenes fit their camera to them) have the phone scene size
        // and so have the slot board (the machine scene's camera) and the HUD footer (its buttons sit at its ends)
        boolean bg = name.toLowerCase().matches("(background|bg|machine_front|machine_back|.*_bg_\\d).*"), foot = name.startsWith("hud_bottom_bg");
        // A HUD footer is 1136 wide but only IMAGE_SIZE tall.
        int w = bg || foot ? 1136 : IMAGE_SIZE, h = bg ? 640 : IMAGE_SIZE;
        BufferedImage img = new BufferedImage(w, h, format.equals("png") ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        // In place of artwork, each image is one flat colour. Its hue is the low 8 bits of the
        // name's hash divided by 255, so the same name always gets the same colour.
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    /** Two silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz, mono). */
    static byte[] mp3() {
        // Each frame is 417 bytes, from 144 × 128000 / 44100 ≈ 417.96 with no padding. Only the
        // header bytes are set, and the zeroed remainder is silence.
        byte[] b = new byte[2 * 417];
        for (int f = 0; f < 2; f++) {
            b[f * 417] = (byte) 0xFF;
            b[f * 417 + 1] = (byte) 0xFB;
            b[f * 417 + 2] = (byte) 0x90;
            b[f * 417 + 3] = (byte) 0xC0;
        }
        return b;
    }

    /** 0.05 s of silent 16-bit mono PCM at 8 kHz. */
    static byte[] wav() {
        int data = 800;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        // The byte rate is 8000 Hz × 2 bytes = 16000 and each block is 2 bytes. The 800 data bytes
        // make 0.05 s, and they stay zero, which is silence.
        b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
        return b.array();
    }

    /** A one-frame texture atlas whose image is the same-named PNG. */
    static Map<String, Object> atlas(String name) {
        Map<String, Object> size = map("w", IMAGE_SIZE, "h", IMAGE_SIZE);
        Map<String, Object> frame = map("frame", map("x", 0, "y", 0, "w", IMAGE_SIZE, "h", IMAGE_SIZE), "rotated", false,
                "trimmed", false, "spriteSourceSize", map("x", 0, "y", 0, "w", IMAGE_SIZE, "h", IMAGE_SIZE), "sourceSize", size);
        return map("frames", map(name, frame), "meta", map("image", name + ".png", "size", size, "scale", "1"));
    }

    /**
     * The jackpot assets (key, file) that the download tasks of these machines (loaders/tasks/jackpot) put over the config's or
     * add to it, and fetch, so that a config read again names the fetched files; other machines' configs name jackpot_[key].
     */
    static final Map<String, String[]> JACKPOT_FILES = Map.of( // prefix, keys named prefix + key, then (key, file) pairs
            "Coral", new String[] {"reward/coralcoinjackpot_", "bg btn_claim btn_playnow bubble jackpot logo dialog purplefish redfish"},
            "Jungle", new String[] {"reward/lostjunglejackpot_", "bg btn_claim btn_playnow biker skull spear ghost dialog logo",
                    "jackpot", "reward/lostjungle_jackpot"},
            "Midas", new String[] {"reward/midasmoneyjackpot_", "smallmidas logo jackpot background bigmidas btn_playnow btn_claim dialog "
                    + "progressive", "goldcoin", "reward/midasmoneyjackpot_goldcoin01"},
            "Vibrant", new String[] {"reward/vibrantjackpot_", "btn_claim title titlefade winamount meter", "background", "reward/vibrantjackpot_bg",
                    "btn_playnow", "reward/btn_playnow", "gemblue", "reward/vibrantjackpot_gem_blue", "gemgreen", "reward/vibrantjackpot_gem_green",
                    "gempurple", "reward/vibrantjackpot_gem_purple", "gemred", "reward/vibrantjackpot_gem_red", "gemyellow", "reward/vibrantjackpot_gem_yellow"},
            "Island", new String[] {"reward/", "btn_claim btn_playnow", "background", "reward/IslandGetawayJackpot_bg",
                    "jackpotbar", "reward/IslandGetawayJackpot_bar", "jackpotlogo", "reward/IslandGetawayJackpot_logo"});

    /** The machine element config (ElementConfigVO with its iphone LayoutConfigVO), 5 reels, 9 pay lines. */
    static Map<String, Object> machineConfig(String machine) throws Exception {
        Map<String, Object> lines = new LinkedHashMap<>();
        for (int i = 1; i <= 9; i++) {
            int y = 40 + i * 24;
            lines.put(String.valueOf(i), map("pip", map("location", list(i % 2 == 0 ? "right" : "left", i % 2 == 0 ? 460 : 4, y),
                    "color_rgb", list(40 * i % 256, 255 - 25 * i, 120), "asset_name", "pip_" + i),
                    "inversion_points", map("0", list(20f, (float) y), "1", list(460f, (float) y))));
        }
        Map<String, Object> reels = new LinkedHashMap<>();
        for (int r = 0; r < 5; r++) reels.put(String.valueOf(r), list(40 + r * 82, 60));
        Map<String, Object> font = map("font", map("name", "default"), "fontColor", "#FFFFFF");
        Map<String, Object> jackpotAssets = new LinkedHashMap<>();
        String[] files = JACKPOT_FILES.get(machine);
        for (String k : (files != null ? files[1] : "background balloon1 balloon2 balloon3 balloon4 balloon5 basket bg biker btn_claim "
                + "btn_playnow bubble cherry curtain dialog ghost jackpot jackpotbar jackpotlogo logo meter purplefish redfish skull spear "
                + "title titlefade").split(" ")) {
            jackpotAssets.put(k, (files != null ? files[0] : "jackpot_") + k);
        }
        // The (key, file) pairs after the key list override or add entries. For example, Jungle's
        // "jackpot" becomes "reward/lostjungle_jackpot" instead of the prefixed name.
        for (int i = 2; files != null && i < files.length; i += 2) jackpotAssets.put(files[i], files[i + 1]);
        Map<String, Object> hud = map("basePathForImage", "", "spinsTextRun", font, "spinsLeftTextRun", font, "spinsLabel", font);
        Map<String, Object> layout = map(
                "payline_display", lines,
                "board_bg", map("path", "machine_back", "frame", list(0, 0, 480, 320)),
                "overlay", map("path", "machine_front", "frame", list(0, 0, 480, 320)),
                "big_win", map("path", "bigwin", "config", "{\"currencyLabel\":{\"location\":[\"center\",240,160]}}"),
                "reel_locations", reels,
                "symbol_vertical_spacing", 70,
                "scatter_win", map("config", map("basePathForImage", "", "spinsValue", font, "winningsValue", font),
                        "assets", map("background", "scatter_bg", "overlay_freespin", "scatter_overlay", "overlay_freespin_text",
                                "scatter_text", "overlay_freespin_text_lose", "scatter_text_lose", "home_enabled", "scatter_home",
                                "home_disabled", "scatter_home_off")),
                "scatter_hud", map("config_v2", GameData.JSON.writeValueAsString(hud)),
                "jackpot", map("assets", jackpotAssets, "textcolor", "#FFFF00", "offsets", map("paytable", list(0, 0), "spin", list(0, 0))),
                "pay_table", map("config", "", "assets", map("background", "paytable_bg", "pay_info_1", "pay_info_1", "pay_info_2",
                        "pay_info_2", "pay_info_3", "pay_info_3", "pay_info_4", "pay_info_4", "home_disabled", "pt_home_off",
                        "home_enabled", "pt_home", "next_disabled", "pt_next_off", "next_enabled", "pt_next",
                        "previous_disabled", "pt_prev_off", "previous_enabled", "pt_prev")),
                "icon", "icon");
        return map("font", "default", "loading_splash", "loading",
                "sounds", map("reel_spin", "reel_spin", "reel_stop", "reel_stop", "bonus", "bonus", "win", "win", "bigwin", "bigwin",
                        "theme", "theme", "expandingwild", "expandingwild"),
                "iphone", layout);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Arguments alternate key and value, and keys at even positions must be Strings.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<>();
        for (Object o : items) l.add(o);
        return l;
    }
}
