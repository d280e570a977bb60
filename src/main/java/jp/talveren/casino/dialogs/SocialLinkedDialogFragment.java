/*
 * Shows a non-cancelable popup whose title, description, icon and reward are chosen by a dialog
 * type constant. newInstance stores the type and a reward in the arguments. onCreate restores both
 * from saved state when present, otherwise from the arguments, and also reads an optional PopupVO
 * under a key that newInstance does not set. onCreateView calls initTextValues, which maps the
 * type to strings and an icon and usually overwrites the reward, then binds them to the views and
 * shows the reward row only for a positive reward.
 */
package jp.talveren.casino.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.talveren.casino.activities.social.SocialActivity;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.GradientTextView;
import jp.talveren.casino.ui.SubSamplingImageView;
import jp.talveren.casino.vo.PopupVO;
import jp.talveren.casino.vo.social.GetSocialInfoResultVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

/**
 * Shows a dialog about a social profile being loaded, linked or logged out.
 */
public class SocialLinkedDialogFragment extends BaseDialogFragment {
    /**
     * Used both as an argument key and as a saved-state key.
     */
    public static final String DIALOG_TYPE_KEY = "dialog_type";
    /**
     * Each type selects one branch in initTextValues.
     */
    public static final int PROFILE_SLOT_LOADED = 1;
    public static final int PROFILE_FB_LOADED = 2;
    public static final int PROFILE_GOOGLE_LOADED = 3;
    public static final int PROFILE_LINKED = 4;
    public static final int FACEBOOK_LINKED = 5;
    public static final int FACEBOOK_LOGGED_OUT = 6;
    public static final int GOOGLE_LOGGED_OUT = 7;
    public static final String REWARD_KEY = "reward";
    private static final int REWARD_DEFAULT = 0;
    /**
     * Reward used for FACEBOOK_LINKED when no popup data is present or its first reward has no
     * items.
     */
    private static final int REWARD_FB_DEFAULT = 1000;
    private String mTitle;
    private String mDescription;
    private int mIconResId;
    private int mReward;
    private int mDialogType;
    /**
     * Only consulted for FACEBOOK_LINKED; null when the arguments hold no "popup_vo_key" entry.
     */
    private PopupVO mPopupVO;

    public static SocialLinkedDialogFragment newInstance(int dialog_type, int reward) {
        SocialLinkedDialogFragment dialog = new SocialLinkedDialogFragment();
        Bundle args = new Bundle();

        args.putInt(DIALOG_TYPE_KEY, dialog_type);
        args.putInt(REWARD_KEY, reward);

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the reward as initTextValues left it, not only the original argument value.
        outState.putInt(DIALOG_TYPE_KEY, mDialogType);
        outState.putInt(REWARD_KEY, mReward);
    }

    /**
     * Every listed type except FACEBOOK_LINKED sets the reward to 0, so the reward passed to
     * newInstance is shown only through the FACEBOOK_LINKED paths that leave it unchanged.
     */
    private void initTextValues() {
        switch (mDialogType) {
        case PROFILE_SLOT_LOADED:
            mTitle = getString(R.string.profile_loaded);
            mDescription = getString(R.string.profile_loaded_desc);
            mIconResId = R.drawable.com_facebook_profile_picture_blank_square;
            mReward = REWARD_DEFAULT;
            break;
        case PROFILE_FB_LOADED:
            mTitle = getString(R.string.profile_loaded);
            mDescription = getString(R.string.profile_loaded_desc);
            mIconResId = R.drawable.icon_fb;
            mReward = REWARD_DEFAULT;
            break;
        case PROFILE_GOOGLE_LOADED:
            mTitle = getString(R.string.profile_loaded);
            mDescription = getString(R.string.profile_loaded_desc);
            mIconResId = R.drawable.icon_googleplay_square;
            mReward = REWARD_DEFAULT;
            break;
        case PROFILE_LINKED:
            mTitle = getString(R.string.profile_linked);
            mDescription = getString(R.string.profile_linked_desc);
            mIconResId = R.drawable.icon_googleplay_square;
            mReward = REWARD_DEFAULT;
            break;
        case FACEBOOK_LINKED:
            mTitle = getString(R.string.fb_linked);
            mDescription = getString(R.string.fb_linked_desc);
            mIconResId = R.drawable.icon_fb;
            if (mPopupVO != null) {
                // The popup's raw data is converted into a typed result with the application's
                // shared ObjectMapper.
                GetSocialInfoResultVO data = CasinoApplication.getInstance().getObjectMapper().convertValue(mPopupVO.mPopupInfo.data, GetSocialInfoResultVO.class);
                if (data.rewards != null && data.rewards.size() > 0) {
                    GetSocialInfoResultVO.SocialInfoRewardVO singleReward = data.rewards.get(0);
                    if (singleReward.items != null && singleReward.items.size() > 0) {
                        // A first item description of "2500" gives a reward of 2500; this break
                        // leaves the switch and skips the default below, and a description that is
                        // not an integer makes parseInt throw NumberFormatException.
                        mReward = Integer.parseInt(singleReward.items.get(0).description);
                        break;
                    }
                    // The first reward has no items, so the fixed 1000 applies.
                    mReward = REWARD_FB_DEFAULT;
                }
            } else {
                mReward = REWARD_FB_DEFAULT;
            }

            // When the rewards list is null or empty, mReward keeps the value from the arguments
            // or saved state.
            break;
        case FACEBOOK_LOGGED_OUT:
            mTitle = getString(R.string.social_logged_out);
            // The shared logged-out text is formatted with the platform name.
            mDescription = String.format(getString(R.string.social_logged_out_desc), "FACEBOOK");
            mIconResId = R.drawable.icon_fb;
            mReward = REWARD_DEFAULT;
            break;
        case GOOGLE_LOGGED_OUT:
            mTitle = getString(R.string.social_logged_out);
            mDescription = String.format(getString(R.string.social_logged_out_desc), "GOOGLE PLAY");
            mIconResId = R.drawable.icon_googleplay_square;
            mReward = REWARD_DEFAULT;
            break;
        // An unknown type leaves every field unchanged.
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPopupVO = (PopupVO)getArguments().getSerializable("popup_vo_key");

        // Saved state wins over the arguments, so a recreated dialog keeps the reward it computed
        // before.
        if (savedInstanceState != null) {
            mDialogType = savedInstanceState.getInt(DIALOG_TYPE_KEY);
            mReward = savedInstanceState.getInt(REWARD_KEY);
        } else {
            Bundle args = getArguments();
            mDialogType = args.getInt(DIALOG_TYPE_KEY);
            mReward = args.getInt(REWARD_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_social_linked_popup, container, false);

        // Must run before the views are bound, since it fills the fields they read.
        initTextValues();

        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

             // If logged out of Facebook, finish the social activity.
                if (mDialogType == FACEBOOK_LOGGED_OUT 
                        && getActivity() instanceof SocialActivity) {
                    ((SocialActivity) getActivity()).finish();
                }

                // The shared close handler from the base class runs after any finish, with null
                // passed as the view.
                closeListener.onClick(null);
            }
        });

        GradientTextView titleLabel = (GradientTextView) view.findViewById(R.id.title_label);
        titleLabel.setText(mTitle);

        CustomTextView descriptionLabel = (CustomTextView) view.findViewById(R.id.description_label);
        descriptionLabel.setText(mDescription);

        ((SubSamplingImageView) view.findViewById(R.id.title_icon)).setImageDrawable(getResources().getDrawable(mIconResId));
        // A reward of 0 or less hides the whole reward row.
        if (mReward > 0) {
            ((CustomTextView) view.findViewById(R.id.reward_label)).setText(Integer.toString(mReward));
            view.findViewById(R.id.reward_layout).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.reward_layout).setVisibility(View.GONE);
        }

        setCancelable(false);

        return view;
    }
}
