package jp.talveren.casino.vo.social;

import android.database.Cursor;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import jp.talveren.casino.Model;
import jp.talveren.casino.vo.VO;

/**
 * Represents the columns in the reward_drops table.
 */
public class RewardDropVO implements VO {

	private static final String COLUMN_ASSET = "assets";
	private static final String COLUMN_IS_AVAILABLE = "is_available";
	private static final String COLUMN_TAG = "tag";
	private static final String COLUMN_WEIGHT = "weight";
	private static final String COLUMN_QUANTITY = "quantity";
	private static final String COLUMN_TYPE = "type";
	private static final String COLUMN_DESCRIPTION = "description";
	private static final String COLUMN_REWARD_ID = "reward_id";

	public int id;
	public String name;
	public String description;
	public int reward_id;
	public int le_machine_id;
	public int quantity;
	public String type;
	public int weight;
	public String tag;
	public boolean is_available;
	public String assets;
	
	/**
	 * The name of the database column that holds le_machine_id.
	 */
	private static final String COLUMN_LE_ID = "le_machine_id";

	public static final String TYPE_BOOST = "boost";
	public static final String TYPE_XP = "exp";
	/**
	 * This constant contains a space, so it must match the stored value exactly.
	 */
	public static final String TYPE_MULT_COIN = "mult coins";
	public static final String TYPE_MONEY = "money";
	public static final String TYPE_MACHINE = "limited_edition_machine";
	
	/**
	 * Query a reward drop with the given database id.
	 * @param id The generated database ID of the reward drop.
	 * @return A RewardDropVO instance with matching DB ID,
	 * or null if no match could be found, or the db does not exist.
	 */
	public static RewardDropVO get(int id) {
		return Model.getDbManager().getRewardDropById(id);
	}
	
	/**
	 * Query the reward table for the drops associated with a certain reward ID.
	 * @param reward_id The associated reward ID of the reward drop(s).
	 * @return A List of RewardDropVO with matching reward IDs.
	 */
	public static List<RewardDropVO> getRewardsForRewardId(int reward_id) {
		return Model.getDbManager().getRewardDropByRewardId(reward_id);
	}

	/**
	 * Overridden constructor, basically unboxing a database query cursor and retrieve all item's
	 * attributes.
	 * @param cursor
	 */
	public RewardDropVO(Cursor cursor) {
		
		int columnIndex = cursor.getColumnIndex("id");
		if (columnIndex != -1) {
			id = cursor.getInt(columnIndex);
		}

		columnIndex = cursor.getColumnIndex("name");
		if (columnIndex != -1) {
			name = cursor.getString(columnIndex);
		}
		
		columnIndex = cursor.getColumnIndex(COLUMN_REWARD_ID);
		if (columnIndex != -1) {
			reward_id = cursor.getInt(columnIndex);
		}
		
		columnIndex = cursor.getColumnIndex(COLUMN_DESCRIPTION);
		if (columnIndex != -1) {
			description = cursor.getString(columnIndex);
		}
		
		columnIndex = cursor.getColumnIndex(COLUMN_TYPE);
		if (columnIndex != -1) {
			type = cursor.getString(columnIndex);
		}
		
		columnIndex = cursor.getColumnIndex(COLUMN_QUANTITY);
		if (columnIndex != -1) {
			quantity = cursor.getInt(columnIndex);
		}
		
		columnIndex = cursor.getColumnIndex(COLUMN_WEIGHT);
		if (columnIndex != -1) {
			weight = cursor.getInt(columnIndex);
		}
		
		columnIndex = cursor.getColumnIndex(COLUMN_TAG);
		if (columnIndex != -1) {
			tag = cursor.getString(columnIndex);
		}
		
		columnIndex = cursor.getColumnIndex(COLUMN_IS_AVAILABLE);
		if (columnIndex != -1) {
			// SQLite has no boolean type, so the flag is stored as an integer where only 1 means
			// true.
			is_available = (cursor.getInt(columnIndex) == 1);
		}
		
		columnIndex = cursor.getColumnIndex(COLUMN_ASSET);
		if (columnIndex != -1) {
			assets = cursor.getString(columnIndex);
		}
		
		columnIndex = cursor.getColumnIndex(COLUMN_LE_ID);
		if (columnIndex != -1) {
			le_machine_id = cursor.getInt(columnIndex);
		}
	}

	/**
	 * Jackson builds instances from JSON through this constructor. Any property missing from the
	 * JSON gets the Java default for its parameter.
	 */
	@JsonCreator
	public RewardDropVO(@JsonProperty("id") int id,
			@JsonProperty("name") String name,
			@JsonProperty("description") String description,
			@JsonProperty("reward_id") int reward_id,
			@JsonProperty("le_machine_id") int le_machine_id,
			@JsonProperty("quantity") int quantity, 
			@JsonProperty("type") String type,
			@JsonProperty("weight") int weight,
			@JsonProperty("tag") String tag,
			@JsonProperty("is_available") boolean is_available,
			@JsonProperty("assets") String assets) 
	{
		this.id = id;
		this.name = name;
		this.description = description;
		this.reward_id = reward_id;
		this.le_machine_id = le_machine_id;
		this.quantity = quantity;
		this.type = type;
		this.weight = weight;
		this.tag = tag;
		this.is_available = is_available;
		this.assets = assets;
	}

	/**
	 * Constructor that initializes only quantity and type.
	 */
	public RewardDropVO(String type, int quantity) {
		this.type = type;
		this.quantity = quantity;
	}

	/**
	 * @return "boost" if the type contains the word "boost", otherwise the type itself
	 */
	public String getType() {
		// Any type that contains "boost" collapses into one category. For example, "2x_boost"
		// returns "boost". A null type throws NullPointerException.
		return type.contains(TYPE_BOOST) ? TYPE_BOOST : type;
	}
}
