/*
 * Posts a JSON array as the request body and parses the reply as one JSON object, not an array.
 * Decoding or parsing failures reach the error path as a ParseError rather than being thrown.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrayPostRequest extends JsonRequest<JSONObject> {


    public JsonArrayPostRequest(String url, JSONArray jsonArray, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // A null array sends a null body instead of the text "null".
        super(Method.POST, url, (jsonArray == null) ? null : jsonArray.toString(), listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

        Response<JSONObject> send;
        try{
            // The charset is read from the response headers before decoding the bytes.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            // A reply whose top level is a JSON array throws JSONException here and becomes an
            // error response.
            send = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));

        }catch (UnsupportedEncodingException e){
            send = Response.error(new ParseError(e));
        }catch (JSONException je){
            send = Response.error(new ParseError(je));
        }

        return send;
    }
}
