// Stand-in for the com.funzio.pure2D engine: atlas read from a TexturePacker-style JSON file in the assets.
package com.funzio.pure2D.atlas;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.res.AssetManager;

public class JsonAtlas extends Atlas {
    protected String mImage;
    protected final float mScale;

    /**
     * Reads {"frames": {name: {"frame": {x,y,w,h}}} or [{"filename": name, ...}],
     * "meta": {"image": file}}; frames are ordered by name and sizes scaled by scale.
     */
    public JsonAtlas(AssetManager assets, String filePath, float scale) throws Exception {
        mScale = scale;
        String text;
        try (InputStream in = assets.open(filePath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            text = out.toString("UTF-8");
        }
        load(new JSONObject(text));
    }

    protected void load(JSONObject json) throws Exception {
        JSONObject meta = json.optJSONObject("meta");
        mImage = meta != null ? meta.optString("image", null) : null;
        List<String> names = new ArrayList<String>();
        List<JSONObject> items = new ArrayList<JSONObject>();
        Object frames = json.get("frames");
        if (frames instanceof JSONArray) {
            JSONArray a = (JSONArray) frames;
            for (int i = 0; i < a.length(); i++) {
                names.add(a.getJSONObject(i).getString("filename"));
                items.add(a.getJSONObject(i));
            }
        } else {
            JSONObject o = (JSONObject) frames;
            List<String> keys = new ArrayList<String>();
            for (Iterator<String> it = o.keys(); it.hasNext();) {
                keys.add(it.next());
            }
            Collections.sort(keys);
            for (String k : keys) {
                names.add(k);
                items.add(o.getJSONObject(k));
            }
        }
        for (int i = 0; i < items.size(); i++) {
            JSONObject r = items.get(i).getJSONObject("frame");
            String name = names.get(i);
            int dot = name.lastIndexOf('.');
            AtlasFrame frame = new AtlasFrame(null, i, dot > 0 ? name.substring(0, dot) : name);
            float x = (float) r.getDouble("x"), y = (float) r.getDouble("y");
            frame.setRect(x, y, x + (float) r.getDouble("w") - 1, y + (float) r.getDouble("h") - 1);
            frame.setSize((float) r.getDouble("w") * mScale, (float) r.getDouble("h") * mScale);
            addFrame(frame);
        }
    }

    /** The texture file name from the atlas meta data. */
    public String getImage() {
        return mImage;
    }
}
