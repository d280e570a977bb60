/*
 * Jackpot display settings: asset names, a text color and offset lists, with getColor turning the
 * color text into an ARGB int.
 */
package jp.talveren.casino.vo;

import android.graphics.Color;
import android.util.Log;

import java.util.List;
import java.util.Map;

public class JackpotConfigVO {
    public Map<String, String> assets;
    public String textcolor;
    public Map<String, List<Integer>> offsets;

    /**
     * Tries a color string such as '#FF0000' first and then a plain decimal integer. If both fail
     * it logs a warning and returns 0xFFFFFF00.
     */
    public int getColor() {
        int color = 0xFFFFFF00;
        try {
            color = Color.parseColor(textcolor);
        } catch (IllegalArgumentException exception) {
            // fall back to a plain integer value
            try {
                color = Integer.parseInt(textcolor);
                // Subtracting 0x1000000 moves a positive 24-bit value into the range where the
                // alpha byte is 0xFF. For example, 16711680 (0xFF0000) becomes 0xFFFF0000, which
                // is opaque red.
                if (color > 0)
                    color -= 16777216;
                // positive RGB values get a full alpha channel
            } catch (NumberFormatException e) {
                Log.w("JackpotConfig", "Error in JackpotConfig: bad color String (" + textcolor
                        + ")");
            }
        }
        return color;
    }
}
