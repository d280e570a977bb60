/*
 * Supplies the Magic duel's item sounds, ordered fire, lightning, water to match MagicAssetVO's
 * items, plus select and victory sounds.
 */
package jp.talveren.casino.vo.bonusGames;

public class MagicAudioVO extends DuelAudioVO {
	public String fire;
	public String lightning;
	public String water;
	public String select;
	public String victory;

	@Override
	String[] getItems() {
		return new String[] { fire, lightning, water };
	}

	@Override
	String getSelect() {
		return select;
	}

	@Override
	String getVictory() {
		return victory;
	}
}
