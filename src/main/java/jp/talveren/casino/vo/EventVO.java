/*
 * Serializable event record with typed access into its loose data map. The constructor starts the
 * machine id and reward lists empty. getDataField casts a data entry to whatever type the caller
 * expects, and getCoupledEventId reads an event id nested under the 'adcell' entry.
 */
package jp.talveren.casino.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import jp.talveren.casino.vo.social.RewardDropVO;

public class EventVO implements VO, Serializable {

    private static final long serialVersionUID = 4352680685960806933L;

    public int id;

    public String action_on_touch;
    public String icon_image_path;
    public boolean display_lobby_tag;
    public String title;
    public Date start_date;
    public Date end_date;
    public String description;
    public String type;
    public LinkedHashMap<String, Object> data;
    public ArrayList<RewardDropVO> rewards;
    public long time_remaining_in_secs;
    public ArrayList<Integer> machine_ids;
    public int sort_order;
    public boolean hide_from_ticker;

    public EventVO() {
        machine_ids = new ArrayList<Integer>();
        rewards = new ArrayList<RewardDropVO>();
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataField(String field) {
        // The cast is unchecked, so a wrong expected type fails only where the caller uses the
        // result; a null map or a missing key gives null.
        return (data == null) ? null : (T)data.get(field);
    }

    public Integer getCoupledEventId() {
        if (data != null && data.containsKey("adcell")) {
            @SuppressWarnings("unchecked")
            LinkedHashMap<String, Object> adData = (LinkedHashMap<String, Object>)data.get("adcell");
            if (adData.containsKey("event_id")) {
                return (Integer)adData.get("event_id");
            }
        }
        return null;
    }
}
