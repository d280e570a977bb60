package jp.talveren.casino.list.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.vo.social.SocialSettingGoalVO;
import jp.talveren.jackpot.R;

/**
 * Adapter for Social Settings progress bar presenting a name, progress and a checkbox for the reached goal
 * 
 *
 */
public class SocialSettingsListAdapter extends ArrayAdapter<SocialSettingGoalVO> {
    private Drawable mRedDrawable;
    private Drawable mPurpleDrawable;
    private Drawable mBlueDrawable;
    private Drawable mGreenDrawable;
    private LayoutInflater mInflater;

    public SocialSettingsListAdapter(Context context) {
        super(context, R.layout.list_item_setting_progress);
        Resources resources = context.getResources();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRedDrawable = resources.getDrawable(R.drawable.red_meter_9);
        mPurpleDrawable = resources.getDrawable(R.drawable.purple_meter_9);
        mBlueDrawable = resources.getDrawable(R.drawable.blue_meter_9);
        mGreenDrawable = resources.getDrawable(R.drawable.green_meter_9);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.BaseAdapter#isEnabled(int)
     */
    @Override
    public boolean isEnabled(int position) {
        // Rows are display-only, so none can be selected or clicked.
        return false;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder h;
        if (view == null) {
            view = mInflater.inflate(R.layout.list_item_setting_progress, parent, false);
            h = new Holder();
            h.mGoalName = (CustomTextView)view.findViewById(R.id.tv_settings_goal_title);
            h.mGoalProgress = (ProgressBar) view.findViewById(R.id.pb_settings_goal);
            h.mGoalAchieved = (CheckBox) view.findViewById(R.id.cb_settings_goal_reached);

            view.setTag(h);
        }
        else {
            h = (Holder)view.getTag();
        }

        bindData(position, h);
        return view;
    }

    /**
     * sets data on view
     * 
     * @param position
     *            position of the entry with data
     * @param holder
     *            the ViewHolder to store views extracted from inflated view
     */
    private void bindData(int position, Holder holder) {
        SocialSettingGoalVO entry = getItem(position);
        
        //set values
        holder.mGoalName.setText(entry.goalDescription);
        // Reached only on exact equality; progress above maxValue leaves the box unchecked.
        holder.mGoalAchieved.setChecked(entry.maxValue == entry.progress);
        
        // Select a different progress bar image based on how much progress the user has made
        ProgressBar progressBar = holder.mGoalProgress;
        progressBar.setMax(entry.maxValue);
        progressBar.setProgress(entry.progress);
        
        // A maxValue of 0 gives NaN or infinity; NaN fails every comparison below and picks green.
        float progressRatio = ((float)entry.progress) / entry.maxValue;
        // The progress drawable must be a LayerDrawable with an android.R.id.progress layer, or
        // the cast or replacement fails.
        LayerDrawable d = (LayerDrawable) progressBar.getProgressDrawable();
        Drawable drawable = getAppropriateDrawable(progressRatio).getConstantState().newDrawable();
        // Each bar gets its own drawable instance built from the shared constant state.
        d.setDrawableByLayerId(android.R.id.progress, drawable);        
    }

    /**
     * Below 10% red, below 50% purple, below 100% blue, otherwise green; e.g. 3 of 10 is 0.3,
     * purple.
     */
    private Drawable getAppropriateDrawable(float progressRatio) {
        return  (progressRatio < .1f) ? mRedDrawable : 
                (progressRatio < .5f) ? mPurpleDrawable :
                (progressRatio < 1f) ? mBlueDrawable : mGreenDrawable;
    }

    private static class Holder {
        private CustomTextView mGoalName;
        private ProgressBar mGoalProgress;
        private CheckBox mGoalAchieved;
    }
}
