/*
 * Builds relative asset paths purely by string concatenation, touching no files and no network.
 * Three private helpers set the shapes. file adds the images folder, strips the suffix and adds
 * the extension; audio adds the audio folder and a default extension; frame numbers animation
 * frames. Most public methods are aliases that share one of these helpers.
 */
package jp.talveren.casino.util;

import java.util.Locale;

import jp.talveren.casino.Config;

/**
 * File names of downloaded assets. The "ios", "cdn" and poker names are CDN names, appended by the
 * callers to a CDN base (a machine's type folder or images/production_v2/); the "and" names are
 * local names under Config.SD_ASSETS_DIR (or the APK assets for the bundled machine), except
 * andSdcard*, andAvatarFile and andAdsystemFile, which are full local paths.
 *
 * A machine keeps its files under "name/": images under "name/images/", sounds under
 * "name/audio/". CDN names mirror the local ones, so the CDN holds the same tree. An asset name
 * may carry a "+ext" suffix, which is dropped. The HD flag does not change any name.
 */
public class NameUtil {
    private static final String IMAGES = "/images/";
    private static final String AUDIO_EXT = ".mp3";

    /**
     * Example: file("m", "bg+2", ".png") gives "m/images/bg.png". A null or empty dir gives just
     * "bg.png", and a null asset becomes the text "null".
     */
    private static String file(String dir, String asset, String ext) {
        if (asset == null) {
            asset = "null";
        }
        int plus = asset.indexOf('+');
        if (plus >= 0) {
            asset = asset.substring(0, plus);
        }
        return (dir == null || dir.length() == 0 ? "" : dir + IMAGES) + asset + ext;
    }

    private static String audio(String dir, String name) {
        // A name that already has a dot keeps its extension; otherwise ".mp3" is added. audio("m",
        // "spin") gives "m/audio/spin.mp3", and a null name gives "m/audio/null.mp3".
        return dir + "/audio/" + (name != null && name.indexOf('.') >= 0 ? name : name + AUDIO_EXT);
    }

    private static String frame(String key, int index) {
        // Five-digit zero-padded frame number: frame("wild", 7) gives "wild_00007.png". Locale.US
        // keeps the digits ASCII in every device locale.
        return String.format(Locale.US, "%s_%05d.png", key, index);
    }

    // ---- machine images ----

    public static String andPngFile(String name, String asset, boolean hd) { return file(name, asset, ".png"); }
    public static String andJpgFile(String name, String asset, boolean hd) { return file(name, asset, ".jpg"); }
    /**
     * The ios and ios5 variants build exactly the same names as the and variants.
     */
    public static String iosPngFile(String name, String asset, boolean hd) { return file(name, asset, ".png"); }
    public static String iosJpgFile(String name, String asset, boolean hd) { return file(name, asset, ".jpg"); }
    public static String ios5PngFile(String name, String asset, boolean hd) { return file(name, asset, ".png"); }
    public static String ios5JpgFile(String name, String asset, boolean hd) { return file(name, asset, ".jpg"); }

    /** The folder holding the andPngFile(name, dir + "/x", hd) files (no trailing slash). */
    public static String andImgDir(String name, String dir, boolean hd) { return name + IMAGES + dir; }

    /**
     * Pips sit under images/pips/: andPipV2("m", "p1", hd) gives "m/images/pips/p1.png".
     */
    public static String andPipV2(String name, String pip, boolean hd) { return file(name, "pips/" + pip, ".png"); }
    public static String iosPipV2(String name, String pip, boolean hd) { return andPipV2(name, pip, hd); }

    // ---- symbols: one folder per symbol group; minors are named by key, majors by key and frame ----

    public static String andSymbolDir(String name, String folder, boolean hd) { return andImgDir(name, "symbols/" + folder, hd); }

    public static String andSymbolFile(String name, String folder, String key, int frame, boolean hd) {
        // Keys are lowercased and, unlike with file(), keep any '+'. ("m", "majors", "Wild", 3)
        // gives "m/images/symbols/majors/wild_00003.png", and frame -1 gives
        // "m/images/symbols/majors/wild.png".
        String lower = key.toLowerCase(Locale.US);
        return andSymbolDir(name, folder, hd) + "/" + (frame < 0 ? lower + ".png" : frame(lower, frame));
    }

    public static String iosSymbolFileV2(String name, String folder, String key, int frame, boolean hd) {
        return andSymbolFile(name, folder, key, frame, hd);
    }

    // ---- bonus games ----

    /** The folder of an animation's frames (no trailing slash). */
    public static String andBonusGameAniDir(String name, String key, boolean hd) { return andImgDir(name, "BonusGame/" + key, hd); }

    public static String andBonusGameAniFile(String name, String key, int index, boolean hd) {
        // Frames are named after the key's last path segment: key "chest/open" with index 12 gives
        // "m/images/BonusGame/chest/open/open_00012.png".
        return andBonusGameAniDir(name, key, hd) + "/" + frame(key.substring(key.lastIndexOf('/') + 1), index);
    }

    public static String iosBonusGameAniFile(String name, String key, int index, boolean hd) {
        return andBonusGameAniFile(name, key, index, hd);
    }

    /** fullPath is a CDN path prefix such as "a/b/chest_"; the frame number follows it. */
    public static String genericBonusGameAniFile(String fullPath, int index, boolean hd) {
        // Example: ("a/b/chest_", 3) gives "a/b/chest_00003.png"; unlike frame(), no underscore is
        // inserted.
        return String.format(Locale.US, "%s%05d.png", fullPath, index);
    }

    /**
     * Bonus sounds have their own audio folder: ("m", "hit") gives "m/BonusGame/audio/hit.mp3".
     */
    public static String andBonusGameAudio(String name, String audio) { return audio(name + "/BonusGame", audio); }
    public static String iosBonusGameAudio(String name, String audio) { return andBonusGameAudio(name, audio); }

    /** Generic bonus sounds are CDN paths with their extension; they are kept as they are. */
    public static String andGenericBonusGameAudio(String name, String path) { return name + "/" + path; }

    // ---- machine sounds ----

    public static String andAudio(String name, String audio) { return audio(name, audio); }
    public static String iosAudio(String name, String audio) { return audio(name, audio); }
    /**
     * Poker sounds use the same machine audio layout as andAudio.
     */
    public static String pokerAudio(String name, String audio) { return audio(name, audio); }

    // ---- video poker CDN names ----

    public static String andPokerCardFile(String name, String card, boolean hd) { return file(name, card, ".png"); }
    public static String andPokerIconFile(String name, String icon, boolean hd) { return file(name, icon, ".png"); }
    public static String andPokerJpgFile(String name, String jpg, boolean hd) { return file(name, jpg, ".jpg"); }
    public static String andPoker5JpgFile(String name, String jpg, boolean hd) { return file(name, jpg, ".jpg"); }
    /**
     * Paytable and card animation images get a subfolder inside images/: ("p", "x") gives
     * "p/images/PayTable/x.png".
     */
    public static String andPokerPngFile(String name, String png, boolean hd) { return file(name, "PayTable/" + png, ".png"); }
    public static String andPokerAniFile(String name, String ani, boolean hd) { return file(name, "CardAnimation/" + ani, ".png"); }

    // ---- lobby icons, shared under "icons/" ----

    public static String andAssetIcon(String asset) { return "icons/" + asset + ".png"; }
    /**
     * Icon names ignore the hd flag; every variant is "icons/" plus the asset plus ".png".
     */
    public static String iosIcon(String asset, boolean hd) { return andAssetIcon(asset); }
    public static String andIconBg(String asset, boolean hd) { return andAssetIcon(asset); }

    // ---- keyed images (key is a path without extension) ----

    public static String cdnPngFile(String key, boolean hd) { return key + ".png"; }
    public static String cdnJpgFile(String key, boolean hd) { return key + ".jpg"; }
    public static String andSdcardPngFile(String key) { return Config.SD_ASSETS_DIR + key + ".png"; }
    public static String andSdcardJpgFile(String key) { return Config.SD_ASSETS_DIR + key + ".jpg"; }

    public static String andAvatarFile(String key) {
        // ".png" is appended only when missing, so "a" and "a.png" map to the same avatar file.
        return Config.SD_ASSETS_DIR + "avatars/" + (key.endsWith(".png") ? key : key + ".png");
    }

    /** A lobby panel under the CDN's "UI/" folder. */
    public static String andAdsystemCdnFile(String asset, boolean hd) { return asset + ".png"; }
    public static String andAdsystemFile(String asset) { return Config.SD_ASSETS_DIR + "UI/" + asset + ".png"; }

    /** Popup images, kept flat in "popups/" whatever their CDN folders. */
    public static String andPopupFile(String path) { return "popups/" + path.replace('/', '_'); }

    /** Query string that makes the CDN URL change with the machine's asset md5. */
    public static String formatCacheString(String md5) {
        // A null or empty md5 adds no query, leaving the URL unchanged; otherwise "abc", for
        // example, gives "?v=abc".
        return md5 == null || md5.length() == 0 ? "" : "?v=" + md5;
    }
}
