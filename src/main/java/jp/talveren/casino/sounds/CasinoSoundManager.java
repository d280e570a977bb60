/*
 * Manages the app's sound effects and looping background media as a singleton built on
 * SoundManagerEX. Global interface sounds load once at construction. Each slot or video poker
 * machine brings its own set through a MachineSoundHelper, which stays set until
 * unloadMachineSounds clears it. Loading a machine first unloads the previously loaded one,
 * tracked by id, and then starts that machine's looping media; bonus games swap in their own media
 * and are paired with unloadBonusGameSounds. The spin sample is reloaded into the SoundPool on
 * every playSpin and starts only when the pool reports the load complete, and every media play
 * re-applies the stored sound and music settings.
 */
package jp.talveren.casino.sounds;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.funzio.pure2D.sounds.AssetMedia;
import com.funzio.pure2D.sounds.AssetSound;
import com.funzio.pure2D.sounds.Media;
import com.funzio.pure2D.sounds.Soundable;

import java.util.Map;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.helpers.MachineSoundHelper;
import jp.talveren.casino.vo.SlotMachineVO;
import jp.talveren.casino.vo.bonusGames.AudioVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.casino.vo.poker.VideoPokerVO;

/**
 * CasinoSoundManager.
 *
 *
 */
public class CasinoSoundManager extends SoundManagerEX implements GlobalSounds {

    /**
     * Media volume levels for slot machines; the quieter level is half the normal one.
     */
    public static final float SLOT_MACHINE_NORMAL_MEDIA_VOLUME = 0.8f;
    public static final float SLOT_MACHINE_QUIETER_MEDIA_VOLUME = 0.4f;
    /**
     * Singleton instance
     */
    private static CasinoSoundManager sInstance;

    /**
     * Create a new singleton instance
     *
     * @param context
     * @return
     */
    public static CasinoSoundManager createInstance(Context context) {
        // Each call builds a new manager and replaces the stored instance.
        sInstance = new CasinoSoundManager(context);
        return sInstance;
    }


    /**
     * Returns null until createInstance has run.
     */
    public static CasinoSoundManager getInstance() {
        return sInstance;
    }

    /**
     * Spin sample last registered by playSpin; onLoadComplete compares its sound ID with each
     * finished load.
     */
    private Soundable mSpinSound;
    private Media mMachineMedia;
    private Media mBonusMedia;
    private Media mFrenzyMedia;

    /**
     * Set while machine or poker sounds are loaded and null after unloadMachineSounds; the media
     * getters return null while it is unset.
     */
    private MachineSoundHelper mHelper;
    /**
     * Id of the machine whose sounds are loaded, with 0 meaning none; both load methods compare it
     * to decide whether to unload first.
     */
    private int mMachineSoundsLoaded;

    //  used for quashing coin collection sounds
    private long mLastCoinCollectPlayTime;


    /**
     * Set up the singleton instance and load the global sounds.
     *
     * @param context
     */
    private CasinoSoundManager(Context context) {
        // TODO consider the default number of streams
        super(context, 32);
        setSoundEnabled(CasinoPreferences.getInstance().isSoundEnabled());
        setMediaEnabled(CasinoPreferences.getInstance().isMusicEnabled());
        loadGlobalSounds();
    }

    /**
     * Turns every entry of sGlobalSoundPathMap into an AssetSound keyed by its sound ID, so
     * play(int) can find it once the batch load finishes.
     */
    public void loadGlobalSounds() {
        AssetManager am = getContext().getAssets();
        // Load position sounds from map.
        AssetSound[] soundList = new AssetSound[sGlobalSoundPathMap.size()];
        int i = 0;
        for (Map.Entry<Integer, String> entry : sGlobalSoundPathMap.entrySet()) {
            soundList[i] = new AssetSound(entry.getKey(), am, entry.getValue());
            i++;
        }
        load(soundList);
    }

    /**
     * Override play for special treatment of some sounds.
     */
    @Override
    public void play(int soundID) {
        // handle coin collect sounds specially
        if (soundID == SOUND_GUI_COIN_COLLECT) {
            // Coin collect plays at most once per 100 ms: with the last play at 1000, a call at
            // 1050 is dropped (1050 is not above 1100) and one at 1101 plays. Dropped calls leave
            // the timestamp unchanged, so the window runs from the last sound actually played.
            long now = System.currentTimeMillis();
            // quash a coin collect sound that's being played too closely to a previous one
            if (now > mLastCoinCollectPlayTime + 100) {
                mLastCoinCollectPlayTime = now;
                super.play(soundID);
            }
        }
        // otherwise play normally.
        else {
            super.play(soundID);
        }
    }

    /**
     * Set sound and if turning off, also stop the spin sound.
     *
     * @param isOn
     */
    @Override
    public void setSoundEnabled(boolean isOn) {
        // Turning sound off also stops the current spin sound.
        super.setSoundEnabled(isOn);
        if (!isOn) {
            stopSpin();
        }
    }

    public Media getMachineMedia() {
        return mMachineMedia;
    }

    public Media getBonusMedia() {
        return mBonusMedia;
    }

    public Media getFrenzyMedia() {
        return mFrenzyMedia;
    }


    public void loadMachineSounds(SlotMachineVO machineVO) {
        Log.v(TAG, "loadMachineSounds(" + machineVO.name + ")");
        // A different id unloads the previous machine first; the same id skips the unload and
        // loads over the existing set.
        if (machineVO.id != mMachineSoundsLoaded) {
            // if switching machines; unload previous machine:
            if (mMachineSoundsLoaded != 0) {
                unloadMachineSounds(mMachineSoundsLoaded);
            }
        }

        // A machine without an element config gets no new sounds or media, and the loaded id is
        // not updated.
        if (machineVO.getElementConfig(false) != null) {
            mMachineSoundsLoaded = machineVO.id;


            mHelper = new MachineSoundHelper(this, machineVO);
            AssetManager assetManager = getContext().getAssets();
            // asset sounds
            AssetSound[] soundList = new AssetSound[sMachineSoundPathMap.size()];
            int i = 0;
            for (Map.Entry<Integer, String> entry : sMachineSoundPathMap.entrySet()) {
                soundList[i] = new AssetSound(entry.getKey(), assetManager, entry.getValue());
                i++;
            }

            mMachineMedia = mHelper.loadSounds();
            // add these to the sound map
            load(soundList);
            // start the machine sound.
            mMachineMedia.setLooping(true);

            // play(Media) also re-applies the preference flags through setSoundsOn(true).
            play(mMachineMedia);

        }
    }

    /**
     * Acts only when id matches the loaded machine and a helper exists; any other id is ignored.
     */
    public void unloadMachineSounds(int id) {
        Log.v(TAG, "unloadMachineSounds()");
        if (mMachineSoundsLoaded == id && mHelper != null) {
            mHelper.unloadSounds();

            // Unloads the announcer, free-spin, reward and symbol-pop samples by their keys.
            unload(getSound(SOUND_BONUS_ANNOUNCER));
            unload(getSound(SOUND_FREE_SPINS));
            unload(getSound(SOUND_NICE_ANNOUNCER));
            unload(getSound(SOUND_GREAT_ANNOUNCER));
            unload(getSound(SOUND_AWESOME_ANNOUNCER));
            unload(getSound(SOUND_SMALL_REWARD));
            unload(getSound(SOUND_SYMBOL_POP));

            //  stop and release the machine media
            stopSpin();
            stopMedia();
            releaseMedia(mMachineMedia);
            releaseMedia(mFrenzyMedia);

            // Clearing the references and the id makes the getters return null and lets the next
            // load skip the unload step.
            mHelper = null;
            mSpinSound = null;
            mFrenzyMedia = null;
            mMachineMedia = null;
            mMachineSoundsLoaded = 0;
        }
    }

    /**
     * Load specific sounds and Media based on the bonus to be played off a machine.
     */
    public void loadBonusGameSounds(final BonusGameVO bonusGame, AudioVO bonusAudioVO) {
        Log.v(TAG, "loadBonusGameSounds(id:" + bonusGame.id + ")");
        // A null AudioVO, or one whose loadSounds returns null, leaves no bonus media.
        mBonusMedia = bonusAudioVO != null ? bonusAudioVO.loadSounds(this, bonusGame) : null;
        //  if media was successfully loaded
        if (mBonusMedia != null) {
            //  loop the bonus media and play it in place of the current media
            mBonusMedia.setLooping(true);
            stopMedia();
            play(mBonusMedia);
        } else {
            // Without bonus media, machine media that is already playing is stopped and started
            // again through play(Media).
            MediaPlayer mp = mMediaPlayers.get(mMachineMedia);
            if (mp != null && mp.isPlaying()) {
                stopMedia();
                play(mMachineMedia);

            }
        }
    }

    /**
     * Unload any sounds and Media created by loadBonusGameSounds
     */
    public void unloadBonusGameSounds(BonusGameVO bonusGame, AudioVO bonusAudioVO) {
        Log.v(TAG, "unloadBonusGameSounds(id" + bonusGame.id + ")");
        // stopMedia runs only while the machine media's player is idle; an IllegalStateException
        // from a player in an invalid state is swallowed so the bonus cleanup below still runs.
        MediaPlayer mp = mMediaPlayers.get(mMachineMedia);
        if (mp != null) {
            try {

                if (!mp.isPlaying()) {
                    stopMedia();

                }
            } catch (IllegalStateException ignored) {
            }
        }
        if (mBonusMedia != null) {
            releaseMedia(mBonusMedia);
            mBonusMedia = null;
        }
        // The AudioVO unloads whatever its own loadSounds created.
        if (bonusAudioVO != null) {
            bonusAudioVO.unloadSounds();
        }

    }

    /**
     * Load video poker machine sounds, unloading the previous machine's sounds when switching.
     *
     * @param videoPokerVO
     */
    public void loadPokerSounds(VideoPokerVO videoPokerVO) {
        Log.v(TAG, "loadMachineSounds(" + videoPokerVO.name + ")");
        if (videoPokerVO.id != mMachineSoundsLoaded) {
            // if switching machines; unload previous machine:
            if (mMachineSoundsLoaded != 0) {
                unloadMachineSounds(mMachineSoundsLoaded);
            }
        }
        // There is no element-config check here, so the id is always recorded and the media always
        // started.
        mMachineSoundsLoaded = videoPokerVO.id;

        mHelper = new MachineSoundHelper(this, videoPokerVO);

        mMachineMedia = mHelper.loadSounds();
        // start the machine sound.
        mMachineMedia.setLooping(true);
        play(mMachineMedia);
    }

    /**
     * Unload video poker machine sounds.
     */
    public void unloadPokerSounds() {
        // Stops and releases the poker media; the helper and id stay set until unloadMachineSounds
        // runs.
        stopMedia();
        releaseMedia(mMachineMedia);
    }



	/**
	 * The frenzy media is created once under key FRENZY_THEME, and later calls only replay it;
	 * unloadMachineSounds releases it and clears the reference.
	 */
	@SuppressWarnings("unused")
	public void loadFrenzyMedia(){
		if(mFrenzyMedia == null){
			mFrenzyMedia = new AssetMedia(MachineSounds.FRENZY_THEME, mContext.getAssets(), "audio/frenzy_music.mp3");
			mFrenzyMedia.setLooping(true);
        }
        play(mFrenzyMedia);
    }


	/**
	 * SoundPool callback: when the finished sample is the current spin sound, it plays at once,
	 * which is how playSpin's sound starts. Loads of other samples are ignored here.
	 */
	@Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		if (mSpinSound != null && mSpinSound.getSoundID() == sampleId) {
            Runnable play = new Runnable() {
				@Override public void run() {
                    play(mSpinSound);
                }
            };

            play.run();
        }
	}

	/**
	 * Removes the previous spin sample from the pool and the map, then loads the helper's spin
	 * sound anew for onLoadComplete to play. With no helper or no helper spin sound, nothing is
	 * loaded.
	 */
	public void playSpin() {
		if (mSpinSound != null) {
			mSoundPool.unload(mSpinSound.getSoundID());
			mSoundMap.remove(mSpinSound.getKey());
		}
		if (mHelper != null && mHelper.mSpinSound != null) {
			// get new
			mSpinSound = mHelper.mSpinSound;
			// A load result of 0 or less leaves the sound unregistered; the map is locked while it
			// changes.
			if (mSpinSound.load(mSoundPool) > 0) {
				synchronized (mSoundMap) {
					mSoundMap.put(mSpinSound.getKey(), mSpinSound);
				}
			}
		}
	}

	public void stopSpin() {
		if (mSpinSound != null) {
			stopByID(mSpinSound.getSoundID());
		}
	}

	/**
	 * On true, restores the stored settings rather than forcing them on; on false, turns both off,
	 * which also stops the spin sound.
	 */
	public void setSoundsOn(boolean isOn) {
		if (isOn) {
			setSoundEnabled(CasinoPreferences.getInstance().isSoundEnabled());
			setMediaEnabled(CasinoPreferences.getInstance().isMusicEnabled());
		} else {
			setSoundEnabled(false);
			setMediaEnabled(false);
		}
	}

	/**
	 * Every media play re-applies the stored preferences after starting, so an earlier
	 * setSoundsOn(false) is undone.
	 */
	@Override
	public void play(Media media) {
		super.play(media);
		setSoundsOn(true);
	}

	public Media getBigWinMedia() {
		if(mHelper != null && mHelper.mBigWinSound != null){
			return mHelper.mBigWinSound;
		}
		return null;

	}

	public Media[] getDramaticSpinMedias() {
		if(mHelper != null && mHelper.mDramaticSpinSounds != null){
			return mHelper.mDramaticSpinSounds;
		}
		return null;

	}

	public Media getDramaticSpinFasterMedia() {
		if (mHelper != null && mHelper.mDramaticSpinFaster != null) {
			return mHelper.mDramaticSpinFaster;
		}
		return null;
	}

	/**
	 * On the handler thread, a playing big-win player is paused and rewound to 0 so its next play
	 * starts from the beginning; an IllegalStateException from a player in an invalid state is
	 * ignored.
	 */
	public void endBigWinMedia() {
		final MediaPlayer mp = mMediaPlayers.get(getBigWinMedia());
		if (mp != null) {
			mHandler.post(new Runnable() {
				@Override public void run() {
					try {
						if (mp.isPlaying()) {
							mp.pause();
						}
						mp.seekTo(0);
					} catch (IllegalStateException ignored) {
					}

				}
			});
		}
	}

	/**
	 * The poker getters read the helper's fields and return null while no helper is loaded.
	 */
	public Media getPokerBigWinMedia() {
		if (mHelper != null && mHelper.mBigWinSound != null) {
			return mHelper.mBigWinSound;
		}
		return null;
	}

	public Media getPokerCardFlipMedia() {
		if (mHelper != null && mHelper.mCardFlipSound != null) {
			return mHelper.mCardFlipSound;
		}
		return null;
	}

	public Media getPokerCardHoldMedia() {
		if (mHelper != null && mHelper.mCardHoldSound != null) {
			return mHelper.mCardHoldSound;
		}
		return null;
	}

	public Media getPokerCardInMedia() {
		if (mHelper != null && mHelper.mCardInSound != null) {
			return mHelper.mCardInSound;
		}
		return null;
	}

	public Media getPokerNormalWinMedia() {
		if (mHelper != null && mHelper.mNormalWinSound != null) {
			return mHelper.mNormalWinSound;
		}
		return null;
	}
}
