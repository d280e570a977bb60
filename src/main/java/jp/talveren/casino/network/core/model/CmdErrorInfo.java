/*
 * Accumulates the error state for a command exchange. Each setter appends its code to mErrorList,
 * but only the first one called while mErrorType is still null sets mErrorType and, for most, the
 * user message. So the earliest error decides what getError and getMessage report.
 * setNetworkRelatedError differs: it always replaces both. isErrorCondition turns true after any
 * setter runs, and the sequence numbers of the affected commands are collected separately through
 * addCmdSequenceNumber.
 */
package jp.talveren.casino.network.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used as a container for storing network related errors for command response.
 */
public class CmdErrorInfo {


    //CHECKSTYLE.OFF: ConstantName
    public static final String STATUS_SUCCESS            = "STATUS_SUCCESS";
    
    /**
     * Transport error codes; setNetworkRelatedError matches its argument against these four by
     * string equality.
     */
    public static String ERROR_NETWORK       = "ERROR_NETWORK";
    public static String ERROR_SOCKET_TIMEOUT = "ERROR_SOCKET_TIMEOUT";
    public static String ERROR_HTTP          = "ERROR_HTTP";
    public static String ERROR_SERVER_DATA_CORRUPTED      = "ERROR_SERVER_DATA_CORRUPTED";
    public static String ERROR_MD5           = "ERROR_MD5"; 
    /**
     * Holds the same text as ServerResponse.BANNED, and ERROR_GAME_DOWN below matches
     * ServerResponse.GAME_DOWN.
     */
    public static String ERROR_USER_BANNED   = "BANNED";
    public static String ERROR_INVALID_SEQUENCE_NUMBER   = "ERROR_INVALID_SEQUENCE_NUMBER";
    public static String ERROR_INVALID_SESSION = "ERROR_INVALID_SESSION";
    public static String ERROR_SEQUENCE_NUMBER_TOO_HIGH = "ERROR_SEQUENCE_NUMBER_TOO_HIGH";
    public static String ERROR_SEQUENCE_NUMBER_TOO_LOW = "ERROR_SEQUENCE_NUMBER_TOO_LOW";
    public static String ERROR_GAME_DOWN = "GAME_DOWN";
    public static String ERROR_SERVER_SIDE = "ERROR_SERVER_SIDE";
    
    //A catch-all for errors that match no other type
    public static String ERROR_UNKNOWN = "ERROR_UNKNOWN";
    //CHECKSTYLE.ON: ConstantName
    
    private static final CharSequence MSG_MD5 = "Crime City wasn't able to load due to invalid data! Please delete and reinstall the app to continue playing.";
    private static final CharSequence MSG_USER_BANNED = "You have been banned from the game. Please contact support.";
    private static final CharSequence MSG_GAME_DOWN = "The game is down for maintenance. Please try again later.";
    private static final CharSequence MSG_SERVER_DATA_CORRUPTED = "There was a problem with talking to the server.";
    private static final CharSequence MSG_SERVER_COMMUNICATION_ERROR = "Cannot connect to server.  You must have access to the internet to use this application.";
    private static final String MSG_UNKNOWN_ERROR = "An Unknown Error Happened.";
    
    /**
     * Sequence numbers in the order added; duplicates are kept.
     */
    private ArrayList<Integer> mCmdSequenceNumber = new ArrayList<Integer>();

    private String mTitle = "";
    private String mMessage = "";
    /**
     * Null means no error yet; the first setter to run fills it.
     */
    private String mErrorType = null;
    private Throwable mCommandException = null;
    
    /**
     * Every reported code in call order, including those that came after the first and so did not
     * change mErrorType.
     */
    private List<String> mErrorList = new ArrayList<String>();
    
    public void setMD5Error() {
        if(mErrorType == null) {
            mErrorType = ERROR_MD5;
            mMessage = MSG_MD5.toString();  
        }
        
        mErrorList.add(ERROR_MD5);

    }
    
    public void setUserBannedError() {
        if(mErrorType == null) {
            mErrorType = ERROR_USER_BANNED;
            mMessage = MSG_USER_BANNED.toString();  
        }
        
        mErrorList.add(ERROR_USER_BANNED);
    }
    
    public void setInvalidSequenceNumberError() {
        if(mErrorType == null) {
            mErrorType = ERROR_INVALID_SEQUENCE_NUMBER;
            mMessage = MSG_SERVER_DATA_CORRUPTED.toString();  
        }      

        mErrorList.add(ERROR_INVALID_SEQUENCE_NUMBER);
    }
    
    /**
     * Sets only the type, as do the two sequence-number setters below, so if this is the first
     * error the message stays as it was, initially the empty string.
     */
    public void setInvalidSessionIdError() {
        if(mErrorType == null) {
            mErrorType = ERROR_INVALID_SESSION;
        }      

        mErrorList.add(ERROR_INVALID_SESSION);
    }
    
    public void setSequenceNumberTooHighError() {
        if(mErrorType == null) {
            mErrorType = ERROR_SEQUENCE_NUMBER_TOO_HIGH;
        }      

        mErrorList.add(ERROR_SEQUENCE_NUMBER_TOO_HIGH);
    }

    public void setSequenceNumberTooLowError() {
        if(mErrorType == null) {
            mErrorType = ERROR_SEQUENCE_NUMBER_TOO_LOW;
        }      

        mErrorList.add(ERROR_SEQUENCE_NUMBER_TOO_LOW);
    }
    
    public void setGameDownError() {
        if(mErrorType == null) {
            mErrorType = ERROR_GAME_DOWN;
            mMessage = MSG_GAME_DOWN.toString();  
        } 

        mErrorList.add(ERROR_GAME_DOWN);
        
    }
    
    /**
     * Only null falls back to the default text; an empty msg is kept as the message, unlike in
     * setUnknownError.
     */
    public void setServerSideError(String msg) {
        if(mErrorType == null) {
            if(msg != null) {
                mMessage = msg;                
            }
            else {
                mMessage = "There was a problem with talking to the server.";  
            }
             
            mErrorType = ERROR_SERVER_SIDE;
        } 

        mErrorList.add(ERROR_SERVER_SIDE);
    }
    
    
    public void setUnknownError(String msg) {
        if(mErrorType == null) {
            // Both null and the empty string fall back to MSG_UNKNOWN_ERROR.
            if(msg != null && !"".equals(msg)) {
                mMessage = msg;                
            }
            else {
                mMessage = MSG_UNKNOWN_ERROR;  
            }
             
            mErrorType = ERROR_UNKNOWN;
        } 
        
        mErrorList.add(ERROR_UNKNOWN);       
    }
    
    /**
     * Keeps the throwable only when this is the first error; the message is the generic text, not
     * the exception's.
     */
    public void setUnknownException(Throwable e) {
        if(mErrorType == null) {
            mCommandException = e;
            mErrorType = ERROR_UNKNOWN;
            mMessage = MSG_UNKNOWN_ERROR;
        }
        
        mErrorList.add(ERROR_UNKNOWN);        
    }
    
    /**
     * Replaces type and message even when an earlier error was set. For example, "ERROR_HTTP"
     * gives type ERROR_HTTP with the connection message, while any unmatched string, null
     * included, gives ERROR_UNKNOWN.
     */
    public void setNetworkRelatedError(String msg) {
        if(ERROR_NETWORK.equals(msg)) {
            mErrorType = ERROR_NETWORK;
            mMessage = MSG_SERVER_COMMUNICATION_ERROR.toString();
        }
        else if(ERROR_SOCKET_TIMEOUT.equals(msg)) {
              mErrorType = ERROR_SOCKET_TIMEOUT;
              mMessage = MSG_SERVER_COMMUNICATION_ERROR.toString();
        }
        else if(ERROR_HTTP.equals(msg)) {
            mErrorType = ERROR_HTTP;
            mMessage = MSG_SERVER_COMMUNICATION_ERROR.toString();
        }
        else if(ERROR_SERVER_DATA_CORRUPTED.equals(msg)) {
            mErrorType = ERROR_SERVER_DATA_CORRUPTED;
            mMessage = MSG_SERVER_DATA_CORRUPTED.toString();
        }
        else {
            mErrorType = ERROR_UNKNOWN;
            mMessage = MSG_UNKNOWN_ERROR;
        }
        
        mErrorList.add(mErrorType);
    }
    
    public List<Integer> getCmdSequenceNumbers() {
        // Returns the internal list itself, so changes made by a caller show up in this object.
        return mCmdSequenceNumber;
    }
    
    public Throwable getCommandException(){
        return mCommandException;
    }
    
    public boolean isErrorCondition() {
        if(mErrorType == null) {
            return false;
        }
        
        // True once any setter has run, since each leaves mErrorType non-null.
        return true;
    }
    
    public void addCmdSequenceNumber(int sequenceNum) {
        mCmdSequenceNumber.add(sequenceNum);
    }
    
    public String getError() {
        return mErrorType;
    }
    
    public String getMessage() {
        return mMessage;
    }
    
    public String getTitle() {
        return mTitle;
    }
}
