package jp.talveren.casino.vo.social;

/**
 * The data to display in the share luck tray.
 */
public class ShareLuckEntryVO {

	public String player_id;
	public String player_name;
	public int avatar_id;
	/**
	 * Set when a gift has already been sent to this player, so the entry can be shown as done.
	 */
	public boolean isGiftAlreadySent;

	public ShareLuckEntryVO(String player_id, String player_name,
			int avatar_id, boolean isGiftAlreadySent) {
		this.player_id = player_id;
		this.player_name = player_name;
		this.avatar_id = avatar_id;
		this.isGiftAlreadySent = isGiftAlreadySent;
	}
}
