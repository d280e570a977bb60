/*
 * Base for hiding games: subclasses supply berry and place image names. createDownloadTasks adds
 * one task per name to the base group, berries before places, and skips a list when its getter
 * returns null.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

public abstract class HidingAssetsVO extends AssetsVO
{
	public AudioVO	audio;

	protected String[] mPlaces;
	protected String[] mBerry;

	public abstract String[] getPlaces();
	public abstract String[] getBerries();
	public abstract String getDownpanel();
	
	@Override
	public TaskGroup createDownloadTasks(BonusGameVO vo)
	{
		TaskGroup group = super.createDownloadTasks(vo);

		// images
		if (getBerries() != null)
		{
			// Each getter is called twice, once for the null check and once for the loop, so it
			// must return the same array both times.
			for (String berry : getBerries())
			{
				group.addTask(new DownloadTask(vo.getIosImageFilePath(berry), vo.getAndImageFilePath(berry), false));
			}
		}
		
		if (getPlaces() != null)
		{
			for (String place : getPlaces())
			{
				group.addTask(new DownloadTask(vo.getIosImageFilePath(place), vo.getAndImageFilePath(place), false));
			}
		}

		return group;
	}
}
