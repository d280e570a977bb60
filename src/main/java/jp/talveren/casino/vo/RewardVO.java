/*
 * Builds reward records from rows of a database Cursor. The static get methods load them through
 * the database manager that Model provides.
 */
package jp.talveren.casino.vo;

import android.database.Cursor;

import jp.talveren.casino.Model;

@SuppressWarnings("javadoc")
public class RewardVO implements VO {

  private static final String COLUMN_ASSETS = "assets";

  private static final String COLUMN_IS_AVAILABLE = "is_available";

  private static final String COLUMN_IS_SENDABLE = "is_sendable";

  private static final String COLUMN_NUM_FRIENDS_INVITED = "num_friends_invited";

  private static final String COLUMN_TYPE = "type";

  public String assets;

  public int id;

  public boolean is_available;

  public boolean is_sendable;

  public String name;

  public int num_friends_invited;

  public String type;

  /**
   * Each column is looked up by name. A column that is missing from the cursor gives -1, and the
   * field then keeps its default of 0, false or null, so cursors that select only some columns
   * still work. The cursor must already be positioned on a row.
   */
  public RewardVO(Cursor cursor) {
    int columnIndex = cursor.getColumnIndex("id");

    if (columnIndex != -1) {
      id = cursor.getInt(columnIndex);
    }

    columnIndex = cursor.getColumnIndex("name");
    if (columnIndex != -1) {
      name = cursor.getString(columnIndex);
    }

    columnIndex = cursor.getColumnIndex(COLUMN_TYPE);
    if (columnIndex != -1) {
      type = cursor.getString(columnIndex);
    }

    columnIndex = cursor.getColumnIndex(COLUMN_IS_AVAILABLE);
    if (columnIndex != -1) {
      // The flag is stored as an integer, and only exactly 1 counts as true, so 0 or 2 both give
      // false.
      is_available = cursor.getInt(columnIndex) == 1;
    }

    columnIndex = cursor.getColumnIndex(COLUMN_IS_SENDABLE);
    if (columnIndex != -1) {
      is_sendable = (cursor.getInt(columnIndex) == 1);
    }

    columnIndex = cursor.getColumnIndex(COLUMN_ASSETS);
    if (columnIndex != -1) {
      assets = cursor.getString(columnIndex);
    }

    columnIndex = cursor.getColumnIndex(COLUMN_NUM_FRIENDS_INVITED);
    if (columnIndex != -1) {
      num_friends_invited = cursor.getInt(columnIndex);
    }
  }

  /**
   * Returns whatever the database manager gives for this id, with no further check.
   */
  public static RewardVO get(int reward_id) {
    RewardVO reward = Model.getDbManager().getRewardById(reward_id);
    return reward;
  }

  /**
   * The result is kept only if its name equals the requested name exactly, with case counted.
   * reward.name is read directly, so the manager call must not return null.
   */
  public static RewardVO get(String name) {
    RewardVO reward = Model.getDbManager().getRewardByName(name);
    if (!reward.name.equals(name)) {
      reward = null;
    }
    return reward;
  }
}
