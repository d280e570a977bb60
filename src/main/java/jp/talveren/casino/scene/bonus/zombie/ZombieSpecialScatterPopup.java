package jp.talveren.casino.scene.bonus.zombie;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import jp.talveren.casino.ui.CustomButton;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.SubSamplingImageView;
import jp.talveren.casino.util.NameUtil;
import jp.talveren.casino.vo.SlotMachineVO;
import jp.talveren.jackpot.R;

/**
 * Scatter popup with three brain buttons. Tapping one fades it out and shows its free-spin payout.
 * The chosen index is reported only when the fade-out animation has finished.
 */
public class ZombieSpecialScatterPopup extends SpecialScatterPopup implements View.OnClickListener, Animation.AnimationListener {
    private CustomButton mBrain1, mBrain2, mBrain3;
    private SubSamplingImageView mTopArea;
    private CustomTextView mBrainPayoutText1, mBrainPayoutText2, mBrainPayoutText3;

    Animation mFadeoutAni;
    Handler mHandler;
    int mIndexSelected;
    private boolean mSelectionMade;

    public ZombieSpecialScatterPopup(final Context context, SlotMachineVO machineVO, int bucketIndex) {
        super(context, machineVO, bucketIndex);

        // Inflate the content view into the popup container
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.zombie_special_scatter_layout, null);
        // The layout is inflated with no parent, so the popup's width and height are set below as
        // match-parent.
        setContentView(layout);

        mHandler = new Handler();
        mFadeoutAni = AnimationUtils.loadAnimation(context, R.anim.fadeout);
        // This one animation object is shared by all three brains. onAnimationEnd matches on it to
        // report the last selection.
        mFadeoutAni.setAnimationListener(this);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        //initialize ui views
        initUIViews(layout);

        // initialize the bucket values for the brains
        initializeBucket(bucketIndex);

        // Update the brain buttons based on the bucket values for this bonus
        initializeBrains(bucketIndex);
    }

    /**
     * Initialize the brain buttons with the bucket values for this scatter.
     */
    private void initializeBrains(int bucketIndex) {

        int brainIndex = 0;
        // Brains are numbered in the order of mBucketValueIndex. The first entry becomes brain 0.
        for (int bucketValueIndex : mBucketValueIndex) {
            setBrainData(brainIndex++, bucketValueIndex, mBucket.get(bucketValueIndex));
        }

    }

    private void initUIViews(View layout) {

        mTopArea = (SubSamplingImageView) layout.findViewById(R.id.topArea);
        mBrain1 = (CustomButton) layout.findViewById(R.id.brain_1);
        mBrain2 = (CustomButton) layout.findViewById(R.id.brain_2);
        mBrain3 = (CustomButton) layout.findViewById(R.id.brain_3);
        mBrainPayoutText1 = (CustomTextView) layout.findViewById(R.id.payout_text_1);
        mBrainPayoutText2 = (CustomTextView) layout.findViewById(R.id.payout_text_2);
        mBrainPayoutText3 = (CustomTextView) layout.findViewById(R.id.payout_text_3);

        // Set images
        final boolean isTablet = mSlotMachineVO.isTablet();
        // Each path joins the machine's SD root folder with a device-specific PNG name. The
        // isTablet flag selects the asset variant.
        final String brain1TexturePath = mSlotMachineVO.getSdRootFolder() + NameUtil.andPngFile(mSlotMachineVO.name, "BonusGame/ThreeMoon/brain_blue", isTablet);
        final String brain2TexturePath = mSlotMachineVO.getSdRootFolder() + NameUtil.andPngFile(mSlotMachineVO.name, "BonusGame/ThreeMoon/brain_green", isTablet);
        final String brain3TexturePath = mSlotMachineVO.getSdRootFolder() + NameUtil.andPngFile(mSlotMachineVO.name, "BonusGame/ThreeMoon/brain_purple", isTablet);
        final String moonTexturePath = mSlotMachineVO.getSdRootFolder() + NameUtil.andPngFile(mSlotMachineVO.name, "BonusGame/ThreeMoon/moon", isTablet);

        mBrain1.setBackgroundDrawable(Drawable.createFromPath(brain1TexturePath));
        mBrain2.setBackgroundDrawable(Drawable.createFromPath(brain2TexturePath));
        mBrain3.setBackgroundDrawable(Drawable.createFromPath(brain3TexturePath));
        mTopArea.setSubSampleDrawableFromPath(moonTexturePath);

        mBrain1.setOnClickListener(this);
        mBrain2.setOnClickListener(this);
        mBrain3.setOnClickListener(this);

        // Payout text is filled in during construction but hidden until its brain is tapped.
        mBrainPayoutText1.setVisibility(View.INVISIBLE);
        mBrainPayoutText2.setVisibility(View.INVISIBLE);
        mBrainPayoutText3.setVisibility(View.INVISIBLE);

    }

    /**
     * The bucketValueIndex is the bucket index, the brainIndex refers to this brain number
     * (1st, 2nd or third on the scatter). Stores the mapping of brainIndex to bucketValueIndex
     * and sets the payout text of the brain.
     */
    private void setBrainData(int brainIndex, int bucketValueIndex, int numFreeSpins) {
        // Records which bucket value each brain shows, so a selected brain index can later be
        // mapped to its bucket entry.
        mBrainIndexToScatterBucketValueIndex[brainIndex] = bucketValueIndex;

        // Only brain indices 0 to 2 set a text. Any other index only records the mapping.
        if (brainIndex == 0) {
            mBrainPayoutText1.setText(String.format(mContext.getString(R.string.x_free_spins), numFreeSpins));
        }
        if (brainIndex == 1) {
            mBrainPayoutText2.setText(String.format(mContext.getString(R.string.x_free_spins), numFreeSpins));
        }
        if (brainIndex == 2) {
            mBrainPayoutText3.setText(String.format(mContext.getString(R.string.x_free_spins), numFreeSpins));
        }

    }

    public void onClick(View v) {

        if (mSelectionMade) {
            return;
        }
        if (v == mBrain1 || v == mBrain2 || v == mBrain3) {
            mSelectionMade = true;
        }

        if (v == mBrain1) {
            // The index is stored here and reported only after the fade-out ends. Later taps are
            // ignored.
            mIndexSelected = 0;

            // hides the button and shows its payout text
            mBrain1.startAnimation(mFadeoutAni);
            // The button is made invisible at once. The fade-out is still visible because it runs
            // on the view's animation.
            mBrain1.setVisibility(View.INVISIBLE);
            mBrainPayoutText1.setVisibility(View.VISIBLE);

        } else if (v == mBrain2) {
            mIndexSelected = 1;

            // hides the button and shows its payout text
            mBrain2.startAnimation(mFadeoutAni);
            mBrain2.setVisibility(View.INVISIBLE);
            mBrainPayoutText2.setVisibility(View.VISIBLE);
        } else if (v == mBrain3) {
            mIndexSelected = 2;

            // hides the button and shows its payout text
            mBrain3.startAnimation(mFadeoutAni);
            mBrain3.setVisibility(View.INVISIBLE);
            mBrainPayoutText3.setVisibility(View.VISIBLE);
        }

    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        if (animation == mFadeoutAni) {
            // report the selection after the fadeout animation completed
            onIndexSelected(mIndexSelected);
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
