/*
 * Parses a friends JSON document, an object whose "data" array holds entries with "name" and "id",
 * into a list of FriendsDataVO records.
 */
package jp.talveren.casino.vo.social;

import java.util.ArrayList;

import jp.talveren.casino.vo.VO;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookFriendsInfoVO implements VO {
    public ArrayList<FriendsDataVO> friends_list = new ArrayList<FriendsDataVO>();

    public FacebookFriendsInfoVO(String friends){
       if(friends_list == null){
           friends_list = new ArrayList<FriendsDataVO>();
       }

       try{
           // For {"data":[{"name":"A","id":"1"}]} the loop adds one entry with name A and id 1.
           JSONArray jsonArray = new JSONObject(friends).getJSONArray("data");

           for(int i = 0; i < jsonArray.length(); i++){
               JSONObject jsonObject = jsonArray.getJSONObject(i);
               if(jsonObject != null){
                   String name = jsonObject.getString("name");
                   String id = jsonObject.getString("id");
                   if(name != null && id != null){
                       FriendsDataVO vo = new FriendsDataVO();
                       vo.name = name;
                       vo.id = id;
                       friends_list.add(vo);
                   }
               }
           }

       } catch(Exception e){
           // Any exception, such as a missing "data" key or an entry lacking "name", empties the
           // list, so the caller gets all entries or none.
           friends_list.clear();
       }
    }

    public static class FriendsDataVO implements VO{
        public String name;
        public String id;
    }
}
