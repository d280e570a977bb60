/*
 * Drives a footer of four boost buttons that show the player's boost stock from the shared Model
 * singleton and track which boost is selected. initialize inflates the layout and caches five view
 * arrays, where slot i always belongs to boost ID i+1. updateBoostHUD redraws counts and reapplies
 * highlighting from mCurrentBoostID, while toggleBoost changes that selection or opens a purchase
 * dialog when the player holds none of the tapped type. enable and disable gate clicks across the
 * footer.
 */
package jp.talveren.casino.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.HashMap;

import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.dialogs.BuyBoostsDialogFragment;
import jp.talveren.jackpot.R;

public class BoosterFooter extends FrameLayout {
    /**
     * Zero means no boost is selected; 1 to 4 name the selected boost, matching the boosters map
     * keys and array index plus one, and isBoosted relies on zero meaning off.
     */
    private int mCurrentBoostID = 0;

    private CustomButton mCloseBoostButton;
    private CustomButton mBoostInfoButton;
    /**
     * Each of these arrays holds four views indexed 0 to 3, and index i always refers to boost ID
     * i+1, so the arrays must stay the same length and order.
     */
    private CustomTextView[] mBoostMultiplierText;
    private CustomTextView[] mBoostAmountText;
    private CustomTextView[] mBoostRemainingText;
    private CustomTextView[] mBuyMoreBoostText;
    private CustomTextView mBuyMoreBoostersButton;
    private RelativeLayout[] mUseBoostButton;


    /**
     * Both constructors inflate and wire the child views through initialize, so every other method
     * can assume the arrays are filled.
     */
    public BoosterFooter(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize(context);
    }

    public BoosterFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initialize(context);
    }

    private void initialize(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.play_footer_boosters, this, true);

        // The arrays must be allocated before the lookups below fill them; index 0 is wired to the
        // 2x views and index 3 to the 5x views, so boost ID 1 is the 2x boost.
        mUseBoostButton = new RelativeLayout[4];
        mBoostMultiplierText = new CustomTextView[4];
        mBoostAmountText = new CustomTextView[4];
        mBoostRemainingText = new CustomTextView[4];
        mBuyMoreBoostText = new CustomTextView[4];

        mCloseBoostButton = (CustomButton) findViewById(R.id.btn_close_boosts);
        mBoostInfoButton = (CustomButton) findViewById(R.id.btn_info_boosts);
        mBuyMoreBoostersButton = (CustomTextView) findViewById(R.id.btn_buy_more_boosters);

        mUseBoostButton[0] = (RelativeLayout) findViewById(R.id.use_boost_2x);
        mUseBoostButton[1] = (RelativeLayout) findViewById(R.id.use_boost_3x);
        mUseBoostButton[2] = (RelativeLayout) findViewById(R.id.use_boost_4x);
        mUseBoostButton[3] = (RelativeLayout) findViewById(R.id.use_boost_5x);

        mBoostMultiplierText[0] = (CustomTextView) findViewById(R.id.use_boost_2x_text);
        mBoostMultiplierText[1] = (CustomTextView) findViewById(R.id.use_boost_3x_text);
        mBoostMultiplierText[2] = (CustomTextView) findViewById(R.id.use_boost_4x_text);
        mBoostMultiplierText[3] = (CustomTextView) findViewById(R.id.use_boost_5x_text);

        mBoostAmountText[0] = (CustomTextView) findViewById(R.id.amount_1);
        mBoostAmountText[1] = (CustomTextView) findViewById(R.id.amount_2);
        mBoostAmountText[2] = (CustomTextView) findViewById(R.id.amount_3);
        mBoostAmountText[3] = (CustomTextView) findViewById(R.id.amount_4);

        mBoostRemainingText[0] = (CustomTextView) findViewById(R.id.boosts_remaining_1);
        mBoostRemainingText[1] = (CustomTextView) findViewById(R.id.boosts_remaining_2);
        mBoostRemainingText[2] = (CustomTextView) findViewById(R.id.boosts_remaining_3);
        mBoostRemainingText[3] = (CustomTextView) findViewById(R.id.boosts_remaining_4);

        mBuyMoreBoostText[0] = (CustomTextView) findViewById(R.id.buy_more_1);
        mBuyMoreBoostText[1] = (CustomTextView) findViewById(R.id.buy_more_2);
        mBuyMoreBoostText[2] = (CustomTextView) findViewById(R.id.buy_more_3);
        mBuyMoreBoostText[3] = (CustomTextView) findViewById(R.id.buy_more_4);
    }

    /**
     * The three buttons use their own disable, which for CustomButton tints the background and
     * greys the text, but the four boost slots are only made non-clickable and keep their look.
     */
    public void disable() {
        mCloseBoostButton.disable();
        mBoostInfoButton.disable();
        mBuyMoreBoostersButton.disable();
        mUseBoostButton[0].setClickable(false);
        mUseBoostButton[1].setClickable(false);
        mUseBoostButton[2].setClickable(false);
        mUseBoostButton[3].setClickable(false);
    }

    public void enable() {
        mCloseBoostButton.enable();
        mBoostInfoButton.enable();
        mBuyMoreBoostersButton.enable();
        mUseBoostButton[0].setClickable(true);
        mUseBoostButton[1].setClickable(true);
        mUseBoostButton[2].setClickable(true);
        mUseBoostButton[3].setClickable(true);
    }

    /**
     * Does nothing when the Model instance is null; otherwise each slot's visibility comes from
     * the boosters map, which is keyed by boost ID.
     */
    public void updateBoostHUD() {
        Model model = Model.getInstance();
        if(model != null) {
            HashMap<Integer, Integer> boosterMap = model.mPlayerVO.mGamePayload.boosters;

            Integer boostCount;
            for(int i = 0; i < 4; i++) {

                if(boosterMap != null) {
                    // IDs start at 1, so slot i reads key i+1; for i = 0 this reads key 1, the 2x
                    // boost.
                    boostCount = boosterMap.get(i+1);
                } else {
                    boostCount = null;
                }

                // show boost amounts, if player has boosts
                if(boostCount != null && boostCount > 0) {
                    mBoostAmountText[i].setVisibility(View.VISIBLE);
                    mBoostRemainingText[i].setVisibility(View.VISIBLE);
                    mBoostRemainingText[i].setText(String.valueOf(boostCount));
                    mBuyMoreBoostText[i].setVisibility(View.INVISIBLE);
                } else {
                    mBoostAmountText[i].setVisibility(View.INVISIBLE);
                    mBoostRemainingText[i].setVisibility(View.INVISIBLE);
                    mBuyMoreBoostText[i].setVisibility(View.VISIBLE);
                }
            }

            //get button highlight state ready
            unhighlightAllBoostButtons();

            // highlight currently selected boost
            if(mCurrentBoostID != 0)
            {
                highlightBoostButton(mCurrentBoostID);
            }
        }
    }

    /**
     * Marks the four views of slot boostID minus one as selected; IDs outside 1 to 4 change
     * nothing, and other slots are left as they are, so callers clear them first.
     */
    public void highlightBoostButton(int boostID){
        switch(boostID){
            case 1:
                mUseBoostButton[0].setSelected(true);
                mBoostMultiplierText[0].setSelected(true);
                mBoostAmountText[0].setSelected(true);
                mBoostRemainingText[0].setSelected(true);
                break;

            case 2:
                mUseBoostButton[1].setSelected(true);
                mBoostMultiplierText[1].setSelected(true);
                mBoostAmountText[1].setSelected(true);
                mBoostRemainingText[1].setSelected(true);
                break;

            case 3:
                mUseBoostButton[2].setSelected(true);
                mBoostMultiplierText[2].setSelected(true);
                mBoostAmountText[2].setSelected(true);
                mBoostRemainingText[2].setSelected(true);
                break;

            case 4:
                mUseBoostButton[3].setSelected(true);
                mBoostMultiplierText[3].setSelected(true);
                mBoostAmountText[3].setSelected(true);
                mBoostRemainingText[3].setSelected(true);
                break;

            default:
                break;
        }
    }

    private void unhighlightAllBoostButtons() {
        for(int i = 0; i < 4; i++) {
            mUseBoostButton[i].setSelected(false);
            mBoostMultiplierText[i].setSelected(false);
            mBoostAmountText[i].setSelected(false);
            mBoostRemainingText[i].setSelected(false);
        }
    }

    /**
     * Maps a boost ID to its localized label, 1 to the 2x string up to 4 to the 5x string, and any
     * other ID to an empty string.
     */
    public String getBoostMultiplierString(int boostID) {
        String multiplier;
        switch(boostID) {
            case 1:
                multiplier = this.getContext().getResources().getString(R.string.boost_2x);

                break;
            case 2:
                multiplier = this.getContext().getResources().getString(R.string.boost_3x);
                break;

            case 3:
                multiplier = this.getContext().getResources().getString(R.string.boost_4x);
                break;

            case 4:
                multiplier = this.getContext().getResources().getString(R.string.boost_5x);
                break;

            default:
                multiplier = "";
                break;
        }

        return multiplier;
    }

    /**
     * Toggles the selection when the player holds the boost. Starting at 0, tapping ID 2 selects
     * it and highlights the 3x slot; tapping 2 again resets the ID to 0; tapping 3 while 2 is
     * selected switches to 3. A missing or zero count leaves the selection alone and shows the
     * purchase dialog for that ID instead.
     */
    public void toggleBoost(BaseActivity baseActivity, int boostID) {
        Model model = Model.getInstance();
        if(model != null) {
            HashMap<Integer, Integer> boosterMap = model.mPlayerVO.mGamePayload.boosters;

            Integer boostCount;

            if(boosterMap != null) {
                boostCount = boosterMap.get(boostID);
            } else {
                boostCount = null;
            }

            // Player owns boosts of selected type- allow use
            if(boostCount != null && boostCount != 0) {
                unhighlightAllBoostButtons();

                // if doesn't match, highlight new boost
                if(mCurrentBoostID != boostID) {
                    mCurrentBoostID = boostID;
                    highlightBoostButton(boostID);

                } else {
                    // deselected
                    mCurrentBoostID = 0;
                }
                // Player doesn't have any boosts of type selected- offer them up for purchase
            } else {
                (BuyBoostsDialogFragment.newInstance(boostID)).show(baseActivity);
            }
        }
    }

    public int getCurrentBoostId() {
        return mCurrentBoostID;
    }
    /**
     * Only stores the ID; the highlighting follows on the next updateBoostHUD call, which
     * reapplies it from this field.
     */
    public void setCurrentBoostId(int id) {
        mCurrentBoostID = id;
    }
    /**
     * True for any nonzero ID, including values outside 1 to 4 set through setCurrentBoostId.
     */
    public boolean isBoosted(){
        return getCurrentBoostId() != 0;
    }
}
