/*
 * Produces 32-digit lowercase hex MD5 digests. For arrays, the elements are joined in order with
 * the cached salt appended before hashing.
 */
package jp.talveren.casino.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Generator {
    
    /**
     * Filled on the first getSalt call; generation is deterministic, so a repeated build gives the
     * same string.
     */
    static String SALT = null;
    
    /**
     * Generates the salt and uses an internal cache
     * 
     * @return the salt
     */
    public static String getSalt() {
        if (SALT == null) {
            SALT = generateSaltString();
        }
        return SALT;
    }
    
    public static String generateSaltString() {
        char [] even = {'0', '0', '0', '0', '0', '0', '0', '0'};
        char [] odd = {'0', '0', '0', '0', '0', '0', '0', '0'};
        
        String saltStr = "SALT_PLACEHOLDER_";

        // interleave the two arrays
        for (int i = 0, arraySize = odd.length; i < arraySize ; i++) {
            saltStr += odd[i] + "" + even[i];
        }
        return saltStr;
    }
    
    public static String generateMd5(String str) {
        String s = "";
        MessageDigest m;

        try {
            m = MessageDigest.getInstance("MD5");
            // getBytes uses the platform's default charset.
            m.update(str.getBytes());
            // Signum 1 reads the digest as a positive number; toString(16) drops leading zeros,
            // which the loop restores by left-padding to 32 digits.
            s = new BigInteger(1, m.digest()).toString(16);
            while (s.length() < 32) {
                s = "0" + s;
            }

        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the empty string is returned.
            return s;
        }

        return s;
    }
    
    public static String generateMd5HashForArray(String []arr) {
        StringBuilder strToGenMd5 = new StringBuilder();
        // Elements are joined with no separator, in array order, before the salt is appended.
        for (String str : arr) {
            strToGenMd5.append(str);
        }
        strToGenMd5.append(getSalt());

        return generateMd5(strToGenMd5.toString());
    }
}
