package jp.talveren.casino.vo.bonusGames;

/**
 * Names the spooky hiding game's images and audio for the HidingAssetsVO base, reusing the
 * inherited mBerry and mPlaces caches.
 */
public class SpookyAssetsVO extends HidingAssetsVO {

    public String downpanel;

    public String hidingplace1;
    public String hidingplace2;
    public String hidingplace3;
    public String hidingplace4;
    public String hidingplace5;

    public String pumpkin_glow;
    public String pumpkin_locked;
    public String pumpkin_unlocked;

    public SpookyAudioVO audio;

    @Override
    public String[] getBerries() {
        if (mBerry == null) {
            // The pumpkin states fill the berries slot in glow, locked, unlocked order.
            mBerry = new String[] { pumpkin_glow, pumpkin_locked, pumpkin_unlocked };
        }
        return mBerry;
    }

    @Override
    public String[] getPlaces() {
        if (mPlaces == null) {
            // hidingplace5 sits at index 3 and hidingplace4 at index 4. The array is cached, so
            // later field changes are ignored.
            mPlaces = new String[] { hidingplace1, hidingplace2, hidingplace3, hidingplace5, hidingplace4 };
        }
        return mPlaces;
    }

    @Override
    public String getDownpanel() {
        return downpanel;
    }

    @Override
    public AudioVO getAudio() {
        return audio;
    }
}
