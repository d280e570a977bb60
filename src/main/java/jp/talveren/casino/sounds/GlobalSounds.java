/*
 * Declares the sound constants that CasinoSoundManager implements: asset paths for
 * reel-anticipation and big-win audio, integer keys 0–34 for sound samples, and two fixed maps
 * from key to asset path. The manager loads every entry of sGlobalSoundPathMap (keys 0–13) once at
 * construction. It loads every entry of sMachineSoundPathMap (keys 14–34) each time a slot machine
 * with an element config loads. Keys 0–34 stay clear of the 201–215 range in MachineSounds.
 */
package jp.talveren.casino.sounds;

import android.annotation.SuppressLint;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public interface GlobalSounds {
    /**
     * Global sounds, audio file paths stored
     */

    public static String PATH_REEL_ANTICIPATION_1 = "audio/reelanticipation_dun_01.mp3";
    /**
     * Interface fields are implicitly public static final, so these paths are constants even
     * without final.
     */
    public static String PATH_REEL_ANTICIPATION_2 = "audio/reelanticipation_dun_02.mp3";
    public static String PATH_REEL_ANTICIPATION_3 = "audio/reelanticipation_dun_03.mp3";
    public static String PATH_REEL_ANTICIPATION_4 = "audio/reelanticipation_dun_04.mp3";
    public static String PATH_REEL_ANTICIPATION_5 = "audio/reelanticipation_dun_05.mp3";
    public static String PATH_REEL_ANTICIPATION_SPIN_FASTER = "audio/reelanticipation_spin_faster.mp3";
    public static String PATH_GAME_BIG_WIN = "audio/bigwin_ticker.mp3";

    /**
	 * Sound IDs
	 */
	public static final int SOUND_ADD_FUNDS_CLICK = 0;
	/**
	 * Each key becomes an AssetSound key, so a new key should not reuse any value here or in
	 * MachineSounds.
	 */
	public static final int SOUND_ADD_FUNDS_SUCCESS_1 = 1;
	public static final int SOUND_ADD_FUNDS_SUCCESS_2 = 2;
	public static final int SOUND_ADD_FUNDS_SUCCESS_3 = 3;
	public static final int SOUND_ADD_FUNDS_SUCCESS_4 = 4;
	public static final int SOUND_ADD_FUNDS_SUCCESS_5 = 5;
	public static final int SOUND_ADD_FUNDS_SUCCESS_6 = 6;
	/**
	 * CasinoSoundManager.play(int) limits this key to one play per 100 ms.
	 */
	public static final int SOUND_GUI_COIN_COLLECT = 7;
	public static final int SOUND_GUI_BONUS_COLLECT = 8;
	public static final int SOUND_GUI_LOCKED_MACHINE = 9;
	public static final int SOUND_GUI_TOGGLE_OFF = 10;
	public static final int SOUND_GUI_TOGGLE_ON = 11;
	public static final int SOUND_GUI_UNLOCKED_MACHINE = 12;
	public static final int SOUND_GUI_WINDOW_CLOSE = 13;
	/**
	 * Keys 14–20 are machine sounds that unloadMachineSounds unloads one by one.
	 */
	public static final int SOUND_BONUS_ANNOUNCER = 14;
	public static final int SOUND_FREE_SPINS = 15;
	public static final int SOUND_NICE_ANNOUNCER = 16;
	public static final int SOUND_GREAT_ANNOUNCER = 17;
	public static final int SOUND_AWESOME_ANNOUNCER = 18;
	public static final int SOUND_SMALL_REWARD = 19;
	public static final int SOUND_SYMBOL_POP = 20;

    //  frenzy sounds
    public static final int SOUND_FRENZY_SHOUT = 21;
    /**
     * Frenzy keys 21–34 load with each slot machine through sMachineSoundPathMap.
     */
    public static final int SOUND_FRENZY_METER_RISING = 22;
    public static final int SOUND_FRENZY_SPIN_BUTTON = 23;
    public static final int SOUND_FRENZY_10_SEC = 24;
    public static final int SOUND_FRENZY_20_SEC = 25;
    public static final int SOUND_FRENZY_30_SEC = 26;
    public static final int SOUND_FRENZY_BONUS_TIME = 27;
    public static final int SOUND_FRENZY_CHAIN = 28;
    public static final int SOUND_FRENZY_ONE = 29;
    public static final int SOUND_FRENZY_TWO = 30;
    public static final int SOUND_FRENZY_THREE = 31;
    public static final int SOUND_FRENZY_START = 32;
    public static final int SOUND_FRENZY_WIN_MULTIPLIER = 33;
    public static final int SOUND_FRENZY_BONUS_COINS = 34;

	/**
	 * Double-brace initialization: an anonymous HashMap subclass fills itself in its instance
	 * initializer, and the unmodifiable wrapper makes any later put throw
	 * UnsupportedOperationException. The lint suppression silences the suggestion to use
	 * SparseArray for Integer keys.
	 */
	@SuppressLint("UseSparseArrays")
	public static final Map<Integer, String> sGlobalSoundPathMap = Collections.unmodifiableMap(new HashMap<Integer, String>() {
		// The anonymous subclass inherits Serializable from HashMap, hence the explicit
		// serialVersionUID.
		private static final long serialVersionUID = 1521626163382159715L;

		{
			// The manager sizes its AssetSound array from size(), so adding an entry here needs no
			// other change.
			put(SOUND_ADD_FUNDS_CLICK, "audio/addfunds_buttonclick.mp3");
			put(SOUND_ADD_FUNDS_SUCCESS_1, "audio/addfunds_pricepoint1.mp3");
			put(SOUND_ADD_FUNDS_SUCCESS_2, "audio/addfunds_pricepoint2.mp3");
			put(SOUND_ADD_FUNDS_SUCCESS_3, "audio/addfunds_pricepoint3.mp3");
			put(SOUND_ADD_FUNDS_SUCCESS_4, "audio/addfunds_pricepoint4.mp3");
			put(SOUND_ADD_FUNDS_SUCCESS_5, "audio/addfunds_pricepoint5.mp3");
			put(SOUND_ADD_FUNDS_SUCCESS_6, "audio/addfunds_pricepoint6.mp3");
			put(SOUND_GUI_COIN_COLLECT, "audio/gui_coincollect.mp3");
			put(SOUND_GUI_BONUS_COLLECT, "audio/gui_coincollect_2.mp3");
			put(SOUND_GUI_LOCKED_MACHINE, "audio/gui_lockedmachine.mp3");
			put(SOUND_GUI_TOGGLE_OFF, "audio/gui_toggleoff.mp3");
			put(SOUND_GUI_TOGGLE_ON, "audio/gui_toggleon.mp3");
			put(SOUND_GUI_UNLOCKED_MACHINE, "audio/gui_unlockedmachine.mp3");
			put(SOUND_GUI_WINDOW_CLOSE, "audio/gui_windowclose.mp3");

		}

	});
	/**
	 * Machine Sound Voice Map
	 */
	@SuppressLint("UseSparseArrays")
	public static final Map<Integer, String> sMachineSoundPathMap = Collections.unmodifiableMap(new HashMap<Integer, String>() {
		private static final long serialVersionUID = 4838447924740524208L;

		{
			// Loaded on each loadMachineSounds call; loadPokerSounds does not load this map.
			put(SOUND_BONUS_ANNOUNCER, "audio/bonus.mp3");
			put(SOUND_FREE_SPINS, "audio/free_spin.mp3");
			put(SOUND_NICE_ANNOUNCER, "audio/announcer_nice.mp3");
			put(SOUND_GREAT_ANNOUNCER, "audio/announcer_great.mp3");
			put(SOUND_AWESOME_ANNOUNCER, "audio/announcer_awesome.mp3");
			put(SOUND_SMALL_REWARD, "audio/reward.mp3");
			put(SOUND_SYMBOL_POP, "audio/push.mp3");

            //  frenzy sounds
            put(SOUND_FRENZY_SHOUT,"audio/frenzy_shout.mp3");
            put(SOUND_FRENZY_METER_RISING,"audio/frenzy_meter_rising.mp3");
            put(SOUND_FRENZY_SPIN_BUTTON,"audio/frenzy_spin_button.mp3");
            put(SOUND_FRENZY_10_SEC,"audio/frenzy_10_sec.mp3");
            put(SOUND_FRENZY_20_SEC,"audio/frenzy_20_sec.mp3");
            put(SOUND_FRENZY_30_SEC,"audio/frenzy_30_sec.mp3");
            put(SOUND_FRENZY_BONUS_TIME,"audio/frenzy_bonus_time.mp3");
            put(SOUND_FRENZY_CHAIN,"audio/frenzy_frenzy_chain.mp3");
            put(SOUND_FRENZY_ONE,"audio/frenzy_one.mp3");
            put(SOUND_FRENZY_TWO,"audio/frenzy_two.mp3");
            put(SOUND_FRENZY_THREE,"audio/frenzy_three.mp3");
            put(SOUND_FRENZY_START,"audio/frenzy_start.mp3");
            put(SOUND_FRENZY_WIN_MULTIPLIER,"audio/frenzy_win_multiplier.mp3");
            put(SOUND_FRENZY_BONUS_COINS,"audio/frenzy_bonus_coins_added.mp3");

		}
	});
}
