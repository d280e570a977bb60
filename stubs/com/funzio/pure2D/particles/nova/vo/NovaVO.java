// Stand-in for the com.funzio.pure2D engine: a nova effect file, {"emitters": [...]}.
package com.funzio.pure2D.particles.nova.vo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class NovaVO {
    public final List<EmitterVO> emitters = new ArrayList<EmitterVO>();

    public NovaVO(JSONObject json) throws Exception {
        JSONArray a = json.getJSONArray("emitters");
        for (int i = 0; i < a.length(); i++) {
            emitters.add(new EmitterVO(a.getJSONObject(i)));
        }
    }

    /** Scales positions, areas and velocities, e.g. to the screen density. */
    public void applyScale(float scale) {
        for (EmitterVO e : emitters) {
            e.applyScale(scale);
        }
    }

    /** All sprite keys used by the particles. */
    public Set<String> getUsedSprites() {
        Set<String> set = new LinkedHashSet<String>();
        for (EmitterVO e : emitters) {
            for (ParticleVO p : e.particles) {
                set.addAll(p.sprite);
            }
        }
        return set;
    }

    /** A string or an array of strings. */
    static List<String> getStrings(JSONObject json, String key) {
        List<String> list = new ArrayList<String>();
        JSONArray a = json.optJSONArray(key);
        if (a != null) {
            for (int i = 0; i < a.length(); i++) {
                list.add(a.optString(i));
            }
        } else if (json.has(key)) {
            list.add(json.optString(key));
        }
        return list;
    }

    /** A number or a [min, max] / [start, end] array. */
    static float[] getFloats(JSONObject json, String key, float def) {
        JSONArray a = json.optJSONArray(key);
        if (a != null && a.length() > 0) {
            float[] f = new float[a.length()];
            for (int i = 0; i < f.length; i++) {
                f[i] = (float) a.optDouble(i, def);
            }
            return f;
        }
        return new float[] { (float) json.optDouble(key, def) };
    }
}
