/*
 * Gift recipient with provider, id and tracking values. Each is marked as a JSON property, so
 * Jackson reads and writes these public fields by name.
 */
package jp.talveren.casino.vo;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GiftRecipientVO {

    // /////////////// FIELDS ///////////////

    @JsonProperty public String provider;

    @JsonProperty public String id;

    @JsonProperty public String tracking;

    // /////////////// CONSTRUCTOR ///////////////

    public GiftRecipientVO(String provider, String id, String tracking) {
        this.provider = provider;
        this.id = id;
        this.tracking = tracking;
    }
}
