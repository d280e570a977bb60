package jp.talveren.casino.network.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.casino.Config;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.core.model.AuthenticateParams;
import jp.talveren.casino.network.core.model.SessionObject;
import jp.talveren.casino.vo.network.CoreUserInfoVO;
import jp.talveren.jackpot.CasinoApplication;

/**
 * SlotRequestPreparer is a helper class used to to prepare a SlotCommand object into a proper request object of which network activity can be done on.
 * 
 */
public class SlotRequestPreparer {
    private static final String TAG                       = SlotRequestPreparer.class.getSimpleName();

    /*
     * Authenticate URI Path
     */
    private static final String AUTHENTICATE_ENDPOINT_PATH = "index.php/json_gateway" +
                                                             "?svc=BatchController.authenticate_iphone";
    
    /*
     * Call URI Path
     */
    private static final String CALL_ENDPOINT_PATH = "index.php/json_gateway" + 
                                                     "?svc=BatchController.call";
    /**
     * Helper method to build the AUTHENTICATE URI
     * 
     * @return authentication url string
     */
    private static String getAuthenticateEndpoint(){
        String urlEndpoint = Config.sHttpsEnabled ? Config.sServerUrl.replaceFirst("http", "https") + AUTHENTICATE_ENDPOINT_PATH : 
                                                    Config.sServerUrl + AUTHENTICATE_ENDPOINT_PATH;
        return urlEndpoint;
    }
    
    /**
     * Helper method to build the CALL URI
     * 
     * @return call url string
     */
    private static String getCallEndpoint(){
        String urlEndpoint = Config.sHttpsEnabled ? Config.sServerUrl.replaceFirst("http", "https") + CALL_ENDPOINT_PATH : 
                                                    Config.sServerUrl + CALL_ENDPOINT_PATH;
        return urlEndpoint;
    }
    
    /**
     * Method to prepare a SlotCommand object into a RequestWrapper object.
     * @return RequestWrapper object
     */
    public RequestWrapper prepare(SlotCommand command, int sequenceNumber, int spinSequenceNumber) {
        RequestWrapper message;

        // Check if the command is a game load command; we have to authenticate if it is
        if ("start.game".equals(command.service) && "load".equals(command.method)) {
            message = prepareAuthenticateCommand(command, sequenceNumber);
        }
        else{
            message = prepareCommand(command, sequenceNumber, spinSequenceNumber);
        }

        return message;
    }
    
    /**
     * Helper method to prepare an authenticate type request formatted for sending across the wire.
     * 
     * @return message wrapper with amalgamated SlotCommand
     */
    private RequestWrapper prepareAuthenticateCommand(SlotCommand command, int sequenceNumber) {
        command.sequence_num = 0;
        command.spin_count = 0;

        List<Object> commandArray = new ArrayList<Object>();
        // Authenticate payload order: user info, auth params, then a one-item command list.
        commandArray.add(new CoreUserInfoVO());
        commandArray.add(new AuthenticateParams());

        List<SlotCommand> commandList = new ArrayList<SlotCommand>();
        commandList.add(command);
        commandArray.add(commandList);

        String jsonCommandArray = null;
        try {
            // If serialisation fails, the message stays null and that null is sent on.
            jsonCommandArray = CasinoApplication.getInstance().getObjectMapper().writeValueAsString(commandArray);
        } catch (Exception e) {
            Log.e(TAG, "JSON Mapping Error:", e);
        }

        RequestWrapper request = new RequestWrapper();
        request.mRequestEndpoint = getAuthenticateEndpoint();
        request.mRequestMessage = jsonCommandArray;
        
        return request;
    }

    /**
     * Helper method to prepare a normal (non-authenticate) type request formatted for sending across the wire.
     * 
     * @return message wrapper with amalgamated SlotCommand
     */
    private RequestWrapper prepareCommand(SlotCommand command, int sequenceNumber, int spinSequenceNumber) {
        command.sequence_num = sequenceNumber;
        command.spin_count = spinSequenceNumber;

        // The sequence number is passed for both SessionObject arguments.
        SessionObject session = new SessionObject(command.sequence_num, command.sequence_num);
        List<SlotCommand> commandList = new ArrayList<SlotCommand>();
        commandList.add(command);

        // Call payload order: session first, then the one-item command list.
        List<Object> commandArray = new ArrayList<Object>();
        commandArray.add(session);
        commandArray.add(commandList);

        String jsonCommandArray = null;
        try {
            jsonCommandArray = CasinoApplication.getInstance().getObjectMapper().writeValueAsString(commandArray);
        } catch (Exception e) {
            Log.e(TAG, "JSON Mapping Error:", e);
        }

        RequestWrapper requestWrapper = new RequestWrapper();
        requestWrapper.mRequestEndpoint = getCallEndpoint();
        requestWrapper.mRequestMessage = jsonCommandArray;
        
        return requestWrapper;
    }

    /**
     * Data only storage class which holds a URL endpoint and payload string for network activity.
     * 
     */
    public static class RequestWrapper{
        public String mRequestEndpoint;
        public String mRequestMessage;
    }

}
