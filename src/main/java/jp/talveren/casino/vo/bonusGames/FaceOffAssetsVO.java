/*
 * Supplies the file names and animation keys of a courtroom-style duel game to its DuelAssetVO
 * base. Fixed private names give the backdrop, bench, judge, podium, three evidence items with
 * highlight variants, and four portraits. Each array getter builds its array into a base-class
 * field on the first call and returns that same array afterwards. Item buttons, highlights and
 * shatter animations are listed in one matching order (gun, fingerprint, evidence). Portraits,
 * arguing and damage animations follow another (player, then three opponents).
 */
package jp.talveren.casino.vo.bonusGames;

public class FaceOffAssetsVO extends DuelAssetVO
{
	public FaceOffAudioVO	audio;

	/**
	 * These names are fixed values set at construction; as private fields with no setters, they
	 * cannot be set from outside the way the audio field can.
	 */
	private String			evidence_bg				= "evidence_bg";
	private String			bench					= "bench";
	private String			judge					= "reelsofjustice_judge";
	private String			evidence				= "evidence_evidence+jpg";
	private String			evidence_highlight		= "evidence_evidence_highlight+jpg";
	private String			fingerprint				= "fingerprint_evidence+jpg";
	private String			fingerprint_highlight	= "fingerprint_evidence_highlight+jpg";
	private String			gun						= "gun_evidence+jpg";
	private String			gun_highlight			= "gun_evidence_highlight+jpg";
	private String			podium					= "podium";
	private String			player_portrait			= "player_portrait+jpg";
	private String			slicklaywer_portrait	= "slicklaywer_portrait+jpg";
	private String			womanlaywer_portrait	= "womanlaywer_portrait+jpg";
	private String			oldlaywer_portrait		= "oldlaywer_portrait+jpg";

	@Override
	public String getPortraitsBg()
	{
		return podium;
	}

	@Override
	public String[] getPortraits()
	{
		// Built once and cached, so later calls return the same array object, and any change a
		// caller makes to it is seen by every later caller.
		if (mPortraits == null)
		{
			mPortraits = new String[] { player_portrait, slicklaywer_portrait, womanlaywer_portrait, oldlaywer_portrait };
		}
		return mPortraits;
	}

	@Override
	public String getItemButtonsBg()
	{
		return evidence_bg;
	}

	@Override
	public String[] getItemButtons()
	{
		if (mItemButtons == null)
		{
			// Keeps gun, fingerprint, evidence in the same positions as getItemHighlights and
			// getItemEffectAniKeys.
			mItemButtons = new String[] { gun, fingerprint, evidence };
		}
		return mItemButtons;
	}

	@Override
	public String[] getItemHighlights()
	{
		if (mItemHighlights == null)
		{
			mItemHighlights = new String[] { gun_highlight, fingerprint_highlight, evidence_highlight };
		}
		return mItemHighlights;
	}

	@Override
	public String[] getItems()
	{
		// Items and item buttons share one cached array here, so both getters return the same
		// object.
		return getItemButtons();
	}

	@Override
	public String[] getItemEffectAniKeys()
	{
		if (mItemEffectAniKeys == null)
		{
			mItemEffectAniKeys = new String[] { "animations/gunshatter/reelsofjustice_gun_shatter", "animations/fingerprintshatter/reelsofjustice_fingerprint_shatter", "animations/evidenceshatter/reelsofjustice_evidence_shatter" };
		}
		return mItemEffectAniKeys;
	}

	@Override
	public String[] getPlayerCastAniKeys()
	{
		if (mPlayerCastAniKeys == null)
		{
			// Four entries, one per portrait in getPortraits order; getmPlayerDamageAniKeys
			// follows the same order.
			mPlayerCastAniKeys = new String[] {
					"animations/playerlawyer/arguing/reelsofjustice_player_arguing",
					"animations/slicklawyer/arguing/reelsofjustice_slicklawyer_arguing",
					"animations/femalelawyer/arguing/reelsofjustice_femalelawyer_arguing",
					"animations/oldlawyer/arguing/reelsofjustice_oldlawyer_arguing" };
		}
		return mPlayerCastAniKeys;
	}

	@Override
	public String[] getmPlayerDamageAniKeys()
	{
		if (mPlayerDamageAniKeys == null)
		{
			mPlayerDamageAniKeys = new String[] {
					"animations/playerlawyer/damage/reelsofjustice_player_damage",
					"animations/slicklawyer/damage/reelsofjustice_slicklawyer_damage",
					"animations/femalelawyer/damage/reelsofjustice_femalelawyer_damage",
					"animations/oldlawyer/damage/reelsofjustice_oldlawyer_damage" };
		}
		return mPlayerDamageAniKeys;
	}

	@Override
	public String getBench()
	{
		return bench;
	}

	@Override
	public String getJudge()
	{
		return judge;
	}

	/**
	 * getAudioVO and getAudio return the same field, typed for duel code and for generic code
	 * respectively.
	 */
	@Override
	public DuelAudioVO getAudioVO()
	{
		return audio;
	}

	@Override
	public AudioVO getAudio()
	{
		return audio;
	}

}
