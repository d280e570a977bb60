package jp.talveren.casino.bonus.farm;

import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCardPayloadVO;

/**
 * Farm payload: the match-two-card assets and audio, parsed under its own type.
 */
public class FarmPayloadVO extends MatchTwoCardPayloadVO {
}
