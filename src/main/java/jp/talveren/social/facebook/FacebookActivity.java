/*
 * Connects a Facebook SDK session to the Android activity lifecycle and sends Graph calls and
 * request dialogs through permission-checked FacebookRequest objects. Subclasses supply the model,
 * app id and image loader. executeFacebookRequest first queues the "me" request when the model has
 * no current user, then hands the caller's request to FacebookHelper, whose callback receives the
 * session and whether permissions were granted. The invite, ask-for-help, share-luck and gift
 * flows each build a Bundle of dialog parameters and pass it to sendAppRequestsToFriends, which
 * opens a full-screen requests dialog and returns the chosen recipient ids through an
 * AppRequestCompleteListener. Link state lives in the Model singleton and CasinoPreferences.
 */
package jp.talveren.social.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.activities.social.SocialActivity;
import jp.talveren.casino.genericpopup.GenericPopupManager;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.core.model.CommandCompleteListener;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.util.AccountPortabilityRequestHelper;
import jp.talveren.casino.vo.social.ShareLuckVO;
import jp.talveren.casino.vo.social.SocialFriendVO;
import jp.talveren.casino.vo.social.SocialRequest;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

public abstract class FacebookActivity extends FragmentActivity {
    private final String LOG_TAG = "fbActivity";

    /**
     * Null until onCreate runs; every lifecycle override forwards to its mUiHelper, so the helper
     * has to exist before any of them is called.
     */
    protected FacebookHelper mFbHelper;
    /**
     * Cached result of the last isFbAuthed call, which is the only code in this class that writes
     * it.
     */
    protected boolean mIsFbAuthed;

    /**
     * Holds the most recently built requests dialog; each call to sendAppRequestsToFriends that
     * gets permission replaces it.
     */
    private WebDialog mFbDialog;
    private ImageLoader mPicLoader;

    protected abstract BaseFacebookModel getFacebookModel();

    protected abstract String getFacebookAppId();

    protected abstract ImageLoader createImageLoader();

    /**
     * Asks for the info permissions, then fetches the current user and stores it in the model. If
     * permission is refused and the helper lacks even the basic permissions, a SocialActivity
     * closes itself; other activities stay open.
     */
    FacebookRequest meRequest = new FacebookRequest().setReadPermissions(FacebookHelper.INFO_PERMISSION_LIST)
                                                    .setRequestCallback(new FacebookHelper.OnFacebookRequest() {
       @Override
       public void onFacebookRequest(Session fbSession, boolean granted) {
           // Goes ahead either when the info permissions were just granted or when basic
           // permissions already exist. A partly declined prompt therefore still fetches "me".
           if (granted || (mFbHelper != null && mFbHelper.hasBasicPermissions())) {
               Request request = Request.newMeRequest(fbSession, new Request.GraphUserCallback() {
                   @Override
                   public void onCompleted(GraphUser user, Response response) {
                       // On error the model keeps no user, so the next executeFacebookRequest
                       // issues this request again.
                       if (response.getError() == null) {
                           getFacebookModel().setMe(user);
                       }
                   }
               });
               // Pins the Graph API version for this call; publishGraphStory pins the same one.
               request.setVersion("v2.0");
               request.executeAsync();
           } else {
               if (FacebookActivity.this instanceof SocialActivity) {
                   FacebookActivity.this.finish();
               }
           }
       }
    });

    /**
     * Issues the friends call without checking the granted flag. On success it only logs each
     * friend's name and id and stores nothing.
     */
    FacebookRequest myFriendsRequest = new FacebookRequest().setReadPermissions(FacebookHelper.INFO_PERMISSION_LIST)
                                                            .setRequestCallback(new FacebookHelper.OnFacebookRequest() {
       @Override
       public void onFacebookRequest(Session fbSession, boolean granted) {
            Request request = Request.newMyFriendsRequest(fbSession, new Request.GraphUserListCallback() {
                @Override
                public void onCompleted(List<GraphUser> users, Response response) {
                    if (response.getError() == null) {
                        for (GraphUser user: users) {
                            Log.d(LOG_TAG, user.getFirstName() + " " + user.getLastName() + " " + user.getId());
                        }
                    }
                }
            });
            request.setVersion("v2.0");
            request.executeAsync();
        }
    });
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before mUiHelper.onCreate below, because that call goes through this field.
        mFbHelper = new FacebookHelper(this);

        // Passes the saved state so the UI helper can restore its session state after the activity
        // is recreated.
        mFbHelper.mUiHelper.onCreate(savedInstanceState);
        mPicLoader = createImageLoader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFbHelper.mUiHelper.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mFbHelper.mUiHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFbHelper.mUiHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFbHelper.mUiHelper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mFbHelper.mUiHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFbHelper.mUiHelper.onDestroy();
        // Relies on createImageLoader having returned a non-null loader in onCreate.
        mPicLoader.onDestroy();
    }

    /**
     * Asks the server to unlink the account, but only when the login result holds a non-empty
     * facebook id. It sends the user's app_uuid with the provider name.
     */
    public void disconnectFacebookRequest() {
        String facebook_id = Model.getInstance().mLoginResultVO.user.facebook_id;
        if (!TextUtils.isEmpty(facebook_id)) {
            AccountPortabilityRequestHelper.disconnectProviderRequest(Model.getInstance().mLoginResultVO.user.app_uuid, "facebook", facebook_id, FacebookActivity.this);
        }
    }

    public void clearFacebookToken() {
        mFbHelper.clearFacebookToken();
    }

    /**
     * Clears the local link state and does nothing when the model or its Facebook VO is missing.
     * The steps run in order: the linking flag is turned off, the cached user is cleared, the id
     * is removed from the model, and the stored link is deleted.
     */
    public void disconnectFacebookModel() {
        Model model = Model.getInstance();
        if (model == null || model.mFacebookVO == null) {
            return;
        }

        model.mFacebookVO.mIsFbLinking = false;
        model.mFacebookVO.clearMe();
        model.deleteFacebookIdFromModel();
        model.mFacebookVO.deleteLinking();
    }

    // requests "me" first if the model doesn't have it yet, then makes the given request
    public void executeFacebookRequest(FacebookRequest request) {
        // Both requests go to makeFacebookRequest one after the other. Nothing here waits for the
        // "me" callback, so the caller's request cannot count on getMe() being set yet.
        if (getFacebookModel().getMe() == null) {
            Log.d(LOG_TAG, "no valid model: making me request");
            mFbHelper.makeFacebookRequest(meRequest);
        }

        mFbHelper.makeFacebookRequest(request);
    }

    /**
     * Asks only for the basic permission list. Use it when no profile data is needed.
     */
    public FacebookRequest createBasicFbRequest(FacebookHelper.OnFacebookRequest callback) {
        FacebookRequest request = new FacebookRequest().setReadPermissions(FacebookHelper.BASIC_PERMISSION_LIST)
                                                                    .setRequestCallback(callback);
        return request;
    }

    /**
     * Asks for the info permission list; sendAppRequestsToFriends depends on this before it opens
     * a dialog.
     */
    public FacebookRequest createUserInfoFbRequest(FacebookHelper.OnFacebookRequest callback) {
        FacebookRequest request = new FacebookRequest().setReadPermissions(FacebookHelper.INFO_PERMISSION_LIST)
                                                                    .setRequestCallback(callback);
        return request;
    }

    /**
     * Combines the info read permissions with the publish permissions, so one permission check
     * covers both before a post.
     */
    public FacebookRequest createPublishFeedRequest(FacebookHelper.OnFacebookRequest callback) {
        FacebookRequest request = new FacebookRequest().setReadPermissions(FacebookHelper.INFO_PERMISSION_LIST)
                                                        .setPublishPermissions(FacebookHelper.PUBLISH_PERMISSION_LIST)
                                                        .setRequestCallback(callback);
        return request;
    }


    /**
     * Posts graphObject to the graphAction path. When publish permission is refused,
     * requestCallback gets a null Response, so callers must handle null. Non-null parameters
     * replace the request's own parameters.
     */
    public void publishGraphStory(final String graphAction, final GraphObject graphObject, final Request.Callback requestCallback, final Bundle parameters) {
        FacebookRequest publishStory = createPublishFeedRequest(new FacebookHelper.OnFacebookRequest() {
            @Override
            public void onFacebookRequest(Session fbSession, boolean granted) {
                if (granted) {
                    Request request = Request.newPostRequest(fbSession, graphAction, graphObject, requestCallback);
                    if (parameters != null) {
                        request.setParameters(parameters);
                    }
                    request.setVersion("v2.0");
                    RequestAsyncTask task = new RequestAsyncTask(request);
                    task.execute();
                } else {
                    // The callback runs here with no request made, even though no network call
                    // took place.
                    requestCallback.onCompleted(null);
                }
            }
        });
        executeFacebookRequest(publishStory);
    }

    public ImageLoader getPicLoader() { return mPicLoader; }

    /**
     * An explicit sign-out overrides everything else. Otherwise the account counts as linked if
     * the server holds an id or the session has the info permissions. Example: no sign-out, no
     * stored id, permissions present gives true.
     */
    public boolean isFbAuthed() {
        boolean fbIdStoredOnModel = fbIdStoredOnModel();
        boolean didExplicitLogout = CasinoPreferences.getInstance().getFacebookDidExplicitSignout();
        boolean fbPermissions = mFbHelper.hasPermissions(FacebookHelper.INFO_PERMISSION_LIST);
        mIsFbAuthed = !didExplicitLogout && (fbIdStoredOnModel || fbPermissions);
        return mIsFbAuthed;
    }

    /**
     * True only when the login user's facebook_id is not null, not empty and not the literal text
     * "null" in any case, so "NULL" also gives false. Model.getInstance() itself is not
     * null-checked here.
     */
    public static boolean fbIdStoredOnModel() {
        Model model = Model.getInstance();
        boolean serverKnows = false;

        if (model.mLoginResultVO != null && model.mLoginResultVO.user != null) {
            String facebookId = model.mLoginResultVO.user.facebook_id;
            serverKnows = (facebookId != null && !facebookId.equals("") && !facebookId.equalsIgnoreCase("null"));
        }

        return serverKnows;
    }

    /*
    ----------------------invites--------------------------
    */

    /**
     * Shows the Facebook requests dialog in full screen to invite friends.
     * @param filterType Friend selector filter, e.g. app_users or app_non_users
     * @param inviteListener Listener to process results.
     */
    public void invite(String filterType, final FacebookHelper.AppRequestCompleteListener inviteListener) {

        // The JSON {"type":"invite"} travels with the request as its "data" field, so the
        // receiving side can tell which flow sent it.
        ObjectNode jsonNode = CasinoApplication.getInstance().getObjectMapper().createObjectNode();
        jsonNode.put("type", "invite");

        Bundle params = new Bundle();
        params.putString("data", jsonNode.toString());
        params.putString("title", getString(R.string.invite_friends_fb_message));
        params.putString("message", getString(R.string.invite_friends_fb_message));
        params.putString("action_type", "SEND");
        params.putString("object_id", "1420073461633482");

        sendAppRequestsToFriends(params, null, filterType, new WebDialog.OnCompleteListener() {
            @Override
            public void onComplete(Bundle values, FacebookException error) {
                // Cancelling the dialog reaches the listener as an error but shows no toast; any
                // other error shows a toast as well.
                if (error != null) {
                    if (!(error instanceof FacebookOperationCanceledException)) {
                        Toast.makeText(FacebookActivity.this.getApplicationContext(), "Network Connection Error", Toast.LENGTH_SHORT).show();
                    }
                    if (inviteListener != null) {
                        inviteListener.onError();
                    }
                } else {
                    // A successful result holds a "request" id plus keys "to[0]", "to[1]" and so
                    // on. The loop bound assumes one extra key. Example: request plus two
                    // recipients gives size 3, so i runs 0 to 1 and checks to[0] and to[1].
                    final String request_id = values.getString("request");

                    ArrayList<String> fbIds = new ArrayList<>();

                    for (int i = 0; i < values.size() - 1; i++) {
                        String fbKey = String.format(Locale.US, "to[%d]", i);
                        if (values.containsKey(fbKey)) {
                            fbIds.add(values.getString(fbKey));
                        }
                    }

                    // The listener is called only with at least one recipient and only from a
                    // BaseActivity. Otherwise neither onComplete nor onError fires.
                    if (fbIds.size() > 0 && (FacebookActivity.this instanceof BaseActivity) && (inviteListener != null)) {
                        inviteListener.onComplete("invite", request_id, SocialRequest.createListForFacebook(fbIds, request_id), null);
                    }
                }
            }
        });
    }

    /*
    ----------------------ask for help--------------------------
     */
    public void askForHelp(List<SocialFriendVO> facebookFriends, final FacebookHelper.AppRequestCompleteListener inviteListener) {

        ObjectNode jsonNode = CasinoApplication.getInstance().getObjectMapper().createObjectNode();
        jsonNode.put("type", "coin_request");

        Bundle params = new Bundle();
        params.putString("data", jsonNode.toString());
        params.putString("title", getString(R.string.lean_on_friend_title));
        params.putString("message", getString(R.string.lean_on_friend_message));
        params.putString("action_type", "ASKFOR");
        params.putString("object_id", "1444294422530050");

        // The given friends are preselected. The "app_non_users" filter applies only when that
        // list is null or empty, as sendAppRequestsToFriends decides.
        sendAppRequestsToFriends(params, facebookFriends, "app_non_users", new WebDialog.OnCompleteListener() {
            @Override
            public void onComplete(Bundle values, FacebookException error) {
                if (error != null) {
                    if (!(error instanceof FacebookOperationCanceledException)) {
                        Toast.makeText(FacebookActivity.this.getApplicationContext(), "Network Connection Error", Toast.LENGTH_SHORT).show();
                    }
                    if (inviteListener != null) {
                        inviteListener.onError();
                    }
                } else {
                    final String request_id = values.getString("request");

                    ArrayList<String> fbIds = new ArrayList<>();

                    for (int i = 0; i < values.size() - 1; i++) {
                        String fbKey = String.format(Locale.US, "to[%d]", i);
                        if (values.containsKey(fbKey)) {
                            fbIds.add(values.getString(fbKey));
                        }
                    }

                    // Unlike invite and shareLuck, this reports completion even when no recipient
                    // came back.
                    if ((FacebookActivity.this instanceof BaseActivity) && (inviteListener != null)) {
                        inviteListener.onComplete("coin_request", request_id, SocialRequest.createListForFacebook(fbIds, request_id), null);
                    }
                }
            }
        });
    }

    /*
    ----------------------share luck--------------------------
     */
    public void shareLuck(String filterType, final ShareLuckVO shareLuck, final FacebookHelper.AppRequestCompleteListener inviteListener) {
        ObjectNode jsonNode = CasinoApplication.getInstance().getObjectMapper().createObjectNode();
        jsonNode.put("type", "share_luck");

        Bundle params = new Bundle();
        params.putString("data", jsonNode.toString());
        params.putString("title", getString(R.string.share_luck_title));
        // The message text depends on shareLuck.type, so shareLuck must not be null here.
        params.putString("message", FacebookHelper.getFacebookShareSubMessage(this, shareLuck.type));
        params.putString("action_type", "SEND");
        params.putString("object_id", "492377370832358");

        sendAppRequestsToFriends(params, null, filterType, new WebDialog.OnCompleteListener() {
            @Override
            public void onComplete(Bundle values, FacebookException error) {
                if (error != null) {
                    if (!(error instanceof FacebookOperationCanceledException)) {
                        Toast.makeText(FacebookActivity.this.getApplicationContext(), "Network Connection Error", Toast.LENGTH_SHORT).show();
                    }
                    if (inviteListener != null) {
                        inviteListener.onError();
                    }
                } else {
                    final String request_id = values.getString("request");

                    ArrayList<String> fbIds = new ArrayList<>();

                    for (int i = 0; i < values.size() - 1; i++) {
                        String fbKey = String.format(Locale.US, "to[%d]", i);
                        if (values.containsKey(fbKey)) {
                            fbIds.add(values.getString(fbKey));
                        }
                    }

                    // Passed to the listener as its fourth argument so the result can be tied to
                    // this share-luck entry; the other flows pass null.
                    LinkedHashMap<String, Object> venturePayload = new LinkedHashMap<>();
                    venturePayload.put("share_luck_id", shareLuck.id);

                    // must return at least one fb invite to be counted as succesfull
                    if (fbIds.size() > 0 && (FacebookActivity.this instanceof BaseActivity) && (inviteListener != null)) {
                        inviteListener.onComplete("share_luck", request_id, SocialRequest.createListForFacebook(fbIds, request_id), venturePayload);
                    }
                }
            }
        });
    }

    /*
    ----------------------gifts--------------------------
     */

    /**
     * Sends gift to friends
     * @param giftType "mystery_gift", "gift_back", or "coin_request"
     * @param friends Friends to send gifts to.
     * @param giftListener Listener to process results.
     */
    public void sendGift(final String giftType, final List<? extends FacebookFriend> friends, final FacebookHelper.AppRequestCompleteListener giftListener) {


        // get the object id for the specific gift type
        String object_id = null;
        // Each supported gift type maps to its own fixed object id. Any other type returns at
        // once, with no dialog and no listener callback.
        if ("mystery_gift".equals(giftType)) {
            object_id = "528633177203857";
        } else if ("gift_back".equals(giftType)) {
            object_id = "142557225938582";
        } else if ("coin_request".equals(giftType)) {
            object_id = "162163487298932";
        } else {
            return;
        }

        ObjectNode jsonNode = CasinoApplication.getInstance().getObjectMapper().createObjectNode();
        jsonNode.put("type", giftType);

        Bundle params = new Bundle();
        params.putString("data", jsonNode.toString());
        params.putString("title", getString(R.string.gifts_tab_title));
        params.putString("message", getString(R.string.gifts_tab_gift));
        params.putString("action_type", "SEND");
        params.putString("object_id", object_id);

        // No filter is passed, so if friends is null or empty the dialog gets neither "to" nor
        // "filters".
        sendAppRequestsToFriends(params, friends, null, new WebDialog.OnCompleteListener() {
            @Override
            public void onComplete(Bundle values, FacebookException error) {
                if (error != null) {
                    if (!(error instanceof FacebookOperationCanceledException)) {
                        Toast.makeText(FacebookActivity.this.getApplicationContext(), "Network Connection Error", Toast.LENGTH_SHORT).show();
                    }
                    if (giftListener != null) {
                        giftListener.onError();
                    }
                } else {
                    final String request_id = values.getString("request");

                    ArrayList<String> fbIds = new ArrayList<>();

                    for (int i = 0; i < values.size() - 1; i++) {
                        String fbKey = String.format(Locale.US, "to[%d]", i);
                        if (values.containsKey(fbKey)) {
                            fbIds.add(values.getString(fbKey));
                        }
                    }

                    if (fbIds.size() > 0 && (FacebookActivity.this instanceof BaseActivity) && (giftListener != null)) {

                        // parameters of the send_request command: type, request list, payload
                        ArrayList<Object> commandRequestList = new ArrayList<>();
                        commandRequestList.add(giftType);
                        commandRequestList.add(SocialRequest.createListForFacebook(fbIds, request_id));
                        commandRequestList.add(null);

                        // The server command is sent, and the listener is then notified at once
                        // without waiting for the response. Only in a SocialActivity does
                        // completion restart the HUD coin and XP counters and launch queued
                        // popups.
                        CasinoApplication.getInstance().getCommandExecutor().send(new SlotCommand("social.social", "send_request", new CommandCompleteListener<CommandResponse>() {
                            @Override
                            public void onCommandComplete(CommandResponse response) {
                                if (FacebookActivity.this instanceof SocialActivity) {
                                    ((SocialActivity) FacebookActivity.this).getHudHelper().startCoins();
                                    ((SocialActivity) FacebookActivity.this).getHudHelper().startXp();
                                    GenericPopupManager.launchQueuedPopups((SocialActivity)FacebookActivity.this);
                                }
                            }
                        }, commandRequestList));
                        // createListForFacebook is called again here, so the listener gets a
                        // different list object from the one sent in the command.
                        giftListener.onComplete(giftType, request_id, SocialRequest.createListForFacebook(fbIds, request_id), null);
                    }
                }
            }
        });
    }

    /**
     *  param filter
     *  app_users or app_non_users; only used when no friends are given.
     */
    private void sendAppRequestsToFriends(final Bundle params,
                                          final List<? extends FacebookFriend> friends,
                                          final String filter,
                                          final WebDialog.OnCompleteListener onCompleteListener) {

        // Needs the info permissions. If they are refused, the listener gets null values and a
        // FacebookException that is not a cancellation, so the callers above show their network
        // toast and call onError.
        FacebookRequest request = createUserInfoFbRequest(new FacebookHelper.OnFacebookRequest() {
            @Override
            public void onFacebookRequest(Session fbSession, boolean granted) {
                 if (granted) {
                     // The app id comes from the string resource, not from getFacebookAppId().
                     params.putString("app_id", getString(R.string.facebook_app_id));

                     // use frictionless if possible
                     params.putString("frictionless", "1");

                     // Builds a comma-separated "to" list and skips null ids. Example: ids "1",
                     // null, "3" give "1,3". If every id is null, "to" is an empty string and the
                     // filter is still skipped.
                     if (friends != null && friends.size() > 0) {
                         boolean isFirst = true;
                         StringBuilder recipients = new StringBuilder();

                         for (FacebookFriend friend : friends) {
                             String fbid = friend.getFriendFacebookId();
                             if (fbid != null) {
                                 if (!isFirst) {
                                     recipients.append(",");
                                 } else {
                                     isFirst = false;
                                 }
                                 recipients.append(fbid);
                             }
                         }
                         params.putString("to", recipients.toString());
                     } else if (filter != null && !"".equals(filter)) {
                         params.putString("filters", filter);
                     }

                     // The dialog uses the session from this callback, and its result goes
                     // straight to the caller's listener.
                     mFbDialog = new WebDialog.RequestsDialogBuilder(FacebookActivity.this, fbSession, params).setOnCompleteListener(onCompleteListener).build();

                     Window dialog_window = mFbDialog.getWindow();
                     // The full-screen flag is set on the window before show(), so the dialog
                     // opens full screen.
                     dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                     mFbDialog.show();
                 } else {
                    onCompleteListener.onComplete(null, new FacebookException("Slots: Permission denied"));
                 }
            }
        });
        executeFacebookRequest(request);
    }
}
