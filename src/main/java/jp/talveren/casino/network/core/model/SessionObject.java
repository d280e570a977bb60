/*
 * Session header describing the client and its position in the command sequence. Field
 * initializers capture build, device and client values, and both constructors copy the stored game
 * data version into game_data_version and next_game_data_version. The two-argument constructor
 * also stamps the time, the sequence range, the platform, the process-wide active session id and
 * player details from Model. setActiveSessionId must therefore be called first, or session_id
 * stays null.
 */
package jp.talveren.casino.network.core.model;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.vo.CommerceProductVO;
import jp.talveren.jackpot.CasinoApplication;

public class SessionObject{
    public String _explicitType = "Session";
    private static String sCurrentActiveSessionId;
    
    public String client_build = String.valueOf(Config.CLIENT_BUILD);
    public String session_id;
    public String game_data_md5 = null;
    public String api_version = "1";
    
    public String os;//android
    public String iphone_udid = CasinoApplication.getUdid();
    public String client_version = Config.CLIENT_VERSION_NAME;
    /**
     * Overwritten by setGameDataVersion in both constructors, so a built instance never keeps this
     * literal.
     */
    public String game_data_version = "sz_20150210_46696";
    public String next_game_data_version;
    public String game_name = Config.CLIENT_NAME;
    public String transaction_time;
    public String player_id;
    public String invite_code;
    public String commerce_products_hash = CommerceProductVO.getCommerceProductHash();

    public String start_sequence_num;
    public String end_sequence_num;
    public String events_hash;
    
    
    public SessionObject(){
        setGameDataVersion();
    }
    
    public SessionObject(Integer start_sequence_num, Integer end_sequence_num) {
        setGameDataVersion();
        transaction_time = String.valueOf(System.currentTimeMillis());
        this.start_sequence_num = start_sequence_num.toString();
        // Both arguments are unboxed through toString, so a null one throws NullPointerException;
        // 5 and 9 become "5" and "9".
        this.end_sequence_num = end_sequence_num.toString();
        this.session_id = sCurrentActiveSessionId;
        this.os = "android";
        // Without a loaded player, player_id and invite_code stay null.
        if(Model.getInstance().mPlayerVO != null) {
            this.player_id = Model.getInstance().mPlayerVO.id;
            this.invite_code = Model.getInstance().mPlayerVO.invite_code;
        }
        this.events_hash = Model.getInstance().getEventsHash();
    }
    
    private void setGameDataVersion(){
        game_data_version = CasinoPreferences.getInstance().getGameDataVersion();
        next_game_data_version = game_data_version;
    }
    
    public static void setActiveSessionId(String session_id){
        sCurrentActiveSessionId = session_id;
    }
    
    public static String getActiveSessionId(){
        return sCurrentActiveSessionId;
    }
}
