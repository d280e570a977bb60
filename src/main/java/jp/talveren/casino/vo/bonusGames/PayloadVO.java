package jp.talveren.casino.vo.bonusGames;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import jp.talveren.casino.vo.VO;

/**
 * Base for game payloads, where each subclass supplies its own typed assets.
 */
public abstract class PayloadVO implements VO
{
	/**
	 * Receives JSON properties that have no matching field and ignores them.
	 */
	@JsonAnySetter
	public void setProperty(String key, Object value)
	{
	}

	public abstract AssetsVO getAssets();
}
