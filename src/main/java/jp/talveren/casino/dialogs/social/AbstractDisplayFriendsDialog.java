/*
 * Shows a searchable grid of Facebook friends, lets the user pick up to 50 of them, and leaves the
 * final action to subclasses. onCreateView wires the views and creates the empty lists and the
 * adapter. onActivityCreated then runs a user-info request, and when access is granted it fetches
 * the friends into mFriendsAll. applySearchFilter rebuilds mFriendsFiltered from mFriendsAll, and
 * the adapter shows that list. mSelectedFriends is created when the friend response is handled and
 * is shared by the click handlers, the select/deselect button and the adapter.
 */
package jp.talveren.casino.dialogs.social;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.casino.dialogs.AlertDialogFragment;
import jp.talveren.casino.dialogs.BaseDialogFragment;
import jp.talveren.casino.list.adapters.FriendsAdapter;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.vo.social.FacebookFriendsInfoVO;
import jp.talveren.casino.vo.social.SocialFriendVO;
import jp.talveren.jackpot.R;
import jp.talveren.social.facebook.FacebookActivity;
import jp.talveren.social.facebook.FacebookHelper;
import jp.talveren.social.facebook.FacebookRequest;
import jp.talveren.social.facebook.ImageLoader;

/**
 * Subclasses supply the friend type and the action button's behaviour. They can read the selection
 * through getSelectedFbFriends and drop handled friends with deselectAndRemoveFriends.
 */
public abstract class AbstractDisplayFriendsDialog extends BaseDialogFragment {
    public static final String FRAGMENT_TAG = AbstractDisplayFriendsDialog.class.getSimpleName();

    /**
     * Every friend from the last successful fetch; it is cleared and refilled on each friend
     * response.
     */
    protected ArrayList<SocialFriendVO> mFriendsAll;
    /**
     * The friends in mFriendsAll whose names match mSearchString. It is handed to the adapter once
     * in onCreateView and afterwards only cleared and refilled, never reassigned.
     */
    protected ArrayList<SocialFriendVO> mFriendsFiltered;
    /**
     * Null until a friend response passes the error checks; the deselect handler does nothing
     * while it is null.
     */
    protected List<SocialFriendVO> mSelectedFriends;

    protected AutoCompleteTextView mFriendSearchBox;
    protected ImageLoader mPicLoader;
    /**
     * Lowercased search text; an empty string means every friend is shown.
     */
    protected String mSearchString;
    protected FriendsAdapter mFriendsAdapter;
    /* Views */
    protected GridView mFriendsGv;
    protected ProgressBar mLoadingProgressBar;

    protected CustomTextView mNoAccessPermissionLabel;

    protected CustomTextView mActionButton;
    protected CustomTextView mDeselectButton;
    protected View mCloseButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_invite_friends, container, false);
        mLoadingProgressBar = (ProgressBar) v.findViewById(R.id.pb_loading);
        mFriendsGv = (GridView) v.findViewById(R.id.friend_list);
        mFriendsGv.setOnItemClickListener(mOnFriendItemClick);

        mFriendSearchBox = (AutoCompleteTextView) v.findViewById(R.id.et_invite_friend_search_bar);
        // Returning false leaves the touch unconsumed, so the text view still handles it after
        // focusability is switched on.
        mFriendSearchBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mFriendSearchBox.setFocusable(true);
                mFriendSearchBox.setFocusableInTouchMode(true);
                return false;
            }
        });

        mFriendSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Treats the IME Done action, or an Enter key-down without Shift, as finishing the
                // search. It only hides the keyboard, because filtering already runs on every text
                // change.
                if ((actionId == EditorInfo.IME_ACTION_DONE
                     || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                    && (event == null || !event.isShiftPressed())) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mFriendSearchBox.getWindowToken(), 0);
                    return true;
                }

                return false;
            }
        });

        mFriendSearchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lowercased so applySearchFilter can match it against lowercased names with
                // contains; for example "Ann" becomes "ann", which matches "Joanna".
                mSearchString = s.toString().toLowerCase();
                applySearchFilter();
            }
        });

        mNoAccessPermissionLabel = (CustomTextView) v.findViewById(R.id.tv_no_friend_msg);

        mActionButton = (CustomTextView) v.findViewById(R.id.btn_action);
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionButtonClick(v);
            }
        });
        // stays disabled until the friends list has been loaded
        mActionButton.disable();

        mDeselectButton = (CustomTextView) v.findViewById(R.id.btn_deselect_all);
        mDeselectButton.setOnClickListener(mOnDeselectButtonClick);

        mCloseButton = v.findViewById(R.id.btn_close);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only while the fragment is still attached to an activity.
                if(isAdded()) {
                    dismissAllowingStateLoss();
                }
            }
        });

        // The hosting activity must be a FacebookActivity, or this cast throws ClassCastException.
        mPicLoader = ( (FacebookActivity) getActivity()).getPicLoader();

        mFriendsAll = new ArrayList<SocialFriendVO>();
        mFriendsFiltered = new ArrayList<SocialFriendVO>();
        mSearchString = "";

        // The adapter reads the filtered list and also serves as the grid's scroll listener.
        mFriendsAdapter = new FriendsAdapter(getActivity(), mPicLoader, mFriendsFiltered);
        mFriendsGv.setAdapter(mFriendsAdapter);
        mFriendsGv.setOnScrollListener(mFriendsAdapter);
        mFriendsAdapter.notifyDataSetChanged();

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // build the user info request; friends are fetched once access is granted
        final FacebookRequest request = ((FacebookActivity) getActivity()).createUserInfoFbRequest(new FacebookHelper.OnFacebookRequest() {
            // On denial the spinner is replaced by the no-permission label; the null checks skip
            // this if those views were never set.
            public void onFacebookRequest(Session fbSession, boolean granted) {
                if(granted) {
                    FacebookHelper.getFriends(fbSession, mOnGetFacebookFriendsComplete);
                } else {
                    if(mLoadingProgressBar != null && mNoAccessPermissionLabel != null) {
                        mLoadingProgressBar.setVisibility(View.GONE);
                        mNoAccessPermissionLabel.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // execute the user info request
        ((FacebookActivity) getActivity()).executeFacebookRequest(request);

    }

    /**
     * The spinner is hidden first, so it disappears even when the response is rejected below. On
     * an error, an empty raw body or a detached fragment, the method returns early, leaving the
     * lists and buttons unchanged.
     */
    private Request.Callback mOnGetFacebookFriendsComplete = new Request.Callback() {

        @Override
        public void onCompleted(com.facebook.Response response) {
            mLoadingProgressBar.setVisibility(View.GONE);

            if(response.getError() != null || response.getRawResponse() == null  || !isAdded()) {
                return;
            }

            FacebookFriendsInfoVO friends_response = new FacebookFriendsInfoVO(response.getRawResponse());
            // A new selection list replaces any earlier one on each accepted response.
            mSelectedFriends = new ArrayList<SocialFriendVO>();

            mFriendsAll.clear();
            mFriendsFiltered.clear();

            for (FacebookFriendsInfoVO.FriendsDataVO friend : friends_response.friends_list) {
                mFriendsAll.add(SocialFriendVO.create(friend));

            }

            // With no friends at all, the button becomes "Invite" and is enabled, and
            // select/deselect is disabled.
            if(mFriendsAll.size() == 0) {
                mActionButton.setText("Invite");
                mActionButton.enable();
                mDeselectButton.disable();
            } else {
                mActionButton.setText("Share");
                // Applies the current search, then preselects the first 50 filtered friends. For
                // example, 120 friends with an empty search preselect 50 and the label shows 50;
                // 30 friends preselect all 30.
                applySearchFilter();
                int INVITE_MAX_FRIENDS = 50;
                mSelectedFriends.addAll(mFriendsFiltered.subList(0, Math.min(mFriendsFiltered.size(), INVITE_MAX_FRIENDS)));

                if(mSelectedFriends.isEmpty()) {
                    mActionButton.disable();
                } else {
                    mActionButton.enable();
                    mDeselectButton.setText(String.format(getString(R.string.deselect_all_format), mSelectedFriends.size()));
                    mDeselectButton.setBackgroundResource(R.drawable.btn_deselect_grey);
                }

                mFriendsAdapter.setSelectedFriendList(mSelectedFriends);

                // Reached when the current search matches no one. The button then offers a plain,
                // disabled select-all.
                if(mFriendsFiltered.isEmpty()) {
                    mDeselectButton.setText(getString(R.string.select_all));
                    mDeselectButton.setBackgroundResource(R.drawable.btn_deselect_grey);
                    mDeselectButton.disable();
                }
            }
        }
    };

    /**
     * Toggles between states. When nothing is selected, it selects the first 50 filtered friends
     * and checks the visible cells. Otherwise it unselects every filtered friend and unchecks the
     * visible cells.
     */
    private View.OnClickListener mOnDeselectButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mSelectedFriends != null) {
                if(mSelectedFriends.isEmpty()) {
                    int INVITE_MAX_FRIENDS = 50;
                    mSelectedFriends.addAll(mFriendsFiltered.subList(0, Math.min(mFriendsFiltered.size(), INVITE_MAX_FRIENDS)));
                    // Only the grid's current child views are updated here.
                    for(int i = 0; i < mFriendsGv.getChildCount(); i++) {
                        FriendsAdapter.ViewHolder holder = (FriendsAdapter.ViewHolder) mFriendsGv.getChildAt(i).getTag();
                        holder.mFriendCheckToggle.setChecked(true);
                    }
                    if(!mSelectedFriends.isEmpty()) {
                        mDeselectButton.setText(String.format(getString(R.string.deselect_all_format), mSelectedFriends.size()));
                        mDeselectButton.setBackgroundResource(R.drawable.btn_deselect_grey);
                        mActionButton.enable();
                    }
                } else {
                    // Only friends in the current filter are removed, so selected friends hidden
                    // by the search stay in mSelectedFriends.
                    for(SocialFriendVO friendsVO : mFriendsFiltered) {
                        mSelectedFriends.remove(friendsVO);
                    }

                    for(int i = 0; i < mFriendsGv.getChildCount(); i++) {
                        FriendsAdapter.ViewHolder holder = (FriendsAdapter.ViewHolder) mFriendsGv.getChildAt(i).getTag();
                        holder.mFriendCheckToggle.setChecked(false);
                    }

                    int INVITE_MAX_FRIENDS = 50;
                    // The count shown is min(filtered size, 50); for example, 73 filtered friends
                    // show 50.
                    mDeselectButton.setText(String.format(getString(R.string.select_all_format),
                            mFriendsFiltered.subList(0, Math.min(mFriendsFiltered.size(), INVITE_MAX_FRIENDS)).size()));
                    mDeselectButton.setBackgroundResource(R.drawable.btn_deselect);
                    mActionButton.disable();
                }
            }
        }
    };

    private AdapterView.OnItemClickListener mOnFriendItemClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicking a cell flips that friend's selection, and its check toggle is set to match.
            FriendsAdapter.ViewHolder holder = (FriendsAdapter.ViewHolder) view.getTag();

            if(holder.mFriendCheckToggle.isChecked()) {
                holder.mFriendCheckToggle.setChecked(false);
                mSelectedFriends.remove(mFriendsAdapter.getItem(position));

            } else {
                int INVITE_MAX_FRIENDS = 50;
                // A new pick is refused once 50 are selected. An error dialog appears and the cell
                // stays unchecked.
                if(mSelectedFriends.size() >= INVITE_MAX_FRIENDS) {
                    AlertDialogFragment errorDialog = AlertDialogFragment.newInstance(getString(R.string.error_oops),
                                                                                      String.format(getString(R.string.invite_max_friends_selected_error), INVITE_MAX_FRIENDS));
                    errorDialog.show(getActivity(), "invite_error");
                } else {
                    holder.mFriendCheckToggle.setChecked(true);
                    mSelectedFriends.add(mFriendsAdapter.getItem(position));
                }
            }

            // After every click, the button label and the action button follow whether anything is
            // selected.
            if(!mSelectedFriends.isEmpty()) {
                mDeselectButton.setText(String.format(getString(R.string.deselect_all_format), mSelectedFriends.size()));
                mDeselectButton.setBackgroundResource(R.drawable.btn_deselect_grey);
                mActionButton.enable();

            } else {
                int INVITE_MAX_FRIENDS = 50;
                mDeselectButton.setText(String.format(getString(R.string.select_all_format),
                        mFriendsFiltered.subList(0, Math.min(mFriendsFiltered.size(), INVITE_MAX_FRIENDS)).size()));
                mDeselectButton.setBackgroundResource(R.drawable.btn_deselect);
                mActionButton.disable();
            }
        }
    };

    /**
     * Does nothing while mSearchString is null. An empty search copies every friend. Otherwise it
     * keeps friends whose lowercased name contains the search text and skips null names. The
     * adapter is notified only if it exists.
     */
    private void applySearchFilter() {
        if(mSearchString != null) {
            mFriendsFiltered.clear();

            if("".equals(mSearchString)) {
                mFriendsFiltered.addAll(mFriendsAll);
            } else {

                for(SocialFriendVO friend : mFriendsAll) {
                    if(friend.name != null && friend.name.toLowerCase().contains(mSearchString)) {
                        mFriendsFiltered.add(friend);
                    }
                }

            }

            if(mFriendsAdapter != null) {
                mFriendsAdapter.notifyDataSetChanged();
            }
        }
    }

    protected abstract String getFriendType();

    /**
     * Called by the action button's click listener with the clicked view.
     */
    protected abstract void onActionButtonClick(View view);



    /**
     * Returns the selected friends that have a Facebook id, setting provider to "FB" on each one.
     * These are the same objects held in mSelectedFriends, so the change is visible there. A
     * friend response must have been handled first, so that mSelectedFriends exists.
     */
    public List<SocialFriendVO> getSelectedFbFriends() {

        List<SocialFriendVO> fbFriends = new ArrayList<SocialFriendVO>();
        for(SocialFriendVO friend: mSelectedFriends) {
            if (friend.getFriendFacebookId() != null) {
                friend.provider = "FB";
                fbFriends.add(friend);
            }
        }
        return fbFriends;
    }

    protected void deselectAndRemoveFriends() {
        // Each selected friend is removed through the adapter before the selection is cleared.
        for(SocialFriendVO friend : mSelectedFriends) {
            mFriendsAdapter.remove(friend);
        }
        mSelectedFriends.clear();
        // Clearing the search box fires the text watcher, which reruns applySearchFilter with an
        // empty search.
        mFriendSearchBox.setText("");
        mFriendsAdapter.notifyDataSetChanged();

        // getString needs an attached fragment, so the labels are updated only while the fragment
        // is added.
        if(isAdded()) {
            if(mFriendsFiltered.isEmpty()) {
                mDeselectButton.setText( getString(R.string.select_all) );
                mDeselectButton.setBackgroundResource(R.drawable.btn_deselect_grey);
                mDeselectButton.disable();
            } else {
                int INVITE_MAX_FRIENDS = 50;
                // Shows the select-all label with min(filtered size, 50), the number a select-all
                // tap would pick.
                mDeselectButton.setText(String.format(getString(R.string.select_all_format),
                        mFriendsFiltered.subList(0, Math.min(mFriendsFiltered.size(), INVITE_MAX_FRIENDS)).size()));
            }
        }

    }
}
