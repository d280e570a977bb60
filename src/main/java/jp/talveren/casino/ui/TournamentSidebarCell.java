/*
 * Shows one tournament leaderboard row: rank, score, player name, avatar and a background picked
 * by whether the row is the current player and whether it is ranked. populate() resets the row's
 * player state, fills it from a RankVO and then pushes it into the views. The click listener reads
 * that state later: the current player's row opens their own profile, and another player's row
 * sends a profile lookup by invite code, which mOnGetProfile turns into a profile dialog. For the
 * current player only, populate also compares the new rank with the last one and fades in an up or
 * down arrow.
 */
package jp.talveren.casino.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.dialogs.BaseDialogFragment;
import jp.talveren.casino.dialogs.ProfileDialogFragment;
import jp.talveren.casino.dialogs.StackDialogManager;
import jp.talveren.casino.helpers.AnimationHelper;
import jp.talveren.casino.helpers.SkinningHelper;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.network.core.model.FullCommandCompleteListener;
import jp.talveren.casino.vo.AvatarVO;
import jp.talveren.casino.vo.social.PlayerInfoVO;
import jp.talveren.casino.vo.tournament.RankVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

public class TournamentSidebarCell extends RelativeLayout
{

    private static final String SIDEBAR_STYLE_RED    = "GradientGlow.TourSideBarRed";
    private static final String SIDEBAR_STYLE_PURPLE = "GradientGlow.TourSideBarPurple";

    private static final int    RANK_DECREASE = -1;
    private static final int    RANK_INCREASE = 1;
    private static final int    RANK_NO_CHANGE = 0;
    private static final int    PREV_RANK_ERROR = -1;

    private static final Integer ANIMATION_DURATION = 500;
    private static final Integer OFFEST_DURATION = 2000;


    private SubSamplingImageView mCellBackground;
    private CustomTextView       mRankValue;
    private CustomTextView       mPlayerScore;
    private CustomTextView       mPlayerName;
    private SubSamplingImageView mAvatar;
    private ImageView            mArrow;

    /**
     * Size value that, passed back to mRankValue.setTextSize, gives the rank text its layout size;
     * every later rank resize is a fraction of it.
     */
    private float                mUnscaledRankTextHeight;

    /**
     * Player state written by populate and read when the row is tapped, by the click listener and
     * later by mOnGetProfile.
     */
    private boolean              mIsMe;
    private String               mName;
    private String               mAvatarId;
    private long                 mFacebookId;
    private String               mInviteCode;
    
    /**
     * Last rank shown for the current player; PREV_RANK_ERROR means no rank has been recorded yet,
     * so the first comparison reports no change.
     */
    int prevRank = PREV_RANK_ERROR; 

    public TournamentSidebarCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews();
    }

    public TournamentSidebarCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public TournamentSidebarCell(Context context)
    {
        super(context);
        initViews();
    }

    /**
     * Called by every constructor; inflates the row layout into this view, then looks up the child
     * views that populate writes to.
     */
    public void initViews()
    {
        LayoutInflater inflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflator.inflate(R.layout.tournament_sidebar_cell, this, true);
        
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The current player's row opens the profile dialog locally; another player's row
                // needs an invite code to look them up, and a row without one does nothing.
                if(mIsMe)
                {
                    String profilePictureURL = Model.getInstance().mLoginResultVO.user.getFacebookProfileUrl(AvatarVO.FACEBOOK_AVATAR_SIZE);
                    StackDialogManager.get().show(ProfileDialogFragment.newInstance(null, "GREE", profilePictureURL));
                }
                else if(mInviteCode != null)
                {
                    ArrayList<Object> params = new ArrayList<Object>();
                    params.add(mInviteCode);
                    
                    // create a slots command to retrieve the profile info
                    SlotCommand command = new SlotCommand("profile.profile", "get_profile_info_by_invite_code", mOnGetProfile, params);
                    // Asks the executor for three retries before the request counts as failed.
                    command.setNumRetries(3);

                    CasinoApplication.getInstance().getCommandExecutor().send(command);
                }
            }
        });

        mRankValue = (CustomTextView) findViewById(R.id.rank_value);
        mPlayerScore = (CustomTextView) findViewById(R.id.player_score);
        mPlayerName = (CustomTextView) findViewById(R.id.player_name);
        mAvatar = (SubSamplingImageView) findViewById(R.id.avatar_pic);
        mCellBackground = (SubSamplingImageView) findViewById(R.id.tournament_sidebar_cell_bg);
        mArrow = (ImageView) findViewById(R.id.rank_change_arrow);

        // We want mRankValue to scale with resolution, but we also need to know
        // what the unscaled height is.
        float rankTextSize = mRankValue.getTextSize();

        // Reapplying the read size shows how setTextSize scales its argument: if getTextSize gives
        // 30 and the reapplied size reads back as 60, scaleFactor is 0.5 and
        // mUnscaledRankTextHeight becomes 15.
        mRankValue.setTextSize(rankTextSize);

        float scaleFactor = rankTextSize / mRankValue.getTextSize();
        mUnscaledRankTextHeight = rankTextSize * scaleFactor;

        // Passing the unscaled value back scales it up again, so in the 30/60 example the text
        // returns to 30 and the row looks as the layout defined it.
        mRankValue.setTextSize(mUnscaledRankTextHeight);
    }

    public void populate(RankVO rankVO)
    {
        // Every field is reset first, so a row given null or an unscored entry shows no player
        // data from an earlier call.
        int bgResId = -1;
        mIsMe = false;
        mName = "-";
        mAvatarId = null;
        mFacebookId = -1;
        mInviteCode = null;
        
        if (rankVO != null)
        {
            mIsMe = rankVO.is_current_player;
        }

        String tmpRank;

        if (mIsMe)
            bgResId = R.drawable.tournament_sidebar_p1;
        else
            bgResId = R.drawable.tournament_sidebar_otherplayers;

        // The same "no rank" text is the default for both rank and score.
        tmpRank = getContext().getString(R.string.tournament_no_rank);
        String tmpScore = tmpRank;

        String styleKey = (mIsMe ? SIDEBAR_STYLE_RED : SIDEBAR_STYLE_PURPLE);
        mRankValue.setTextStyle(getContext(), styleKey);

        // A missing entry or a score of zero or less counts as unranked; only the current player's
        // row then shows the "play to rank" prompt, at 48% of the normal rank size.
        if (rankVO == null || rankVO.score <= 0)
        {
            if (mIsMe)
            {
                tmpRank = getContext().getString(R.string.tournament_sidebar_play_to_rank);
                mRankValue.setTextSize(mUnscaledRankTextHeight * 0.48f);
            }
            // else - use default values
        }
        else
        {
            // use player values.
            if (rankVO.is_rank)
            {
                // Ranked rows get a background that differs from the unranked one, chosen
                // separately for the current player.
                if (mIsMe)
                    bgResId = R.drawable.tournament_sidebar_p1_ranked;
                else
                    bgResId = R.drawable.tournament_sidebar_otherplayers_ranked;
            }

            tmpRank = Integer.toString(rankVO.rank);
            tmpScore = Integer.toString(rankVO.score);
            mName = rankVO.getPlayerName();
            mAvatarId = rankVO.getAvatarId();
            mFacebookId = rankVO.getFacebookId();
            mInviteCode = rankVO.getInviteCode();
            
            // fall back to a default name when none was provided
            if (mName == null || mName.equals(""))
            {
                // A missing or empty name becomes "Guest"; for the current player the stored
                // username is tried instead, and if the model or player record is null the caught
                // exception leaves "Guest".
                mName = "Guest";
                
                if (mIsMe)
                {
                    try
                    {
                        mName = Model.getInstance().mPlayerVO.username;
                    }
                    catch (NullPointerException e)
                    {
                    }
                }
            }

            // scale down the size of the text if it's too large to fit.
            int char_limit = 3;
            // Rank text longer than three characters shrinks in proportion: "1234" gets 3/4 of the
            // base size and "12345" gets 3/5.
            if (tmpRank.length() > char_limit)
                mRankValue.setTextSize((mUnscaledRankTextHeight * char_limit) / tmpRank.length());
            else
                mRankValue.setTextSize(mUnscaledRankTextHeight);
            
            // animate rank change if it's for player
            if(mIsMe)
            {               
                // Only the current player's row calls this, so prevRank tracks that player's rank
                // across populate calls.
                animateRankChange(rankVO);
            }
        }

        mCellBackground.setImageBitmap(SkinningHelper.getSubSampledResource(mCellBackground, bgResId, false));
        mPlayerScore.setText(tmpScore);
        mRankValue.setText(tmpRank);
        mPlayerName.setText(mName);
        
        // Fallback avatar id, used when there is no avatar id or it isn't a valid integer.
        int avatarId = 117;

        try
        {
            if (mAvatarId != null)
                avatarId = Integer.parseInt(mAvatarId);
        }
        catch (NumberFormatException e)
        {
        }

        // The picture loader is taken only from a BaseActivity context; any other context passes
        // null.
        Context callingContext = getContext();
        BaseActivity callingActivity = null;
        if (callingContext instanceof BaseActivity)
        {
            callingActivity = (BaseActivity) callingContext;
        }

        // A negative Facebook id, including the -1 set by the reset, is passed as null.
        AvatarVO.setAvatarPicture(avatarId, mFacebookId < 0 ? null : Long.toString(mFacebookId),
                callingActivity != null ? callingActivity.getPicLoader() : null, mAvatar);
    }
    
    /**
     * Fades in an arrow only when the rank moved; with no change, or on the first call, the arrow
     * image and animation are left alone.
     */
    private void animateRankChange(RankVO rankVO)
    {
        int arrowResId = 0, newRank = rankVO.rank;
        int rank_change = getRankChange(newRank);
        
        if(rank_change == RANK_INCREASE)
        {
            arrowResId = R.drawable.tournaments_sidebar_increase;
        }
        else if(rank_change == RANK_DECREASE)
        {
            arrowResId = R.drawable.tournaments_sidebar_decrease;
        }
        
        if(arrowResId != 0)
        {
            mArrow.setImageResource(arrowResId);
            AnimationHelper.fadeInView(mRankValue, mArrow, ANIMATION_DURATION, OFFEST_DURATION);
        }
    }
    
    /**
     * Lower rank numbers are better: moving from 5 to 3 gives RANK_INCREASE and from 3 to 5 gives
     * RANK_DECREASE. prevRank is updated on every call, even the first.
     */
    private int getRankChange(int newRank)
    {
        int rank_change = RANK_NO_CHANGE;
        if(prevRank != PREV_RANK_ERROR)
        {
     
            if(newRank == prevRank)
                rank_change = RANK_NO_CHANGE;
            else if(newRank > prevRank)
            {
                rank_change = RANK_DECREASE;
            }
            else if(newRank < prevRank)
            {
                rank_change = RANK_INCREASE;
            }
        }        
        prevRank = newRank;  
        
        return rank_change;
    }
    
    
    /**
     * Handles the invite-code profile lookup started by the click listener; errors are dropped
     * with no message.
     */
    private FullCommandCompleteListener<CommandResponse> mOnGetProfile = new FullCommandCompleteListener<CommandResponse>()
    {
        @Override
        public void onCommandError(CommandResponse result, boolean errorTilt, String message)
        {
        }
        
        @Override
        public void onCommandComplete(CommandResponse result)
        {
            // The command's return value is expected to be a PlayerInfoVO; only a non-null result
            // flagged success opens a dialog.
            PlayerInfoVO player = (PlayerInfoVO) result.mReturnValue;

            if (player != null && player.success)
            {
                // Missing invite code and Facebook id are filled from the row's fields as they
                // stand when the response arrives, so the dialog has them even if the server left
                // them out.
                if (mInviteCode != null && player.invite_code == null)
                {
                    player.invite_code = mInviteCode;
                }
                if (mFacebookId != -1 && player.facebook_id == null)
                {
                    player.facebook_id = Long.toString(mFacebookId);
                }

                BaseDialogFragment profileDialog = ProfileDialogFragment.newInstance(player);
                StackDialogManager.get().show(profileDialog);
            }
        }
    };
}
