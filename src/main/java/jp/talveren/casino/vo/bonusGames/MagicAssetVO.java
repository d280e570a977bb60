/*
 * Supplies image names and animation keys for the Magic duel bonus game, a four-wizard variant of
 * DuelAssetVO. Several image names have defaults that incoming data can overwrite, while the
 * animation keys are fixed constants. Each array getter builds its array once into a field
 * inherited from DuelAssetVO and returns that same array afterwards. Item arrays share the order
 * fire, lightning, water, and wizard arrays share the order main, green, orange, magenta, so one
 * index picks matching entries across getters.
 */
package jp.talveren.casino.vo.bonusGames;

public class MagicAssetVO extends DuelAssetVO {
	/**
	 * Effect animation keys; getItemEffectAniKeys orders them fire, lightning, water, not the
	 * order declared here.
	 */
	private static final String LIGHTNING_EFFECT = "animations/lightning/lightning_effects";
	private static final String FIRE_EFFECT = "animations/fireball/fire_effects";
	private static final String WATER_EFFECT = "animations/water/water_effects";

	private static final String MAIN_WIZARD_CAST_ANI_KEY = "animations/mainwizard/casting/main_wizard_cast";
	private static final String GREEN_WIZARD_CAST_ANI_KEY = "animations/greenwizard/casting/green_wizard_cast";
	private static final String ORANGE_WIZARD_CAST_ANI_KEY = "animations/orangewizard/casting/orange_wizard_cast";
	private static final String MAGENTA_WIZARD_CAST_ANI_KEY = "animations/magentawizard/casting/magenta_wizard_cast";

	private static final String MAIN_WIZARD_DAMAGE_ANI_KEY = "animations/mainwizard/damage/main_wizard_damage";
	private static final String GREEN_WIZARD_DAMAGE_ANI_KEY = "animations/greenwizard/damage/green_wizard_damage";
	private static final String ORANGE_WIZARD_DAMAGE_ANI_KEY = "animations/orangewizard/damage/orange_wizard_damage";
	private static final String MAGENTA_WIZARD_DAMAGE_ANI_KEY = "animations/magentawizard/damage/magenta_wizard_damage";

	public String portrait_banner;
	public String button_banner;
	public String water_button;
	public String water_button_highlight;
	public String fire_button = "fire_button+jpg";
	public String fireball = "fireball";
	public String fire_button_highlight;
	public String lightning_button;
	public String lightning_button_highlight;
	public String lightningball = "lightningball";
	public String waterball = "waterball";

	public String main_wizard_portrait = "main_wizard_portrait";
	public String green_wizard_portrait = "green_wizard_portrait";
	public String magenta_wizard_portrait = "magenta_wizard_portrait";
	public String orange_wizard_portrait = "orange_wizard_portrait";

	public MagicAudioVO audio;

	/**
	 * Gives default names to the background and two item buttons; fire_button is already set at
	 * its declaration, so all three item buttons start with a default.
	 */
	public MagicAssetVO() {
		background = "bg_01+jpg";
		lightning_button = "lightning_button+jpg";
		water_button = "water_button+jpg";
	}

	@Override
	public String getPortraitsBg() {
		return portrait_banner;
	}

	@Override
	public String[] getPortraits() {
		// Built on the first call from the current field values; later changes to the portrait
		// fields are not seen by that cached array.
		if ( mPortraits == null ) {
			mPortraits = new String[] { main_wizard_portrait, green_wizard_portrait, orange_wizard_portrait, magenta_wizard_portrait };
		}

		return mPortraits;
	}

	@Override
	public String getItemButtonsBg() {
		return button_banner;
	}

	@Override
	public String[] getItemButtons() {
		if ( mItemButtons == null ) {
			// Index 0 is fire, 1 lightning and 2 water, matching getItems and the item sounds in
			// MagicAudioVO.
			mItemButtons = new String[] { fire_button, lightning_button, water_button };
		}

		return mItemButtons;
	}

	@Override
	public String[] getItemHighlights() {
		if ( mItemHighlights == null ) {
			mItemHighlights = new String[] { fire_button_highlight, lightning_button_highlight, water_button_highlight };
		}

		return mItemHighlights;
	}

	@Override
	public String[] getItems() {
		if ( mItems == null ) {
			mItems = new String[] { fireball, lightningball, waterball };
		}

		return mItems;
	}

	@Override
	public String[] getItemEffectAniKeys() {
		if ( mItemEffectAniKeys == null ) {
			mItemEffectAniKeys = new String[] { FIRE_EFFECT, LIGHTNING_EFFECT, WATER_EFFECT };
		}

		return mItemEffectAniKeys;
	}

	@Override
	public String[] getPlayerCastAniKeys() {
		if ( mPlayerCastAniKeys == null ) {
			mPlayerCastAniKeys = new String[] { MAIN_WIZARD_CAST_ANI_KEY, GREEN_WIZARD_CAST_ANI_KEY, ORANGE_WIZARD_CAST_ANI_KEY, MAGENTA_WIZARD_CAST_ANI_KEY };
		}

		return mPlayerCastAniKeys;
	}

	@Override
	public String[] getmPlayerDamageAniKeys() {
		if ( mPlayerDamageAniKeys == null ) {
			mPlayerDamageAniKeys = new String[] { MAIN_WIZARD_DAMAGE_ANI_KEY, GREEN_WIZARD_DAMAGE_ANI_KEY, ORANGE_WIZARD_DAMAGE_ANI_KEY, MAGENTA_WIZARD_DAMAGE_ANI_KEY };
		}

		return mPlayerDamageAniKeys;

	}

	/**
	 * No bench or judge image is provided: both getters return null.
	 */
	@Override
	public String getBench() {
		return null;
	}

	@Override
	public String getJudge() {
		return null;
	}

	/**
	 * Returns the same MagicAudioVO object that getAudio returns, typed as DuelAudioVO.
	 */
	@Override
	public DuelAudioVO getAudioVO() {
		return audio;
	}

	@Override
	public AudioVO getAudio() {
		return audio;
	}

}
