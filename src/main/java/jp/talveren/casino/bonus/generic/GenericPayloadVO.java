/*
 * Jackson binds the bonus payload. config, rules_config and chest_config arrive as JSON strings,
 * and the app's ObjectMapper parses them a second time into the nested static classes. Any other
 * property goes to an empty any-setter. getAssets() builds its GenericAssetsVO once, from config
 * and chest_config, so both must be set before its first call.
 */
package jp.talveren.casino.bonus.generic;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;
import java.util.Map;

import jp.talveren.casino.vo.bonusGames.AssetsVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;
import jp.talveren.jackpot.CasinoApplication;

public class GenericPayloadVO extends PayloadVO {
	/**
	 * The type is the nested GenericConfig below, which hides the package's GenericConfig class
	 * inside this file.
	 */
	public GenericConfig config;
	public GenericRulesConfig rules_config;
	public GenericChestConfig chest_config;
	public GenericAssetsVO assets = null;
	
	/**
	 * The value is a JSON string parsed on its own, and parse or mapping errors are thrown to the
	 * caller.
	 */
	@JsonSetter("config")
	public void setConfigData(String configRaw) throws JsonParseException, JsonMappingException, IOException {
		config = CasinoApplication.getInstance().getObjectMapper().readValue(configRaw, new TypeReference<GenericConfig>() { });
	}
	
	@JsonSetter("rules_config")
	public void setRulesConfigData(String rulesRaw) throws JsonParseException, JsonMappingException, IOException {
		rules_config = CasinoApplication.getInstance().getObjectMapper().readValue(rulesRaw, new TypeReference<GenericRulesConfig>() { });
	}
	
	@JsonSetter("chest_config")
	public void setChestConfigData(String chestRaw) throws JsonParseException, JsonMappingException, IOException {
		chest_config = CasinoApplication.getInstance().getObjectMapper().readValue(chestRaw, new TypeReference<GenericChestConfig>() { });
	}
	
	/**
	 * Catches every unmapped property and discards it.
	 */
	@Override
	@JsonAnySetter
	public void setProperty(String key, Object value) {
		// unknown properties are ignored
	}

	/**
	 * Lazily builds the assets from the parsed config and chest config.
	 */
	@Override
	public AssetsVO getAssets() {
		// Built once. Later changes to config are not reflected in the cached assets.
		if(assets == null) {
			assets = new GenericAssetsVO();
			assets.generic_base_path = config.basePathForImage;
			// The "filePrefix" entry of animDescription becomes the single animation path.
			assets.setAnimation(chest_config.animDescription.get("filePrefix"));
			// With backgroundImage "img/b/bg.png" and basePathForImage "img/b/", the background
			// becomes "bg+png".
			assets.background = extractFileNameOnly(config.backgroundImage, config.basePathForImage);
			assets.getAudio().setAudio(config.chestDescription);
		}
		return assets;
	}
	
	private String extractFileNameOnly(String filePath, String basePath) {
    	int idx = filePath.indexOf(basePath) + basePath.length();
    	String fileName = filePath.substring(idx);
    	// Every dot is replaced, not only the last one: "a.b.png" becomes "a+b+png".
    	return fileName.replace('.', '+');
    }
	
	public static class GenericConfig {
		public Map<String, String> chestDescription;
		public Map<String, Object> rulesLabel;
		public String backgroundImage;
		public String basePathForImage;
		
		public String getSoundFilePath(String sound) {
			// Returns null when the name is not in chestDescription.
			return chestDescription.get(sound);
		}
	}
	
	public static class GenericRulesConfig {
		public String basePathForImage;
		public Map<String, Object> backgroundImage;
		public Map<String, Object> playButton;
		public Map<String, Map<String, String>> frameImage;
	}
	
	public static class GenericChestConfig {
		public Map<String, String> animDescription;
	}

}
