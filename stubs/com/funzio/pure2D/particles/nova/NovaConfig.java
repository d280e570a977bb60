// Stand-in for the com.funzio.pure2D engine: helpers for picking nova values.
package com.funzio.pure2D.particles.nova;

import java.util.List;
import java.util.Random;

public class NovaConfig {
    static final Random RANDOM = new Random();

    /** The value at index, or a random one when the index is negative or out of range; null when empty. */
    public static String getString(List<String> values, int index) {
        if (values == null || values.isEmpty()) {
            return null;
        }
        return values.get(index >= 0 && index < values.size() ? index : RANDOM.nextInt(values.size()));
    }

    /** For a value like "$sprite" or "$sprite2" (key "$sprite"), the params entry at that index (default 0). */
    public static Object getParamValue(String key, String value, Object... params) {
        if (value == null || !value.startsWith(key) || params == null) {
            return null;
        }
        String rest = value.substring(key.length()).replaceAll("\\D", "");
        int index = rest.isEmpty() ? 0 : Integer.parseInt(rest);
        return index < params.length ? params[index] : null;
    }

    /** A random value in [min, max] for a two-value range, else the single value. */
    public static float getFloat(float[] range) {
        if (range == null || range.length == 0) {
            return 0;
        }
        return range.length == 1 ? range[0] : range[0] + RANDOM.nextFloat() * (range[1] - range[0]);
    }
}
