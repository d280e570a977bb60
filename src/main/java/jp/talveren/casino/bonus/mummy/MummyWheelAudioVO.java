/*
 * Mummy wheel sound set in which each of the six path fields gets a download task, five effects
 * load into the sound manager under fixed ids, and the bg track is returned as music. loadSounds
 * must run before unloadSounds does anything, because it stores the manager that unloading uses
 * and then clears.
 */
package jp.talveren.casino.bonus.mummy;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;
import com.funzio.pure2D.sounds.UriMedia;

import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.bonusGames.AudioVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class MummyWheelAudioVO extends AudioVO {

  /**
   * Ids used with the sound manager: MUSIC tags the background media that is returned, and the
   * other five tag the loaded effects.
   */
  public static final int MUSIC = 100;
  public static final int BUTTON = 101;
  public static final int HISS = 102;
  public static final int HOST = 103;
  public static final int WHEEL = 104;
  public static final int WIN = 105;

  public String bg;
  public String button;
  public String hiss;
  public String host;
  public String wheel;
  public String win;

  private CasinoSoundManager mSoundManager;

  public MummyWheelAudioVO() {
    super();
    // The inherited music field gets a fixed non-null value; the track that is actually loaded
    // comes from bg.
    music = "dummy";
  }

  @Override
  public TaskGroup createDownloadTasks(BonusGameVO bonusGameVO) {
    // Builds a fresh group without the base tasks, with one download per path field, six in all.
    TaskGroup tasks = new TaskGroup();
    tasks.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(bg), bonusGameVO.getAndAudioFilePath(bg), false));
    tasks
            .addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(button), bonusGameVO.getAndAudioFilePath(button),
                    false));

    tasks.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(hiss), bonusGameVO.getAndAudioFilePath(hiss), false));
    tasks.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(host), bonusGameVO.getAndAudioFilePath(host), false));
    tasks
            .addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(wheel), bonusGameVO.getAndAudioFilePath(wheel),
                    false));
    tasks.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(win), bonusGameVO.getAndAudioFilePath(win), false));
    return tasks;
  }

  @Override
  public Media loadSounds(CasinoSoundManager sm, BonusGameVO bonusGameVO) {
    mSoundManager = sm;
    // Each effect is loaded as a FileSound from the Android file path of its field, under its own
    // id.
    sm.load(new FileSound(BUTTON, bonusGameVO.getAndAudioFilePath(button)),
            new FileSound(HISS, bonusGameVO.getAndAudioFilePath(hiss)),
            new FileSound(HOST, bonusGameVO.getAndAudioFilePath(host)),
            new FileSound(WHEEL, bonusGameVO.getAndAudioFilePath(wheel)),
            new FileSound(WIN, bonusGameVO.getAndAudioFilePath(win)));

    // The background is not loaded into the manager; the caller gets it as media with id MUSIC,
    // which is why unloadSounds skips that id.
    return new UriMedia(MUSIC, bonusGameVO.getAndAudioFilePath(bg));
  }

  @Override
  public void unloadSounds() {
    if (mSoundManager != null) {
      mSoundManager.unload(mSoundManager.getSound(BUTTON));
      mSoundManager.unload(mSoundManager.getSound(HISS));
      mSoundManager.unload(mSoundManager.getSound(HOST));
      mSoundManager.unload(mSoundManager.getSound(WHEEL));
      mSoundManager.unload(mSoundManager.getSound(WIN));
      // Clearing the manager makes a second call do nothing until loadSounds runs again.
      mSoundManager = null;
    }
  }
}
