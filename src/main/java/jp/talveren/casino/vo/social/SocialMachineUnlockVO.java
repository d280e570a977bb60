package jp.talveren.casino.vo.social;

import java.util.ArrayList;

import jp.talveren.casino.vo.VO;

/**
 * To hold the server response for unlocking the social machine.
 */
public class SocialMachineUnlockVO implements VO {
	
	/**
	 * The id of the machine that should be unlocked.
	 */
	public int id;
	/**
	 * A list of the friends that helped to unlock the machine.
	 */
	public ArrayList<SimpleFriendVO> friends;
	
}
