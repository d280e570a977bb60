/*
 * Turns bare hex literals in JSON-like text into quoted "#..." strings so a JSON parser accepts
 * them.
 */
package jp.talveren.casino.json;

public class JsonUtil {
    /**
     * Needs exactly one whitespace character after the colon. For example, `"c": 0xFF00AA,`
     * becomes `"c":"#FF00AA",`, and the space is dropped.
     */
    private static final String HEX_REGEX = ":[\\s]0x([a-fA-F0-9]+)(,?)";
    private static final String REPLACE_REGEX = ":\"#$1\"$2";

    /**
     * 16進表記を含むjsonフォーマットの文字列をjsonize可能な形に変換する.
     * 16進表記は#xxxxxxのHTML形式の文字列に変換する.
     * @param formatString Jsonフォーマットの文字列
     * @return jsonize可能な文字列
     */
    public static String jsonizeHexValues(final String formatString) {
        return formatString.replaceAll(HEX_REGEX, REPLACE_REGEX);
    }
}
