package jp.talveren.casino.vo.bonusGames;

import java.util.Map;

import jp.talveren.casino.vo.VO;

/**
 * Has no behaviour; it holds two loosely typed maps, frameImage and rewardsValue.
 */
public class RewardsConfigVO implements VO {
    public Map<String, Object> frameImage;
    public Map<String, Object> rewardsValue;
}
