/*
 * Font settings: a nested object holding the font name, plus a color string.
 */
package jp.talveren.casino.vo;

public class FontConfigVO implements VO {
    public FontName font;
    public String fontColor;

    public static class FontName {
        public String name;
    }
}
