/*
 * Shows a dialog offering to share a luck event (a big win, five in a row or a jackpot) that
 * arrives as a serialized ShareLuckVO argument. onCreate restores that value, and every later
 * callback reads it. onCreateView fills in the title, message and image from the event type and
 * the machine currently held in Model. shareStory either hands the post to the parent story dialog
 * or goes straight to onSuccess. onSuccess opens an app request to all friends through the hosting
 * FacebookActivity, runs the returned requests through SocialRequestCommandWrapper, and then
 * dismisses the dialog.
 */
package jp.talveren.casino.dialogs.social;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.model.GraphObject;

import java.util.LinkedHashMap;
import java.util.List;

import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.util.BitmapHelper;
import jp.talveren.casino.vo.SlotMachineVO;
import jp.talveren.casino.vo.SymbolVO;
import jp.talveren.casino.vo.social.ShareLuckVO;
import jp.talveren.casino.vo.social.SocialRequest;
import jp.talveren.jackpot.R;
import jp.talveren.social.SocialRequestCommandWrapper;
import jp.talveren.social.facebook.FacebookActivity;
import jp.talveren.social.facebook.FacebookHelper;

/**
 * Offers to share a big win, five-in-a-row or jackpot event on Facebook.
 */

public class ShareGameEventDialog extends FbStoryDialog {

    private static final String SHARE_LUCK_ARG_KEY = "share_luck_arg_key";
    private static final String LOG_TAG = ShareGameEventDialog.class.getSimpleName();
    public static final String FRAGMENT_TAG = LOG_TAG;
    /**
     * Set only in onCreate from the arguments; only shareStory and onSuccess check it for null.
     */
    private ShareLuckVO mShareLuckVO;

    /**
     * The value is stored in the arguments Bundle rather than a field so that it survives the
     * framework re-creating the fragment.
     */
    public static ShareGameEventDialog newInstance(ShareLuckVO shareLuckVO) {
        ShareGameEventDialog dialog = new ShareGameEventDialog();
        Bundle args = new Bundle();
        args.putSerializable(SHARE_LUCK_ARG_KEY, shareLuckVO);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the dialog having been built through newInstance, since that is where the
        // arguments are set.
        mShareLuckVO = (ShareLuckVO) getArguments().getSerializable(SHARE_LUCK_ARG_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share_game_event, container, false);
        // With no machine loaded, the dialog dismisses itself and returns the inflated but
        // unfilled view; dismissAllowingStateLoss avoids an exception if the state has already
        // been saved.
        if (Model.getInstance().mMachineVO == null) {
            dismissAllowingStateLoss();
        } else {
            CustomTextView titleView = (CustomTextView) view.findViewById(R.id.title_share_game_event);
            titleView.setText(getTitle());

            CustomTextView messageView = (CustomTextView) view.findViewById(R.id.tv_share_game_event_message);
            messageView.setText(getSubTitle());

            ImageView symbolView = (ImageView) view.findViewById(R.id.iv_share_game_event);
            View boostAmountView = view.findViewById(R.id.tv_boost_amount);
            SlotMachineVO machine = (SlotMachineVO) Model.getInstance().mMachineVO;
            // Every type except "big_win" (including null, "5_in_a_row" and "jackpot") shows the
            // event's symbol from the machine and the boost amount; a big win shows the coin
            // drawable and hides the boost amount.
            if (!"big_win".equals(mShareLuckVO.type)) {
                SymbolVO symbol = machine.mAllSymbols.get(mShareLuckVO.symbol);
                // Default machine images load from assets and others from the sdcard, in both
                // cases using frame 0 of the symbol.
                if (machine.isDefaultMachine()) {
                    BitmapHelper.asyncSetImageFromAssets(symbolView, machine.getSymbolPath(symbol, 0));
                } else {
                    BitmapHelper.asyncSetImageFromSdcard(symbolView, machine.getSymbolPath(symbol, 0));
                }
                boostAmountView.setVisibility(View.VISIBLE);
            } else {
                BitmapHelper.asyncSetImageFromResources(symbolView, getResources(), R.drawable.big_coins);
                boostAmountView.setVisibility(View.GONE);
            }

            View closeButton = view.findViewById(R.id.btn_close);
            closeButton.setOnClickListener(closeListener);
        }
        return view;
    }

    private String getTitle() {
        // Maps the type to a title string; a null or unrecognised type yields a null title, while
        // for example "jackpot" yields R.string.jackpot_title.
        return mShareLuckVO.type == null ? null
                : "big_win".equals(mShareLuckVO.type) ? getString(R.string.big_win)
                        : "5_in_a_row".equals(mShareLuckVO.type) ? getString(R.string.five_in_row_title)
                                : "jackpot".equals(mShareLuckVO.type) ? getString(R.string.jackpot_title) : null;
    }

    private String getSubTitle() {
        // Uses the same type mapping as getTitle, but picks the share message for the event.
        return mShareLuckVO.type == null ? null
                : "big_win".equals(mShareLuckVO.type) ? getString(R.string.share_big_win_message)
                        : "5_in_a_row".equals(mShareLuckVO.type) ? getString(R.string.share_five_in_row_message)
                                : "jackpot".equals(mShareLuckVO.type) ? getString(R.string.share_jackpot_message) : null;
    }

    @Override
    protected String getRewardableStory() {
        return mShareLuckVO.type;
    }

    @Override
    protected void shareStory(boolean explicit) {
        if (mShareLuckVO != null) {
            // The timeline check comes first, so when both flags are true the parent class handles
            // the post; when neither flag is true, nothing happens and the dialog stays open.
            if (mShareLuckVO.shareOnTimeline()) {
                // Share on the timeline.
                super.shareStory(explicit);
            } else if (mShareLuckVO.shareWithOtherFriends()) {
                // Shares meant only for other friends skip the timeline post and go straight to
                // the friend request.
                onSuccess();
            }
        }
    }

    @Override
    protected void onError() {
    }

    @Override
    protected void onSuccess() {
        // The isAdded guard skips both the request and the dismissal once the fragment is
        // detached, when getActivity() would no longer return the host.
        if (isAdded()) {
            // Call Friend Picker Request to share to other friends.
            if (mShareLuckVO != null && mShareLuckVO.shareWithOtherFriends()) {
                // Assumes the host is a FacebookActivity, and also a BaseActivity for the wrapper
                // call below.
                final FacebookActivity activity = (FacebookActivity) getActivity();
                activity.shareLuck(FacebookHelper.FILTER_ALL_USERS, mShareLuckVO,
                        new FacebookHelper.AppRequestCompleteListener() {

                            @Override
                            public void onError() {
                            }

                            @Override
                            public void onComplete(String type, String requestId, List<SocialRequest> requests,
                                                   LinkedHashMap<String, Object> contextData) {
                                // The anonymous listener holds the captured activity rather than
                                // this fragment, because the dialog has already been dismissed by
                                // the time the request completes.
                                new SocialRequestCommandWrapper((BaseActivity) activity, type, requestId, requests, contextData)
                                        .run();
                            }
                        });
            }
            // Dismisses right after starting the request, without waiting for it to complete.
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected int getShareViewId() {
        return R.id.btn_facebook_connect;
    }

    @Override
    protected GraphObject getGraphObject() {
        return mShareLuckVO.getGraphObject();
    }

    @Override
    protected String getGraphAction() {
        return mShareLuckVO.getGraphAction();
    }

    protected String getFbRequestMessage() {
        // The request message is chosen by the same type string that drives the title and message.
        return FacebookHelper.getFacebookShareSubMessage(getActivity(), mShareLuckVO.type);
    }
}
