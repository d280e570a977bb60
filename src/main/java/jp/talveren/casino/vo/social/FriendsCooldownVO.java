package jp.talveren.casino.vo.social;

import java.util.ArrayList;

/**
 * The Friends Send Request Cooldown Data retrieved from the server.
 */
public class FriendsCooldownVO {	
	
	public boolean success;
	/**
	 * Each entry is expected to be a pair of [facebook id, cooldown time]. Entries of any other
	 * size are ignored. A null list makes the lookups throw.
	 */
	public ArrayList<ArrayList<Object>> cooldowns;

	/**
	 * 
	 * @param fbid The FB id to query for.
	 * @return True if this Sent Request has cooldown, false otherwise.
	 */
	public boolean hasCooldown(String fbid) {
		boolean hasCooldown = false;
		for (ArrayList<Object> cooldownUser : cooldowns) {
			if (cooldownUser.size() == 2 && fbid.equals(cooldownUser.get(0))) {
				hasCooldown = true;
				break;
			}
		}
		return hasCooldown;
	}
	
	/**
	 * 
	 * @param fbid The FB id to query for.
	 * @return The cooldown time for this Sent Request. -1 if there is none.
	 */
	public int getCooldown(String fbid) {
		int cooldownTime = -1;
		for (ArrayList<Object> cooldownUser : cooldowns) {
			if (cooldownUser.size() == 2 && fbid.equals(cooldownUser.get(0))) {
				// The JSON number must deserialize as an Integer. A Long or Double here throws
				// ClassCastException.
				cooldownTime = (Integer)cooldownUser.get(1);
				break;
			}
		}
		return cooldownTime;
	}
	
	/**
	 * 
	 * @param friends_list The list to filter out.
	 */
	public void filterOutCooldownPlayers(ArrayList<SocialFriendVO> friends_list) {
		if (friends_list == null) {
			return;
		}
		
		// The loop walks backwards so that remove(i) does not shift the indices still to be
		// visited.
		for(int i = friends_list.size() - 1; i >= 0; i--) {
			String fbid = friends_list.get(i).getFriendFacebookId();
			// Friends without a Facebook id, such as non-FB providers, are kept.
			if (fbid == null) {
				continue;
			}
			if (hasCooldown(fbid)) {
				friends_list.remove(i);
			}
		}
	}
}
