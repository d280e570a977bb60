/*
 * Shows a self-hiding video-poker win popup inside the view hierarchy. initViews inflates the
 * layout, wires the close button and starts an endless rotation of the glow rays. show fills the
 * text, picks an image by hand type and slides the popup in, then queues a hide on mHandler after
 * THREE_SECS. Pressing close notifies the listener, cancels that pending hide and slides the popup
 * out; the timed hide does not notify the listener.
 */
package jp.talveren.casino.dialogs.poker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.SubSamplingImageView;
import jp.talveren.casino.util.BitmapHelper;
import jp.talveren.jackpot.R;

/**
 * PokerWinDialog shows reward info
 */
public class PokerWinDialog extends RelativeLayout {

    private Button mCloseButton;
    private SubSamplingImageView mGlowRays;
    private SubSamplingImageView mLady;
    private CustomTextView payoutText;
    private CustomTextView rewardText;
    /**
     * This delay, in milliseconds, is how long the popup stays up before it hides itself.
     */
    public Integer THREE_SECS = 3000;
    /**
     * This is the length, in milliseconds, of one full turn of the glow rays.
     */
    public Integer TEN_SECS = 10000;

    /**
     * The rotation pivots on the centre of the view, at half its width and half its height.
     */
    private Animation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);

    private Animation mInAnimation;
    private Animation mOutAnimation;

    /**
     * The Handler binds to the looper of the thread that constructs the view, normally the UI
     * thread, so the hide runs there too.
     */
    private Handler mHandler = new Handler();
    private Runnable mHideRunnable = new Runnable() {
        @Override
        public void run () {
            hide();
        }
    };

    public interface PokerWinDialogListener {
        public void onPokerWinDialogDismiss ();
    }

    private PokerWinDialogListener mPokerWinDialogListener;

    public PokerWinDialog (Context context) {
        super(context);
        initViews();
    }

    public PokerWinDialog (Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PokerWinDialog (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Every constructor calls this method. The layout is inflated with this view as root, which is
     * why the later findViewById calls find its children.
     */
    public void initViews () {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dialog_poker_popup, this, true);

        mGlowRays = (SubSamplingImageView)findViewById(R.id.rays);
        mLady = (SubSamplingImageView)findViewById(R.id.lady);

        mCloseButton = (Button)findViewById(R.id.closeButton);
        mCloseButton.setOnClickListener(mCloseButtonClickListener);

        mInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in);
        mOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);

        // The rays spin endlessly and start at construction, even while the popup is hidden.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(TEN_SECS);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        mGlowRays.startAnimation(rotateAnimation);

        payoutText = (CustomTextView)findViewById(R.id.payout_text);
        rewardText = (CustomTextView)findViewById(R.id.reward_description);
    }

    private View.OnClickListener mCloseButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick (View v) {
            // The listener is called without a null check, so setPokerWinDialogListener must run
            // before the close button can be pressed.
            mPokerWinDialogListener.onPokerWinDialogDismiss();
            mHandler.removeCallbacks(mHideRunnable);
            // hide(true) is called directly instead of hide(), so the out animation plays without
            // checking visibility.
            hide(true);
        }
    };

    public void show (String winType, String winTypeDesc, Integer payout) {
        // A call made while the popup is visible is ignored, so a second win inside the three
        // seconds neither replaces the text nor restarts the timer.
        if (!isVisible()) {
            rewardText.setText(winTypeDesc);
            payoutText.setText(Integer.toString(payout));

            updateLadyWinImage(winType);
            show(true);
        }
    }

    public void updateLadyWinImage (String winType) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mLady.getLayoutParams();
        Context c = getContext();
        Bitmap b;

        // The image defaults to rewards_01 when winType matches none of the strings; the last
        // branch gives the same result. For example, a straight_type value selects rewards_02.
        int rId = R.drawable.dialog_videopoker_rewards_01;
        if (winType.equals(c.getString(R.string.poker_royal_flush_type))
                || winType.equals(c.getString(R.string.poker_straight_flush_type))
                || winType.equals(c.getString(R.string.poker_four_of_a_kind_type))) {
            rId = R.drawable.dialog_videopoker_rewards_03;
        }
        else if (winType.equals(c.getString(R.string.poker_full_house_type))
                || winType.equals(c.getString(R.string.poker_flush_type))
                || winType.equals(c.getString(R.string.poker_straight_type))){
            rId = R.drawable.dialog_videopoker_rewards_02;
        }
        else if (winType.equals(c.getString(R.string.poker_three_of_a_kind_type))
                || winType.equals(c.getString(R.string.poker_two_pairs_type))
                || winType.equals(c.getString(R.string.poker_jacks_or_better_type))){
            rId = R.drawable.dialog_videopoker_rewards_01;
        }

        // The bitmap is decoded at the width and height taken from the image view's layout params.
        b = BitmapHelper.getSubSampledBitmap(c.getResources(), rId, params.width, params.height);
        mLady.setImageBitmap(b);
    }

    private void show (boolean withAnimation) {
        if (withAnimation) {
            // The in animation starts before the view is made visible, so the slide-in and the
            // appearance begin together.
            startAnimation(mInAnimation);
        }
        setVisibility(View.VISIBLE);
        // Any pending hide is cleared before a new one is queued, so only one timer is ever live.
        mHandler.removeCallbacks(mHideRunnable);
        mHandler.postDelayed(mHideRunnable, THREE_SECS);
    }

    public void hide () {
        // The timed runnable uses this guarded path, so a popup already closed by its button is
        // not animated out again.
        if (isVisible()) {
            hide(true);
        }
    }

    private void hide (boolean withAnimation) {
        if (withAnimation) {
            startAnimation(mOutAnimation);
        }
        // GONE also removes the popup from layout, and isVisible then returns false, so show
        // accepts the next win.
        setVisibility(View.GONE);
    }

    public boolean isVisible () {
        return getVisibility() == View.VISIBLE;
    }

    public void overrideDefaultInAnimation (Animation inAnimation) {
        // The replacement animation is used from the next show onward.
        this.mInAnimation = inAnimation;
    }

    public void overrideDefaultOutAnimation (Animation outAnimation) {
        // The replacement animation is used from the next hide onward.
        this.mOutAnimation = outAnimation;
    }

    public void setPokerWinDialogListener (PokerWinDialogListener pokerWinDialogListener) {
        this.mPokerWinDialogListener = pokerWinDialogListener;
    }

}
