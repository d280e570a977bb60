/*
 * Fills list rows describing coin products for purchase. getView reuses rows through a
 * ViewReferences holder and sets the price, bonus percentage, coin amounts and promotional tag on
 * each row. It then wires the buy button to the listener. The four panel backgrounds are
 * subsampled drawables. Each is created once, sized from the layout params of the view it was
 * first built for, and then shared by all rows. The best-offer position and the grey-out flag
 * decide which backgrounds and visibilities apply; they affect rows bound after they are set.
 */
package jp.talveren.casino.list.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import jp.talveren.casino.Config;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.SubSamplingImageView;
import jp.talveren.casino.util.BitmapHelper;
import jp.talveren.casino.vo.CommerceProductVO;
import jp.talveren.jackpot.R;

public class AddFundsListAdapter extends ArrayAdapter<CommerceProductVO> {
    
    public interface AddFundsListActionListener {
        public void onRequestPurchase(CommerceProductVO product, final int position);
    }

    private AddFundsListActionListener mListener;
    
    /**
     * -1 matches no row, because list positions start at 0.
     */
    private int mBestOfferPos = -1;
    private boolean mGreyOutPercentBG;
    
    /**
     * Written each time a row is inflated and read by every later bind to compute shrunk coin text
     * sizes.
     */
    private float mUnscaledCoinTextHeight;
    
    /**
     * Built lazily in getView and then reused by every row.
     */
    private Drawable mSmallPanelGreyDrawable;
    private Drawable mSmallPanelTealDrawable;
    private Drawable mBackgroundPanelDrawable;
    private Drawable mBackgroundPanelHighlightedDrawable;
    
    public AddFundsListAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    // Remove background selection highlight on the listview
    @Override
    public boolean isEnabled(int position) {
        // Every row reports itself disabled, so the list shows no selection highlight; only the
        // buy button reacts to touches.
        return false;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommerceProductVO product = this.getItem(position);
        View row = convertView;
        ViewReferences refs;
        if (row == null) {
            final LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.list_item_add_funds, null);
            refs = new ViewReferences();
            refs.tagTextView = (CustomTextView) row.findViewById(R.id.tv_tag_amount);
            refs.buyButton = (CustomTextView) row.findViewById(R.id.btn_buy);
            refs.coinAmount1TextView = (CustomTextView) row.findViewById(R.id.coin_amount_1);
            refs.coinAmount2TextView = (CustomTextView) row.findViewById(R.id.coin_amount_2);
            refs.percentageTextView = (CustomTextView) row.findViewById(R.id.percent_amount);
            refs.oldPercentageTextView = (CustomTextView) row.findViewById(R.id.percent_amount_old);
            refs.actualPriceTextView = (CustomTextView) row.findViewById(R.id.currency_amount_2);
            refs.bg = (ViewGroup) row.findViewById(R.id.list_item_bg);
            refs.bestOfferTag = (SubSamplingImageView) row.findViewById(R.id.best_offer_tag);
            row.setTag(refs);
            
            // Derives the value setTextSize expects from the current size. If getTextSize reads 30
            // and gives 60 after setTextSize(30), then scale is 0.5, 15 is stored, and
            // setTextSize(15) restores the original 30.
            final float size = refs.coinAmount1TextView.getTextSize();
            refs.coinAmount1TextView.setTextSize(size);
            final float scale = (size/refs.coinAmount1TextView.getTextSize());
            mUnscaledCoinTextHeight = size*scale;
            refs.coinAmount1TextView.setTextSize(mUnscaledCoinTextHeight);
            
        } else {
            refs = (ViewReferences) row.getTag();
        }

        if (product != null) {
            final Context context = getContext();
            final String actualPriceString = product.getLocalizedPriceString();
            final boolean isPercentSaleItem = product.isPercentSaleItem();
            // The best offer is chosen by position, not by product, so it must be updated whenever
            // the list order changes.
            final boolean isBestOffer = position == mBestOfferPos;
            final CustomTextView actualPriceTextView = refs.actualPriceTextView;
            final ViewGroup bg = refs.bg;
            final SubSamplingImageView bestOfferTag = refs.bestOfferTag;
            
            // The text is set even when hidden, so INVISIBLE keeps the layout space of a row with
            // no bonus.
            refs.percentageTextView.setVisibility(product.bonus_percent > 0 ? View.VISIBLE : View.INVISIBLE);
            refs.percentageTextView.setText(String.format(context.getString(R.string.add_funds_percent_free), product.bonus_percent));
            
            // The best-offer row always keeps the teal panel, even when greying is on.
            if (mGreyOutPercentBG && !isBestOffer) {
                if (mSmallPanelGreyDrawable == null) {
                    final ViewGroup.LayoutParams params = refs.percentageTextView.getLayoutParams();
                    mSmallPanelGreyDrawable = BitmapHelper.getSubSampledDrawable(context.getResources(), R.drawable.panel_grey,
                            params.width, params.height);
                }
                refs.percentageTextView.setBackgroundDrawable(mSmallPanelGreyDrawable);
            } else {
                if (mSmallPanelTealDrawable == null) {
                    final ViewGroup.LayoutParams params = refs.percentageTextView.getLayoutParams();
                    mSmallPanelTealDrawable = BitmapHelper.getSubSampledDrawable(context.getResources(), R.drawable.panel_teal,
                            params.width, params.height);
                }
                refs.percentageTextView.setBackgroundDrawable(mSmallPanelTealDrawable);
            }
            
            actualPriceTextView.setText(actualPriceString);

            // For sale items the struck-out view shows the regular bonus, and the main view is
            // overwritten with sale_bonus_percent.
            if (isPercentSaleItem) {
                refs.oldPercentageTextView.setVisibility(View.VISIBLE);
                refs.oldPercentageTextView.setText(String.format(context.getString(R.string.add_funds_percent_free),product.bonus_percent));
                refs.percentageTextView.setText(String.format(context.getString(R.string.add_funds_percent_free),product.sale_bonus_percent));
            } else {
                // In grey mode INVISIBLE keeps the row layout aligned; otherwise GONE collapses
                // the view.
                refs.oldPercentageTextView.setVisibility(mGreyOutPercentBG ? View.INVISIBLE : View.GONE);
            }

            if (isBestOffer) {
                bestOfferTag.setVisibility(View.VISIBLE);
                if (mBackgroundPanelHighlightedDrawable == null) {
                    final ViewGroup.LayoutParams params = bg.getLayoutParams();
                    mBackgroundPanelHighlightedDrawable = BitmapHelper.getSubSampledDrawable(context.getResources(),
                            R.drawable.panel_add_funds_highlight, params.width, params.height);
                }
                bg.setBackgroundDrawable(mBackgroundPanelHighlightedDrawable);
            } else {
                bestOfferTag.setVisibility(View.GONE);
                if (mBackgroundPanelDrawable == null) {
                    final ViewGroup.LayoutParams params = bg.getLayoutParams();
                    mBackgroundPanelDrawable = BitmapHelper.getSubSampledDrawable(context.getResources(), R.drawable.panel_add_funds,
                            params.width, params.height);
                }
                bg.setBackgroundDrawable(mBackgroundPanelDrawable);
            }
            final String baseAmtString = Config.formatInteger(product.base_amount);
            final String calculatedAmtString = Config.formatInteger(product.calculated_amount);
            
            // True only for a sale item with a positive bonus, where both percentage views share
            // the row; this cuts the coin text limits by 2.
            final boolean enhanced_sale = (refs.percentageTextView.getVisibility()  == View.VISIBLE && 
                                           refs.oldPercentageTextView.getVisibility() == View.VISIBLE);

            // The limit is 9 characters, or 7 for an enhanced sale. For example, "1,234,567,890"
            // is 13 characters, so with a base size of 15 the text is set to 15*9/13 ≈ 10.4.
            final int char_limit = (enhanced_sale ? -2 : 0) + 9;
            if(baseAmtString.length() > char_limit) {
                refs.coinAmount1TextView.setTextSize(mUnscaledCoinTextHeight*char_limit/baseAmtString.length());
            }
            else {
                refs.coinAmount1TextView.setTextSize(mUnscaledCoinTextHeight);
            }

            // Same scaling for the calculated amount, with a limit of 11 characters, or 9 for an
            // enhanced sale.
            final int calc_char_limit = (enhanced_sale ? -2 : 0) + 11;
            if(calculatedAmtString.length() > calc_char_limit) {
                refs.coinAmount2TextView.setTextSize(mUnscaledCoinTextHeight*calc_char_limit/calculatedAmtString.length());
            }
            else {
                refs.coinAmount2TextView.setTextSize(mUnscaledCoinTextHeight);
            }
            
            refs.coinAmount1TextView.setText(baseAmtString);
            refs.coinAmount2TextView.setText(calculatedAmtString);
            
            // Types are matched case-insensitively. prob_sale shows a tag only when reward_data
            // holds a max_mult entry.
            if (product.reward_type != null) {
                if (product.reward_type.equalsIgnoreCase("jills_gift")) {
                    refs.tagTextView.setText(String.format(getContext().getString(
                            R.string.jills_gift_tag_amount), product.reward_qty));
                    refs.tagTextView.setVisibility(View.VISIBLE);
                } else if (product.reward_type.equalsIgnoreCase("promo_pack")) {
                    refs.tagTextView.setText(getContext().getString(R.string.promo_pack_tag));
                    refs.tagTextView.setVisibility(View.VISIBLE);
                } else if (product.reward_type.equalsIgnoreCase("prob_sale")) {
                    if(product.reward_data != null && !product.reward_data.isEmpty()) {
                        // The cast succeeds only if the stored value is an Integer.
                        final Integer maxMult = (Integer)product.reward_data.get("max_mult");
                        if(maxMult != null) {
                            refs.tagTextView.setText(String.format(getContext().getString(
                                    R.string.prob_sale_tag_amount), maxMult));
                            refs.tagTextView.setBackgroundResource(R.drawable.iap_banner_2);
                            refs.tagTextView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                refs.tagTextView.setVisibility(View.GONE);
            }
            
            // A new listener is attached on every bind so that a reused row purchases its current
            // product and position. mListener is read at click time, so a listener set later still
            // applies.
            refs.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (product != null && mListener != null) {
                        mListener.onRequestPurchase(product, position);
                    }
                }
            });
        }
        return row;
    }
    
    /**
     * Holds the row's child views so a reused row skips the findViewById lookups.
     */
    private class ViewReferences {
        public CustomTextView buyButton;
        public CustomTextView tagTextView;
        public ViewGroup bg;
        public CustomTextView coinAmount1TextView;
        public CustomTextView coinAmount2TextView;
        public CustomTextView percentageTextView;
        public CustomTextView oldPercentageTextView;
        public CustomTextView actualPriceTextView;
        public SubSamplingImageView bestOfferTag;
    }
    
    /**
     * Only rows bound afterwards change; already visible rows keep their backgrounds until they
     * are rebound.
     */
    public void setBestOfferPosition(final int pos) {
        mBestOfferPos = pos;
    }
    
    public void setGreyOutPercentBG(final boolean greyOut) {
        mGreyOutPercentBG = greyOut;
    }

    public void setListener(AddFundsListActionListener listener) {
        mListener = listener;
    }
}
