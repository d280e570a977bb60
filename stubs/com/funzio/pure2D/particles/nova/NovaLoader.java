// Stand-in for the com.funzio.pure2D engine: reads a nova JSON asset and reports it to its listener.
package com.funzio.pure2D.particles.nova;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

import android.content.res.AssetManager;

import com.funzio.pure2D.particles.nova.vo.NovaVO;

public class NovaLoader {
    public interface Listener {
        void onLoad(NovaLoader loader, String filePath, NovaVO vo);

        void onError(NovaLoader loader, String filePath);
    }

    protected final Listener mListener;

    public NovaLoader(Listener listener) {
        mListener = listener;
    }

    /** Loads at once on the calling thread. */
    public void load(AssetManager assets, String filePath) {
        NovaVO vo;
        try (InputStream in = assets.open(filePath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            vo = new NovaVO(new JSONObject(out.toString("UTF-8")));
        } catch (Exception e) {
            if (mListener != null) {
                mListener.onError(this, filePath);
            }
            return;
        }
        if (mListener != null) {
            mListener.onLoad(this, filePath, vo);
        }
    }
}
