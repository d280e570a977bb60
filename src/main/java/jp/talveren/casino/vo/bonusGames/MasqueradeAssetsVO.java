/*
 * Lists the five Masquerade bonus images plus its audio object and turns them into download tasks,
 * with each name expanded by BonusGameVO into iOS and Android paths. Unlike the shooter asset
 * classes it implements no extra interface and exposes only getAudio.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

public class MasqueradeAssetsVO extends AssetsVO {

	// must use different filenames for platforms. only put the ios filenme here
	public String rose;
	public String cross;
	public String rosebanner;
	public String title;
	public String bonuswon;
	public MasqueradeAudioVO audio;

	@Override
	public TaskGroup createDownloadTasks( BonusGameVO bonus ) {
		TaskGroup group = super.createDownloadTasks( bonus );

		// download
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( rose ), bonus.getAndImageFilePath( rose ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( cross ), bonus.getAndImageFilePath( cross ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( rosebanner ), bonus.getAndImageFilePath( rosebanner ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( title ), bonus.getAndImageFilePath( title ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( bonuswon ), bonus.getAndImageFilePath( bonuswon ), false ) );
		// The audio group nests inside this one, so audio must be non-null here.
		group.addTask( audio.createDownloadTasks( bonus ) );

		return group;
	}

	@Override
	public AudioVO getAudio() {
		return audio;
	}
}
