package jp.talveren.social.facebook;

import android.app.Activity;
import android.util.Log;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import jp.talveren.casino.vo.social.SocialRequest;
import jp.talveren.jackpot.R;

/**
 * Serialises Facebook permission requests for one activity: a queued request's callback runs only
 * once its read and publish permissions are held on the active session.
 */
public class FacebookHelper {

	private final String LOG_TAG = "fbHelper";
	// Facebook constants
	public static final String PERMISSION_PUBLIC_PROFILE = "public_profile";
	public static final String PERMISSION_USER_FRIENDS = "user_friends";
	public static final String PERMISSION_INSTALLED = "installed";
	public static final String PERMISSION_PUBLISH = "publish_actions";
	/**
	 * A null filter means no filtering, so all friends are returned.
	 */
	public static final String FILTER_ALL_USERS = null;
	public static final String FILTER_APP_USERS = "app_users";
	public static final String FILTER_NON_APP_USERS = "app_non_users";
	public static final String PARAM_EXPLICIT_SHARE = "fb:explicitly_shared";
	
	public static final List<String> BASIC_PERMISSION_LIST = Arrays.asList(new String[] { PERMISSION_PUBLIC_PROFILE });
	public static final List<String> INFO_PERMISSION_LIST = Arrays.asList(new String[] { PERMISSION_PUBLIC_PROFILE,
			PERMISSION_USER_FRIENDS });
	public static final List<String> PUBLISH_PERMISSION_LIST = Arrays.asList(PERMISSION_PUBLISH);
	
	UiLifecycleHelper mUiHelper;
	public interface OnFacebookRequest {
		public void onFacebookRequest(Session session, boolean success);
	}
	public interface AppRequestCompleteListener {
		public void onComplete(String postId, String excludeIds, List<SocialRequest> to, LinkedHashMap<String, Object> data);
		public void onError();
	}
	
	protected Session.StatusCallback mFbStatusCallback;
	/**
	 * Static, so the queue and the current request are shared by every helper instance; only one
	 * request is in flight across them.
	 */
	private static Queue<FacebookRequest> mRequestQueue = new LinkedList<FacebookRequest>();
	private static FacebookRequest mRequest = null;
	private boolean mRequestedReadPermission = false;
	private boolean mRequestedPublishPermission = false;
	/**
	 * Held weakly so the helper does not keep a finished activity alive; processRequestQueue
	 * flushes the queue once it is gone or finishing.
	 */
	private WeakReference<FacebookActivity> mActivity;

	/**
	 * Activity constructor
	 * 
	 * @param activity
	 *            FacebookActivity to bind helper to
	 */
	public FacebookHelper(FacebookActivity activity) {
		mActivity = new WeakReference<FacebookActivity>(activity);
		// Drives the queue forward after each login or permission change by rechecking the current
		// request.
		mFbStatusCallback = new Session.StatusCallback() {
			public void call(Session session, SessionState state, Exception exception) {
				Log.d(LOG_TAG, "thread id: "+Thread.currentThread().getId()+" getName: "+Thread.currentThread().getName());
				StringBuilder sb = new StringBuilder();
				// Reads the active session, not the session argument, so it relies on an active
				// session always being set.
				for (String s : Session.getActiveSession().getPermissions()) {
					sb.append(s).append(" ");
				}
				Log.d(LOG_TAG, "call session permissions: " + sb.toString());
				Log.d(LOG_TAG, "fb session state: " + state.toString());
				// These are session states that require the session to be
				// re-created
				if (state.equals(SessionState.CLOSED) || state.equals(SessionState.CLOSED_LOGIN_FAILED)) {
					createActiveSession();
					flushQueueOnError();
				} else {
					sb = new StringBuilder();
					for (String s : Session.getActiveSession().getPermissions()) {
						sb.append(s).append(" ");
					}
					Log.d(LOG_TAG, "session permissisons: " + sb.toString());
					// These are the session states that are valid
					if (Session.getActiveSession().isOpened()) {
						if (mRequest != null) {
							// Both sets held: the request is cleared and the queue reprocessed,
							// where the head is run and removed.
							if (hasPermissions(mRequest.mReadPermissions) && hasPermissions(mRequest.mPublishPermissions)) {
								mRequestedPublishPermission = false;
								mRequestedReadPermission = false;
								mRequest = null;
								processRequestQueue();
							} else if (!hasPermissions(mRequest.mReadPermissions)) {
								// Each permission kind is asked for once per request; a second
								// callback still lacking it means the user declined, so the whole
								// queue fails rather than prompting again.
								if (!mRequestedReadPermission) {
									mRequestedReadPermission = true;
									Log.d(LOG_TAG, "cb: making new read permission request");
									Session.NewPermissionsRequest permRequest = new Session.NewPermissionsRequest(mActivity.get(), mRequest.mReadPermissions);
									Session.getActiveSession().requestNewReadPermissions(permRequest);
								} else {
									flushQueueOnError();
								}
							} else if (!hasPermissions(mRequest.mPublishPermissions)) {
								if (!mRequestedPublishPermission) {
									mRequestedPublishPermission = true;
									Log.d(LOG_TAG, "cb: making new write permission request");
									Session.NewPermissionsRequest permRequest = new Session.NewPermissionsRequest(mActivity.get(), mRequest.mPublishPermissions);
									Session.getActiveSession().requestNewPublishPermissions(permRequest);
								} else {
									flushQueueOnError();
								}
							}
						}
					}
				}
			}
		};
		mUiHelper = new UiLifecycleHelper(activity, mFbStatusCallback);
		// A session is only created when none exists, so one already open from an earlier helper
		// is reused.
		if (Session.getActiveSession() == null) {
			createActiveSession();
		}
		
		
	}

	/**
	 * Sets the active session to a newly created session object
	 */
	private void createActiveSession() {
		Log.d(LOG_TAG, "creating new active facebook session");
		Session fbSession = new Session.Builder(mActivity.get()).setApplicationId(mActivity.get().getString(R.string.facebook_app_id)).build();
		Session.setActiveSession(fbSession);
	}
	
	/**
	 * Add a new request to the queue
	 * 
	 * @param request
	 *            request to queue and process
	 */
	public void makeFacebookRequest(FacebookRequest request) {
		// Adding and processing under the same lock keeps another thread from starting a second
		// request in between.
		synchronized (mRequestQueue) {
			mRequestQueue.add(request);
			processRequestQueue();
		}
	}

	/**
	 * Close the active session and clear its token information.
	 */
	protected void clearFacebookToken() {
		// Flags are reset so the next request may prompt again after the token is cleared.
		mRequestedReadPermission = false;
		mRequestedPublishPermission = false;
		Session.getActiveSession().closeAndClearTokenInformation();
	}

	/**
	 * Call the callback with the session and success false for every request in
	 * the request queue
	 */
	protected void flushQueueOnError() {
		Log.d(LOG_TAG, "flush request queue on error");
		// Clearing the current request first lets the next added request start processing.
		mRequest = null;
		mRequestedPublishPermission = false;
		mRequestedReadPermission = false;
		synchronized (mRequestQueue) {
			Session fbSession = Session.getActiveSession();
			// Callbacks run while the lock is held, so a callback that calls makeFacebookRequest
			// re-enters on the same thread; the queue is copied and cleared first, so such a
			// request is queued and processed normally.
			List<FacebookRequest> pending = new ArrayList<FacebookRequest>(mRequestQueue);
			mRequestQueue.clear();
			for (FacebookRequest request : pending) {
				if (request.mOnFacebookRequest != null) {
					request.mOnFacebookRequest.onFacebookRequest(fbSession, false);
				}
			}
		}
	}

	/**
	 * This will handle performing the request if permissions are satisfied or
	 * requesting new permissions if the request permissions are not all valid.
	 * When the session state changes, the status callback either continues with
	 * the current request or, for a closed session, recreates the session and
	 * flushes the queue. The result (session, success) is passed to the caller
	 * in the callback for that request.
	 * 
	 * Requests are handled one at a time, in queue order.
	 */
	protected void processRequestQueue() {
		synchronized (mRequestQueue) {
			// No active request
			if (mRequest == null) {
				// With no usable activity no dialog can be shown, so all pending requests fail
				// immediately.
				if(mActivity.get() == null || mActivity.get().isFinishing()) {
					flushQueueOnError();
					return;
				}
				// Take the request at the head of the queue, if any
				mRequest = mRequestQueue.peek();
				if (mRequest != null) {
					Log.d(LOG_TAG, "processing request queue");
					Session fbSession = Session.getActiveSession();
					StringBuilder sb = new StringBuilder();
					for (String s : fbSession.getPermissions()) {
						sb.append(s).append(" ");
					}
					Log.d(LOG_TAG, "current permissions: " + sb.toString());
					boolean hasReadPermissions = hasPermissions(mRequest.mReadPermissions);
					boolean hasPublishPermissions = hasPermissions(mRequest.mPublishPermissions);
					Log.d(LOG_TAG, "processing request - current state: " + fbSession.getState().toString() + " expirationData: "+fbSession.getExpirationDate().toString());
					// No read permission
					if (!hasReadPermissions) {
						Log.d(LOG_TAG, "no read permission");
						// Session is opened or closed
						if (fbSession.isOpened() || fbSession.isClosed()) {
							Log.d(LOG_TAG, "request new read permission");
							mRequestedReadPermission = true;
							Session.NewPermissionsRequest permRequest = new Session.NewPermissionsRequest(mActivity.get(), mRequest.mReadPermissions);
							permRequest.setCallback(mFbStatusCallback);
							fbSession.requestNewReadPermissions(permRequest);
						} else {
							Log.d(LOG_TAG, "open session for read");
							// No session, attempt to open and authenticate one
							// with read permissions
							Session.OpenRequest openRequest = new Session.OpenRequest(mActivity.get());
							openRequest.setPermissions(mRequest.mReadPermissions);
							openRequest.setCallback(mFbStatusCallback);
							fbSession.openForRead(openRequest);
						}
					} else if (!hasPublishPermissions) {
						Log.d(LOG_TAG, "no write permission");
						// A closed session is opened with publish permissions,
						// otherwise new publish permissions are requested
						if (fbSession.isClosed()) {
							Log.d(LOG_TAG, "open session for write");
							Session.OpenRequest openRequest = new Session.OpenRequest(mActivity.get());
							openRequest.setPermissions(mRequest.mPublishPermissions);
							openRequest.setCallback(mFbStatusCallback);
							fbSession.openForPublish(openRequest);
						} else {
							Log.d(LOG_TAG, "request new publish permission");
							mRequestedPublishPermission = true;
							Session.NewPermissionsRequest permRequest = new Session.NewPermissionsRequest(mActivity.get(), mRequest.mPublishPermissions);
							permRequest.setCallback(mFbStatusCallback);
							fbSession.requestNewPublishPermissions(permRequest);
						}
						// Valid session for read and write publish permissions,
						// this request is valid
					} else {
						// The callback is optional
						if (mRequest.mOnFacebookRequest != null) {
							mRequest.mOnFacebookRequest.onFacebookRequest(fbSession, true);
						}
						mRequest = null;
						mRequestQueue.remove();
						// Recursion handles the next request at once; depth grows with the number
						// of consecutive requests whose permissions are already held.
						processRequestQueue();
					}
				}
			}
		}
	}

	/**
	 * Retrieve a list of all a users friends
	 * 
	 * @param session
	 *            valid session to the user to run the command
	 * @param callback
	 *            callback that handles the friends once the server responds
	 */
	public static void getFriends(Session session, Request.Callback callback) {
		// A closed session cannot make calls, so the callback is then never invoked.
		if (!session.isClosed()) {
			Request request = new Request(session, "/v2.0/me/friends", null, HttpMethod.GET, callback);
			request.executeAsync();
		}
	}

	/**
	 * Checks if the user still has basic permissions
	 * 
	 * @return true if they have basic permissions, false otherwise
	 */
	public static boolean hasBasicPermissions() {
		return Session.getActiveSession().getPermissions().containsAll(BASIC_PERMISSION_LIST);
	}

	/**
	 * Checks if the user has publish permissions
	 * 
	 * @return false if the user does not have publish permissions, true
	 *         otherwise
	 */
	public static boolean hasPublishPermission() {
		return Session.getActiveSession().getPermissions().containsAll(PUBLISH_PERMISSION_LIST);
	}

	/**
	 * Check if the current session has all of the permissions requested. A
	 * null or empty list counts as satisfied. "installed" is accepted in place
	 * of "public_profile".
	 */
	public boolean hasPermissions(List<String> permissionsNeeded) {
		boolean status = true;
		// A null or empty list needs nothing and is satisfied.
		if (permissionsNeeded != null && !permissionsNeeded.isEmpty()) {
			if (!Session.getActiveSession().getPermissions().containsAll(permissionsNeeded)) {
				// Example: needing [public_profile, user_friends] while holding [installed,
				// user_friends] passes, because the check is retried with installed standing in
				// for public_profile.
				if (permissionsNeeded.contains(FacebookHelper.PERMISSION_PUBLIC_PROFILE)) {
					List<String> newPermissions = new ArrayList<String>();
					newPermissions.addAll(permissionsNeeded);
					newPermissions.remove(PERMISSION_PUBLIC_PROFILE);
					newPermissions.add(PERMISSION_INSTALLED);
					if (!Session.getActiveSession().getPermissions().containsAll(newPermissions)) {
						status = false;
					}
				} else {
					status = false;
				}
			}
		}
		return status;
	}

	/**
	 * 
	 * @param activity
	 *            Context to get strings from
	 * @param msgId
	 *            type of the share message
	 * @return string for the action from fb to display
	 */
	public static String getFacebookShareSubMessage(Activity activity, String msgId) {
		String subtitle = activity.getString(R.string.share_luck_fb_default);

		// Unknown or null ids keep the default subtitle.
		if ("big_win".equals(msgId)) {
			subtitle = activity.getString(R.string.share_luck_fb_bigwin);
		}
		else if ("5_in_a_row".equals(msgId)) {
			subtitle = activity.getString(R.string.share_luck_fb_five_in_a_row);
		}
		else if ("jackpot".equals(msgId)) {
			subtitle = activity.getString(R.string.share_luck_fb_jackpot);
		}
		
		return String.format(activity.getString(R.string.share_luck_fb_message_format), subtitle);
		
	}
}
