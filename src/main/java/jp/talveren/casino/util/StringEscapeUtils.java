package jp.talveren.casino.util;

public class StringEscapeUtils {
    /**
     * Undoes Java string escapes: \b \t \n \f \r \" \' \\, octal \0 to \377 and unicode \\uXXXX
     * (any number of u's). An unknown escape keeps its character without the backslash; a trailing
     * lone backslash is kept. Null gives null.
     */
    public static String unescapeJava(String str) {
        if (str == null || str.indexOf('\\') < 0) {
            return str;
        }
        final int n = str.length();
        StringBuilder out = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            if (c != '\\' || i + 1 >= n) {
                out.append(c);
                continue;
            }
            char e = str.charAt(++i);
            switch (e) {
                case 'b': out.append('\b'); break;
                case 't': out.append('\t'); break;
                case 'n': out.append('\n'); break;
                case 'f': out.append('\f'); break;
                case 'r': out.append('\r'); break;
                case 'u': {
                    int j = i;
                    while (j < n && str.charAt(j) == 'u') {
                        j++;
                    }
                    if (j + 4 > n) {
                        throw new IllegalArgumentException("Less than 4 hex digits in unicode value: " + str.substring(i - 1));
                    }
                    String hex = str.substring(j, j + 4);
                    try {
                        out.append((char) Integer.parseInt(hex, 16));
                    } catch (NumberFormatException ex) {
                        throw new IllegalArgumentException("Unable to parse unicode value: " + hex, ex);
                    }
                    i = j + 3;
                    break;
                }
                default:
                    if (e >= '0' && e <= '7') {
                        // up to three octal digits, three only when the first is 0-3
                        int end = i + 1;
                        int max = e <= '3' ? i + 3 : i + 2;
                        while (end < max && end < n && str.charAt(end) >= '0' && str.charAt(end) <= '7') {
                            end++;
                        }
                        out.append((char) Integer.parseInt(str.substring(i, end), 8));
                        i = end - 1;
                    } else {
                        out.append(e);
                    }
            }
        }
        return out.toString();
    }
}
