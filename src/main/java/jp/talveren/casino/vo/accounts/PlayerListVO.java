/*
 * Holds a success flag, the players, and the id of the device's current player.
 */
package jp.talveren.casino.vo.accounts;

import java.util.List;

import jp.talveren.casino.vo.PlayerVO;
import jp.talveren.casino.vo.VO;

public class PlayerListVO implements VO {

	public boolean success;
	public String device_current_player_id;
	public List<PlayerVO> players;

}
