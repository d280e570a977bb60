/*
 * Describes the image, animation and audio assets of a race-style bonus game. createDownloadTasks
 * extends the base download group with background, countdown, finish line, placement and counter
 * images and then the audio group. The array getters build their arrays on the first call from the
 * current field values and cache them, so each later call returns the same array. The race and
 * icon animation arrays list colours in the same order, blue, red, purple, green, so one index
 * picks one racer in both.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

public class OasisAssetsVO extends RaceAssetsVO
{
	public String	bg_02_background;
	public String	bg_02_foreground;
	public String	bg_02_middleground;
	public String	bg_02_sky;
	public String	bg_01;
	public String	rug_counter;
	public String	countdown_3;
	public String	countdown_2;
	public String	countdown_1;
	public String	_countdown_go;

	public String	placement_1st;
	public String	placement_2nd;
	public String	placement_3rd;
	public String	placement_4th;

	public String	finishline_line;
	public String	finishline_sign;

	/**
	 * The only animation key here that is public; the colour keys below are reached only through
	 * the getters.
	 */
	public final static String	MERCHANT_ANI_KEY		= "animations/merchant/magiccarpetrace_merchant";

	private final static String	BLUE_WAVE_ANI_KEY		= "animations/wave/blue/magiccarpetrace_carpet_blue_wave";
	private final static String	RED_WAVE_ANI_KEY		= "animations/wave/red/magiccarpetrace_carpet_red_wave";
	private final static String	PURPLE_WAVE_ANI_KEY		= "animations/wave/purple/magiccarpetrace_carpet_purple_wave";
	private final static String	GREEN_WAVE_ANI_KEY		= "animations/wave/green/magiccarpetrace_carpet_green_wave";
	private final static String	BLUE_STATIC_ANI_KEY		= "animations/idle/blue/magiccarpetrace_carpet_blue_static";
	private final static String	RED_STATIC_ANI_KEY		= "animations/idle/red/magiccarpetrace_carpet_red_static";
	private final static String	PURPLE_STATIC_ANI_KEY	= "animations/idle/purple/magiccarpetrace_carpet_purple_static";
	private final static String	GREEN_STATIC_ANI_KEY	= "animations/idle/green/magiccarpetrace_carpet_green_static";

	public RaceAudioVO			audio;

	public OasisAssetsVO()
	{
		// Default for the background field inherited from the base class; the String fields
		// declared here start null.
		background = "magiccarpetrace_bg_01+jpg";
	}

	@Override
	public TaskGroup createDownloadTasks(BonusGameVO bonusGameVO)
	{
		TaskGroup downloadTasks = super.createDownloadTasks(bonusGameVO);

		downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(bg_01), bonusGameVO.getAndImageFilePath(bg_01), false));
		downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(bg_02_background), bonusGameVO.getAndImageFilePath(bg_02_background), false));
		downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(bg_02_foreground), bonusGameVO.getAndImageFilePath(bg_02_foreground), false));
		downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(bg_02_middleground), bonusGameVO.getAndImageFilePath(bg_02_middleground), false));
		downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(bg_02_sky), bonusGameVO.getAndImageFilePath(bg_02_sky), false));

		downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(countdown_1), bonusGameVO.getAndImageFilePath(countdown_1), false));
		downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(countdown_2), bonusGameVO.getAndImageFilePath(countdown_2), false));
		downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(countdown_3), bonusGameVO.getAndImageFilePath(countdown_3), false));
		downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(_countdown_go), bonusGameVO.getAndImageFilePath(_countdown_go), false));

		downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(finishline_line), bonusGameVO.getAndImageFilePath(finishline_line), false));
		downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(finishline_sign), bonusGameVO.getAndImageFilePath(finishline_sign), false));

		downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(placement_1st), bonusGameVO.getAndImageFilePath(placement_1st), false));
		downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(placement_2nd), bonusGameVO.getAndImageFilePath(placement_2nd), false));
		downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(placement_3rd), bonusGameVO.getAndImageFilePath(placement_3rd), false));
		downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(placement_4th), bonusGameVO.getAndImageFilePath(placement_4th), false));

		downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(rug_counter), bonusGameVO.getAndImageFilePath(rug_counter), false));

		// audio must be non-null here; its whole group is nested as one task after all the image
		// downloads.
		downloadTasks.addTask(audio.createDownloadTasks(bonusGameVO));

		return downloadTasks;
	}

	@Override
	public String[] getCountDowns()
	{
		// Built once: the array captures the countdown fields as they are at the first call, so
		// later changes to those fields are not seen, and every caller shares and can modify the
		// same array.
		if (mCountdowns == null)
		{
			// Ordered 3, 2, 1, go, so index 0 is the countdown_3 image and index 3 is
			// _countdown_go.
			mCountdowns = new String[] { countdown_3, countdown_2, countdown_1, _countdown_go };
		}
		return mCountdowns;
	}

	@Override
	public String[] getPlacements()
	{
		if (mPlacements == null)
		{
			// Index 0 holds the first place image through index 3 for fourth, so index plus one
			// gives the placement.
			mPlacements = new String[] { placement_1st, placement_2nd, placement_3rd, placement_4th };
		}
		return mPlacements;
	}

	@Override
	public String[] getRaceAnimations()
	{
		if (mRaceAnimations == null)
		{
			// Colour order blue, red, purple, green must match getIconAnimations so that index i
			// names the same colour in both arrays.
			mRaceAnimations = new String[] { BLUE_WAVE_ANI_KEY, RED_WAVE_ANI_KEY, PURPLE_WAVE_ANI_KEY, GREEN_WAVE_ANI_KEY };
		}
		return mRaceAnimations;
	}

	@Override
	public String[] getIconAnimations()
	{
		// Same lazy caching as getCountDowns; these keys are constants, so the cached array never
		// goes stale.
		if (mIconAnimations == null)
		{
			mIconAnimations = new String[] { BLUE_STATIC_ANI_KEY, RED_STATIC_ANI_KEY, PURPLE_STATIC_ANI_KEY, GREEN_STATIC_ANI_KEY };
		}
		return mIconAnimations;
	}

	@Override
	public String[] getIcons()
	{
		return null;
	}

	@Override
	public String getStartLine()
	{
		// Start line and finish line are both drawn from finishline_line.
		return finishline_line;
	}

	@Override
	public String getFinishLine()
	{
		return finishline_line;
	}

	@Override
	public String getFinishSign()
	{
		return finishline_sign;
	}

	@Override
	public AudioVO getAudio()
	{
		return audio;
	}
}
