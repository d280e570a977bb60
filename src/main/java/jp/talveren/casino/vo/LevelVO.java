/*
 * Holds one level's row: its number, experience needed, experience step and welcome reward. The
 * cursor constructor copies each column that the cursor contains by name, and any absent column
 * leaves its field at zero.
 */
package jp.talveren.casino.vo;

import android.database.Cursor;

import jp.talveren.casino.Model;

public class LevelVO implements VO {

	private static final String COLUMN_LEVEL = "level";
	private static final String COLUMN_EXP_REQUIRED = "exp_required";
	private static final String COLUMN_EXP_INCREMENT = "exp_increment";
	private static final String COLUMN_WELCOME_REWARD = "welcome_reward";
	public int level;
	public long exp_required;
	public long exp_increment;
	public long welcome_reward;

	/**
	 * Delegates to the database manager, which builds the value from the matching row.
	 */
	public static LevelVO get (int level_id) {
		return Model.getDbManager().getLevelById(level_id);
	}

	public LevelVO(Cursor levelResults) {
		int column_index = levelResults.getColumnIndex(COLUMN_LEVEL);
		// getColumnIndex returns -1 for a column that was not selected, so that field is skipped.
		if (column_index != -1) {
			this.level = levelResults.getInt(column_index);
		}

		column_index = levelResults.getColumnIndex(COLUMN_EXP_REQUIRED);
		if (column_index != -1) {
			this.exp_required = levelResults.getLong(column_index);
		}

		column_index = levelResults.getColumnIndex(COLUMN_EXP_INCREMENT);
		if (column_index != -1){
			this.exp_increment = levelResults.getLong(column_index);
		}

		column_index = levelResults.getColumnIndex(COLUMN_WELCOME_REWARD);
		if (column_index != -1){
			this.welcome_reward = levelResults.getLong(column_index);
		}
	}
}
