/*
 * Interface for asset holders that hand back their audio definitions.
 */
package jp.talveren.casino.vo.bonusGames;

public interface MatchTwoAssetsVO {
	AudioVO getAudio();
}
