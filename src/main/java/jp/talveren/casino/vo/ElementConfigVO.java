package jp.talveren.casino.vo;

import com.fasterxml.jackson.annotation.JsonAnySetter;

/**
 * Jackson-mapped element config. Unknown JSON keys are dropped through the any-setter.
 */
public class ElementConfigVO implements VO {
    public String font;
    public SoundsVO sounds;
    public String loading_splash;
    public LayoutConfigVO iphone;

    // Ignores unknown properties
    @JsonAnySetter
    public void setProperty(String name, Object value) {
    }

    /**
     * Dummy method for building success
     * 
     * @return iphone layout config
     */
    public LayoutConfigVO getLayoutConfig(boolean ipad) {
        // The iphone layout is always returned, whatever the flag is.
        return iphone;
    }
}
