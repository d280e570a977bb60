/*
 * Holds the app's single shared game state: player, login result, current machine, spin result,
 * bet inputs, store level and a lazily opened database handle. Server metadata enters through
 * updateModelWith, which queues popups, notifies metadata observers, swaps in the new player and
 * then recomputes store level, retro bets, commerce products, events and offer wall rewards. The
 * bet helpers read mBetsAllowed, so updateBetsAllowed or resetInputs must run after mMachineVO is
 * set and before getBetValue, getBetSize or isBigWin are relied on. The constructor registers one
 * ModelObserver on both the metadata observable and the events manager.
 */
package jp.talveren.casino;

import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import jp.talveren.casino.db.CasinoDatabaseManager;
import jp.talveren.casino.events.EventsClientInterface;
import jp.talveren.casino.events.EventsManager;
import jp.talveren.casino.genericpopup.GenericPopupManager;
import jp.talveren.casino.network.core.model.Metadata;
import jp.talveren.casino.network.core.model.SessionObject;
import jp.talveren.casino.util.MetaDataObserverable;
import jp.talveren.casino.util.ModelObserver;
import jp.talveren.casino.vo.CommerceProductVO;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.casino.vo.PlayerRequestsVO;
import jp.talveren.casino.vo.PlayerVO;
import jp.talveren.casino.vo.SpinResultVO;
import jp.talveren.casino.vo.UnfinishedPokerHandVO;
import jp.talveren.casino.vo.network.LoginResultVO;
import jp.talveren.casino.vo.social.FacebookVO;

/**
 * Game data is stored in this model class
 */
public class Model {

    public static final String TAG 					= Model.class.getSimpleName();

    /**
     * Created eagerly when the class loads, so every caller of getInstance shares this one object.
     */
    private static final Model sInstance 			= new Model();

    public boolean mInvalidSession 					= false;
    public boolean mForceUpgrade 					= false;

    public PlayerVO mPlayerVO 						= null;
    public PlayerRequestsVO mPlayerRequestsVO 		= null;
    public LoginResultVO mLoginResultVO 			= null;
    public MachineVO mMachineVO 					= null;
    public SpinResultVO mSpinResultVO 				= null;
    public String mLoadSource 						= null;

    /**
     * Balance of the player being replaced, captured in updateModelWith just before mPlayerVO is
     * overwritten, so callers can compare old and new coins.
     */
    public double mPreviousCoins					= 0d;

    private EventsManager mEventsManager			= new EventsManager();

    public float mCurrentBet;
    public int mCurrentLines                        = 1;

    private CasinoDatabaseManager mDatabaseManager 	= null;
    public boolean mLevelUpBeforeLogin				= false; // went to login and player levelled up in that process
    public int mStoreLevel;
    public boolean mDidStoreLevelUp					= false;

    public final ModelObserver mModelObserver 		= new ModelObserver();

    public FacebookVO mFacebookVO 					= new FacebookVO();

    /**
     * Active bet ladder, taken from either the machine or the retro list; it stays null until
     * updateBetsAllowed runs.
     */
    public List<Float> mBetsAllowed;
    public List<Float> mRetroBetsAllowed; // bet allowed from metadata updates
    public List<Integer> mPurchasedAvatarIds;

    private MetaDataObserverable mMetaDataObserverable = new MetaDataObserverable();

    public ArrayList<CommerceProductVO> mCommerceProducts;

    public int offer_wall_rewards;

    /**
     * Keyed by machine id; ids never set read back as false.
     */
    private SparseBooleanArray mJackpotShown         = new SparseBooleanArray();

    public static Model getInstance() {
        if (sInstance == null) {
            throw new NullPointerException("Model should not be null!");
        }
        return sInstance;
    }


    /**
     * Opens the database on first use; if opening throws, the handle stays null and null is
     * returned, so the next call tries again.
     */
    public static CasinoDatabaseManager getDbManager() {
        if (sInstance.mDatabaseManager == null) {
            try {
                sInstance.mDatabaseManager = CasinoDatabaseManager.openDatabase();
            } catch (Exception e) {
                sInstance.mDatabaseManager = null;
            }
        }
        return sInstance.mDatabaseManager;
    }

    /**
     * The handle ends up null whether or not closing throws, so a later getDbManager reopens it.
     */
    public static void closeDbManager() {
        if (sInstance.mDatabaseManager != null) {
            try {
                sInstance.mDatabaseManager.closeDatabase();
            } catch (Exception e) {
                sInstance.mDatabaseManager = null;
            }
        }
        sInstance.mDatabaseManager = null;
    }

    /**
     * Private so that sInstance is the only instance; the same mModelObserver hears both metadata
     * and events changes.
     */
    private Model() {
        mMetaDataObserverable.addObserver(mModelObserver);
        mEventsManager.addObserver(mModelObserver);
    }

    /**
     * Resets the current inputs to default values. Because the storelevel and
     * highroller status can be updated, the available bets are updated first.
     */
    public void resetInputs() {
        updateBetsAllowed();
        mCurrentLines = 1;
        // The first ladder entry becomes the default bet; an empty ladder makes get(0) throw.
        mCurrentBet = mBetsAllowed.get(0);
    }

    /**
     * High rollers always get the machine's bets; other players get the retro list from the latest
     * metadata when it is non-empty. mMachineVO must be non-null here.
     */
    public void updateBetsAllowed() {

        // retro bet only applies to nonhighrollers
        if (mMachineVO.is_high_roller || mRetroBetsAllowed == null || mRetroBetsAllowed.size() == 0){
            mBetsAllowed = mMachineVO.bets_allowed;
        }
        else {
            mBetsAllowed = mRetroBetsAllowed;
        }

    }

    /**
     * For example 20 lines at a bet of 0.5 gives a total of 10.
     */
    public float getTotalBet() {
        return mCurrentLines * mCurrentBet;
    }

    public float getBetValue(int index) {
        return mBetsAllowed.get(index);
    }

    public int getBetSize() {
        return mBetsAllowed.size();
    }

    public boolean isBigWin(float coins) {
        // A big win is at least six times the total bet: with 20 lines at 0.5, any win of 60 coins
        // or more counts.
        return coins >= ((1 * mCurrentLines) * mCurrentBet) * 6;
    }

    /**
     * Update data or show popups from Metadata responses
     */
    public void updateModelWith(Metadata metaData) {
        // show popups
        GenericPopupManager.queue(metaData.popup_info);
        // Observable only notifies after setChanged. Observers run before mPlayerVO is replaced,
        // so during notification the model still holds the previous player.
        mMetaDataObserverable.setChanged();
        mMetaDataObserverable.notifyObservers(metaData);
        if (mPlayerVO != null) {
            mPreviousCoins = mPlayerVO.money;
        }
        mPlayerVO = metaData.player;
        mPlayerRequestsVO = metaData.player_requests;

        // Evaluated against the newly assigned player's AB test map.
        boolean usingScaledStore = isUsingScaledStore();

        // if not logged in yet, remember the level up and the initial store level
        if (mLoginResultVO == null) {
            // Until login, every metadata overwrites the level-up flag and resets the store level
            // to the metadata's level when scaled, otherwise to 1.
            mLevelUpBeforeLogin = metaData.did_player_level_up;
            mStoreLevel = usingScaledStore ? metaData.store_level : 1;
        }


         /*
        * if store level was just updated, flag the store level up
        */
        if (usingScaledStore && metaData.store_level > 0) {
            // Example: mStoreLevel 3 and metadata 4 sets the flag and stores 4; metadata 2 keeps
            // 3. Before login mStoreLevel was just set to the metadata's level, so the flag is not
            // raised.
            if (metaData.store_level > mStoreLevel) {
                mDidStoreLevelUp = true;
            }
            mStoreLevel =  Math.max(metaData.store_level, mStoreLevel);
        }

		/*
		 * set bets allowed (retro bets for non-highrollers)
		 */
        mRetroBetsAllowed = metaData.bets_allowed;

		/*
		 * update XD shops
		 */
        if (metaData.commerce_products_hash != null && !"".equals(metaData.commerce_products_hash)) {
            // Products are replaced only when a non-empty hash arrives; otherwise the previous
            // list stays.
            CommerceProductVO.setCommerceProductHash(metaData.commerce_products_hash);
            mCommerceProducts = metaData.commerce_products;
        }
        // Update events
        if (metaData.events != null) {
            // Events and their hash are replaced together, and only when the metadata carries an
            // events list.
            mEventsManager.setEvents(metaData.events);
            mEventsManager.setEventsHash(metaData.events_hash);
        }

        // Update offer wall rewards
        offer_wall_rewards = Math.max(metaData.offerwall_rewards_amount, offer_wall_rewards);

    }

    public void addMetaDataObserver(Observer observer) {
        mMetaDataObserverable.addObserver(observer);
    }

    public void removeMetaDataObserver(Observer observer) {
        mMetaDataObserverable.deleteObserver(observer);
    }

    public EventsClientInterface getEventsClientInterface() {
        return mEventsManager;
    }
    public String getEventsHash() {
        return mEventsManager.getEventsHash();
    }

    public void updateFacebookId(String facebookId, String fbUsername, String fbFirstname, String fbLastname) {
        if (mLoginResultVO != null && mLoginResultVO.user != null) {
            mLoginResultVO.user.facebook_id = facebookId;
            mLoginResultVO.user.first_name = fbFirstname;
            mLoginResultVO.user.last_name =  fbLastname;
            if (fbUsername == null ) {
                // Without a username the display name is built from first and last name, for
                // example "Ann Lee".
                mLoginResultVO.user.facebook_user_name = fbFirstname + " " + fbLastname;
            }
            else {
                mLoginResultVO.user.facebook_user_name = fbUsername;
            }
        }

    }
    public void deleteFacebookIdFromModel() {
        if (mLoginResultVO != null && mLoginResultVO.user != null) {
            // Cleared by storing the literal text "null", not a Java null, so later reads see a
            // non-null string.
            mLoginResultVO.user.facebook_id = "null";
            mLoginResultVO.user.facebook_user_name =  "null";
        }
    }

    /**
     *
     * @param machineId
     * @return if the jackpot has been shown for the machine
     */
    public boolean getJackpotShown(int machineId) {
        return mJackpotShown.get(machineId, false);
    }

    public void setJackpotShown(int machineId) {
        mJackpotShown.put(machineId, true);
    }

    public void clearJackpotShown() {
        mJackpotShown.clear();
    }

    public boolean isUsingScaledStore() {
        // Scaled store is on only when the player's AB test map has key "SS" with value 1; a
        // missing player, map or key gives false.
        return (mPlayerVO != null && mPlayerVO.mAbTest != null && mPlayerVO.mAbTest.containsKey("SS")) ? mPlayerVO.mAbTest.get("SS") == 1 : false;
    }

    public void resetSession() {
        // Clears the active session id and the invalid-session flag together.
        SessionObject.setActiveSessionId(null);
        mInvalidSession = false;
    }

    public UnfinishedPokerHandVO getLastPokerState(Integer machine_id) {
        // Needs mLoginResultVO to be set; returns null when no unfinished hand is stored for the
        // machine.
        return mLoginResultVO.player_last_unfinished_video_poker.get(machine_id);
    }

    public void saveLastPokerState(Integer machine_id, UnfinishedPokerHandVO last_state) {
        // Removing first means a null last_state clears the machine's entry, while a non-null one
        // replaces it.
        mLoginResultVO.player_last_unfinished_video_poker.remove(machine_id);
        if (last_state != null) {
            mLoginResultVO.player_last_unfinished_video_poker.put(machine_id, last_state);
        }
    }
}
