/*
 * Shows a text-and-image pop-up built from PopupVO fields. onCreate resolves the center and side
 * image files on storage and dismisses when one is missing. onActivityCreated fills title,
 * subtitle, body and images, binds the okay button to the inherited touch action and makes the
 * close button dismiss. Analytics events carry the pop-up's type, title and image names.
 */
package jp.talveren.casino.dialogs.startup;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import jp.talveren.casino.Config;
import jp.talveren.casino.analytics.SlotsAnalytics;
import jp.talveren.casino.ui.CustomButton;
import jp.talveren.casino.util.BitmapHelper;
import jp.talveren.casino.util.NameUtil;
import jp.talveren.jackpot.R;

public class ConfigurablePopupFragment extends AbsDialogFragment {

    protected String mCenterImagePath;
    protected String mSideImagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mPopupVO is read without a null check, so the "popup_vo_key" argument is required.
        if (mPopupVO.center_image != null) {
            // Path is the assets directory plus the image name passed through
            // NameUtil.andPopupFile.
            mCenterImagePath = Config.SD_ASSETS_DIR + NameUtil.andPopupFile(mPopupVO.center_image);
            File f = new File(mCenterImagePath);
            // A missing file triggers dismissal, but onCreate still runs to the end.
            if (!f.exists()) {
                Log.d("popup", "dismissing popup with no image");
                dismissAllowingStateLoss();
            }
        }

        if (mPopupVO.side_image != null) {
            mSideImagePath = Config.SD_ASSETS_DIR + NameUtil.andPopupFile(mPopupVO.side_image);
            File f = new File(mSideImagePath);
            if (!f.exists()) {
                Log.d("popup", "dismissing popup with no image");
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_startup_popup, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();

        TextView tv = (TextView) v.findViewById(R.id.tv_title);
        tv.setText(mPopupVO.title);
        // Subtitle and body are set only when present; otherwise the layout's own text stays.
        if (mPopupVO.subtitle != null) {
            TextView tv1 = (TextView) v.findViewById(R.id.tv_subtitle);
            tv1.setText(mPopupVO.subtitle);
        }
        if (mPopupVO.body != null) {
            TextView tv1 = (TextView) v.findViewById(R.id.tv_body);
            tv1.setText(mPopupVO.body);
        }
        if (mPopupVO.center_image != null) {
            ImageView iv = (ImageView) v.findViewById(R.id.siv_center_image);
            // Images load asynchronously from the paths resolved in onCreate.
            BitmapHelper.asyncSetImageFromSdcard(iv, mCenterImagePath);
        }
        if (mPopupVO.side_image != null) {
            ImageView iv = (ImageView) v.findViewById(R.id.siv_left_image);
            BitmapHelper.asyncSetImageFromSdcard(iv, mSideImagePath);
        }

        CustomButton bt = (CustomButton) v.findViewById(R.id.okay_button);
        // Okay button follows action_on_touch, while the close button below always just dismisses.
        assignActionToView(bt);

        CustomButton bt1 = (CustomButton) v.findViewById(R.id.btn_close);
        bt1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }

        });
    }

    @Override
    protected void sendAnalyticsEvent(String detail) {
        Activity activity = getActivity();
        // No event is sent when detached or without a pop-up.
        if (activity == null || mPopupVO == null) {
            return;
        }
        SlotsAnalytics.send(SlotsAnalytics.newUIEvent()
                .setSubclass(mPopupVO.type)
                .setEntrySource(SlotsAnalytics.getSourceFor(activity))
                .setEventDetail(detail)
                .addParam("title", mPopupVO.title)
                .addParam("image_path", mPopupVO.image_path)
                .addParam("center_image", mPopupVO.center_image)
                .addParam("side_image", mPopupVO.side_image), activity);
    }

}
