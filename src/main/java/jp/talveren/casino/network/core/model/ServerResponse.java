/*
 * Top-level shape of a server reply: the session, the list of per-command responses, the metadata
 * and the status strings. The constants are fixed status texts; BANNED and GAME_DOWN hold the same
 * text as CmdErrorInfo's ERROR_USER_BANNED and ERROR_GAME_DOWN.
 */
package jp.talveren.casino.network.core.model;

import java.util.ArrayList;

import jp.talveren.casino.vo.VO;

public class ServerResponse implements VO{
    public static final String REDIRECT_USER         = "REDIRECT_USER";
    public static final String INVALID_SEQUENCE_NUM  = "INVALID_SEQUENCE_NUM";
    public static final String INVALID_SESSION       = "INVALID_SESSION";
    public static final String SEQUENCE_NUM_TOO_HIGH = "SEQUENCE_NUM_TOO_HIGH";
    public static final String SEQUENCE_NUM_TOO_LOW  = "SEQUENCE_NUM_TOO_LOW";
    public static final String MD5_FAILED            = "MD5_FAILED";
    public static final String OK_STATUS             = "OK";
    public static final String BANNED                = "BANNED";
    public static final String GAME_DOWN             = "GAME_DOWN";
    
    
    
    
    public static final String FORCE_UPGRADE         = "FORCE_UPGRADE";


    public SessionObject                     session;
    public ArrayList<CommandResponse> responses;
    public Metadata metadata;
    public String api_version_status;
    /**
     * These start as the empty string, so a reply without these keys leaves them empty rather than
     * null.
     */
    public String                    AUTH_STATUS = "";
    public String                    message     = "";
    public String status;
}
