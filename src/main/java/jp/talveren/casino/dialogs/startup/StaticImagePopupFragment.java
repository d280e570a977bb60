/*
 * Base startup popup that shows one image from SD storage and an optional close button. onCreate
 * builds the image path from the popup VO and asks to dismiss when the path is null or the file
 * does not exist. onActivityCreated loads that file into bg_iv and passes the view to
 * assignActionToView, the hook subclasses override to make it tappable. The protected constants
 * are analytics parameter names shared with subclasses, and sendAnalyticsEvent tags UI events with
 * the image path and title.
 */
package jp.talveren.casino.dialogs.startup;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

import jp.talveren.casino.Config;
import jp.talveren.casino.analytics.SlotsAnalytics;
import jp.talveren.casino.genericpopup.GenericPopupManager;
import jp.talveren.casino.util.BitmapHelper;
import jp.talveren.casino.util.NameUtil;
import jp.talveren.jackpot.R;

/**
 * Displays a static background image from SD storage.
 * The image is assigned in {@link #onActivityCreated}.
 * The image can be made clickable via {@link #assignActionToView}.
 * It can be dismissed with the close button, if the layout has one.
 * 
 * 
 */
public class StaticImagePopupFragment extends AbsDialogFragment {
    protected static final String POPUP_NAME = "popup_name";
    protected static final String POPUP_LINK = "popup_link";
    protected static final String DESTINATION_GAME = "destination_game";
    protected static final String PLAYER_DEVICE_TYPE = "player_device_type";
    protected static final String APP_UUID = "app_uuid";
    protected static final String IPHONE_UDID = "iphone_udid";
    protected static final String SESSION_ID = "session_id";
    protected static final String ACTION = "action";

    /** Path to the popup image on SD storage. */
    protected String mImagePath;

    /**
     * Reads mPopupVO right after super.onCreate, so the VO must be available once the base class
     * has run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no image path, mImagePath stays null and the popup is dismissed instead of showing
        // an empty image.
        if (mPopupVO.image_path == null) {
            dismissAllowingStateLoss();
        } else {
            // The VO's image name is passed through NameUtil.andPopupFile before being joined to
            // the SD assets directory.
            mImagePath = Config.SD_ASSETS_DIR + NameUtil.andPopupFile(mPopupVO.image_path);
            File f = new File(mImagePath);
            // The file has to be on storage already; a missing file dismisses the popup rather
            // than showing a blank background.
            if (!f.exists()) {
                Log.w(GenericPopupManager.LOG_TAG, "StaticImagePopupFragment: dismissing popup with no image: " + mPopupVO.toString());
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_startup_static_popup, container, false);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final ImageView bgIv = (ImageView) getView().findViewById(R.id.bg_iv);
        BitmapHelper.asyncSetImageFromSdcard(bgIv, mImagePath);
        // Subclasses attach their tap behaviour here; this class itself adds no override.
        assignActionToView(bgIv);

        // Close button
        final View closeBtn = getView().findViewById(R.id.btn_close);
        // Subclasses inflate other layouts, so the close button may be absent and is only wired
        // when found.
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Ignores taps that arrive after the fragment is detached.
                    if (isAdded()) {
                        dismissAllowingStateLoss();
                    }
                }
            });
        }
    }

    /**
     * Sends nothing when detached or without a VO; the image path is the subclass, so events are
     * grouped by popup image.
     */
    @Override
    protected void sendAnalyticsEvent(String detail) {
        final Activity activity = getActivity();
        if (activity != null && mPopupVO != null) {
            SlotsAnalytics.send(SlotsAnalytics.newUIEvent()
                                              .setSubclass(mPopupVO.image_path)
                                              .setEntrySource(SlotsAnalytics.getSourceFor(activity))
                                              .setEventDetail(detail)
                                              .addParam("title", mPopupVO.title), activity);
        }
    }

}
