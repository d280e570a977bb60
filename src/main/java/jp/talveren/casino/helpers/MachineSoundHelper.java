/*
 * Loads and releases a machine's audio through a shared CasinoSoundManager. loadSounds branches on
 * the machine data. For a slot machine it builds the theme, spin, anticipation and big-win media,
 * and hands the reel stop, bonus, win and machine big-win sounds to the manager. For video poker
 * it builds media only for the theme, big win, card and normal win sounds. The media are kept in
 * public fields, and unloadSounds reads those same fields and manager ids to release what the
 * preceding loadSounds call created.
 */
package jp.talveren.casino.helpers;

import com.funzio.pure2D.sounds.AssetMedia;
import com.funzio.pure2D.sounds.AssetSound;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;
import com.funzio.pure2D.sounds.Soundable;
import com.funzio.pure2D.sounds.UriMedia;

import jp.talveren.casino.scene.poker.PokerConfig;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.sounds.MachineSounds;
import jp.talveren.casino.vo.ElementConfigVO;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.casino.vo.SlotMachineVO;
import jp.talveren.casino.vo.poker.VideoPokerVO;

public class MachineSoundHelper extends MachineHelper {
    private final CasinoSoundManager mManager;


    /**
     * Looping reel spin sound, set only for slot machines; unlike the other slot sounds it is not
     * passed to mManager.load in loadSounds.
     */
    public Soundable mSpinSound;
    /**
     * The card sounds below are set only for video poker machines and stay null for slot machines.
     */
    public Media mCardFlipSound;
    public Media mCardHoldSound;
    public Media mCardInSound;

    /**
     * Set for both machine kinds: a bundled asset with a fixed path for slots, a path from the
     * machine data for poker.
     */
    public Media mBigWinSound;
    public Media mNormalWinSound;
    /**
     * Five anticipation media, indexes 0 to 4 holding anticipation ids 1 to 5; null until a slot
     * machine's sounds are loaded.
     */
    public Media[] mDramaticSpinSounds;
    public AssetMedia mDramaticSpinFaster;

    /***
     * Gets vo and manager for loading all corresponding sounds.
     * @param manager Sound manager used for loading.
     * @param vo Machine data. Paths are made off of this data.
     */
    public MachineSoundHelper(final CasinoSoundManager manager, final MachineVO vo) {
        super(vo);
        mManager = manager;
    }

    /**
     * Chooses the source by mUseAssets: an AssetSound read through the manager context's
     * AssetManager, or a FileSound from the path. The sound is only created here; callers pass it
     * to mManager.load themselves.
     */
    public Soundable createSound(final int id, final String path) {
        return mUseAssets ? new AssetSound(id, mManager.getContext().getAssets(), path) : new FileSound(id, path);
    }

    /**
     * Returns the theme media without loading it through the manager, or null when the machine
     * data is neither a SlotMachineVO nor a VideoPokerVO; unloadSounds does not release it.
     */
    public Media loadSounds() {
        Media themeMedia = null;
        if (mMachineVO instanceof SlotMachineVO) {
            SlotMachineVO vo = (SlotMachineVO)mMachineVO;

            // The element config supplies the sound file names, which getAudioPath turns into the
            // paths used below.
            final ElementConfigVO config = vo.getElementConfig(false);

            // Only the theme follows mUseAssets; the big win and anticipation media below are
            // always read from bundled assets at fixed paths.
            if (mUseAssets) {
                themeMedia = new AssetMedia(MachineSounds.THEME, mManager.getContext().getAssets(), vo.getAudioPath(config.sounds.theme));
            } else {
                themeMedia = new UriMedia(MachineSounds.THEME, vo.getAudioPath(config.sounds.theme));
            }
            mBigWinSound = new AssetMedia(MachineSounds.BIGWIN, mManager.getContext().getAssets(), "audio/bigwin_ticker.mp3");

            //dramatic spin sounds
            mDramaticSpinSounds = new Media[5];
            mDramaticSpinSounds[0] = new AssetMedia(MachineSounds.DRAMATIC_SPIN_ANTICIPATION_1, mManager.getContext().getAssets(), "audio/reelanticipation_dun_01.mp3");
            mDramaticSpinSounds[1] = new AssetMedia(MachineSounds.DRAMATIC_SPIN_ANTICIPATION_2, mManager.getContext().getAssets(), "audio/reelanticipation_dun_02.mp3");
            mDramaticSpinSounds[2] = new AssetMedia(MachineSounds.DRAMATIC_SPIN_ANTICIPATION_3, mManager.getContext().getAssets(), "audio/reelanticipation_dun_03.mp3");
            mDramaticSpinSounds[3] = new AssetMedia(MachineSounds.DRAMATIC_SPIN_ANTICIPATION_4, mManager.getContext().getAssets(), "audio/reelanticipation_dun_04.mp3");
            mDramaticSpinSounds[4] = new AssetMedia(MachineSounds.DRAMATIC_SPIN_ANTICIPATION_5, mManager.getContext().getAssets(), "audio/reelanticipation_dun_05.mp3");
            mDramaticSpinFaster = new AssetMedia(MachineSounds.DRAMATIC_SPIN_FASTER, mManager.getContext().getAssets(), "audio/reelanticipation_spin_faster.mp3");

            mSpinSound = createSound(MachineSounds.REEL_SPIN, vo.getAudioPath(config.sounds.reel_spin));
            mSpinSound.setLoop(-1); // loop it

            // REEL_STOP, BONUS, WIN and BIGWIN_MACHINE are also the ids unloadSounds looks up;
            // changing one here without there leaves a sound loaded.
            mManager.load(createSound(MachineSounds.REEL_STOP, vo.getAudioPath(config.sounds.reel_stop)),
                          createSound(MachineSounds.BONUS, vo.getAudioPath(config.sounds.bonus)),
                          createSound(MachineSounds.WIN, vo.getAudioPath(config.sounds.win)),
                          createSound(MachineSounds.BIGWIN_MACHINE, vo.getAudioPath(config.sounds.bigwin)));

            // EXPANDINGWILD is only loaded for machines with an expanding wild, yet it is always
            // looked up on unload.
            if (vo.hasExpandingWild()) {
                mManager.load(createSound(MachineSounds.EXPANDINGWILD, vo.getAudioPath(config.sounds.expandingwild)));
            }
        } else if (mMachineVO instanceof VideoPokerVO) {
            VideoPokerVO vo = (VideoPokerVO)mMachineVO;
            // Every poker media is a UriMedia built from the machine's audio path with the same id
            // 205, whatever mUseAssets says.
            themeMedia = new UriMedia(205, vo.getAudioPath(PokerConfig.MAIN_SOUND));
            mBigWinSound = new UriMedia(205, vo.getAudioPath(PokerConfig.BIGWIN_SOUND));
            mCardFlipSound = new UriMedia(205, vo.getAudioPath(PokerConfig.CARDFLIP_SOUND));
            mCardHoldSound = new UriMedia(205, vo.getAudioPath(PokerConfig.CARDHOLD_SOUND));
            mCardInSound = new UriMedia(205, vo.getAudioPath(PokerConfig.CARDIN_SOUND));
            mNormalWinSound = new UriMedia(205, vo.getAudioPath(PokerConfig.NORMALWIN_SOUND));
        }
        return themeMedia;
    }

    /**
     * Runs the same sequence for both machine kinds, so ids and fields that the other kind never
     * set are passed to the manager too.
     */
    public void unloadSounds() {
        //clean up
        mManager.unload(mManager.getSound(MachineSounds.REEL_SPIN));
        mManager.unload(mManager.getSound(MachineSounds.REEL_STOP));
        mManager.unload(mManager.getSound(MachineSounds.BONUS));
        mManager.unload(mManager.getSound(MachineSounds.WIN));
        // BIGWIN is never loaded through the manager above; the big win media with that id is
        // released separately below.
        mManager.unload(mManager.getSound(MachineSounds.BIGWIN));
        mManager.unload(mManager.getSound(MachineSounds.EXPANDINGWILD));
        mManager.unload(mManager.getSound(MachineSounds.BIGWIN_MACHINE));

        //clean up what's left
        mManager.releaseMedia(mBigWinSound);

        //poker sounds
        mManager.releaseMedia(mCardFlipSound);
        mManager.releaseMedia(mCardHoldSound);
        mManager.releaseMedia(mCardInSound);
        mManager.releaseMedia(mNormalWinSound);

        //dramatic
        mManager.releaseMedia(mDramaticSpinFaster);
        // The array is only created for slot machines, so the loop is skipped for poker machines
        // or before loadSounds has run.
        if (mDramaticSpinSounds != null) {
            for (Media media : mDramaticSpinSounds) {
                mManager.releaseMedia(media);
            }
        }
    }
}
