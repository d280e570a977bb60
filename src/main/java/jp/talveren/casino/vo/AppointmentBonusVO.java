/*
 * Row object for one appointment bonus level, filled from a database cursor. get looks a level up
 * through the database manager, and the cursor constructor copies each known column from the
 * current row. A column that the cursor does not contain is skipped, so its field keeps the Java
 * default of 0.
 */
package jp.talveren.casino.vo;

import android.database.Cursor;

import jp.talveren.casino.Model;

public class AppointmentBonusVO implements VO {

    public int id;
    public int bonus_level;
    public int bonus_collect_in_mins;
    public float bonus_collect_coins_payout;
    public float bonus_collect_coins_percent_payout;
    public int trigger_bonus_on_collect;
    public int trigger_scratcher_on_collect;

    private static final String COLUMN_BONUS_LEVEL = "bonus_level";
    private static final String COLUMN_BONUS_COLLECT_IN_MINS = "bonus_collect_in_mins";
    private static final String COLUMN_BONUS_COLLECT_COINS_PAYOUT = "bonus_collect_coins_payout";
    private static final String COLUMN_BONUS_COLLECT_COINS_PERCENT_PAYOUT = "bonus_collect_coins_percent_payout";
    private static final String COLUMN_TRIGGER_BONUS_ON_COLLECT = "trigger_bonus_on_collect";
    private static final String COLUMN_TRIGGER_SCRATCHER_ON_COLLECT = "trigger_scratcher_on_collect";

    /**
     * Delegates the lookup to the database manager; what comes back for an unknown level is up to
     * that manager.
     */
    public static AppointmentBonusVO get(int bonus_level) {
        return Model.getDbManager().getAppointmentBonusByLevel(bonus_level);
    }

    /**
     * Reads the cursor's current row, so the caller must position the cursor before constructing.
     * getColumnIndex returns -1 for a column outside the query's projection, and each guard skips
     * that column instead of failing.
     */
    public AppointmentBonusVO(Cursor cursor) {
        int columnIndex;

        columnIndex = cursor.getColumnIndex("id");
        if (columnIndex != -1) {
            this.id = cursor.getInt(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(COLUMN_BONUS_LEVEL);
        if (columnIndex != -1) {
            this.bonus_level = cursor.getInt(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(COLUMN_BONUS_COLLECT_IN_MINS);
        if (columnIndex != -1) {
            this.bonus_collect_in_mins = cursor.getInt(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(COLUMN_BONUS_COLLECT_COINS_PAYOUT);
        if (columnIndex != -1) {
            // Read with getInt, so this float field only ever holds a whole number.
            this.bonus_collect_coins_payout = cursor.getInt(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(COLUMN_BONUS_COLLECT_COINS_PERCENT_PAYOUT);
        if (columnIndex != -1) {
            // Also read with getInt and widened to float, so the field holds a whole number.
            this.bonus_collect_coins_percent_payout = cursor.getInt(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(COLUMN_TRIGGER_BONUS_ON_COLLECT);
        if (columnIndex != -1) {
            this.trigger_bonus_on_collect = cursor.getInt(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(COLUMN_TRIGGER_SCRATCHER_ON_COLLECT);
        if (columnIndex != -1) {
            this.trigger_scratcher_on_collect = cursor.getInt(columnIndex);
        }
    }
}
