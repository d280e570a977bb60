/*
 * RankVO holds one leaderboard entry whose player details live in the metadata string, either as
 * comma-separated key=value pairs, as a JSON object after a ",{" separator, or as a JSON object
 * alone. Each getter first calls hasMetadataJSON, which parses the JSON part once and caches it in
 * metadataJSON. If that succeeds, the field is read from the JSON; otherwise getProperty scans the
 * key=value pairs. Read failures are logged through logWarning and give a fallback value instead
 * of propagating.
 */
package jp.talveren.casino.vo.tournament;

import android.util.Log;

import jp.talveren.casino.vo.VO;

import org.json.JSONObject;

public class RankVO implements VO {
    public String id;
    public String metadata;
    public int rank;
    public int score;
    public boolean is_rank;
    public boolean is_current_player;

    /**
     * Null until hasMetadataJSON parses successfully; once set it is never parsed again, so a
     * later change to metadata is not picked up.
     */
    public JSONObject metadataJSON;

    public class RankMetadataVO implements VO {
        int facekbook_id;
        String username;
        String invite_code;
        int avatar_id;
    }

    public RankVO() {
    }

    /**
     * Returns "" rather than null when the field is absent or unreadable in either form, so the
     * result can be displayed directly.
     */
    public String getPlayerName() {
        final String field = "username";
        String name;
        if (hasMetadataJSON()) {
            try {
                name = metadataJSON.getString(field);
            }
            catch (Exception e) {
                logWarning(field);
                name = "";
            }
        }
        else {
            name = getProperty(field);
        }
        if (name == null) {
           name = "";
        }
        return name;
    }
    
    /**
     * The JSON value must be an int and is turned into a string; null is returned when it is
     * missing or unreadable.
     */
    public String getAvatarId() {
        final String field = "avatar_id";
        String avatarId = null;
        if (hasMetadataJSON()) {
            try {
                avatarId = Integer.toString(metadataJSON.getInt(field));
            }
            catch (Exception e) {
                logWarning(field);
            }
        }
        else {
            avatarId = getProperty(field);
        }
        return avatarId;
    }

    public long getFacebookId() {
        final String field = "facebook_id";
        // -1 means no id was found or it could not be read.
        long fbId = -1;
        if (hasMetadataJSON()) {
            try {
                // The has check skips a missing key quietly, without a warning; a present but
                // non-numeric value still throws and is logged.
                if (metadataJSON.has(field)) {
                    fbId = metadataJSON.getLong(field);
                }
            } catch (Exception e) {
                logWarning(field);
            }
        }
        else {
            String fbIdString = getProperty(field);
            if (fbIdString != null) {
                // A key=value entry that is not a number is logged and leaves -1.
                try {
                    fbId = Long.parseLong(fbIdString);
                } catch (NumberFormatException e) {
                    logWarning(field);
                }
            }
        }
        return fbId;
    }

    public String getInviteCode() {
        String inviteCode = null;
        final String field = "invite_code";
        if (hasMetadataJSON()) {
            try {
                inviteCode = metadataJSON.getString(field);
            }
            catch (Exception e) {
                logWarning(field);
            }
        }
        else {
            inviteCode = getProperty(field);
        }
        return inviteCode;
    }

    /**
     * Example: "username=a,{"x":1}" has ",{" at index 10, so parsing starts at index 11, the "{".
     * With no ",{", indexOf gives -1, plus 1 gives 0, so the string counts as JSON only if it
     * starts with "{". Otherwise false is returned without caching anything.
     */
    public boolean hasMetadataJSON() {
        boolean result = false;
        if (metadataJSON == null && metadata != null) {
            int jsonDelimiterIndex = metadata.indexOf(",{") + 1;
            if (jsonDelimiterIndex <= 0 && metadata.indexOf("{") == 0) {
                jsonDelimiterIndex = 0;
            }
            else if (jsonDelimiterIndex <= 0) {
                return result;
            }
            try {
                String metadataString = metadata.substring(jsonDelimiterIndex);
                metadataJSON = new JSONObject(metadataString);
            }
            catch (Exception e) {
                Log.e("Rank", "metadata parsing exception");
                // A failed parse leaves the cache null, so the next call tries to parse again.
                metadataJSON = null;
            }
        }
        result = metadataJSON != null;
        return result;
    }

    /**
     * Splits on "," then "="; a piece without exactly one "=" is skipped, so a value containing
     * "=" is never found. The first matching key wins, and null means not found.
     */
    private String getProperty(String property) {
        if (metadata != null) {
            String[] properties = metadata.split(",");
            for (String s : properties) {
                String[] key_value_pair = s.split("=");
                if (key_value_pair != null && key_value_pair.length == 2) {
                    if (key_value_pair[0].equals(property)) {
                        return key_value_pair[1];
                    }
                }
            }
        }
        return null;
    }

    private void logWarning(String field) {
        Log.w("Rank", "problem extracting \"" + field + "\"");
    }

}
