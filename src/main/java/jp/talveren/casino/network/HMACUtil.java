/*
 * Signs a request with a keyed hash over the timestamp, the service path and the unescaped body,
 * returned as lowercase hex. The key is built from the static character arrays plus a suffix, the
 * Mac uses the algorithm named in type, and bytesToHex formats the digest.
 */
package jp.talveren.casino.network;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import jp.talveren.casino.util.StringEscapeUtils;

public class HMACUtil {
    public static String generateHMACSignature(final String body, final String endPoint,
                final String ts) throws IOException, NoSuchAlgorithmException, InvalidKeyException{

        String scv = "svc=";
        // The path is everything after the first "svc=", so "api?svc=spin/do" gives "spin/do";
        // with no marker, indexOf returns -1 and the path starts at index 3.
        int i = endPoint.indexOf(scv);
        String path = endPoint.substring(i + scv.length());
        String payload = ts + path + StringEscapeUtils.unescapeJava(body);
        return hmacSha1(payload, generateHMACString());
    }

    public static String generateHMACString() {
        String saltPrefix = "";
        // Each index appends odd[i] and then even[i], so the two arrays need the same length.
        for (int i = 0; i < odd.length; i++) {
            saltPrefix += odd[i] + "" + even[i];
        }

        return saltPrefix + saltSuffix;
    }

    private static String hmacSha1(String value, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException {

        SecretKeySpec secret = new SecretKeySpec(key.getBytes(), type);
        Mac mac = Mac.getInstance(type);

        mac.init(secret);

        byte[] bytes = mac.doFinal(value.getBytes());

        return bytesToHex(bytes);
    }



    private static String bytesToHex(byte[] bytes) {

        // Convert to hex characters
        char[] hexChars = new char[bytes.length * 2];

        for (int j = 0; j < bytes.length; j++) {

            // Unsigned byte
            final int v = bytes[j] & 0xFF;
            hexChars[j * 2]     = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }

        return new String(hexChars);
    }

    private static final String saltSuffix  = "HMAC_SALT_SUFFIX_PLACEHOLDER";
    private static final String type        = "HmacMD5";

    private static final char[] even = {'x', 'x', 'x', 'x', 'x', 'x', 'x', 'x'};
    private static final char[] odd  = {'x', 'x', 'x', 'x', 'x', 'x', 'x', 'x'};
    private static final char[] hexArray = "0123456789abcdef".toCharArray();
}
