package jp.talveren.casino.db;

/**
 * This class specifies the metadata to describe the slot machine data tables.
 *
 */
public class CasinoDbMetaData {

    /**
     * This class maps to the LEVEL table in the database file. It defines column names
     * that represent each field in the table. These will be used to parse returned
     * records from the database.
     */
    public static class LevelTable {
        /**
         * This must equal CasinoDatabaseManager.TABLE_LEVEL, because both name the same table.
         */
        public static final String TABLE_NAME = "level";
        public static final String ID_COL = "id";
        /**
         * The column is named the same as the table, so unqualified references to "level" in SQL
         * mean the column.
         */
        public static final String LEVEL_COL = "level";
        public static final String EXP_REQUIRED_COL = "exp_required";
        public static final String EXP_INCREMENT_COL = "exp_increment";
        public static final String WELCOME_REWARD = "welcome_reward";
    }

    /**
     * This class maps to the APPOINTMENT_BONUS table in the database file. It defines column names
     * that represent each field in the table. These will be used to parse returned
     * records from the database.
     */
    public static class BonusCollectTable {
        /**
         * This must equal CasinoDatabaseManager.TABLE_APPOINTMENT_BONUS.
         */
        public static final String TABLE_NAME = "appointment_bonus";
        public static final String ID_COL = "id";
        /**
         * This column is the key used by getAppointmentBonusByLevel, which expects exactly one row
         * per value.
         */
        public static final String BONUS_LEVEL_COL = "bonus_level";
        public static final String BONUS_COLLECT_PAYOUT_COL = "bonus_collect_coins_payout";
        public static final String BONUS_COLLECT_PAYOUT_PERCENT_COL = "bonus_collect_coins_percent_payout";
        public static final String TRIGGER_SCRATCHER_COL = "trigger_scratcher_on_collect";
        public static final String TRIGGER_BONUS_COLLECT_COL = "trigger_bonus_on_collect";
        /**
         * The column name says the value is in minutes.
         */
        public static final String BONUS_COLLECT_MIN_COL = "bonus_collect_in_mins";
    }

}
