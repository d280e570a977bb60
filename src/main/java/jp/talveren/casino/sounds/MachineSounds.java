/*
 * Integer keys 201–215 for per-machine sounds and media, kept apart from the 0–34 keys in
 * GlobalSounds; FRENZY_THEME keys the frenzy music media that CasinoSoundManager creates. Fields
 * without final are still constants, since interface fields are implicitly static final.
 */
package jp.talveren.casino.sounds;

/**
 * Interface that defines sound IDs and other sound related constants
 */
public interface MachineSounds {

	public static int REEL_SPIN = 201;
	public static int REEL_STOP = 202;
	public static int WIN = 203;
	public static int BONUS = 204;
	public static int THEME = 205;
	public static int BIGWIN = 206;
	public static int EXPANDINGWILD = 207;
	public static int BIGWIN_MACHINE = 208;
	public static int FRENZY_THEME = 209;

	public static final int DRAMATIC_SPIN_ANTICIPATION_1 = 210;
	public static final int DRAMATIC_SPIN_ANTICIPATION_2 = 211;
	public static final int DRAMATIC_SPIN_ANTICIPATION_3 = 212;
	public static final int DRAMATIC_SPIN_ANTICIPATION_4 = 213;
	public static final int DRAMATIC_SPIN_ANTICIPATION_5 = 214;
	public static final int DRAMATIC_SPIN_FASTER = 215;
}
