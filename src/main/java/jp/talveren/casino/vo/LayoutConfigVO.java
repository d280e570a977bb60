/*
 * Turns a slot machine's layout data, filled in by Jackson from JSON, into screen positions and
 * asset names. Design coordinates are doubled by RETINA_SCALE and then mapped through
 * Config.SCENE_SCALE and Config.SCENE_OFFSET in toScreenX and toScreenY, which the back, reel and
 * spacing getters share.
 */
package jp.talveren.casino.vo;

import android.graphics.PointF;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.List;
import java.util.Map;

import jp.talveren.casino.Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutConfigVO implements VO {
	private static final String TAG = LayoutConfigVO.class.getSimpleName();

	private static final float RETINA_SCALE = 2.0f;

	/* fall back */
	@JsonAnySetter
	public void setProperty(String key, Object value) {
	}

	/**
	 * Keyed by payline id; getPaylineNum reports the number of entries and getPayline looks an
	 * entry up by that key.
	 */
	public Map<Integer, PaylineDisplayVO> payline_display;
	public Map<String, Object> board_bg;
	public Map<String, Object> overlay;
	public Map<String, Object> big_win;
	/**
	 * Keyed by reel index; each list holds the reel's design x and y in its first two entries.
	 */
	public Map<Integer, List<Integer>> reel_locations;
	public ScatterWinVO scatter_win;
	public ScatterHudVO scatter_hud;
	public JackpotConfigVO jackpot;
	public int symbol_vertical_spacing;
	public PayTableVO pay_table;
	public String icon;

	/**
	 * Takes the first two entries of board_bg's "frame" list as design x and y and maps them to
	 * screen space.
	 */
	public PointF getBackLocation() {
		@SuppressWarnings("unchecked")
		List<Integer> pos = (List<Integer>) board_bg.get("frame");
		return new PointF(toScreenX(pos.get(0)), toScreenY(pos.get(1)));
	}

	public String getBackName() {
		return (String) board_bg.get("path");
	}

	public String getFrontName() {
		return (String) overlay.get("path");
	}

	public String getBigWinName() {
		return "bigwin";
	}

	/**
	 * Get the screen location of the bottom of the big win currency label. This
	 * is game theme specific.
	 */
	public PointF getBigWinCurrencyBottom() {
		// big_win's "config" entry is itself a JSON string, so it is parsed here with org.json.
		// The x comes from entry 1 of currencyLabel's "location" array and the y from entry 2; x
		// is doubled and scene-scaled, y is only scene-scaled, and no offset is added. On a JSON
		// error it logs and returns (0, 0).
		PointF bottom;

		try {
			JSONObject jo = new JSONObject((String) big_win.get("config"));
			jo = jo.getJSONObject("currencyLabel");
			JSONArray location = jo.getJSONArray("location");

			bottom = new PointF(RETINA_SCALE * Config.SCENE_SCALE.x * location.getInt(1), Config.SCENE_SCALE.y * location.getInt(2));

		} catch (JSONException e) {
			Log.e(TAG, "Parsing Error:", e);
			bottom = new PointF();
		}

		return bottom;
	}

	/**
	 * Returns the third and fourth entries of overlay's "frame" list, doubled, with no scene scale
	 * or offset applied.
	 */
	public PointF getDesignedMetrics() {
		@SuppressWarnings("unchecked")
		List<Integer> list = (List<Integer>) overlay.get("frame");
		return new PointF(RETINA_SCALE * list.get(2), RETINA_SCALE * list.get(3));
	}

	public PointF getReelLocation(int reel) {
		List<Integer> pos = reel_locations.get(reel);
		PointF ret = new PointF(toScreenX(pos.get(0)), toScreenY(pos.get(1)));
		return ret;
	}

	public float getSymbolSpacing() {
		return toScreenY(symbol_vertical_spacing);
	}

	public int getPaylineNum() {
		return payline_display.size();
	}

	/**
	 * Passes the stored payline the same scale factors and offsets that toScreenX and toScreenY
	 * use, so its points land in screen space.
	 */
	public PaylineDisplayVO getPayline(int pid) {
		PaylineDisplayVO payline = payline_display.get(pid);
		payline.scaleCoordinates(RETINA_SCALE * Config.SCENE_SCALE.x, RETINA_SCALE * Config.SCENE_SCALE.y, Config.SCENE_OFFSET.x, Config.SCENE_OFFSET.y);
		return payline;
	}

	/**
	 * Example: offset 10, scene scale 0.5, design x 100 gives 10 + 100 * 2 * 0.5 = 110.
	 */
	public float toScreenX(int pos_x) {
		return Config.SCENE_OFFSET.x + pos_x * RETINA_SCALE * Config.SCENE_SCALE.x;
	}

	public float toScreenY(int pos_y) {
		return Config.SCENE_OFFSET.y + pos_y * RETINA_SCALE * Config.SCENE_SCALE.y;
	}
}
