/*
 * Lists the images of a match-two card game for download. The mark, tree trunk and dialogue box
 * come first, then the eight cards from getFairies. The audio group is added last, and only when
 * audio is present.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

public class FairyAssetVO extends AssetsVO implements MatchTwoAssetsVO
{
	public String	derpyelf;
	public String	dialoguebox;
	public String	elfbigears;
	public String	greenfairy;
	public String	littleknight;
	public String	monster;
	public String	oldelf;
	public String	purpleelf;
	public String	treetrunk;
	public String	wolfman;

	public String	mark;

	public FairyAudioVO	audio;

	private String[] mFairies;

	@Override
	public TaskGroup createDownloadTasks(BonusGameVO vo)
	{
		TaskGroup group = super.createDownloadTasks(vo);

		// images
		
		group.addTask(new DownloadTask(vo.getIosImageFilePath(mark), vo.getAndImageFilePath(mark), false));
		group.addTask(new DownloadTask(vo.getIosImageFilePath(treetrunk),  vo.getAndImageFilePath(treetrunk), false));
		group.addTask(new DownloadTask(vo.getIosImageFilePath(dialoguebox),  vo.getAndImageFilePath(dialoguebox), false));
		
		// getFairies caches its array on first use, so card names assigned after that first call
		// are not picked up.
		String[] items = getFairies();
		for (String card : items)
		{
			group.addTask(new DownloadTask(vo.getIosImageFilePath(card), vo.getAndImageFilePath(card), false));
		}
		
		// audio
		if (audio != null)
		{
			// Audio is optional here; when it is null, only image tasks are queued.
			group.addTask(audio.createDownloadTasks(vo));
		}
		
		return group;
	}

	@Override
	public AudioVO getAudio()
	{
		return audio;
	}

	public String[] getFairies()
	{
		if (mFairies == null)
		{
			// Eight cards; mark, treetrunk and dialoguebox are kept out of this list and
			// downloaded separately above.
			mFairies = new String[]{ derpyelf, elfbigears, greenfairy, littleknight, monster, oldelf, purpleelf, wolfman};
		}
		
		return mFairies;
	}

}
