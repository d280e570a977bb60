/*
 * Applies a slot machine's theme assets to the play screen, the pay table, the free-spin footer
 * and the scatter win dialog. Each public method returns early when the machine record or its
 * target is null, then casts the record to SlotMachineVO and passes asset paths, font names and
 * colors to the inherited setImageBitmap, setButtonBackground and setFont helpers. Pay table and
 * dialog views are also passed with their image path to scaleLayoutParamsFromFileDimension. Font
 * setup sits in try/catch, so a typeface failure is only logged and the images already applied
 * stay in place. getFreeSpinLayout picks which free-spin dialog layout to use.
 */
package jp.talveren.casino.helpers;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.talveren.casino.activities.PayTableActivity;
import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.dialogs.FreeSpinFooterFragment;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.SubSamplingImageView;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.casino.vo.SlotMachineVO;
import jp.talveren.jackpot.R;

public class ThemeSkinningHelper extends SkinningHelper{

    protected static final String TAG = ThemeSkinningHelper.class.getSimpleName();

    public ThemeSkinningHelper(MachineVO vo) {
        super(vo);
    }

    public void skinPlayActivity(SlotActivity activity) {

        if (mMachineVO == null || activity == null) {
            return;
        }

        // The cast assumes the machine record is a SlotMachineVO; any other MachineVO subtype
        // throws ClassCastException here.
        SlotMachineVO svo = (SlotMachineVO)mMachineVO;

        setImageBitmap((ImageView)activity.findViewById(R.id.hud_top_image),
                svo.getHudTopPath());

        SubSamplingImageView hudBottomImage = ((SubSamplingImageView)activity.findViewById(R.id.hud_bottom_image));

        // not every layout has a bottom hud image
        if(hudBottomImage != null) {

            setImageBitmap(hudBottomImage, svo.getHudBottomPath());

        }

        ((ImageView)activity.findViewById(R.id.xp_meter_base)).setImageResource(R.drawable.xp_meter_base_no_rim);
        ((ImageView)activity.findViewById(R.id.coins_bg)).setImageResource(R.drawable.coins_bg_no_rim);
        // The themed HUD drops the rim: the xp meter, coins background and settings button switch
        // to no-rim art, and the separate rim view is hidden.
        activity.findViewById(R.id.btn_settings).setBackgroundResource(R.drawable.btn_settings_no_rim);
        activity.findViewById(R.id.xp_rim).setVisibility(View.GONE);

        // Both free-spin counters get the scatter HUD font and color; if the first setFont throws,
        // the second is skipped and only a verbose log is written.
        try {
            setFont((CustomTextView)activity.findViewById(R.id.free_spins_left),
                    svo.getScatterHudTextFont(), svo.getScatterHudTextColor());
            setFont((CustomTextView)activity.findViewById(R.id.free_spins_left_tv),
                    svo.getScatterHudTextFont(), svo.getScatterHudTextColor());
        } catch(Exception e) {
            Log.v(TAG, "Failed to create typeface");
        }

    }

    public void skinFreeSpinFooterFragment( FreeSpinFooterFragment fragment ) {

        // The fragment's view must already exist, so this does nothing if called before the
        // fragment has created its view.
        if(mMachineVO != null && fragment != null && fragment.getView() != null) {

            setImageBitmap((ImageView)fragment.getView().findViewById(R.id.free_spin_footer_bg),
                    ((SlotMachineVO)mMachineVO).getScatterFooterPath());
        }

    }

    public void skinPayTableFragment( SubSamplingImageView pageView, int pageNumber) {

        if(mMachineVO == null || pageView == null) {
            return;
        }

        // pageNumber is passed through unchanged, so its numbering must match what
        // getPayTablePageBgPath expects.
        String filepath = mMachineVO.getPayTablePageBgPath(pageNumber);

        setImageBitmap(pageView, filepath);

        scaleLayoutParamsFromFileDimension(pageView, filepath);

    }

    public void skinPayTableActivity( PayTableActivity activity) {

        if(mMachineVO == null || activity == null) {
            return;
        }

        SlotMachineVO svo = (SlotMachineVO)mMachineVO;

        // Unlike the bottom HUD image on the play screen, the border view is not null-checked, so
        // this layout must contain it.
        SubSamplingImageView border = (SubSamplingImageView)activity.findViewById(R.id.paytable_border);
        setImageBitmap(border, svo.getPayTableBgPath());

        scaleLayoutParamsFromFileDimension(border, svo.getPayTableBgPath());

        // The pager is sized from page 1's background, so every page is laid out at that page's
        // dimensions.
        scaleLayoutParamsFromFileDimension(activity.findViewById(R.id.paytable_pager), svo.getPayTablePageBgPath(1));

        Button bt = (Button)activity.findViewById(R.id.back_to_game);
        // Each button gets its enabled and disabled images as backgrounds, and its size is then
        // taken from the enabled image only.
        setButtonBackground(bt, svo.getPayTableHomeButtonEnabledPath(), svo.getPayTableHomeButtonDisabledPath());

        scaleLayoutParamsFromFileDimension(bt, svo.getPayTableHomeButtonEnabledPath());

        Button bt1 = (Button)activity.findViewById(R.id.btn_prev);
        setButtonBackground(bt1, svo.getPayTablePrevButtonEnabledPath(), svo.getPayTablePrevButtonDisabledPath());

        scaleLayoutParamsFromFileDimension(bt1, svo.getPayTablePrevButtonEnabledPath());

        Button bt2 = (Button)activity.findViewById(R.id.btn_next);
        setButtonBackground(bt2, svo.getPayTableNextButtonEnabledPath(), svo.getPayTableNextButtonDisabledPath());

        scaleLayoutParamsFromFileDimension(bt2, svo.getPayTableNextButtonEnabledPath());

    }

    public int getFreeSpinLayout() {

        int layout = R.layout.dialog_free_spins;

        if(mMachineVO != null) {

            // Only the machine with id 10051 uses the alternate layout; every other machine, and a
            // null machine, gets the default dialog.
            if(mMachineVO.id == 10051) {
                layout = R.layout.rockabilly_dialog_free_spin;
            }

        }

        return layout;
    }

    public void skinScatterWinDialog( View view, boolean wonCoins ) {

        if(mMachineVO == null || view == null) {
            return;
        }

        String filePath;
        SubSamplingImageView v;
        SlotMachineVO svo = (SlotMachineVO)mMachineVO;

        v = (SubSamplingImageView)view.findViewById(R.id.free_spin_dialog_bg);

        filePath = svo.getScatterWinDialogBGPath();

        setImageBitmap(v, filePath);

        scaleLayoutParamsFromFileDimension(v, filePath);

        SubSamplingImageView v1 = (SubSamplingImageView)view.findViewById(R.id.free_spin_text_overlay);

        // The overlay image is chosen by whether coins were won; the background above is the same
        // in both cases.
        if(wonCoins) {
            filePath = svo.getScatterWinDialogOverlayPath();
        } else {
            filePath = svo.getScatterLoseDialogOverlayPath();
        }

        setImageBitmap(v1, filePath);

        scaleLayoutParamsFromFileDimension( v1, filePath);

        CustomTextView  tv1 = (CustomTextView)view.findViewById(R.id.free_spins_tv);
        CustomTextView  tv2 = (CustomTextView)view.findViewById(R.id.coins_won_tv);

        try {
            // Both texts use the fixed color string rather than the machine's scatter HUD color.
            setFont(tv1, svo.getScatterWinTextFont(), "0xFFFFFFFF");
            setFont(tv2, svo.getScatterWinValueFont(), "0xFFFFFFFF");
        } catch (Exception e) {
            Log.v(TAG, "Failed to create typeface");
        }

        // The height is read after scaleLayoutParamsFromFileDimension ran on the overlay, so the
        // margins follow it: a height of 500 gives tv1 a top margin of (int)(500 * .36f) = 180 and
        // tv2 (int)(500 * .62f) = 310.
        int height = v1.getLayoutParams().height;

        // The cast requires both text views to sit directly in a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv1.getLayoutParams();
        params.topMargin = (int) (height * .36f);
        // Setting the params back is what applies the changed margin to the view.
        tv1.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) tv2.getLayoutParams();
        params1.topMargin = (int) (height * .62f);

        tv2.setLayoutParams(params1);
    }
}
