/*
 * Server reply to accepting a gift: a success flag and a payload with the request, money, message
 * and boost counts.
 */
package jp.talveren.casino.vo.social;

import com.fasterxml.jackson.annotation.JsonProperty;

import jp.talveren.casino.vo.VO;

public class AcceptGiftResponseVO implements VO {
    public boolean success;
    public Payload data;

    public static class Payload {
        public SocialRequest request;
        public long money;
        public String message;
        /**
         * Java names can't start with a digit, so each JsonProperty maps a key such as "2x_boost"
         * to its field.
         */
        public @JsonProperty(value="2x_boost")
        long boost_2x;
        public @JsonProperty(value="3x_boost")
        long boost_3x;
        public @JsonProperty(value="4x_boost")
        long boost_4x;
        public @JsonProperty(value="5x_boost")
        long boost_5x;
    }
}
