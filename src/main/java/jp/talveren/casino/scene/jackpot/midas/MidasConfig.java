/*
 * Holds the asset key names used by the Midas jackpot overlay, and a static table that maps each
 * key to a resource path under reward/. The overlay passes these keys to its getTexture, which
 * looks them up in the slot machine's layout asset map. The paths table is filled once, when the
 * Assets class loads.
 */
package jp.talveren.casino.scene.jackpot.midas;

import java.util.HashMap;
import java.util.Map;

public class MidasConfig {
    public static class Assets {

        public static final String smallmidas = "smallmidas";
        public static final String logo = "logo";
        public static final String jackpot = "jackpot";
        public static final String background = "background";
        public static final String bigmidas = "bigmidas";
        public static final String btn_playnow = "btn_playnow";
        public static final String btn_claim = "btn_claim";
        public static final String dialog = "dialog";
        public static final String goldcoin = "goldcoin";
        public static final String progressive = "progressive";

        /**
         * Mutable static HashMap shared by every caller, with one entry per key constant above.
         * Looking it up by any of those constants finds exactly one path.
         */
        public static final Map<String, String> paths = new HashMap<String, String>();
        static {
            paths.put(smallmidas, "reward/midasmoneyjackpot_smallmidas");
            paths.put(logo, "reward/midasmoneyjackpot_logo");
            paths.put(jackpot, "reward/midasmoneyjackpot_jackpot");
            paths.put(background, "reward/midasmoneyjackpot_background");
            paths.put(bigmidas, "reward/midasmoneyjackpot_bigmidas");
            paths.put(btn_playnow, "reward/midasmoneyjackpot_btn_playnow");
            paths.put(btn_claim, "reward/midasmoneyjackpot_btn_claim");
            paths.put(dialog, "reward/midasmoneyjackpot_dialog");
            paths.put(goldcoin, "reward/midasmoneyjackpot_goldcoin01");
            paths.put(progressive, "reward/midasmoneyjackpot_progressive");
        }
    }

}
