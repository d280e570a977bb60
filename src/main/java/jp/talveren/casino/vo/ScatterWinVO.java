package jp.talveren.casino.vo;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import jp.talveren.casino.json.JsonUtil;
import jp.talveren.jackpot.CasinoApplication;

/**
 * The scatter win section of a machine's layout config: the animation's asset names and its text
 * config. The config may come as an object or, like the other layout sections, as a JSON string
 * (hex colors allowed).
 */
public class ScatterWinVO implements VO {
    public ScatterWinAssetsVO assets;
    public ScatterWinConfigVO config;

    @JsonAnySetter
    public void setProperty(String key, Object value) {
    }

    @JsonSetter("config")
    public void setConfig(JsonNode node) {
        try {
            ObjectMapper mapper = CasinoApplication.getInstance().getObjectMapper();
            if (node == null || node.isNull()) {
                config = null;
            } else if (node.isTextual()) {
                config = mapper.readValue(JsonUtil.jsonizeHexValues(node.asText()), ScatterWinConfigVO.class);
            } else {
                config = mapper.treeToValue(node, ScatterWinConfigVO.class);
            }
        } catch (Exception e) {
            Log.e(ScatterWinVO.class.getSimpleName(), "JSON Error:", e);
        }
    }
}
