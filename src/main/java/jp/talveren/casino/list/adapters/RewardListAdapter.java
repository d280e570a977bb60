/*
 * Turns a list of reward objects into list rows, each built from a layout resource that defaults
 * to one fixed layout unless the caller passes another. getView inflates a row only when no
 * recycled view is given, caching its four child views in a Holder stored as the view tag.
 * bindViewData then fills that holder from the reward at that position. The caller's list is held
 * by reference, not copied, so getCount and getItem read whatever it holds at call time.
 */
package jp.talveren.casino.list.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.talveren.casino.helpers.SkinningHelper;
import jp.talveren.casino.helpers.bitmap.BitmapBindingHelper;
import jp.talveren.casino.vo.RedeemResultVO.RewardVO;
import jp.talveren.jackpot.R;

/**
 * This adapter can be used to display item view for each reward object..
 * 
 * 
 */
public class RewardListAdapter extends BaseAdapter {
    private Context mContext;
    private List<RewardVO> mRewards;
    private int mLayoutId;

    public RewardListAdapter(Context context, List<RewardVO> reward) {
        // The two-argument form delegates here with the default reward row layout.
        this(context, reward, R.layout.list_item_jills_gift_rewards);
    }

    /**
     * The layout passed here must contain the four view ids looked up in getView, or the holder
     * gets null views.
     */
    public RewardListAdapter(Context context, List<RewardVO> reward, int layoutResourceId) {
        mLayoutId = layoutResourceId;
        mContext = context;
        mRewards = reward;
    }

    @Override
    public int getCount() {
        return mRewards.size();
    }

    @Override
    public Object getItem(int position) {
        return mRewards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Lookups happen once per inflated row; recycled rows reuse the tagged holder.
        Holder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(mLayoutId, null);

            ImageView iconView = (ImageView) view.findViewById(R.id.iv_reward);
            TextView descriptionView = (TextView) view.findViewById(R.id.tv_reward_desc);
            TextView wrappedDescriptionView = (TextView) view.findViewById(R.id.tv_wrapped_reward_desc);
            ImageView inlineIconView = (ImageView) view.findViewById(R.id.iv_reward_inline_icon);
            holder = new Holder(iconView, descriptionView, wrappedDescriptionView, inlineIconView);

            view.setTag(holder);
        }
        else {
            holder = (Holder) view.getTag();
        }

        // A null entry is passed through; bindViewData changes no views for it.
        RewardVO item = mRewards.get(position);
        bindViewData(holder, item);

        return view;
    }

    private void bindViewData(Holder holder, RewardVO item) {
        if (item != null) {
            
            ImageView iconView = holder.mIconView;
            if (! TextUtils.isEmpty(item.asset_icon)) {
                BitmapBindingHelper.bindBitmap(iconView, new BitmapBindingHelper.DefaultPathRetriever(item.asset_icon));
            }
            // Runs after the asset_icon binding on the same view, so when both fields are set this
            // call is the later one.
            if (item.machine_id != null) {
                SkinningHelper.bindIconImage(iconView, item.machine_id);
            }
                
            // An inline icon selects the short description view beside it; otherwise the wrapped
            // description view is used and the inline icon is hidden.
            if (! TextUtils.isEmpty(item.asset_inline)) {
                BitmapBindingHelper.bindBitmap(holder.mInlineIconView, new BitmapBindingHelper.DefaultPathRetriever(item.asset_inline));
                holder.mInlineIconView.setVisibility(View.VISIBLE);
                
                if (!TextUtils.isEmpty(item.description)) {
                    holder.mDescriptionView.setText(item.description);
                    holder.mDescriptionView.setVisibility(View.VISIBLE);
                }
                holder.mWrappedDescriptionView.setVisibility(View.GONE);
                
            }
            else {
                if (!TextUtils.isEmpty(item.description)) {
                    holder.mWrappedDescriptionView.setText(item.description);
                    holder.mWrappedDescriptionView.setVisibility(View.VISIBLE);
                }
                holder.mDescriptionView.setVisibility(View.GONE);
                holder.mInlineIconView.setVisibility(View.GONE);
            }
            
        }
    }

    /**
     * Plain field cache; built only in getView and read only in bindViewData.
     */
    private static class Holder {
        ImageView mIconView;
        TextView mDescriptionView;
        TextView mWrappedDescriptionView;
        ImageView mInlineIconView;

        private Holder(ImageView iconView, TextView description, TextView wrappedDescription, ImageView inlineIconView) {
            mIconView = iconView;
            mDescriptionView = description;
            mWrappedDescriptionView = wrappedDescription;
            mInlineIconView = inlineIconView;

        }
    }
}
