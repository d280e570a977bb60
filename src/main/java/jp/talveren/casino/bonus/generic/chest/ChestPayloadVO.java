/*
 * Payload base for chest games, whose concrete subclasses must supply an assets object.
 */
package jp.talveren.casino.bonus.generic.chest;

import jp.talveren.casino.vo.bonusGames.AssetsVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;

abstract public class ChestPayloadVO extends PayloadVO {
    public abstract AssetsVO getAssets();
}
