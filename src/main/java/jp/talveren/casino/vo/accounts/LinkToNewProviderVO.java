/*
 * Holds a success flag, whether a new link was made, and reward drops.
 */
package jp.talveren.casino.vo.accounts;

import java.util.List;

import jp.talveren.casino.vo.social.RewardDropVO;

public class LinkToNewProviderVO {

	public boolean success;
	public boolean new_link;
	public List<RewardDropVO> reward_drops;

}
