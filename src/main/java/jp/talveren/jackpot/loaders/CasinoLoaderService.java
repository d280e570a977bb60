package jp.talveren.jackpot.loaders;

import android.content.Intent;
import android.util.Log;

import com.funzio.pure2D.loaders.LoaderService;
import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.ReadPropertiesFileTask;
import com.funzio.pure2D.loaders.tasks.WriteTextFileTask;

import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.loaders.tasks.ElementsConfigDownloadTask;
import jp.talveren.casino.loaders.tasks.MachineImageDownloadTask;
import jp.talveren.casino.loaders.tasks.MachineSoundDownloadTask;
import jp.talveren.casino.loaders.tasks.PokerMachineDownloadTask;
import jp.talveren.casino.vo.AdsystemVO;
import jp.talveren.casino.vo.LightMachineVO;
import jp.talveren.casino.vo.LobbyPanelsVO;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.casino.vo.SlotMachineVO;
import jp.talveren.casino.vo.poker.VideoPokerVO;

/**
 * Service so that asset updates can happen in background
 */
public class CasinoLoaderService extends LoaderService {

	/**
	 * The class name doubles as the worker name passed to the superclass and as the prefix of the
	 * start intent's action.
	 */
	public static final String CLASS_NAME = CasinoLoaderService.class.getName();

	public CasinoLoaderService() {
		super(CLASS_NAME);

		// A zero delay lets queued tasks run back to back instead of waiting between them.
		setTaskDelay(0);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// nomedia for default images.
		addTask(new WriteTextFileTask("casino", Config.SD_ASSETS_NOMEDIA_FILE, false));
		// A null Model, login result or machine list throws here and the rest of the queuing is
		// skipped without an error. Tasks already added stay queued.
		try {
			Model model = Model.getInstance();

			// Both lobby panel URLs and the directory below are built from this base, so cdn_url
			// is expected to end with a slash.
			String cdnUrl = model.mLoginResultVO.cdn_url + "images/production_v2/";

			// download the lobby machine icons and panels
			downloadLobbyMachineIcons(cdnUrl, false);

			// add download tasks for the next machine if it is playable
			LightMachineVO machine;

			// Without a player there is no level, so the next-machine step is skipped.
			if (model.mPlayerVO != null) {
				machine = MachineVO.getNextMachine(model.mPlayerVO.level);
			} else {
				machine = null;
			}
			// The next machine is queued for download only when the player can already play it. It
			// counts as playable when it is active, or limited and owned, or social and owned.
			// Machine 10001 is always excluded.
			if (null != machine && machine.id != 10001) {

				boolean isActive = machine.isActive()
						|| (machine.isLimited() && model.mPlayerVO.hasLimitedMachine(machine.id))
						|| (machine.isSocial() && model.mPlayerVO.hasSocialMachine(machine.id));
				if (isActive) {
					// The overriding flag is false, so files already on disk are kept for this
					// step.
					createMachineTasks(machine.id, false);
				}
			}

			// The size check, the get and the type lookup all happen under one lock so the list
			// cannot shrink between them. The lock is released before any task is queued.
			for (int i = 0; ; i++) {

				// the list size is read under the lock
				MachineVO.Lock();
				if (i >= MachineVO.SORTED_ACTIVE_MACHINES.size()) {
					MachineVO.Unlock();
					break;
				}
				final LightMachineVO lvo = MachineVO.SORTED_ACTIVE_MACHINES.get(i);
				int machine_type = -1;
				if (null != lvo) {
					// The map value is unboxed into an int, so every listed id must have an entry
					// in MACHINE_TYPE_MAP.
					machine_type = MachineVO.MACHINE_TYPE_MAP.get(lvo.id);
				}
				MachineVO.Unlock();

				if (null != lvo) {
					// Only type 1 gets version checks here. Type 2 is queued only through the
					// next-machine step above.
					if (machine_type == 1) {

						// Assets are checked only for machines the player has unlocked or that are
						// flagged for download.
						if (lvo.isUnlocked() || lvo.isDownload()) {
							updateMachineAssets(lvo);
						}
					}
				}
			}
		} catch (NullPointerException e) {
			// Error getting Model or MachineVO lists
		}
	}

	/**
	 * Create tasks to download icons for lobby
	 */
	private void downloadLobbyMachineIcons(String cdnUrl, boolean overriding) {

		// load machine icons
		LightMachineVO vo;
		// Same locking pattern as onCreate: the lock is held only while reading one element, so
		// the list may change between iterations.
		for (int i = 0; ; i++) {

			// the list size is read under the lock
			MachineVO.Lock();
			if (i >= MachineVO.SORTED_ACTIVE_MACHINES.size()) {
				MachineVO.Unlock();
				break;
			}
			vo = MachineVO.SORTED_ACTIVE_MACHINES.get(i);
			MachineVO.Unlock();

			// Default machines are skipped because their lobby images are not downloaded here.
			if (!vo.isDefaultMachine()) {

				// background icon
				String remoteFilePath = vo.getLobbyIconBackgroundPath(true);
				String destinationPath = vo.getLobbyIconBackgroundPath(false);
				addTask(new DownloadTask(remoteFilePath, destinationPath, overriding));

				// panel
				remoteFilePath = vo.getLobbyIconPanelPath(true);
				destinationPath = vo.getLobbyIconPanelPath(false);
				addTask(new DownloadTask(remoteFilePath, destinationPath, overriding));

				// icon
				remoteFilePath = vo.getLobbyIconPath(true);
				destinationPath = vo.getLobbyIconPath(false);
				addTask(new DownloadTask(remoteFilePath, destinationPath, overriding));
			}
		}

		// load all of the lobby panels
		for (String filename : LobbyPanelsVO.ASSET_DOWNLOAD_LIST) {
			// Panels for which hasAdsystemAsset is true are not fetched here.
			if (!LobbyPanelsVO.hasAdsystemAsset(filename)) {

				// The remote path is built from the adsystem file path under the "UI/" folder of
				// the CDN base.
				String remoteFilePath = cdnUrl + "UI/" + AdsystemVO.getAdsystemFilePath(filename, true);
				String destinationPath = LobbyPanelsVO.getLobbyPanelFilePath(filename, false);
				addTask(new DownloadTask(remoteFilePath, destinationPath, overriding));
			}
		}
	}

	/**
	 * For the machine vo provided check the md5 values match.
	 */
	private void updateMachineAssets(final LightMachineVO lvo) {

		// Compares the local version file's "version" property with the machine's asset MD5.
		if (null != lvo && !lvo.isDefaultMachine()) {

			// Check if there's a new version of the machine assets
			ReadPropertiesFileTask readProps = new ReadPropertiesFileTask(lvo.getVersionPath());

			// A missing or unreadable properties file counts as no local copy. That forces a full
			// download.
			boolean hasLocal = readProps.run() && readProps.getContent() != null;
			boolean mismatched = false;
			// Any difference, including a missing "version" property, marks the assets as stale.
			if (hasLocal && !lvo.getAssetMd5().equals(readProps.getContent().getProperty("version"))) {
				mismatched = true;
			}

			// new candidate machine download assets
			if (!hasLocal || mismatched) {
				// cache buster new version
				Log.i(CLASS_NAME, "Cache busting " + lvo.name);
				// Overriding is true, so existing files are replaced by the new version.
				createMachineTasks(lvo.id, true);
			}
		}
	}
	
	/**
	 * Queues the download tasks that match the machine's type. Ids with no MachineVO, or with a
	 * type other than 1 or 2, queue nothing.
	 */
	private void createMachineTasks(int machine_id, boolean overriding)
	{
		// The lookup and the type read share one lock so that both describe the same machine. The
		// tasks are queued after the lock is released.
		MachineVO.Lock();
		MachineVO vo = MachineVO.get(machine_id);
		
		int machine_type = -1;
		if (null != vo) {
			machine_type = MachineVO.MACHINE_TYPE_MAP.get(machine_id);
		}
		MachineVO.Unlock();
		
		if(null != vo){
     		if (machine_type == 1) {

	    		// Slot machine
	    		addTask(new ElementsConfigDownloadTask((SlotMachineVO) vo, overriding, 3));
				addTask(new MachineImageDownloadTask((SlotMachineVO) vo, overriding, 3));
				addTask(new MachineSoundDownloadTask((SlotMachineVO) vo, overriding));
	    	} else if (machine_type == 2) {
	    		// Poker machine
	    		addTask(new PokerMachineDownloadTask((VideoPokerVO) vo, overriding, 3));
	    	}
		}
	}

	/**
	 * @return intent to start the service if necessary
	 */
	public static Intent getStartIntent() {

		// The same action string must be used where the service's intent filter is declared.
		Intent intent = new Intent(CLASS_NAME);
		intent.setAction(CLASS_NAME + ".INTENT_START");
		intent.setClassName("jp.talveren.jackpot", CLASS_NAME);

		return intent;
	}
}
