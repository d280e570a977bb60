/*
 * Pairs a success flag with a list of players.
 */
package jp.talveren.casino.vo.accounts;

import java.util.List;

import jp.talveren.casino.vo.PlayerVO;
import jp.talveren.casino.vo.VO;

public class AccountPlayerListVO implements VO {

	public boolean success;
	public List<PlayerVO> players;

}
