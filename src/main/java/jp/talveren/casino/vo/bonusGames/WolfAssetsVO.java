/*
 * Holds image file names and exposes two groups of them as arrays built on first request and then
 * reused.
 */
package jp.talveren.casino.vo.bonusGames;

public class WolfAssetsVO extends HidingAssetsVO {

	public String downpanel;
	public String roots;
	public String tree_stone;
	public String plant;
	public String branch;
	public String stone;
	public String berry_unlocked;
	public String berry_locked;
	public String berry_glow;

	public WolfAudioVO audio;

	public String[] getBerries() {

		// The array is built once and cached in the inherited mBerry field, so later changes to
		// the three berry fields are not seen. Its order is glow, locked, unlocked.
		if (this.mBerry == null) {
			this.mBerry = new String[] { this.berry_glow, this.berry_locked, this.berry_unlocked };
		}

		return this.mBerry;
	}

	@Override
	public String[] getPlaces() {

		if (this.mPlaces == null) {
			this.mPlaces = new String[] { this.plant, this.branch, this.roots, this.stone, this.tree_stone };
		}

		return this.mPlaces;

	}

	public String getDownpanel() {
		return downpanel;
	}

	public AudioVO getAudio() {
		return audio;
	}
}
