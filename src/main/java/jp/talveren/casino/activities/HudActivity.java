/*
 * Base class for screens that show the top HUD: coins, level and XP readouts, a glowing buy
 * button, and an events button paired with a GL-drawn ticket wheel. onPostCreate wires the views
 * and seeds the HudHelper from the model's player; onResume subscribes to purchase and event
 * updates that onPause removes; onSurfaceFirstCreated places the wheel at the events button once
 * the GL scene exists. Visible events enable the button, new unclicked events start the wheel
 * animation, and CommerceProductManager.isDoubleDownAvailable decides whether the buy glow runs.
 * The events list is a fragment in event_container_id with a blocking view behind it, removed the
 * same way by the button, blocking view, back key and an empty events update, and every wheel
 * change is queued onto the scene's GL thread.
 */
package jp.talveren.casino.activities;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.commerce.CommerceProductManager;
import jp.talveren.casino.dialogs.EventsBrowserDialogFragment;
import jp.talveren.casino.dialogs.StackDialogManager;
import jp.talveren.casino.events.EventsClientInterface;
import jp.talveren.casino.events.EventsObserver;
import jp.talveren.casino.events.anim.EventButton;
import jp.talveren.casino.fragments.EventsFragment;
import jp.talveren.casino.helpers.HudHelper;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.SubSamplingImageView;
import jp.talveren.casino.vo.AdsystemVO;
import jp.talveren.casino.vo.EventVO;
import jp.talveren.casino.vo.PlayerVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

public abstract class HudActivity extends StageActivity implements EventsObserver {

    /**
     * Fades the glow from transparent to opaque and back, repeating until cancelled.
     */
    private Animation mBuyGlowAnimation;
    private SubSamplingImageView mBuyGlow;
    private EventButton mTicketWheel;
    protected CustomTextView mEventButton;
    protected HudHelper mHudHelper;
    protected ProgressBar mProgressBarUserXp;
    protected TextView mTextViewUserCoins;
    protected TextView mTextViewUserLevel;
    protected TextView mTextViewUserXp;
    private View mEventArrow;

    /**
     * Screen position of the events button, used to place the ticket wheel; the global layout
     * listener refreshes it because the first reading may be taken before layout.
     */
    private PointF mEventButtonPos;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // initHudViews must precede updateHudValues, which writes into those text views;
        // initHudHelper reads mModel.mPlayerVO and needs it to be non-null.
        super.onPostCreate(savedInstanceState);
        initEventViews();
        initHudViews();
        initBuyViews();
        initHudHelper();
        updateHudValues();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Matched by removePurchaseListener in onPause.
        CasinoApplication.getInstance().getPurchaser().addPurchaseListener(this);

        // add an observer for any events
        Model.getInstance().getEventsClientInterface().addObserver(this);
        Log.d("anim", "new events: " + mNewEventsAvailable + " clicked: " + mEventsButtonClicked);


        // Events may have changed while paused, when this screen was not observing, so button,
        // wheel and glow state are recomputed here.
        ArrayList<EventVO> events = Model.getInstance().getEventsClientInterface().getVisibleEvents();
        if (!events.isEmpty()) {
            displayEventsButton(true);
        } else {
            displayEventsButton(false);
        }

        // Animates once per batch of new events: doAnimateEventsButton clears both flags, so later
        // resumes do not restart it.
        if (animateEventsButton()) {
            doAnimateEventsButton();
        }

        // if there are any xd products: show glow
        if (CommerceProductManager.isDoubleDownAvailable()) {
            startGlowAnimation();
        } else {
            stopGlowAnimation();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // stop observer for any events
        Model.getInstance().getEventsClientInterface().removeObserver(this);

        if (CasinoApplication.getInstance().getPurchaser() != null) {
            CasinoApplication.getInstance().getPurchaser().removePurchaseListener(this);
        }

    }

    @Override
    protected void onSurfaceFirstCreated(GL10 gl) {
        // Without a stage and scene the wheel is never created; the null checks on mTicketWheel
        // elsewhere then skip every wheel update.
        if (mStage == null || mScene == null) {
            return;
        }
        // Add event button
        Log.d("debug", "dimen: " + getResources().getDimension(R.dimen.pixel_1dp) + " density: " + Config.DENSITY);
        mTicketWheel = new EventButton(mScene, getResources().getDimension(R.dimen.pixel_1dp));
        // Converts the button's screen position into scene coordinates written into the wheel's
        // position, then offsets the wheel vertically by its own height.
        mScene.screenToGlobal(mEventButtonPos, mTicketWheel.getPosition());
        mTicketWheel.move(0, -mTicketWheel.getHeight());
        mScene.addChild(mTicketWheel);

        // This callback is not on the UI thread, so the view work is posted there; it repeats the
        // onResume refresh now that the wheel exists and can be shown and animated.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<EventVO> events = Model.getInstance().getEventsClientInterface().getVisibleEvents();
                if (!events.isEmpty()) {
                    displayEventsButton(true);
                } else {
                    displayEventsButton(false);
                }

                if (animateEventsButton()) {
                    doAnimateEventsButton();
                }

                // if there are any xd products: show glow
                if (CommerceProductManager.isDoubleDownAvailable()) {
                    startGlowAnimation();
                } else {
                    stopGlowAnimation();
                }
            }
        });
    }

    protected void initBuyViews() {
        mBuyGlow = (SubSamplingImageView) findViewById(R.id.glow_btn_buy);
        // 750 ms per fade, with REVERSE making each repeat run back from opaque to transparent.
        mBuyGlowAnimation = new AlphaAnimation(0f, 1f);
        mBuyGlowAnimation.setInterpolator(Config.ACC_DEC_INTER);
        mBuyGlowAnimation.setDuration(750);
        mBuyGlowAnimation.setRepeatCount(Animation.INFINITE);
        mBuyGlowAnimation.setRepeatMode(Animation.REVERSE);
        mBuyGlowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Glow visibility follows the animation's lifetime: shown on start, hidden on end.
                mBuyGlow.setVisibility(View.VISIBLE);

            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                mBuyGlow.setVisibility(View.INVISIBLE);

            }
        });
    }
    /**
     * Set the listeners on the events button.
     */
    protected void initEventViews() {
        // get rect for events button
        mEventButton = (CustomTextView) findViewById(R.id.btn_events);
        // Before layout this can read zeros; the header's layout listener below corrects it.
        int[] viewloc = new int[2];
        mEventButton.getLocationOnScreen(viewloc);
        mEventButtonPos = new PointF(viewloc[0], viewloc[1]);
        mEventArrow = findViewById(R.id.event_arrow);

        mEventButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CasinoSoundManager.getInstance().play(0);

                // The button toggles: it opens the events view when the container is empty and
                // closes the existing one otherwise.
                Fragment previousFragDialog = getSupportFragmentManager().findFragmentById(R.id.event_container_id);
                // if there is no dialog, add on
                if (previousFragDialog == null) {
                    // This unbraced if guards only the queued stopAnimating call; the code after
                    // it always runs.
                    if (mTicketWheel != null && mScene != null)
                    mScene.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            mTicketWheel.stopAnimating();
                        }
                    });
                    // Written through BaseActivity, so the flag is static and shared by every
                    // activity; it keeps animateEventsButton false until doAnimateEventsButton
                    // resets it.
                    BaseActivity.mEventsButtonClicked = true;
                    // With the ad system enabled the browser dialog is shown through
                    // StackDialogManager, so no blocking view or arrow is used.
                    if (AdsystemVO.isAdsysEnabled()) {
                        StackDialogManager.get().show(new EventsBrowserDialogFragment());
                    } else {
                        displayEventsDialog(getDisplayableEvents());
                        showEventsArrow(true);
                    }
                }
                // else remove any existing fragment
                else {

                    // Closing mirrors opening: remove the fragment, hide the blocking view, hide
                    // the arrow.
                    getSupportFragmentManager().beginTransaction().remove(previousFragDialog).commit();
                    findViewById(R.id.blocking_view).setVisibility(View.GONE);
                    showEventsArrow(false);

                }
            }
        });

        // recompute the event button position once the header is laid out
        findViewById(R.id.header).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Runs on every layout pass of the header, so the stored position tracks moves of the
            // button.
            public void onGlobalLayout() {
                int[] viewloc = new int[2];
                mEventButton.getLocationOnScreen(viewloc);
                mEventButtonPos = new PointF(viewloc[0], viewloc[1]);

                // on slot and poker screens the event button may overlap the pay table button
                if (HudActivity.this instanceof SlotActivity ||
                        HudActivity.this instanceof PokerActivity) {

                    CustomTextView paytable = (CustomTextView) findViewById(R.id.btn_pay_table);

                    if (paytable != null) {
                        Rect eventRect = new Rect();
                        Rect paythableRect = new Rect();
                        // getGlobalVisibleRect returns false when a view is not visible on screen,
                        // and the overlap check is then skipped.
                        if (mEventButton.getGlobalVisibleRect(eventRect) &&
                                paytable.getGlobalVisibleRect(paythableRect)) {

                            // grow both rects by 2 px so that touching rects count as intersecting
                            eventRect.inset(-2, -2);
                            // With both grown by 2 px per side, buttons up to 4 px apart are
                            // treated as overlapping.
                            paythableRect.inset(-2, -2);

                            // On overlap the whole event layout is hidden; nothing in this class
                            // shows it again.
                            if (Rect.intersects(eventRect, paythableRect)) {
                                // hide the entire event layout
                                findViewById(R.id.event_layout).setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });

        // set the listener to remove the events dialog if the blocking view is clicked (outside of the dialog)
        findViewById(R.id.blocking_view).setOnClickListener(new View.OnClickListener() {
            // Taps outside the dialog land on the blocking view and close the events fragment.
            public void onClick(View v) {
                Fragment previousFragDialog = getSupportFragmentManager().findFragmentById(R.id.event_container_id);
                // if there is a dialog, remove
                if (previousFragDialog != null) {
                    getSupportFragmentManager().beginTransaction().remove(previousFragDialog).commit();
                    findViewById(R.id.blocking_view).setVisibility(View.GONE);
                    showEventsArrow(false);

                }
            }
        });
    }
    private void initHudViews() {
        mTextViewUserLevel = (TextView) findViewById(R.id.xp_meter_level_tv);
        mTextViewUserCoins = (TextView) findViewById(R.id.coins_value_tv);
        mTextViewUserXp = (TextView) findViewById(R.id.xp_meter_value_tv);
        mProgressBarUserXp = (ProgressBar) findViewById(R.id.xp_pb);
    }
    /**
     * Return displayable events array list sorted by time remaining.
     *
     * return The list of displayable events.
     */
    public ArrayList<EventVO> getDisplayableEvents() {
        ArrayList<EventVO> tempArraylist = Model.getInstance().getEventsClientInterface()
                .getSortedEvents(new EventsClientInterface.TimeReminingAsc());
        // Filtering through the iterator's remove avoids the ConcurrentModificationException that
        // removing inside a for-each loop would raise.
        Iterator<EventVO> eventItr = tempArraylist.iterator();
        // Remove all events that are designated as "hide from ticker".
        while (eventItr.hasNext()) {
            EventVO currentEvent = eventItr.next();
            if (currentEvent.hide_from_ticker) {
                eventItr.remove();
            }
        }
        return tempArraylist;
    }
    /**
     * Creates and shows the events dialog.
     *
     * param events
     *            The events to include in the dialog.
     */
    public void displayEventsDialog(ArrayList<EventVO> events) {
        // Uses add, not replace, so callers check the container is empty first, as the events
        // button does.
        EventsFragment dialogFragment = EventsFragment.newInstance(events);
        getSupportFragmentManager().beginTransaction().add(R.id.event_container_id, dialogFragment, EventsFragment.FRAGMENT_TAG).commit();
        // The blocking view sits behind the dialog to catch taps outside it.
        findViewById(R.id.blocking_view).setVisibility(View.VISIBLE);
    }
    /**
     * Show/hide the events button.
     *
     * param show
     *            Whether button should be shown or hidden.
     */
    public void displayEventsButton(final boolean show) {
        if (show) {

            // Slot and poker screens draw the lobby icon behind the button; other screens use a
            // transparent background.
            if (this instanceof SlotActivity || this instanceof PokerActivity) {
                mEventButton.setBackgroundResource(R.drawable.icon_event_lobby);
            }

            // transparent BG for the other activities
            else {
                mEventButton.setBackgroundColor(getResources().getColor(R.color.transparent));

            }
            mEventButton.enable();

        } else {

            // With the ad system enabled the button stays enabled even with no events, so the
            // browser dialog can still be opened.
            mEventButton.setBackgroundResource(R.drawable.icon_event_lobby);

            // if not using adsys, disable
            if (!AdsystemVO.isAdsysEnabled()) {
                mEventButton.disable();
            }
        }
        // Wheel visibility is a GL change, so it is queued to the scene; before the surface exists
        // it is skipped.
        if (mTicketWheel != null && mScene != null) {
            mScene.queueEvent(new Runnable() {
                @Override
                public void run() {
                    mTicketWheel.setVisible(show); // GL operation
                }
            });
        }
    }
    /**
     * Set whether or not the events arrow should be visible.
     *
     * param show
     *            Whether arrow should be shown or hidden.
     */
    public void showEventsArrow(boolean show) {
        // INVISIBLE hides the arrow but keeps its layout space.
        int isVisible = (show) ? View.VISIBLE : View.INVISIBLE;
        if (mEventArrow != null) {
            mEventArrow.setVisibility(isVisible);
        }
    }

    /**
     * Animates events button. Does nothing if mScene or mTicketWheel is null.
     */
    protected void doAnimateEventsButton() {
        if (mScene == null || mTicketWheel == null) {
            return;
        }
        // Clearing both flags makes animateEventsButton false until new events are flagged again.
        mNewEventsAvailable = false;
        mEventsButtonClicked = false;
        mScene.queueEvent(new Runnable() {
            @Override
            public void run() {
                mTicketWheel.startAnimating();
            }
        });
    }

    /**
     * The events button animates when new events are available and it has not been clicked.
     */
    protected boolean animateEventsButton() {
        return !mEventsButtonClicked && mNewEventsAvailable;
    }

    /**
     * Overridden because if events dialog is open, allow back button to close this first before bringing home.
     */

    @Override
    public void onBackPressed() {
        // While paused, the events fragment is not checked and the default back behaviour runs.
        if (!mIsPaused) {
            Fragment eventsFrag = getSupportFragmentManager().findFragmentById(R.id.event_container_id);
            if (eventsFrag != null) {
                mEventArrow.setVisibility(View.INVISIBLE);
                // An open events view is closed first and the back press is consumed, so the
                // screen itself stays.
                getSupportFragmentManager().beginTransaction().remove(eventsFrag).commit();
                findViewById(R.id.blocking_view).setVisibility(View.GONE);
                return;
            }
        }
        super.onBackPressed();
    }

    /* (non-Javadoc)
     * @see jp.talveren.casino.events.EventsObserver#update(jp.talveren.casino.events.EventsClientInterface)
     */
    @Override
    public void update(EventsClientInterface eventsClient) {
        // Called by the events manager while this screen is registered, between onResume and
        // onPause.
        ArrayList<EventVO> events = eventsClient.getVisibleEvents();
        if (!events.isEmpty()) {
            displayEventsButton(true);

            if (CommerceProductManager.isDoubleDownAvailable()) {
                startGlowAnimation();
            } else {
                stopGlowAnimation();
            }
        } else {

            // remove any existing events dialog
            Fragment currentEventsFrag = getSupportFragmentManager().findFragmentById(R.id.event_container_id);
            // With no visible events left, any open events view is closed before the button is
            // disabled.
            if (currentEventsFrag != null) {
                findViewById(R.id.blocking_view).setVisibility(View.GONE);
                getSupportFragmentManager().beginTransaction().remove(currentEventsFrag).commit();
                showEventsArrow(false);
            }

            displayEventsButton(false);
            stopGlowAnimation();
        }
    }

    public HudHelper getHudHelper() {
        return mHudHelper;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void updateLevel(int level) {
        mTextViewUserLevel.setText(String.valueOf(level));
    }

    public void updateCoinValue(double value) {
        // Values of a million or more use integer formatting, smaller ones decimal: 1,500,000
        // versus 999.5.
        if (value >= 1000000) {
            mTextViewUserCoins.setText(Config.formatInteger(value));
        } else {
            mTextViewUserCoins.setText(Config.formatDecimal(value));
        }
    }

    public void updateXpValue(long currentXp, int currentProgress) {

        mTextViewUserXp.setText(Config.formatInteger(currentXp));
        mProgressBarUserXp.setProgress(currentProgress);
    }

    protected void initHudHelper() {
        mHudHelper = new HudHelper(this);
        // Seeds the helper with the model's current XP, level percentage and coins.
        mHudHelper.setValues(mModel.mPlayerVO.experience, mModel.mPlayerVO.percent_level_complete, mModel.mPlayerVO.money);
    }

    public void updateHudValues(PlayerVO playerVO) {
        if (playerVO != null) {
            if (mHudHelper != null) {
                mHudHelper.end();
                // The helper is ended before taking the new values, then the text views are set
                // directly below.
                mHudHelper.setValues(playerVO.experience, playerVO.percent_level_complete, playerVO.money);
            }
            // update the string values
            updateXpValue(playerVO.getExperience(), playerVO.percent_level_complete);
            updateCoinValue(playerVO.money);
            updateLevel(playerVO.level);
        }
    }

    @Override
    public void updateHudValues() {
        // Refreshes the HUD from whatever player the model currently holds; a null player leaves
        // the views unchanged.
        updateHudValues(mModel.mPlayerVO);
    }


    public void startGlowAnimation() {
        // Made visible before starting so the glow appears at once rather than waiting for the
        // listener's start callback.
        mBuyGlow.setVisibility(View.VISIBLE);
        mBuyGlow.startAnimation(mBuyGlowAnimation);
    }

    public void stopGlowAnimation() {
        mBuyGlow.setVisibility(View.INVISIBLE);
        // Clearing the view's animation and cancelling it stops the infinite repeat; the view is
        // hidden first so it disappears immediately.
        mBuyGlow.clearAnimation();
        mBuyGlowAnimation.cancel();
    }

}
