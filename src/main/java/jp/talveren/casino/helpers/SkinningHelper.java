package jp.talveren.casino.helpers;

import android.app.Application;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

import jp.talveren.casino.Config;
import jp.talveren.casino.events.EventType;
import jp.talveren.casino.helpers.bitmap.BitmapBindingHelper;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.FontManager;
import jp.talveren.casino.util.BitmapHelper;
import jp.talveren.casino.vo.EventVO;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.casino.vo.SlotMachineVO;
import jp.talveren.jackpot.CasinoApplication;

/**
 * Loads skin bitmaps sized to their views and keeps chosen ones in a static cache for the life of
 * the process.
 */
public class SkinningHelper extends MachineHelper {

    /**
     * Never evicted; every bitmap put here stays in memory until the process ends.
     */
    private static HashMap<String, Bitmap> sLongTermCache = new HashMap<String, Bitmap>();

    // scale from the machine's designed metrics to the display, not bound to a scene
    private float mUnboundScale;

    public SkinningHelper(final MachineVO vo) {
        super(vo);
        // Tablets scale against the machine's designed height; phones against a fixed height of
        // 640, e.g. a 1280 pixel display gives a scale of 2.
        if (vo != null && vo instanceof SlotMachineVO && ((SlotMachineVO)vo).getLayoutConfig() != null) {
            PointF designed = ((SlotMachineVO)vo).getLayoutConfig().getDesignedMetrics();
            mUnboundScale = Config.DISPLAY_SIZE.y / (vo.isTablet() ? designed.y : 640.0f);
        } else {
            // Falls back to the screen scale when no slot layout config is known.
            mUnboundScale = Config.SCREEN_SCALE.y;
        }
    }

    /**
     * Bind bitmap icon to ImageView
     * @param iv ImageView that's being bound to.
     * @param machine_id Integer id of machine.
     */
    public static void bindIconImage(ImageView iv, int machine_id){
        final MachineVO thisMVO = MachineVO.get(machine_id);
        if(null != thisMVO)
        {
            // May return null and start an async bind instead, in which case the view is filled
            // later.
            Bitmap b = ThemeSkinningHelper.getIcon(iv, thisMVO);
            if(null != b)
            {
                // set the icon
                iv.setImageBitmap(b);
            }
        }
    }

    /**
     * Returns a Bitmap object from a file path.
     * @param filePath Path of bitmap file.
     * @param reqWidth Width of file to decode.
     * @param reqHeight Height of file to decode.
     * @param useAssets Get bitmap from assets or sdcard.
     * @return Subsampled bitmap.
     */
    public static Bitmap getSubSampledBitmap(final String filePath, final int reqWidth, final int reqHeight, final boolean useAssets) {
        Bitmap b;
        if (useAssets) {
            final AssetManager am = CasinoApplication.getInstance().getAssets();
            b = BitmapHelper.getBitmapFromAssets(filePath, am, reqWidth, reqHeight);
        } else {
            b = BitmapHelper.getBitmapFromSdcard(filePath, reqWidth, reqHeight);
        }
        return b;
    }

    /**
     * Returns a Bitmap object from a drawable resource name & view.
     * @param siv View referenced for specifications.
     * @param resource_name Name of the drawable resource.
     * @param addToLongTermCache Whether to keep the decoded bitmap in the long term cache.
     * @return Subsampled bitmap.
     */
    public static Bitmap getSubSampledResource(final View siv, final String resource_name, final boolean addToLongTermCache) {
        Bitmap b;

        // The "r_" prefix keeps resource keys apart from asset paths and machine keys in the
        // shared cache.
        final String cacheKey = "r_" + resource_name;
        if (sLongTermCache.containsKey(cacheKey)) {
            b = sLongTermCache.get(cacheKey);
        } else {
            Application app = CasinoApplication.getInstance();
            // An unknown name yields id 0, which is then decoded and looked up as "r_0", not under
            // this name.
            int resId = app.getResources().getIdentifier(resource_name, "drawable", app.getApplicationContext().getPackageName());
            b = getSubSampledResource(siv, resId, addToLongTermCache);
        }
        return b;
    }

    public static Bitmap getSubSampledResource(final View siv, final int resource_id, final boolean addToLongTermCache) {
        Bitmap b;

        final String cacheKey = "r_" + Integer.toString(resource_id);
        if (sLongTermCache.containsKey(cacheKey)) {
            b = sLongTermCache.get(cacheKey);
        } else {
            // The view's layout params decide the decode size, so they must be set before this
            // call.
            ViewGroup.LayoutParams params = siv.getLayoutParams();
            Resources resources = CasinoApplication.getInstance().getResources();
            b = BitmapHelper.getSubSampledBitmap(resources, resource_id, params.width, params.height);
            if (addToLongTermCache) {
                sLongTermCache.put(cacheKey, b);
            }
        }
        return b;
    }

    public static Bitmap getSubSampledSdcardBitmap(final View view, final String sdcardPath, final boolean addToLongTermCache) {
        Bitmap b;

        // Sdcard paths are used as keys with no prefix.
        if (sLongTermCache.containsKey(sdcardPath)) {
            b = sLongTermCache.get(sdcardPath);
        } else {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            b = BitmapHelper.getBitmapFromSdcard(sdcardPath, params.width, params.height);
            if (addToLongTermCache) {
                sLongTermCache.put(sdcardPath, b);
            }
        }
        return b;
    }

    public static Bitmap getIcon(final ImageView siv, final MachineVO vo) {
        Bitmap b = null;

        // Icon bitmaps are never put in the cache here, so this check only hits if some other code
        // stored the key.
        final String cacheKey = "mIcon_" + Integer.toString(vo.id);
        if (sLongTermCache.containsKey(cacheKey)) {
            b = sLongTermCache.get(cacheKey);
        } else {
            ViewGroup.LayoutParams params = siv.getLayoutParams();
            final String filePath = vo.getLobbyIconPath(false);
            File file = new File(filePath);

            // A missing local file falls back to binding the bundled icon straight into the view,
            // and null is returned.
            if (file.exists()) {
                b = getSubSampledBitmap(filePath, params.width, params.height, vo.isDefaultMachine());
            } else {
                final String iconPath = "icons/" + vo.getLobbyIconName();
                // The prefix makes this string never empty, so the bind always runs.
                if (!TextUtils.isEmpty(iconPath)) {
                    BitmapBindingHelper.bindBitmap(siv, new BitmapBindingHelper.DefaultPathRetriever(iconPath));
                }
            }
        }
        return b;
    }

    public static Bitmap getIconBackground(final ImageView siv, final MachineVO vo) {
        Bitmap b = null;

        final String cacheKey = "mBg_" + Integer.toString(vo.id);
        if (sLongTermCache.containsKey(cacheKey)) {
            b = sLongTermCache.get(cacheKey);
        } else {
            ViewGroup.LayoutParams params = siv.getLayoutParams();
            final String filePath = vo.getLobbyIconBackgroundPath(false);
            File file = new File(filePath);

            if (file.exists()) {
                b = getSubSampledBitmap(filePath, params.width, params.height, vo.isDefaultMachine());
            } else {
                final String iconPath = "icons/" + vo.getLobbyIconBackgroundName();
                if (!TextUtils.isEmpty(iconPath)) {
                    BitmapBindingHelper.bindBitmap(siv, new BitmapBindingHelper.DefaultPathRetriever(iconPath));
                }
            }
        }
        return b;
    }

    public static Bitmap getIconPanel(final View siv, final MachineVO vo) {
        Bitmap b;

        final String cacheKey = "mPanel_" + Integer.toString(vo.id);
        if (sLongTermCache.containsKey(cacheKey)) {
            b = sLongTermCache.get(cacheKey);
        } else {
            ViewGroup.LayoutParams params = siv.getLayoutParams();
            b = getSubSampledBitmap(vo.getLobbyIconPanelPath(false), params.width, params.height, vo.isDefaultMachine());
        }
        return b;
    }

    public static Bitmap getEventTitleHeaderLeft(final View siv, final EventVO event) {
        String style = "bg";
        // Tournament events and a null event use the "bg" style; other types must be present in
        // the style mapping.
        if (event != null && !event.type.equals("tournament")) {
            style = EventType.mStyleMapping.get(event.type);
        }
        // For example a "bg" style gives the drawable name "header_bg_left".
        String resStr = String.format("header_%s_left", style);
        return getEventResource(siv, resStr);
    }

    public static Bitmap getEventTitleHeaderMiddle(final View siv, final EventVO event) {
        String style = "bg";
        if (event != null && !event.type.equals("tournament")) {
            style = EventType.mStyleMapping.get(event.type);
        }
        String resStr = String.format("header_%s_middle", style);
        return getEventResource(siv, resStr);
    }

    public static Bitmap getEventTitleHeaderRight(final View siv, final EventVO event) {
        String style = "bg";
        if (event != null && !event.type.equals("tournament")) {
            style = EventType.mStyleMapping.get(event.type);
        }
        String resStr = String.format("header_%s_right", style);
        return getEventResource(siv, resStr);
    }

    public static Bitmap getEventResourceBitmap(final View siv, final EventVO eventVO) {
        final String iconName = EventType.getEventTitleIconName(eventVO);
        return getEventResource(siv, iconName);
    }

    /**
     * Always caches the result, so the first view's size fixes the bitmap reused for every later
     * view.
     */
    public static Bitmap getEventResource(final View siv, final String resource_name) {
        final String cacheKey = "r_" + resource_name;

        if (!sLongTermCache.containsKey(cacheKey)) {
            Application app = CasinoApplication.getInstance();
            int resId = app.getResources().getIdentifier(resource_name, "drawable", app.getApplicationContext().getPackageName());
            ViewGroup.LayoutParams params = siv.getLayoutParams();
            Bitmap b = BitmapHelper.getSubSampledBitmap(app.getResources(), resId, params.width, params.height);
            sLongTermCache.put(cacheKey, b);
        }
        return sLongTermCache.get(cacheKey);
    }

    /**
     * Sets the typeface and color of a text view.
     * @param tv Text view to be styled.
     * @param typeface Name of typeface
     * @param color Color string from skin config color
     */
    public void setFont(CustomTextView tv, final String typeface, final String color) {
        tv.setTypeface(FontManager.getInstance().getFont(typeface));
        // "FF" + six hex digits exceeds the int range, so parse as long
        tv.setTextColor((int) Long.parseLong("FF" + color.substring(2), 16));
    }

    /**
     * Set the image bitmap from skinning helper for this image
     * @param image The image view.
     * @param filePath The image path.
     */
    public void setImageBitmap(final ImageView image, final String filePath) {
        // get dimensions of image view, if it is zero then let's grab from display
        int w = image.getWidth();
        int h = image.getHeight();
        // A view not yet laid out reports zero size, so the full display size is used as the
        // decode bound.
        if (w <= 0 || h <= 0) {
            w = Config.DISPLAY_SIZE.x;
            h = Config.DISPLAY_SIZE.y;
        }

        final Bitmap bitmap = getSubSampledBitmap(filePath, w, h, mUseAssets);
        image.setImageBitmap(bitmap);
    }

    /**
     * Sets the background property of a linear layout to a bitmap drawable
     * @param view Linear layout being set.
     * @param filePath File path to set as bitmap drawable for background.
     */
    public void setViewBackground(final LinearLayout view, final String filePath) {
        // get dimensions of the view, if it is zero then let's grab from display
        int w = view.getWidth();
        int h = view.getHeight();
        if (w <= 0 || h <= 0) {
            w = Config.DISPLAY_SIZE.x;
            h = Config.DISPLAY_SIZE.y;
        }

        final Bitmap bitmap = getSubSampledBitmap(filePath, w, h, mUseAssets);
        final BitmapDrawable background = new BitmapDrawable(CasinoApplication.getInstance().getResources(), bitmap);
        view.setBackgroundDrawable(background);
    }

    /**
     * Returns the scale between this display and the machine's designed metrics.
     * @return Scalar between devices.
     */
    public float getScale() {
        return mUnboundScale;
    }

    /**
     * Sets the size of the view using the file dimensions scaled by the unbound scale.
     * @param view The view to be resized.
     * @param filepath The filepath to the bitmap file.
     */
    public void scaleLayoutParamsFromFileDimension(View view, String filepath)
    {
        // Only the image bounds are read, so the full bitmap is never decoded here.
        BitmapFactory.Options options;
        InputStream is = null;

        try{
            if (mUseAssets) {
                is = CasinoApplication.getInstance().getAssets().open(filepath);
            } else {
                is = new FileInputStream(filepath);
            }
            options = BitmapHelper.getBitmapOptionsForSubSampling(is);

        }catch (Exception e){
            e.printStackTrace();
            return;
        }finally{
            if (is != null) BitmapHelper.closeQuietly(is);
        }

        // Truncates toward zero, e.g. a 101 pixel image at scale 1.5 gives 151.
        int width = (int) (options.outWidth * mUnboundScale);
        int height = (int) (options.outHeight * mUnboundScale);
        ViewGroup.LayoutParams params = view.getLayoutParams();

        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Set button background according to enabled/disabled button bitmap setting
     * @param bt              The button to set
     * @param enabledBgFilePath  Path of the bitmap for the enabled state
     * @param disabledBgFilePath Path of the bitmap for the disabled state
     *
     */
    public void setButtonBackground(final Button bt, final String enabledBgFilePath, final String disabledBgFilePath) {
        // A negative attribute matches when the state is off, so the second drawable shows when
        // disabled.
        int[] buttonStates = new int[] {android.R.attr.state_enabled, -android.R.attr.state_enabled};
        ViewGroup.LayoutParams param = bt.getLayoutParams();

        Drawable[] nextButtonDrawables = new BitmapDrawable[] {
                new BitmapDrawable(CasinoApplication.getInstance().getResources(), getSubSampledBitmap(enabledBgFilePath, param.width, param.height, mUseAssets)),
                new BitmapDrawable(CasinoApplication.getInstance().getResources(), getSubSampledBitmap(disabledBgFilePath, param.width, param.height, mUseAssets))
        };

        bt.setBackgroundDrawable(createStateListDrawable(buttonStates, nextButtonDrawables));
    }

    /**
     * Creates a stateListDrawable from states and drawables
     * @param stateSet Each integer in the set is a different state
     * @param drawables Drawables corresponding to each state
     *
     */
    private StateListDrawable createStateListDrawable(int[] stateSet, Drawable[] drawables){
        StateListDrawable stateListDrawable = null;
        // Returns null for missing or mismatched arrays, leaving the button with no background.
        if ((stateSet == null) || (drawables == null) || (stateSet.length != drawables.length)) {
            return stateListDrawable;
        }

        for (int i = 0; i < stateSet.length; i++) {
                          stateListDrawable = addStateToStateListDrawable(stateListDrawable, new int[] {stateSet[i]}, drawables[i]);}

         return stateListDrawable;
    }

    /**
     * Creates the drawable on first use; order of addState matters, since the first matching state
     * wins.
     */
    private StateListDrawable addStateToStateListDrawable(StateListDrawable stateDrawable, int[] stateSet, Drawable d){
        if (stateDrawable == null)
            stateDrawable = new StateListDrawable();
        stateDrawable.addState(stateSet, d);

        return stateDrawable;
    }
}
