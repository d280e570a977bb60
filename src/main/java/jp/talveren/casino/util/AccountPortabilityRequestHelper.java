/*
 * Sends account-linking requests to the server's accounts JSON gateway and hands the results back
 * to an AccountPortabilityRequestListener. Each public request method builds a JSON array whose
 * first element is a session object from initJsonArray, appends its own arguments in a fixed
 * order, and passes the array with a path constant to generateAccountRequestUtil. That method
 * posts the array to the HTTPS accounts endpoint with HMAC headers through the application's
 * request queue. Responses go to a RespondListener subclass, which first screens out invalid
 * sessions and then reads "success" or maps the body onto a value object before calling the
 * matching listener method. clearFacebook and disconnectFacebookModel reset the shared Model and
 * preferences after a Facebook unlink.
 */
package jp.talveren.casino.util;

import android.app.Activity;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayPostRequest;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.activities.social.SocialActivity;
import jp.talveren.casino.dialogs.BaseDialogFragment;
import jp.talveren.casino.dialogs.SocialLinkedDialogFragment;
import jp.talveren.casino.dialogs.StackDialogManager;
import jp.talveren.casino.dialogs.WaitDialog;
import jp.talveren.casino.network.core.model.SessionObject;
import jp.talveren.casino.network.volley.VolleyUtil;
import jp.talveren.casino.vo.PlayerVO;
import jp.talveren.casino.vo.accounts.AccountPlayerListVO;
import jp.talveren.casino.vo.accounts.LinkToNewProviderVO;
import jp.talveren.casino.vo.accounts.LinkedToExistingAccountVO;
import jp.talveren.casino.vo.accounts.PlayerListVO;
import jp.talveren.jackpot.CasinoApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountPortabilityRequestHelper {

    private static final String TAG = AccountPortabilityRequestHelper.class.getSimpleName();

    /**
     * Each path constant is appended after a dot to the accounts endpoint by
     * getSecureAccountsEndpoint, and so picks the server method that handles the request.
     */
    public static final String CHECK_FOR_EXISTING_ACCOUNT_PATH = "check_for_existing_account";
    public static final String CHECK_LINKED_TO_EXISTING_ACCOUNT_PATH = "check_linked_to_existing_account";
    public static final String LINK_DEVICE_TO_NEW_PROVIDER_PATH = "link_device_to_new_provider";
    public static final String SET_DEVICE_PLAYER_ID_PATH = "set_device_player_id";
    public static final String GET_PLAYER_LIST_PATH = "get_player_list";
    public static final String LINK_DEVICE_TO_EXISTING_PROVIDER_PATH = "link_device_to_existing_provider";
    public static final String LOGGED_OUT_EXISTING_PROVIDER_PATH = "logged_out_existing_provider";
    public static final String GET_CURRENT_ACCOUNT_PROVIDER = "get_current_account_providers";
    /**
     * Keys read from response bodies: SUCCESS_KEY holds a boolean checked by most listeners and by
     * RespondListener, and ACCOUNT_PROVIDERS_KEY holds an array.
     */
    public static final String ACCOUNT_PROVIDERS_KEY = "account_providers";
    public static final String SUCCESS_KEY = "success";

    /**
     * Gateway query path. The method name follows after a dot, so the get_player_list request ends
     * in svc=accounts.get_player_list.
     */
    private static final String ACCOUNTS_ENDPOINT_PATH = "index.php/json_gateway?svc=accounts";

    /**
     * Shared writer used by initJsonArray to serialise the session object into the first element
     * of every request array.
     */
    public static ObjectWriter OW = new ObjectMapper().writer();    // json object writer

    /**
     * Sends only [session, app_id]. The other arguments are never sent; the listener captures them
     * and passes them back unchanged, so the caller can resume with its own context when the
     * providers arrive.
     */
    public static void getCurrentAccountProvider(final boolean is_current_profile, final List<PlayerVO> playerVOList, final PlayerVO playerVO, final String provider_type, final String provider_id, String app_id, final AccountPortabilityRequestListener listener) {
        JSONArray jsonArray = initJsonArray();
        jsonArray.put(app_id);
        generateAccountRequestUtil(GET_CURRENT_ACCOUNT_PROVIDER, jsonArray, getCurrentAccountProviderListener(is_current_profile, playerVOList, playerVO, provider_type, provider_id, listener), getCurrentAccountProviderErrorListener());
    }

    private static RespondListener getCurrentAccountProviderListener(final boolean is_current_profile, final List<PlayerVO> playerVOList, final PlayerVO playerVO, final String provider_type, final String provider_id, final AccountPortabilityRequestListener listener) {

        return new RespondListener() {
            public void onResponse(JSONObject response) {
                try {
                    // getBoolean throws JSONException if the key is missing or is not a boolean,
                    // and that exception is only printed. When success is false, the listener is
                    // not called at all, so the caller gets no callback.
                    boolean success = response.getBoolean(AccountPortabilityRequestHelper.SUCCESS_KEY);
                    if (success) {
                        JSONArray accountProviders = response.getJSONArray(AccountPortabilityRequestHelper.ACCOUNT_PROVIDERS_KEY);
                        listener.getCurrentAccountProviderResponse(is_current_profile, playerVOList, playerVO, provider_type, provider_id, success, accountProviders);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Only logs the failure. The AccountPortabilityRequestListener is not notified.
     */
    private static Response.ErrorListener getCurrentAccountProviderErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "link_device_to_existing_provider request error: " + error.toString());
            }
        };
    }

    /**
     * Sends [session, app_id, provider_type, provider_id]. The wait dialog is shown before the
     * request is queued, and both the response path and the error path close it. provider_type
     * must be non-null because equals is called on it in every path.
     */
    public static void disconnectProviderRequest(String app_id, final String provider_type, String provider_id, final Activity a) {
        JSONArray jsonArray = initJsonArray();
        jsonArray.put(app_id);
        jsonArray.put(provider_type);
        jsonArray.put(provider_id);
        WaitDialog.show(a);
        generateAccountRequestUtil(LOGGED_OUT_EXISTING_PROVIDER_PATH, jsonArray, new RespondListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Closed before parsing, so the dialog is dismissed even when the response JSON is
                // malformed.
                WaitDialog.close(a);
                try {
                    boolean success = response.getBoolean(AccountPortabilityRequestHelper.SUCCESS_KEY);
                    if (success) {
                        BaseDialogFragment unlink_dlg = null;
                        // On success, Facebook goes through clearFacebook, which shows its own
                        // dialog or finishes the activity. Google Play gets a dialog built here.
                        // Any other provider type shows nothing.
                        if (provider_type.equals("facebook")) {
                            clearFacebook(a);
                        } else if (provider_type.equals("google_play")) {
                            unlink_dlg = SocialLinkedDialogFragment.newInstance(7, 0);
                        }
                        if (unlink_dlg != null) {
                            StackDialogManager.get().show(unlink_dlg);
                        }
                    } else {
                        // Even when the server reports failure, Facebook state is still cleared on
                        // the device. Google Play state is left as it is.
                        if (provider_type.equals("facebook")) {
                            clearFacebook(a);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error is handled like a failed response: the dialog closes and
                // Facebook is cleared locally.
                WaitDialog.close(a);
                if (provider_type.equals("facebook")) {
                    clearFacebook(a);
                }
                Log.e(TAG, "logged_out_existing_provider request error: " + error.toString());
            }
        });
    }

    /**
     * Sends [session, app_id]. The result arrives through getPlayerListResponse only when the
     * mapped body reports success.
     */
    public static void getPlayerListRequest(String app_id, final AccountPortabilityRequestListener listener) {
        JSONArray jsonArray = initJsonArray();
        jsonArray.put(app_id);
        generateAccountRequestUtil(GET_PLAYER_LIST_PATH, jsonArray, getPlayerListListener(listener), getPlayerListErrorListener());
    }

    private static RespondListener getPlayerListListener(final AccountPortabilityRequestListener listener) {

        return new RespondListener() {
            public void onResponse(JSONObject response) {
                // Stays null when mapping throws, so the else branch below covers both a parse
                // failure and a body with success false.
                PlayerListVO accountPlayerListVO = null;
                try {
                    accountPlayerListVO = CasinoApplication.getInstance().getObjectMapper().readValue(response.toString(),
                            new TypeReference<PlayerListVO>() {
                            });
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (accountPlayerListVO != null && accountPlayerListVO.success) {
                    listener.getPlayerListResponse(accountPlayerListVO);
                } else {
                    // Reuses the error listener with a null error. That listener checks for null
                    // and logs an empty error text. The request listener is not called.
                    getPlayerListErrorListener().onErrorResponse(null);
                }
            }
        };
    }

    private static Response.ErrorListener getPlayerListErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String error_str = "";
                if (error != null) {
                    error_str = error.toString();
                }
                Log.e(TAG, "get_player_list request error: " + error_str);
            }
        };
    }

    /**
     * Sends [session, app_id, provider_type, provider_id, player_id] in that order. provider_type
     * and player_id are echoed back to the listener.
     */
    public static void linkDeviceToExistingProviderRequest(String app_id, String provider_type, String provider_id, final String player_id, final AccountPortabilityRequestListener listener) {
        JSONArray jsonArray = initJsonArray();
        jsonArray.put(app_id);
        jsonArray.put(provider_type);
        jsonArray.put(provider_id);
        jsonArray.put(player_id);
        generateAccountRequestUtil(LINK_DEVICE_TO_EXISTING_PROVIDER_PATH, jsonArray, linkDeviceToExistingProviderListener(provider_type, player_id, listener), linkDeviceToExistingProviderErrorListener());
    }

    private static RespondListener linkDeviceToExistingProviderListener(final String provider_type, final String player_id, final AccountPortabilityRequestListener listener) {

        return new RespondListener() {
            public void onResponse(JSONObject response) {
                try {
                    boolean success = response.getBoolean(AccountPortabilityRequestHelper.SUCCESS_KEY);
                    // The listener receives the server's success value whether it is true or
                    // false. It is skipped only when the key cannot be read.
                    listener.linkDeviceToExistingProviderResponse(provider_type, player_id, success);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private static Response.ErrorListener linkDeviceToExistingProviderErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "link_device_to_existing_provider request error: " + error.toString());
            }
        };
    }

    /**
     * Sends [session, app_id, player_id]. player_id is echoed to setDeviceToPlayerIdResponse
     * together with the server's success flag.
     */
    public static void setDeviceToPlayerIdRequest(String app_id, final String player_id, final AccountPortabilityRequestListener listener) {
        JSONArray jsonArray = initJsonArray();
        jsonArray.put(app_id);
        jsonArray.put(player_id);
        generateAccountRequestUtil(SET_DEVICE_PLAYER_ID_PATH, jsonArray, setDeviceToPlayerIdListener(listener, player_id), setDeviceToPlayerErrorListener());
    }

    private static RespondListener setDeviceToPlayerIdListener(final AccountPortabilityRequestListener listener, final String player_id) {

        return new RespondListener() {
            public void onResponse(JSONObject response) {
                try {
                    boolean success = response.getBoolean(AccountPortabilityRequestHelper.SUCCESS_KEY);
                    listener.setDeviceToPlayerIdResponse(success, player_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private static Response.ErrorListener setDeviceToPlayerErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "set_device_player_id request error: " + error.toString());
            }
        };
    }

    /**
     * Sends [session, app_id, provider_type, provider_id]. The whole response is mapped onto
     * LinkToNewProviderVO.
     */
    public static void linkDeviceToNewProviderRequest(String app_id, final String provider_type, String provider_id, final AccountPortabilityRequestListener listener) {
        JSONArray jsonArray = initJsonArray();
        jsonArray.put(app_id);
        jsonArray.put(provider_type);
        jsonArray.put(provider_id);
        generateAccountRequestUtil(LINK_DEVICE_TO_NEW_PROVIDER_PATH, jsonArray, linkDeviceToNewProviderListener(provider_type, listener), linkDeviceToNewProviderErrorListener());
    }

    private static RespondListener linkDeviceToNewProviderListener(final String provider_type, final AccountPortabilityRequestListener listener) {

        return new RespondListener() {
            public void onResponse(JSONObject response) {
                try {
                    LinkToNewProviderVO linkToNewProviderVO = CasinoApplication.getInstance().getObjectMapper().readValue(response.toString(),
                            new TypeReference<LinkToNewProviderVO>() {
                            });
                    // The call sits inside the try block, so a mapping failure means no callback,
                    // unlike the check-account listeners, which pass null instead.
                    listener.linkDeviceToNewProviderResponse(provider_type, linkToNewProviderVO);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private static Response.ErrorListener linkDeviceToNewProviderErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "link_device_to_new_provider request error: " + error.toString());
            }
        };
    }

    /**
     * Sends [session, app_id, provider_type, provider_id]. provider_type and provider_id are
     * echoed to the listener with the mapped body.
     */
    public static void checkLinkedToExistingAccountRequest(String app_id, final String provider_type, final String provider_id, final AccountPortabilityRequestListener listener) {
        JSONArray jsonArray = initJsonArray();
        jsonArray.put(app_id);
        jsonArray.put(provider_type);
        jsonArray.put(provider_id);
        generateAccountRequestUtil(CHECK_LINKED_TO_EXISTING_ACCOUNT_PATH, jsonArray, checkLinkedToExistingAccountListener(app_id, provider_type, provider_id, listener), checkLinkedToExistingAccountErrorListener());
    }

    private static RespondListener checkLinkedToExistingAccountListener(final String app_id, final String provider_type, final String provider_id, final AccountPortabilityRequestListener listener) {

        return new RespondListener() {
            public void onResponse(JSONObject response) {
                Log.e(TAG, "check_linked_to_existing_account request " + response.toString());
                LinkedToExistingAccountVO linkedToExistingAccountVO = null;
                try {
                    linkedToExistingAccountVO = CasinoApplication.getInstance().getObjectMapper().readValue(response.toString(),
                            new TypeReference<LinkedToExistingAccountVO>() {
                            });
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Called even when mapping failed, so implementations must accept a null
                // LinkedToExistingAccountVO.
                listener.checkLinkedToExistingAccountResponse(provider_type, provider_id, linkedToExistingAccountVO);
            }
        };
    }

    private static Response.ErrorListener checkLinkedToExistingAccountErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "check_linked_to_existing_account request error: " + error.toString());
            }
        };
    }

    /**
     * Sends [session, app_id, provider_type, provider_id] and maps the response onto
     * AccountPlayerListVO.
     */
    public static void checkForExistingAccountRequest(String app_id, final String provider_type, final String provider_id, final AccountPortabilityRequestListener listener) {
        JSONArray jsonArray = initJsonArray();
        jsonArray.put(app_id);
        jsonArray.put(provider_type);
        jsonArray.put(provider_id);
        generateAccountRequestUtil(CHECK_FOR_EXISTING_ACCOUNT_PATH, jsonArray, checkForExistingAccountListener(provider_type, provider_id, listener), checkForExistingAccountErrorListener());
    }

    private static RespondListener checkForExistingAccountListener(final String provider_type, final String provider_id, final AccountPortabilityRequestListener listener) {

        return new RespondListener() {
            public void onResponse(JSONObject response) {
                AccountPlayerListVO accountPlayerListVO = null;
                try {
                    accountPlayerListVO = CasinoApplication.getInstance().getObjectMapper().readValue(response.toString(),
                            new TypeReference<AccountPlayerListVO>() {
                            });
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // As with the linked-account check, the value object is null when mapping failed,
                // and the listener is still called.
                listener.checkForExistingAccountResponse(provider_type, provider_id, accountPlayerListVO);
            }
        };
    }

    private static Response.ErrorListener checkForExistingAccountErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "check_for_existing_account request error: " + error.toString());
            }
        };
    }

    /**
     * The URL is computed once and captured, so the HMAC headers sign the same URL the request
     * posts to. The signature is taken from jsonArray.toString() when the headers are requested,
     * so callers must not change the array after this call.
     */
    public static void generateAccountRequestUtil(String path, final JSONArray jsonArray, RespondListener jsonObjectListener, Response.ErrorListener errorListener) {
        final String URL = getSecureAccountsEndpoint(path);
        JsonArrayPostRequest jsonObjRequest = new JsonArrayPostRequest(URL, jsonArray, jsonObjectListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyUtil.generateHmacHeaders(jsonArray.toString(), URL);
            }
        };
        // Queuing is asynchronous. This method returns at once, and the listeners run later.
        CasinoApplication.getInstance().addToRequestQueue(jsonObjRequest);
    }

    public static String getSecureAccountsEndpoint(String path) {
        String url = Config.sHttpsEnabled ? Config.sServerUrl.replaceFirst("http", "https") : Config.sServerUrl;
        return url + ACCOUNTS_ENDPOINT_PATH + "." + path;
    }

    /**
     * Element 0 of every request is the serialised session object. If serialisation or parsing
     * fails, the exception is only printed and an empty array is returned. The caller's arguments
     * then start at index 0 instead of 1.
     */
    public static JSONArray initJsonArray() {
        JSONArray jsonArray = new JSONArray();
        try {
            final String session_object_str = OW.writeValueAsString(new SessionObject(0, 0));
            jsonArray.put(new JSONObject(session_object_str));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Resets the Facebook link on the device: clears the model, clears the activity's token, and
     * records an explicit sign-out. Any non-null activity passed here is cast to BaseActivity.
     */
    public static void clearFacebook(Activity a) {
        disconnectFacebookModel();
        if (a != null) {
            ((BaseActivity) a).clearFacebookToken();
        }
        CasinoPreferences.getInstance().setFacebookDidExplicitSignout(true);
        // A silent sign-out flag is consumed here by resetting it to false. It finishes a
        // SocialActivity without showing a dialog. Otherwise the unlink dialog is shown.
        if (CasinoPreferences.getInstance().getFacebookSilentSignout()) {
            CasinoPreferences.getInstance().setFacebookSilentSignout(false);
            if (a instanceof SocialActivity) {
                a.finish();
            }
        } else {
            SocialLinkedDialogFragment unlink_dlg = SocialLinkedDialogFragment.newInstance(6, 0);
            StackDialogManager.get().show(unlink_dlg);
        }
    }

    /**
     * Does nothing when the Model or its Facebook VO is null. Otherwise it stops linking, clears
     * the cached user, removes the Facebook id from the model and deletes the stored linking, in
     * that order.
     */
    public static void disconnectFacebookModel() {
        Model model = Model.getInstance();
        if (model != null) {
            if (model.mFacebookVO != null) {
                model.mFacebookVO.mIsFbLinking = false;
                model.mFacebookVO.clearMe();
                model.deleteFacebookIdFromModel();
                model.mFacebookVO.deleteLinking();
            }
        }
    }

    /**
     * One callback per request method, each receiving the echoed request arguments plus the parsed
     * result. There are no error callbacks: network failures are only logged, so a caller waiting
     * for a response may never be called.
     */
    public interface AccountPortabilityRequestListener {
        void checkForExistingAccountResponse(String provider_type, String provider_id, AccountPlayerListVO accountPlayerListVO);

        void checkLinkedToExistingAccountResponse(String provider_type, String provider_id, LinkedToExistingAccountVO linkedToExistingAccountVO);

        void linkDeviceToNewProviderResponse(String provider_type, LinkToNewProviderVO linkToNewProviderVO);

        void setDeviceToPlayerIdResponse(boolean success, String player_id);

        void getPlayerListResponse(PlayerListVO accountPlayerListVO);

        void linkDeviceToExistingProviderResponse(String provider_type, String player_id, boolean success);

        /**
         * Receives the raw account_providers array, and is only reached when success was true, so
         * that flag is always true here.
         */
        void getCurrentAccountProviderResponse(final boolean is_current_profile, final List<PlayerVO> playerVOList, final PlayerVO playerVO, final String provider_type, final String provider_id, boolean success, JSONArray jsonArray);
    }

    /**
     * Base for every response listener in this helper. It supplies the session check and the
     * invalid-session alert, so subclasses implement only onResponse.
     */
    public static abstract class RespondListener implements Response.CheckThenRespondListener<JSONObject> {

        @Override
        public boolean onCheckValidity(JSONObject response) {
            // a missing response or an invalid session counts as invalid
            boolean valid = false;
            // A null response stays invalid.
            if (response != null) {
                valid = true;
                // Valid by default. Only success false with reason INVALID_SESSION makes it
                // invalid, and that case also sets the model's invalid-session flag. For example,
                // {"success":false,"reason":"INVALID_SESSION"} returns false, while
                // {"success":false,"reason":"OTHER"} returns true. A missing success or reason key
                // throws JSONException, which is caught and leaves the response valid.
                try {
                    boolean isSuccess = response.getBoolean(AccountPortabilityRequestHelper.SUCCESS_KEY);
                    if (!isSuccess) {
                        String reason = response.getString("reason");
                        if (reason.equals("INVALID_SESSION")) {
                            valid = false;
                            Model.getInstance().mInvalidSession = true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return valid;
        }

        @Override
        public void onInvalidResponse(JSONObject response) {
            // Shows the shared invalid-session alert instead of calling onResponse's caller-facing
            // logic.
            StackDialogManager.get().showInvalidSessionAlert();
        }

        /**
         * Each subclass defines how a valid response is parsed and which
         * AccountPortabilityRequestListener method it reaches.
         */
        @Override
        public abstract void onResponse(JSONObject response);
    }
}
