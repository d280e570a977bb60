package jp.talveren.casino.vo;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.ObjectMapper;

import jp.talveren.casino.json.JsonUtil;
import jp.talveren.jackpot.CasinoApplication;

/**
 * Represents the entire scatter HUD response {@snippet : * <tt> { "config" : { "config_v2": { "basePathForImage": "512_Dia/ScatterBonus/foo.png", "spinsTextRun": { "size": 96, "cmyk": "FF000000", "alignment": "CENTER", "case": "UPPERCASE", "font": "AlexBrush-Regular.ttf", "text": "" }, "spinsLeftTextRun": { "size": 63, // ... "font": "ComicSansMS.ttf", }, { "spinsLabel": {...} } } } } </tt>
 * } <br>
 *
 * Hex color values in the JSON are converted by JsonUtil.jsonizeHexValues before the config is parsed.
 */
public class ScatterHudVO implements VO {
  public ScatterHudConfigVO config;

  @JsonSetter("config_v2")
  public void setConfig(String s) {
    // Hex values have to be converted first, or the mapper rejects them.
    s = JsonUtil.jsonizeHexValues(s);

    try {
      ObjectMapper mapper = CasinoApplication.getInstance().getObjectMapper();
      config = mapper.readValue(s, ScatterHudConfigVO.class);
    } catch (Exception e) {
      Log.e(ScatterHudVO.class.getSimpleName(), "JSON Error:", e);
    }
  }
}
