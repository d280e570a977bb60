/*
 * Spin-wheel payload whose subclasses must each supply the game's audio data.
 */
package jp.talveren.casino.bonus.generic.spinwheel;

import jp.talveren.casino.vo.bonusGames.AudioVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;

public abstract class SpinPayloadVO extends PayloadVO {
    public abstract AudioVO getAudio();
}
