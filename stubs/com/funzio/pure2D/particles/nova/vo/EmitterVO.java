// Stand-in for the com.funzio.pure2D engine: nova emitter settings read from JSON.
package com.funzio.pure2D.particles.nova.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmitterVO {
    public String name;
    /** Offset from the creation point and size of the emission rectangle. */
    public float x, y, width, height;
    /** Particles per burst (of each particle type). */
    public int quantity;
    /** Time between bursts in ms and number of bursts (0 = endless). */
    public int burst_period, burst_count;
    /** Emitter life in ms; 0 = until the bursts are done and the particles gone. */
    public int lifespan;
    public final List<ParticleVO> particles = new ArrayList<ParticleVO>();

    public EmitterVO(JSONObject json) throws Exception {
        name = json.optString("name", null);
        x = (float) json.optDouble("x", 0);
        y = (float) json.optDouble("y", 0);
        width = (float) json.optDouble("width", 0);
        height = (float) json.optDouble("height", 0);
        quantity = json.optInt("quantity", 1);
        burst_period = json.optInt("burst_period", 100);
        burst_count = json.optInt("burst_count", 1);
        lifespan = json.optInt("lifespan", 0);
        JSONArray a = json.optJSONArray("particles");
        for (int i = 0; a != null && i < a.length(); i++) {
            particles.add(new ParticleVO(a.getJSONObject(i)));
        }
    }

    public void applyScale(float s) {
        x *= s;
        y *= s;
        width *= s;
        height *= s;
        for (ParticleVO p : particles) {
            p.applyScale(s);
        }
    }
}
