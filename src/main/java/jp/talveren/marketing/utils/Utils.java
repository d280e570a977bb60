package jp.talveren.marketing.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.talveren.marketing.Config;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class containing several utility methods.
 */
public class Utils {

    private static final String TAG = Utils.class.getCanonicalName();
    private static Random RAND;

    /**
     * SHA-1 hash of a string
     * @param text {@link String} to hash
     * @return the resulting hashed {@link String}
     */
    public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        return SHA("SHA-1", text);
    }

    /**
     * Hashes a string and returns it as lower-case hex.
     * @param type the type of algorithm to use ("SHA-1" for example)
     * @param text {@link String} to hash
     * @return the resulting hashed {@link String}
     */
    public static String SHA(String type, String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md;
        md = MessageDigest.getInstance(type);

        byte[] sha1hash = null;
        byte[] bytes = text.getBytes("UTF-8");
        md.update(bytes, 0, bytes.length);
        sha1hash = md.digest();
        return convertToHex(sha1hash);
    }

    /**
     * Converts bytes to a lower-case hex string.
     */
    private static String convertToHex(byte[] data) {
        StringBuffer buf = new StringBuffer();

        for (byte halfByte : data) {
            // The high nibble is masked after the unsigned shift so negative bytes give 0-15, e.g.
            // byte 0xAB gives 'a' then 'b'.
            int nibble = halfByte >>> 4 & 0x0F;
            int count = 0;
            do {
                // Get character
                buf.append((char) (nibble >= 0 && nibble <= 9 ? nibble + '0'
                        : nibble - 10 + 'a'));
                // Get low nibble
                nibble = (halfByte & 0x0F);
            } while (count++ < 1);
        }

        return buf.toString();
    }
    
    /**
     * Gets the current bundle version
     * @param a {@link Activity} to get the {@code PackageManager} from
     * @return the {@link String} representing the bundle version
     */
    public static String bundleVersion(Activity a) {
        String versionName = "";
        try {
            versionName = a.getApplicationContext().getPackageManager().getPackageInfo(
                    a.getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.ex(TAG, "Error getting bundle version", e);
        }

        return versionName;
    }

    /**
     * Encrypt the value passed in.
     * @param value the {@link String} value to encrypt
     * @param key the encrypting key
     * @return final {@link String} representation of encrypted data
     */
    public static String encryptValue(String value, String key) {
        if (value == null) {
            return null;
        } else if (!TextUtils.isEmpty(key)) {
            // The platform default charset encodes the value and key here, unlike the UTF-8 used
            // for hashing.
            byte[] array1 = value.getBytes();
            return encryptValue(array1, key.getBytes());
        }// if key is empty, don't encrypt
        
        // With a null or empty key the plain value is returned unchanged.
        return value;
    }

    /**
     * Encrypt the value passed in.
     * @param value the {@link String} value to encrypt
     * @param key the encrypting key
     * @return final {@link String} representation of encrypted data
     */
    @SuppressLint("TrulyRandom")
    public static String encryptValue(byte[] value, byte[] key) {
        String encodedString = null;

        if (value == null) {
            return null;
        }

        try {
            Cipher encryptionCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // A fresh random 16-byte IV per call, so equal inputs give different outputs.
            final byte[] iv = new byte[16];
            Random randomSecureRandom = new SecureRandom();
            randomSecureRandom.nextBytes(iv);
            IvParameterSpec ivspec = new IvParameterSpec(iv);
            // The key bytes are used directly, so their length must be a valid AES key size (16,
            // 24 or 32) or init fails and null is returned.
            Key skey = new SecretKeySpec(key, "AES");
            encryptionCipher.init(Cipher.ENCRYPT_MODE, skey, ivspec);

            byte[] encryptedText = encryptionCipher.doFinal(value);
            // Output layout is IV followed by ciphertext, Base64 without line breaks; a reader
            // takes the first 16 bytes as the IV.
            byte[] toEncode = new byte[encryptedText.length + iv.length];
            System.arraycopy(iv, 0, toEncode, 0, iv.length);
            System.arraycopy(encryptedText, 0, toEncode, iv.length, encryptedText.length);
            encodedString = Base64.encodeToString(toEncode, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.ex(TAG, "Error Encrypting value", e);
        }
        return encodedString;
    }

    /**
     * Translates the keys to lower case.
     * @param json the {@link JSONObject} to convert
     * @return a {@link JSONObject} with lower case keys
     * @throws JSONException
     */
    public static JSONObject getJSONWithLowerCaseKeys(JSONObject json) throws JSONException {

        JSONObject result = new JSONObject();
        for (Iterator<?> keysIt = json.keys(); keysIt.hasNext();) {

            String key = (String) keysIt.next();
            // Keys differing only by case collapse; the one iterated last wins.
            result.put(key.toLowerCase(Locale.US), json.get(key));
        }
        return result;
    }
 
    /**
     * @return Generate a nonce (token) for use in the request.
     */
    public static String generateNonce(int length) {
        byte[] buffer = new byte[length];
        String tempstr = null;
        // This part is not thread-safe, but nonce doesn't have to be 100% safe
        try {
            if (RAND == null) {
                // Cryptographically secure
                RAND = SecureRandom.getInstance("SHA1PRNG");
            }
            RAND.nextBytes(buffer);
            // Hex doubles the length, so cutting to length keeps half the random bytes, e.g.
            // length 64 gives 64 hex characters from 32 bytes.
            tempstr = convertToHex(buffer).substring(0, length);
        } catch (Exception ex) {
            Logger.ex(Utils.class.getName(), ex.getMessage(), ex);
        }

        // Returns null if the generator cannot be created.
        return tempstr;
    }
    
  
    /**
     * Sends a small request to the connection check URL to see if the device
     * has Internet connection.
     * </p>
     * It's blocking!
     * 
     * @param context Android context
     * @return true if the device has internet connection
     */
    public static boolean isInternetConnected(Context context) {
        boolean isConnected = false;

        if (context != null) {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                isConnected = (networkInfo != null && networkInfo.isConnected());

                // A missing active network returns false at once, with no HTTP probe.
                if (!isConnected) {
                    Logger.i(TAG, "Connection test, connected=" + isConnected);

                    return isConnected;
                }
            }
        }

        // Reached when connected locally or when context or the manager is null; the blocking POST
        // decides, and only HTTP 200 counts as connected.
        isConnected = false;
        HttpPost httpRequest = new HttpPost(Config.CHECK_CONNECTION_URL);
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse httpResponse = null;

        try {
            httpResponse = httpClient.execute(httpRequest);
            isConnected = httpResponse != null
                    && httpResponse.getStatusLine() != null
                    && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
        } catch (IllegalStateException e) {
        } catch (UnknownHostException e) {
        } catch (Exception e) {
        } finally {
            if (httpResponse != null && httpResponse.getEntity() != null) {
                try {
                    httpResponse.getEntity().consumeContent();
                } catch (Exception e) {
                }
            }
            // Each call builds and shuts down its own client, so no connection is reused between
            // checks.
            httpClient.getConnectionManager().shutdown();
        }

        Logger.i(TAG, "Connection test, connected=" + isConnected);

        return isConnected;
    }

    /**
     * Finds the whole number of MB in the size of a file.
     * @param f The file to query
     * @return the size of the file in MB, rounded down
     */
    public static long getFileSizeinMb(File f) {
    	long rt = 0;
    	if(f != null)
    	{
    		// Integer division rounds down, e.g. 1,572,864 bytes gives 1 MB and anything under
    		// 1,048,576 gives 0.
    		rt = f.length()/(1024*1024);
    	}
    	return rt;
    }
    
    public interface GeneralCallbackHandler {
        void handleResponse(Object responseObject, String error);
    }
}
