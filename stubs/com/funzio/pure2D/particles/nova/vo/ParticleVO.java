// Stand-in for the com.funzio.pure2D engine: nova particle settings read from JSON.
package com.funzio.pure2D.particles.nova.vo;

import java.util.List;

import org.json.JSONObject;

public class ParticleVO {
    /** Sprite keys: an image path, an atlas .json path or "$sprite..." taken from the emitter params. */
    public List<String> sprite;
    /** Life in ms; 0 lives until its clip ends or its emitter goes. */
    public int lifespan;
    /** Velocity in pixels per frame, random in [min, max]. */
    public float[] dx, dy;
    /** Start and end values over the lifespan. */
    public float[] alpha, scale;
    public int fps;
    public int loop;

    public ParticleVO(JSONObject json) {
        sprite = NovaVO.getStrings(json, "sprite");
        lifespan = json.optInt("lifespan", 1000);
        dx = NovaVO.getFloats(json, "dx", 0);
        dy = NovaVO.getFloats(json, "dy", 0);
        alpha = NovaVO.getFloats(json, "alpha", 1);
        scale = NovaVO.getFloats(json, "scale", 1);
        fps = json.optInt("fps", 0);
        loop = json.optInt("loop", 1);
    }

    public void applyScale(float s) {
        for (int i = 0; i < dx.length; i++) {
            dx[i] *= s;
        }
        for (int i = 0; i < dy.length; i++) {
            dy[i] *= s;
        }
    }
}
