/*
 * Shared sound keys 101 to 103, plus a manager field, for the audio of hiding games.
 */
package jp.talveren.casino.vo.bonusGames;

import jp.talveren.casino.sounds.CasinoSoundManager;

public abstract class HidingAudioVO extends AudioVO
{
	public static final int			PICK	= 101;
	public static final int			UNCOVER	= 102;
	public static final int			WIN		= 103;

	protected CasinoSoundManager	mSoundManager;
}
