// Stand-in for the Facebook SDK 3.x: a Graph API call, answered on the main looper from the account a
// test set with Session.openForTest; without an open session of that account it answers an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class Request {
    public interface Callback { void onCompleted(Response response); }
    public interface GraphUserCallback { void onCompleted(GraphUser user, Response response); }
    public interface GraphUserListCallback { void onCompleted(List<GraphUser> users, Response response); }

    private static int sPosts;
    private final Session mSession;
    private final String mGraphPath;
    private final HttpMethod mMethod;
    private final Callback mCallback;
    private Bundle mParameters;
    private String mVersion;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        mSession = session;
        mGraphPath = graphPath;
        mParameters = parameters;
        mMethod = httpMethod;
        mCallback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "me", null, HttpMethod.GET, r -> callback.onCompleted((GraphUser) r.getGraphObject(), r));
    }

    public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
        return new Request(session, "me/friends", null, HttpMethod.GET, r -> {
            List<GraphUser> users = null;
            GraphObject answer = r.getGraphObject();
            if (answer != null) {
                users = new ArrayList<GraphUser>();
                JSONArray data = answer.getInnerJSONObject().optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    users.add((GraphUser) GraphObject.Factory.create(data.optJSONObject(i)));
                }
            }
            callback.onCompleted(users, r);
        });
    }

    public static Request newPostRequest(Session session, String graphPath, GraphObject graphObject, Callback callback) {
        // graphObject is dropped here, while the SDK sends its properties as the post's
        // parameters.
        return new Request(session, graphPath, null, HttpMethod.POST, callback);
    }

    /**
     * Parameters play no part in the answer here, while the SDK sends them with the call.
     */
    public void setParameters(Bundle parameters) { mParameters = parameters; }
    /**
     * The version is stored but never read here, while the SDK puts it into the request URL.
     */
    public void setVersion(String version) { mVersion = version; }

    /**
     * This returns nothing, while the SDK's executeAsync returns the RequestAsyncTask it starts.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mCallback != null) mCallback.onCompleted(answer());
        });
    }

    private Response answer() {
        Session s = mSession;
        if (s == null || !s.isOpened() || !s.getAccessToken().equals(Session.sTestToken)) {
            return new Response(null, new FacebookRequestError(190, "OAuthException", "An active access token must be used."));
        }
        String path = mGraphPath.replaceFirst("^/?(v[0-9.]+/)?", "");
        if (mMethod == HttpMethod.POST) return new Response("{\"id\":\"post_" + (++sPosts) + "\"}", null);
        if (path.equals("me")) return new Response(Session.sTestUser, null);
        if (path.equals("me/friends")) return new Response(Session.sTestFriends, null);
        return new Response(null, new FacebookRequestError(2500, "OAuthException", "Unknown path components: /" + path));
    }
}
