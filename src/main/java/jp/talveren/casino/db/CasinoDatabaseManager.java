package jp.talveren.casino.db;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.Config;
import jp.talveren.casino.Logger;
import jp.talveren.casino.vo.AppointmentBonusVO;
import jp.talveren.casino.vo.AvatarVO;
import jp.talveren.casino.vo.BoosterVO;
import jp.talveren.casino.vo.LevelVO;
import jp.talveren.casino.vo.RewardVO;
import jp.talveren.casino.vo.SlotMachineVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.casino.vo.poker.VideoPokerVO;
import jp.talveren.casino.vo.social.RewardDropVO;

/**
 * This class is responsible for opening access to the JackpotSlots data file.
 * All queries to the database should be done through the method calls here.
 * <p/>
 * You must make sure to close the database when you're done using it, otherwise a connection
 * will remain open.
 *
 */
public class CasinoDatabaseManager {
    public static final String TABLE_BOOSTER = "booster";
    public static final String TABLE_SLOT_MACHINES = "slot_machines";
    public static final String TABLE_BONUS_GAMES = "bonus_games";
    public static final String TABLE_LEVEL = "level";
    public static final String TABLE_APPOINTMENT_BONUS = "appointment_bonus";
    public static final String TABLE_AVATAR = "avatar";
    public static final String TABLE_REWARD_DROPS = "reward_drops";
    public static final String TABLE_COMMERCE_PRODUCT = "commerce_product";
    public static final String TABLE_REWARD = "reward";
    public static final String TABLE_POKER_MACHINES = "video_poker";
    public static final String TAG = CasinoDatabaseManager.class.getName();
    /**
     * Store a reference to the SQLite database for later calls.
     */
    private SQLiteDatabase mDatabase;

    /**
     * This call should handle all the work needed to open + initialize the database
     * objects and external data file.
     *
     * @return a manager holding the opened database.
     */
    public static CasinoDatabaseManager openDatabase() throws Exception {
        // Each call opens a new connection, and the caller owns it. Pair every call with
        // closeDatabase(), or the connection stays open. If the file cannot be opened, this throws
        // and no manager is returned.
        return new CasinoDatabaseManager();
    }

    /**
     * This call should handle closing any database reference and sweeping up any
     * resources associated with it.
     */
    public void closeDatabase() {
        // This tolerates a failed or partial open, where mDatabase is null. Exceptions from close
        // are swallowed so that cleanup never masks the error that caused it.
        if (mDatabase != null) {
            try {
                mDatabase.close();
            } catch (Exception e) {
                //Database probably was not open. safe to ignore
            }
        }
    }

    /**
     * Construct the manager, and open the database file.
     *
     * @throws Exception
     */
    private CasinoDatabaseManager() throws Exception {
        // The data file is read from Config.SD_ASSETS_DIR, not from packaged assets. A missing
        // file surfaces as an exception from the open below.
        String dbFilePath = Config.SD_ASSETS_DIR + "JackpotSlots.db";
        try {
            // NO_LOCALIZED_COLLATORS stops SQLiteDatabase from setting up locale collation, which
            // otherwise needs the android_metadata table. OPEN_READONLY keeps the data file from
            // being modified by queries here.
            mDatabase = SQLiteDatabase.openDatabase(dbFilePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            String exceptionMessage = e.getMessage();
            // Only the "readonly database" failure is retried. Any other failure, including one
            // with no message, closes whatever was opened and rethrows the original exception.
            if (exceptionMessage == null || !exceptionMessage.contains("attempt to write a readonly database")) {
                closeDatabase();
                Logger.logInfo("Failed to open database", e);
                throw e;
            }
            // Open once in write mode, then reopen read-only.
            try {
                // The read-write open lets the open step complete whatever write it needs. The
                // file is then closed and reopened read-only, so every later query still runs on a
                // read-only connection.
                mDatabase = SQLiteDatabase.openDatabase(dbFilePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READWRITE);
                mDatabase.close();
                mDatabase = SQLiteDatabase.openDatabase(dbFilePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
            } catch (Exception retryException) {
                closeDatabase();
                Logger.logInfo("Failed to open database", retryException);
                // The exception thrown is the first one, from the read-only open. The retry's own
                // exception reaches only the log.
                throw e;
            }
        }
    }


    /**
     * Run a series of queries to determine whether the database retains structural integrity.
     *
     * @return true if the database is functional; false if it has damage and needs to be rebuilt.
     */
    @SuppressLint("NewApi")
    public boolean checkIntegrity() throws Exception {
        // The conditions are short-circuited in order, so the later checks never run on a null or
        // closed reference. isDatabaseIntegrityOk exists only from API 11, so older devices skip
        // that check, hence the NewApi suppression. The final probe needs a slot_machines row with
        // id 10001. A failed probe returns null and also sets the game-data dirty flag.
        return mDatabase != null //reference is not null
                && mDatabase.isOpen()//reference points to live database connection
                && ((Build.VERSION.SDK_INT < 11) || mDatabase.isDatabaseIntegrityOk()) //API exists or integrity check passes
                && getSlotMachineById(10001) != null; //can execute queries without error
    }

    /**
     * Get the SlotMachine object with the id provided.
     *
     * @param id
     * @return slot_machine object containing the database values
     */
    public SlotMachineVO getSlotMachineById(int id) {
        SlotMachineVO slotMachine = null;
        Cursor resultSet = null;

        try {
            // The id is bound as a selection argument rather than concatenated into the SQL, so
            // the query text stays the same for every id.
            resultSet = mDatabase.query(TABLE_SLOT_MACHINES, null, "id=?", new String[]{String.valueOf(id)}, null, null, null, null);
            // Exactly one row is required. Zero rows or duplicate ids are both logged and yield
            // null, so callers must handle null.
            if (resultSet.getCount() != 1) {
                printErrorLog(Integer.toString(id), TABLE_SLOT_MACHINES);
            } else {
                resultSet.moveToFirst();
                slotMachine = new SlotMachineVO(resultSet);
            }
        } catch (Exception ex) {
            // If an exception occured, retrieving the data file failed, or it's corrupted.
            CasinoPreferences.getInstance().setIsGameDataDirty(true);
            // Any exception in the query or in building the value object marks the game data dirty
            // in CasinoPreferences. The method then returns its default instead of throwing.
            Logger.logInfo(TAG + " query fail:", ex);
        } finally {
            if (resultSet != null) {
                // The cursor is closed on every path, including after an exception. The value
                // object must therefore copy what it needs from the cursor in its constructor.
                resultSet.close();
            }
        }
        return slotMachine;

    }

    /**
     * Get the Poker machine object with the id provided.
     *
     * @param id
     * @return poker_machine object containing the database values
     */
    public VideoPokerVO getPokerMachineById(int id) {
        VideoPokerVO pokerMachine = null;
        Cursor resultSet = null;

        try {
            // Same contract as the slot machine lookup: exactly one matching row, otherwise null.
            resultSet = mDatabase.query(TABLE_POKER_MACHINES, null, "id=?", new String[]{String.valueOf(id)}, null, null, null, null);
            if (resultSet.getCount() != 1) {
                // The error log names the slot_machines table here, even though the query reads
                // video_poker.
                printErrorLog(Integer.toString(id), TABLE_SLOT_MACHINES);
            } else {
                resultSet.moveToFirst();
                pokerMachine = new VideoPokerVO(resultSet);
            }
        } catch (Exception ex) {
            // If an exception occured, retrieving the data file failed, or it's corrupted.
            CasinoPreferences.getInstance().setIsGameDataDirty(true);
            Logger.logInfo(TAG + " query fail:", ex);
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
        }
        return pokerMachine;
    }

    /**
     * Get the BonusGame object with the id provided.
     *
     * @param bonusGameId
     * @return bonus_game object containing the database values
     */
    public BonusGameVO getBonusGameById(int bonusGameId) {
        BonusGameVO bonusGame = null;
        Cursor resultSet = null;

        try {
            // A bonus game id must match exactly one row, otherwise this returns null.
            resultSet = mDatabase.query(TABLE_BONUS_GAMES, null, "id=?", new String[]{String.valueOf(bonusGameId)}, null, null, null, null);
            if (resultSet.getCount() != 1) {
                printErrorLog(Integer.toString(bonusGameId), TABLE_BONUS_GAMES);
            } else {
                resultSet.moveToFirst();
                bonusGame = new BonusGameVO(resultSet);
            }

        } catch (Exception ex) {
            // If an exception occured, retrieving the data file failed, or it's corrupted.
            CasinoPreferences.getInstance().setIsGameDataDirty(true);
            Logger.logInfo(TAG + " query fail:", ex);
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
        }
        return bonusGame;
    }


    /**
     * Get the BonusGame objects with the SlotMachineId provided.
     *
     * @param slotId The id of the slot machine being looked up
     *               return a list of bonus games associated with that machine
     */
    public List<BonusGameVO> getBonusGameByMachineId(int slotId) {
        Cursor resultSet = null;
        List<BonusGameVO> bonusGameList = new ArrayList<BonusGameVO>();
        try {
            // The query filters on slot_machine_id, so any number of rows may match.
            resultSet = mDatabase.query(TABLE_BONUS_GAMES, null, "slot_machine_id=?", new String[]{String.valueOf(slotId)}, null, null, null, null);

            // moveToFirst returns false on an empty result. That case is logged, and the method
            // still returns an empty list, never null.
            if (resultSet.moveToFirst()) {
                do { //Payload construction
                    final BonusGameVO bonusGame = new BonusGameVO(resultSet);
                    bonusGameList.add(bonusGame);
                } while (resultSet.moveToNext());
            } else {
                printErrorLog(Integer.toString(slotId), TABLE_BONUS_GAMES);
            }
        } catch (Exception ex) {
            // If an exception occured, retrieving the data file failed, or it's corrupted.
            CasinoPreferences.getInstance().setIsGameDataDirty(true);
            Logger.logInfo(TAG + " query fail:", ex);
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
        }
        // On a query exception the list holds whatever rows were added before the failure.
        return bonusGameList;
    }

    /**
     * Get the level object with the id provided.
     *
     * @param levelId
     * @return level object containing the database values
     */
    public LevelVO getLevelById(int levelId) {
        LevelVO level = null;
        Cursor resultSet = null;
        try {
            // The level table is keyed by id here, not by the level column.
            resultSet = mDatabase.query(TABLE_LEVEL, null, "id=?", new String[]{String.valueOf(levelId)}, null, null, null, null);
            if (resultSet.getCount() != 1) {
                printErrorLog(Integer.toString(levelId), TABLE_LEVEL);
            } else {
                resultSet.moveToFirst();
                level = new LevelVO(resultSet);
            }
        } catch (Exception ex) {
            // If an exception occured, retrieving the data file failed, or it's corrupted.
            CasinoPreferences.getInstance().setIsGameDataDirty(true);
            Logger.logInfo(TAG + " query fail:", ex);
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
        }
        return level;
    }

    /**
     * Get the appointment_bonus object with the bonus level provided.
     *
     * @param bonusLevel
     * @return appointment_bonus object containing the database values
     */
    public AppointmentBonusVO getAppointmentBonusByLevel(int bonusLevel) {
        AppointmentBonusVO appointmentBonus = null;
        Cursor resultSet = null;

        try {
            // The lookup is by bonus_level, not by id, so bonus_level values must be unique for a
            // non-null result.
            resultSet = mDatabase.query(TABLE_APPOINTMENT_BONUS, null, "bonus_level=?", new String[]{String.valueOf(bonusLevel)}, null, null, null, null);
            if (resultSet.getCount() != 1) {
                printErrorLog(Integer.toString(bonusLevel), TABLE_APPOINTMENT_BONUS);
            } else {
                resultSet.moveToFirst();
                appointmentBonus = new AppointmentBonusVO(resultSet);
            }
        } catch (Exception ex) {
            // If an exception occured, retrieving the data file failed, or it's corrupted.
            CasinoPreferences.getInstance().setIsGameDataDirty(true);
            Logger.logInfo(TAG + " query fail:", ex);
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
        }
        return appointmentBonus;
    }

    /**
     * Get the avatar object with the avatar id provided.
     *
     * @param id
     * @return avatar object containing the database values
     */
    public AvatarVO getAvatarById(int id) {
        AvatarVO avatar = null;
        Cursor resultSet = null;

        try {
            // An avatar id must match exactly one row, otherwise this returns null.
            resultSet = mDatabase.query(TABLE_AVATAR, null, "id=?", new String[]{String.valueOf(id)}, null, null, null, null);
            if (resultSet.getCount() != 1) {
                printErrorLog(Integer.toString(id), TABLE_AVATAR);
            } else {
                resultSet.moveToFirst();
                avatar = new AvatarVO(resultSet);
            }
        } catch (Exception ex) {
            // If an exception occured, retrieving the data file failed, or it's corrupted.
            CasinoPreferences.getInstance().setIsGameDataDirty(true);
            Logger.logInfo(TAG + " query fail:", ex);
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
        }
        return avatar;
    }

    /**
     * Get the reward drop object with the provided id
     *
     * @param id
     * @return reward_drops object containing the database values
     */
    public RewardDropVO getRewardDropById(int id) {
        RewardDropVO rewardDrop = null;
        Cursor resultSet = null;

        try {
            // This is the single-row lookup by the table's own id. getRewardDropByRewardId handles
            // the one-to-many case.
            resultSet = mDatabase.query(TABLE_REWARD_DROPS, null, "id=?", new String[]{String.valueOf(id)}, null, null, null, null);
            if (resultSet.getCount() != 1) {
                printErrorLog(Integer.toString(id), TABLE_REWARD_DROPS);
            } else {
                resultSet.moveToFirst();
                rewardDrop = new RewardDropVO(resultSet);
            }

        } catch (Exception ex) {
            // If an exception occured, retrieving the data file failed, or it's corrupted.
            CasinoPreferences.getInstance().setIsGameDataDirty(true);
            Logger.logInfo(TAG + " query fail:", ex);
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
        }
        return rewardDrop;
    }

    /**
     * Get the list of reward drops objects with the provided reward id
     *
     * @param id of reward
     * @return reward_drops objects containing the database values
     */
    public List<RewardDropVO> getRewardDropByRewardId(int id) {
        List<RewardDropVO> rewardDrops = new ArrayList<RewardDropVO>();
        Cursor resultSet = null;

        try {
            // Many drops may share a reward_id. An empty result gives an empty list without any
            // error log.
            resultSet = mDatabase.query(TABLE_REWARD_DROPS, null, "reward_id=?", new String[]{String.valueOf(id)}, null, null, null, null);
            if (resultSet.moveToFirst()) {
                do {
                    RewardDropVO reward = new RewardDropVO(resultSet);
                    // Each row is checked again against the requested id after construction, so
                    // only objects whose reward_id equals id are returned.
                    if (reward.reward_id == id)
                        rewardDrops.add(reward);
                } while (resultSet.moveToNext());
            }

        } catch (Exception ex) {
            // If an exception occured, retrieving the data file failed, or it's corrupted.
            CasinoPreferences.getInstance().setIsGameDataDirty(true);
            Logger.logInfo(TAG + " query fail:", ex);
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
        }
        return rewardDrops;
    }

    /**
     * Get the reward object with the id provided.
     *
     * @param rewardId
     * @return reward object containing the database values
     */
    public RewardVO getRewardById(int rewardId) {
        RewardVO reward = null;
        Cursor resultSet = null;

        try {
            // A reward id must match exactly one row, otherwise this returns null.
            resultSet = mDatabase.query(TABLE_REWARD, null, "id=?", new String[]{String.valueOf(rewardId)}, null, null, null, null);
            if (resultSet.getCount() != 1) {
                printErrorLog(Integer.toString(rewardId), TABLE_REWARD);
            } else {
                resultSet.moveToFirst();
                reward = new RewardVO(resultSet);
            }

        } catch (Exception ex) {
            // If an exception occured, retrieving the data file failed, or it's corrupted.
            CasinoPreferences.getInstance().setIsGameDataDirty(true);
            Logger.logInfo(TAG + " query fail:", ex);
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
        }
        return reward;
    }

    /**
     * Get the reward object with the name provided.
     *
     * @param name name of reward
     * @return reward with name
     */
    public RewardVO getRewardByName(String name) {
        Cursor resultSet = null;
        RewardVO retVal = null;

        try {
            // The name is bound as an argument, so quotes in it need no escaping. A null name
            // fails when the argument is bound. That failure lands in the catch, sets the dirty
            // flag, and returns null.
            resultSet = mDatabase.query(TABLE_REWARD, null, "name=?", new String[]{name}, null, null, null, null);
            // Duplicate names count as a miss, just like an absent name.
            if (resultSet.getCount() != 1) {
                printErrorLog(name, TABLE_REWARD);
            } else {
                resultSet.moveToFirst();
                retVal = new RewardVO(resultSet);
            }

        } catch (Exception ex) {
            // If an exception occured, retrieving the data file failed, or it's corrupted.
            CasinoPreferences.getInstance().setIsGameDataDirty(true);
            Logger.logInfo(TAG + " query fail:", ex);
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
        }
        return retVal;
    }

    /**
     * Same contract as the other id lookups: exactly one booster row, or null.
     */
    public BoosterVO getBoosterById(int boosterId) {
        BoosterVO booster = null;
        Cursor resultSet = null;

        try {
            resultSet = mDatabase.query(TABLE_BOOSTER, null, "id=?", new String[]{String.valueOf(boosterId)}, null, null, null, null);
            if (resultSet.getCount() != 1) {
                printErrorLog(Integer.toString(boosterId), TABLE_BOOSTER);
            } else {
                resultSet.moveToFirst();
                booster = new BoosterVO(resultSet);
            }

        } catch (Exception ex) {
            // If an exception occured, retrieving the data file failed, or it's corrupted.
            CasinoPreferences.getInstance().setIsGameDataDirty(true);
            Logger.logInfo(TAG + " query fail:", ex);
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
        }
        return booster;
    }

    /**
     * Retreive the name used in transactions for a give CommerceProductId
     *
     * @param id
     * @return name of the commerce product
     */
    public String getCommerceNameForId(int id) {
        Cursor resultSet = null;
        // This defaults to an empty string when the row or column is missing. A stored SQL NULL
        // can still come back as null from getString.
        String name = "";
        String nameColumnName = "name";

        try {
            // Only the name column is requested, which keeps the cursor small.
            resultSet = mDatabase.query(TABLE_COMMERCE_PRODUCT, new String[]{nameColumnName}, "id=?", new String[]{String.valueOf(id)}, null, null, null, null);
            if (resultSet.getCount() != 1) {
                printErrorLog(Integer.toString(id), TABLE_COMMERCE_PRODUCT);
            } else {
                resultSet.moveToFirst();
                int nameColIdx = resultSet.getColumnIndex(nameColumnName);
                // getColumnIndex returns -1 for an absent column. Skipping that case leaves the
                // empty default in place.
                if (nameColIdx != -1) {
                    name = resultSet.getString(nameColIdx);
                }
            }
        } catch (Exception ex) {
            // If an exception occured, retrieving the data file failed, or it's corrupted.
            CasinoPreferences.getInstance().setIsGameDataDirty(true);
            Logger.logInfo(TAG + " query fail:", ex);
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
        }
        return name;
    }

    /**
     * Retreive the store key used in transactions for a give CommerceProductId
     *
     * @param id
     * @return store key of the commerce product
     */
    public String getCommerceStoreKeyForId(int id) {
        Cursor resultSet = null;
        // The empty default is returned when there is no single matching row or the column is
        // absent.
        String storeKey = "";
        String storeKeyColumnName = "app_store_key";

        try {
            // Store keys are read as strings.
            resultSet = mDatabase.query(TABLE_COMMERCE_PRODUCT, new String[]{storeKeyColumnName}, "id=?", new String[]{String.valueOf(id)}, null, null, null, null);
            if (resultSet.getCount() != 1) {
                printErrorLog(Integer.toString(id), TABLE_COMMERCE_PRODUCT);
            } else {
                resultSet.moveToFirst();
                int keyColIdx = resultSet.getColumnIndex(storeKeyColumnName);
                if (keyColIdx != -1) {
                    storeKey = resultSet.getString(keyColIdx);
                }
            }
        } catch (Exception ex) {
            // If an exception occured, retrieving the data file failed, or it's corrupted.
            CasinoPreferences.getInstance().setIsGameDataDirty(true);
            Logger.logInfo(TAG + " query fail:", ex);
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
        }
        return storeKey;
    }

    /**
     * Retreive the prices for a give CommerceProductId (element 0 is android price and element 1 is android compare price)
     *
     * @param productId
     * @returns android price and compare price
     */
    public String[] getPricesForProduct(int productId) {
        Cursor resultSet = null;
        // The array always has length 2. Both entries stay null when the product is not found or
        // the query fails, so callers should check the elements, not the array.
        String[] priceArray = new String[2];
        String price = null;
        String comparePrice = null;

        try {
            resultSet = mDatabase.query(TABLE_COMMERCE_PRODUCT, new String[]{"android_prices", "android_original_prices"},
                    "id=?", new String[]{String.valueOf(productId)}, null, null, null, null);
            if (resultSet.getCount() != 1) {
                printErrorLog(Integer.toString(productId), TABLE_COMMERCE_PRODUCT);
            } else {
                resultSet.moveToFirst();
                // Each column is looked up by name, so a missing compare-price column leaves only
                // element 1 null.
                int priceIdx = resultSet.getColumnIndex("android_prices");
                if (priceIdx != -1) {
                    price = resultSet.getString(priceIdx);

                }
                priceIdx = resultSet.getColumnIndex("android_original_prices");
                if (priceIdx != -1) {
                    comparePrice = resultSet.getString(priceIdx);
                }
                priceArray[0] = price;
                priceArray[1] = comparePrice;
            }
        } catch (Exception ex) {
            // If an exception occured, retrieving the data file failed, or it's corrupted.
            CasinoPreferences.getInstance().setIsGameDataDirty(true);
            Logger.logInfo(TAG + " query fail:", ex);
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
        }
        return priceArray;
    }

    /**
     * Return all the data for the specified table.
     *
     * @param tableName   table to read
     * @param columnNames columns to return
     * @return cursor over all rows of the table
     */
    public Cursor getAllDataForTable(String tableName, String... columnNames) {
        // The cursor is returned open and the caller must close it. Unlike the lookups above,
        // exceptions propagate and the dirty flag is not set. A null columnNames returns all
        // columns.
        return mDatabase.query(tableName, columnNames, null, null, null, null, null, null);
    }

    /**
     * A cheap little wrapper to prevent line duplication for error logging.
     *
     * @param value     value originally entered in query
     * @param tableName TABLE in which query was made
     */
    private void printErrorLog(String value, String tableName) {
        // The message includes the table and the queried value, for example "Problem retrieving
        // level data(5)".
        Log.e(TAG, "Problem retrieving " + tableName + " data(" + value + ")");
    }


}
