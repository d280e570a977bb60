/*
 * Booster row object built from a database cursor, with get looking one up by id through the
 * database manager. The constructor copies only the columns the cursor contains, so missing ones
 * keep their defaults of 0, null or false.
 */
package jp.talveren.casino.vo;

import android.database.Cursor;

import jp.talveren.casino.Model;

public class BoosterVO implements VO {

    public int id;
    public String name;
    public String image_key;
    public int multiplier;
    public boolean is_active;

    private static final String COLUMN_IMAGE_KEY = "image_key";
    private static final String COLUMN_IS_ACTIVE = "is_active";
    private static final String COLUMN_MULTIPLIER = "multiplier";

    /**
     * Reads the cursor's current row, so the caller must position the cursor before constructing.
     */
    public BoosterVO(Cursor cursor) {

        int columnIndex;

        columnIndex = cursor.getColumnIndex("id");
        if (columnIndex != -1) {
            this.id = cursor.getInt(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("name");
        if (columnIndex != -1) {
            this.name = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(COLUMN_IMAGE_KEY);
        if (columnIndex != -1) {
            this.image_key = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(COLUMN_MULTIPLIER);
        if (columnIndex != -1) {
            this.multiplier = cursor.getInt(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(COLUMN_IS_ACTIVE);
        if (columnIndex != -1) {
            // Only a stored 1 makes the booster active; any other value leaves it inactive.
            this.is_active = cursor.getInt(columnIndex) == 1 ? true : false;
        }
    }

    public static BoosterVO get(int id) {
        return Model.getDbManager().getBoosterById(id);
    }

}
