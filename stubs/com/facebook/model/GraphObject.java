// Stand-in for the Facebook SDK 3.x: a Graph API object backed by a JSON object.
package com.facebook.model;

import org.json.JSONException;
import org.json.JSONObject;

public interface GraphObject {
    Object getProperty(String propertyName);
    void setProperty(String propertyName, Object propertyValue);
    JSONObject getInnerJSONObject();

    final class Factory {
        public static GraphObject create() { return create(new JSONObject()); }
        public static GraphObject create(JSONObject json) { return new Impl(json); }

        /**
         * Every object made here is also a GraphUser; the SDK's plain create makes only a
         * GraphObject, which needs cast(GraphUser.class) to become one.
         */
        private static class Impl implements GraphUser {
            private final JSONObject mJson;

            Impl(JSONObject json) { mJson = json; }

            public Object getProperty(String name) { return mJson.isNull(name) ? null : mJson.opt(name); }
            public void setProperty(String name, Object value) {
                try {
                    mJson.put(name, value);
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            }
            public JSONObject getInnerJSONObject() { return mJson; }
            public String getId() { return (String) getProperty("id"); }
            public String getFirstName() { return (String) getProperty("first_name"); }
            public String getLastName() { return (String) getProperty("last_name"); }
            public String toString() { return mJson.toString(); }
        }
    }
}
