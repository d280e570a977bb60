/*
 * Manages the tournament sidebar: three leaderboard rows, a countdown, the prize pool, an options
 * button and a tab that slides the panel in and out. notifyNewRankingsData stores new ranking data
 * and marks it dirty; updateSidebar later copies the first three rankings into the rows and, if
 * the panel isn't active, shows it. show() decides visibility from the global tournaments flag and
 * the active flag, and toggleMenu runs the slide animation, then fixes the panel's final place
 * through its left margin.
 */
package jp.talveren.casino.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.talveren.casino.dialogs.BaseDialogFragment;
import jp.talveren.casino.dialogs.StackDialogManager;
import jp.talveren.casino.dialogs.tournaments.TournamentOptionsDialogFragment;
import jp.talveren.casino.dialogs.tournaments.TournamentsManager;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.tournament.RankVO;
import jp.talveren.casino.vo.tournament.TournamentPlayerRankVO;
import jp.talveren.casino.vo.tournament.TournamentsInfoVO;
import jp.talveren.jackpot.R;

public class TournamentSidebarView extends RelativeLayout
{

    private CustomCountdownTextView timeLeft;
    private CustomTextView          prizePool;

    private CustomTextView          mOptionsButton;
    private ImageView               mSidebarButton;

    /**
     * Fixed top, middle and bottom rows, filled in that order from the first three rankings.
     */
    private TournamentSidebarCell[] mSidebarCells;

    /**
     * Public state flags: the dirty flag gates updateSidebar, mIsActive records whether the panel
     * may be shown, and mIsDisplayed records whether it is slid open.
     */
    public boolean                  mIsRankingDataDirty;
    public boolean                  mIsActive;
    public boolean                  mIsDisplayed;

    private TournamentPlayerRankVO  mRankingVO;

    public TournamentSidebarView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews();
    }

    public TournamentSidebarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public TournamentSidebarView(Context context)
    {
        super(context);
        initViews();
    }

    /**
     * Called by every constructor; starts dirty and closed, and show(false, false) leaves the view
     * GONE whether tournaments are enabled or not.
     */
    public void initViews()
    {
        LayoutInflater inflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflator.inflate(R.layout.tournament_sidebar, this, true);

        mSidebarCells = new TournamentSidebarCell[3];
        mSidebarCells[0] = (TournamentSidebarCell) findViewById(R.id.rank_cell_top);
        mSidebarCells[1] = (TournamentSidebarCell) findViewById(R.id.rank_cell_middle);
        mSidebarCells[2] = (TournamentSidebarCell) findViewById(R.id.rank_cell_bottom);

        mSidebarButton = (ImageView) findViewById(R.id.btn_sidebar_close);
        mSidebarButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Passing null flips the current open or closed state.
                toggleMenu(null);
            }
        });

        mOptionsButton = (CustomTextView) findViewById(R.id.options_button);
        mOptionsButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The options dialog opens only after ranking data has arrived, its tournament is
                // known to TournamentsManager and tournaments are enabled.
                CasinoSoundManager.getInstance().play(0);

                if (mRankingVO != null)
                {
                    TournamentsInfoVO.TournamentVO tourneyVO = TournamentsManager.sharedInstance().getTournamentWithId(
                            mRankingVO.tournament_id);

                    if (tourneyVO != null && TournamentsManager.mIsTournamentsEnabled)
                    {
                        BaseDialogFragment dialog = TournamentOptionsDialogFragment.newInstance(tourneyVO);

                        StackDialogManager.get().show(dialog);
                    }
                }
            }
        });
        timeLeft = (CustomCountdownTextView) findViewById(R.id.time_left_value);
        prizePool = (CustomTextView) findViewById(R.id.prize_pool_value);

        mIsRankingDataDirty = true;
        mIsDisplayed = false;
        show(mIsDisplayed, false);
    }

    /**
     * A non-null shouldShow forces that state, null toggles it; a request for the current state
     * does nothing.
     */
    private void toggleMenu(Boolean shouldShow)
    {
        final boolean toggle;

        if (shouldShow != null)
        {
            toggle = shouldShow;
        }
        else
        {
            toggle = !mIsDisplayed;
        }

        if (mIsDisplayed != toggle)
        {

            final MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();

            // Slides by 83/114 of the layout width, so a panel 114 wide moves 83 and one 228 wide
            // moves 166, leaving the rest on screen as the tab.
            final int shiftWidth = (int) (params.width * 83 / 114f);
            // animate the sidebar accordingly.
            int direction = mIsDisplayed ? -1 : 1;
            // Positive direction slides right to open; an open panel moves left to close.
            TranslateAnimation animation = new TranslateAnimation(0.0f, direction * shiftWidth, 0.0f, 0.0f);
            animation.setDuration(300);
            animation.setFillEnabled(true);
            // The view returns to its layout place when the animation ends; onAnimationEnd then
            // sets the margin that holds it open or closed.
            animation.setFillAfter(false);
            animation.setFillBefore(false);

            // The tab image is chosen from the state before the toggle.
            int resId = mIsDisplayed ? R.drawable.btn_sidebar_close_inverse : R.drawable.btn_sidebar_close;
            mSidebarButton.setImageResource(resId);

            animation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // mIsDisplayed is already updated by the time this runs, so it reads the new
                    // state: open gets a zero left margin and closed gets -shiftWidth.
                    if (TournamentSidebarView.this.mIsDisplayed)
                        params.setMargins(0, params.topMargin, 0, params.bottomMargin);
                    else
                        params.setMargins(-shiftWidth, params.topMargin, 0, params.bottomMargin);

                    TournamentSidebarView.this.setLayoutParams(params);
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }
            });

            startAnimation(animation);
            mIsDisplayed = toggle;
        }
    }

    /**
     * Updates the countdown and prize pool at once but leaves the rows for updateSidebar; also
     * passes the player's rank to TournamentsManager under the given id.
     */
    public void notifyNewRankingsData(Integer id, TournamentPlayerRankVO rankVO)
    {
        if (rankVO != null)
        {
            timeLeft.setTime(rankVO.end_date);
            prizePool.setText(Integer.toString(rankVO.prize_pool));
            mRankingVO = rankVO;

            mIsRankingDataDirty = true;

            TournamentsManager.sharedInstance().updateTournamentRank(id, rankVO.getMyRank());
        }
    }

    /**
     * Puts all three rows into their empty placeholder state.
     */
    public void resetSidebar()
    {
        mSidebarCells[0].populate(null);
        mSidebarCells[1].populate(null);
        mSidebarCells[2].populate(null);
    }

    /**
     * Does nothing until data has arrived and changed since the last refresh. With fewer than
     * three rankings the extra rows get null and show placeholders; with a null list the rows keep
     * their old contents.
     */
    public void updateSidebar()
    {
        if (mRankingVO == null || !mIsRankingDataDirty)
            return;

        timeLeft.setTime(mRankingVO.end_date);
        prizePool.setText(Integer.toString(mRankingVO.prize_pool));

        mIsRankingDataDirty = false;

        if (mRankingVO.rankings != null)
        {
            for (int i = 0; i < 3; i++)
            {
                RankVO rVO = null;
                if (i < mRankingVO.rankings.size())
                    rVO = mRankingVO.rankings.get(i);

                mSidebarCells[i].populate(rVO);
            }
        }

        // The first refresh while inactive makes the panel active and slides it open.
        if (!mIsActive)
        {
            show(true, true);
        }
    }

    /**
     * When tournaments are disabled the panel is hidden and inactive whatever the arguments;
     * otherwise the slide runs only when is_active is true.
     */
    public void show(boolean show, boolean is_active)
    {
        if (!TournamentsManager.mIsTournamentsEnabled)
        {
            mIsActive = false;
            setVisibility(View.GONE);

        }
        else
        {
            mIsActive = is_active;
            if (mIsActive)
            {
                toggleMenu(show);
                setVisibility(View.VISIBLE);
            }
            else
            {
                setVisibility(View.GONE);
            }
        }
    }

    /**
     * Enables the options button and makes the rows clickable, so their profile taps work again.
     */
    public void enableButtons()
    {
        updateRankList(true);

        mOptionsButton.enable();
    }

    public void disableButtons()
    {
        updateRankList(false);

        mOptionsButton.disable();
    }

    /**
     * Only turns row taps on or off; row contents stay as they are.
     */
    public void updateRankList(boolean isClickable)
    {
        mSidebarCells[0].setClickable(isClickable);
        mSidebarCells[1].setClickable(isClickable);
        mSidebarCells[2].setClickable(isClickable);
    }
}
