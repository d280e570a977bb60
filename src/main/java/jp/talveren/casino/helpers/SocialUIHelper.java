package jp.talveren.casino.helpers;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import jp.talveren.casino.activities.social.SocialActivity;
import jp.talveren.casino.util.BitmapHelper;
import jp.talveren.jackpot.R;

/**
 * Sets Backgrounds for social activities
 */
public class SocialUIHelper {

    /**
     * Skin the social tab buttons of the {@link SocialActivity}
     * @param activity the {@link SocialActivity} this is being called from.
     */
    public static void skin(SocialActivity activity) {

        // Each tab is skinned from its own layout width and height, so those must be fixed sizes;
        // left and right tabs take edge art, the middle three share the center art.
        View tab = activity.findViewById(R.id.tb_friends);
        skinTabs(activity, R.drawable.tabs_left_pressed, R.drawable.tabs_left, tab);

        tab = activity.findViewById(R.id.tb_requests);
        skinTabs(activity, R.drawable.tabs_center_pressed, R.drawable.tabs_center, tab);

        tab = activity.findViewById(R.id.tb_gifts);
        skinTabs(activity, R.drawable.tabs_center_pressed, R.drawable.tabs_center, tab);

        tab = activity.findViewById(R.id.tb_referral);
        skinTabs(activity, R.drawable.tabs_center_pressed, R.drawable.tabs_center, tab);

        tab = activity.findViewById(R.id.tb_settings);
        skinTabs(activity, R.drawable.tabs_right_pressed, R.drawable.tabs_right, tab);

    }


    /**
     * Sets the background of the tabs.
     */
    @SuppressLint("NewApi")
    private static void skinTabs(SocialActivity activity, int checkedDrwableResId, int uncheckedDrawableResId, View tab) {
        // The layout params must already be set on the tab, otherwise this throws; match_parent or
        // wrap_content give negative sizes here.
        ViewGroup.LayoutParams params = tab.getLayoutParams();

        int width = params.width;
        int height = params.height;
        Bitmap checkedBitmap = BitmapHelper.getSubSampledBitmap(activity.getResources(), checkedDrwableResId, width, height);
        Bitmap uncheckedBitmap = BitmapHelper.getSubSampledBitmap(activity.getResources(), uncheckedDrawableResId, width, height);


        // States are matched in insertion order, so the checked state must come first or the
        // enabled state would always win.
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[] {android.R.attr.state_checked}, new BitmapDrawable(checkedBitmap));
        sld.addState(new int[] {android.R.attr.state_enabled}, new BitmapDrawable(uncheckedBitmap));

        // setBackground exists from Jelly Bean on; older versions need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tab.setBackground(sld);
        } else {
            tab.setBackgroundDrawable(sld);
        }
    }

    /**
     * Loads a drawable
     * @param activity the {@link SocialActivity} whose resources are used
     * @param resId resource id of the drawable
     * @param v view to set the drawable as the background for.
     */
    @SuppressLint("NewApi")
    private static void skinDrawable(SocialActivity activity, int resId, View v) {
        // Same sizing rule as the tabs: the view needs layout params with fixed width and height.
        ViewGroup.LayoutParams params = v.getLayoutParams();

        int width = params.width;
        int height = params.height;

        Bitmap b = BitmapHelper.getSubSampledBitmap(activity.getResources(), resId, width, height);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(new BitmapDrawable(b));
        } else {
            v.setBackgroundDrawable(new BitmapDrawable(b));
        }
    }

}
