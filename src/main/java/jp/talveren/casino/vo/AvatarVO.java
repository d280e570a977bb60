/*
 * Avatar row object plus a helper that puts an avatar image into an ImageView. The cursor
 * constructor copies the columns present in the current row and turns the is_free and is_active
 * ints into booleans, while get looks an avatar up by id through the database manager.
 * setAvatarPicture uses that lookup to choose among the avatar's own drawable, a Facebook profile
 * picture loaded from a URL, and the blank profile square.
 */
package jp.talveren.casino.vo;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.widget.ImageView;

import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.helpers.AvatarBitmapHelper;
import jp.talveren.casino.helpers.SkinningHelper;
import jp.talveren.jackpot.R;
import jp.talveren.social.facebook.ImageLoader;

public class AvatarVO implements VO {
    // ////////////// FIELDS ///////////

    public int id;

    public String name;

    public String image_key;

    public int border_type;

    public boolean is_free;

    public boolean is_active;

    /**
     * Shown as the price until setLocalizedPrice replaces it.
     */
    public String mLocalizedPrice = "FREE!";

    public boolean mWasBought = false;

    private static final String COLUMN_IMAGE_KEY = "image_key";
    private static final String COLUMN_IS_ACTIVE = "is_active";
    private static final String COLUMN_BORDER_TYPE = "border_type";
    private static final String COLUMN_IS_FREE = "is_free";

    /**
     * Constructor.
     * 
     * @param cursor Returned from a SQLiteDatabase.query call.
     */
    public AvatarVO(Cursor cursor) {
        // Each column below is copied only when the cursor contains it, so absent columns leave
        // the field at its default (0, null or false).
        int columnIndex;

        columnIndex = cursor.getColumnIndex("id");
        if (columnIndex != -1) {
            this.id = cursor.getInt(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("name");
        if (columnIndex != -1) {
            this.name = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(COLUMN_IMAGE_KEY);
        if (columnIndex != -1) {
            this.image_key = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(COLUMN_BORDER_TYPE);
        if (columnIndex != -1) {
            this.border_type = cursor.getInt(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(COLUMN_IS_FREE);
        if (columnIndex != -1) {
            // Only a stored 1 counts as true; 0, 2 or any other int gives false.
            this.is_free = cursor.getInt(columnIndex) == 1 ? true : false;
        }

        columnIndex = cursor.getColumnIndex(COLUMN_IS_ACTIVE);
        if (columnIndex != -1) {
            this.is_active = cursor.getInt(columnIndex) == 1 ? true : false;
        }
    }

    public static AvatarVO get(int avatar_id) {
        return Model.getDbManager().getAvatarById(avatar_id);
    }

    public void setLocalizedPrice(String price) {
        mLocalizedPrice = price;
    }

    public void setWasBought(boolean bought) {
        mWasBought = bought;
    }

    /**
     * Avatar id that selects the Facebook profile picture instead of a bundled drawable.
     */
    public static final int FACEBOOK_AVATAR_ID = 117;

    /**
     * Resolved from resources when the class initializes, so Config.RESOURCES must be set before
     * AvatarVO is first touched.
     */
    public static final int FACEBOOK_AVATAR_SIZE = Config.RESOURCES.getDimensionPixelSize(R.dimen.pixel_75dp);

    public static final int FACEBOOK_AVATAR_SMALL_SIZE = Config.RESOURCES.getDimensionPixelSize(R.dimen.pixel_40dp);

    public static final int DEFAULT_JPS_LOGO = 118;

    /**
     * Does nothing when the view is null. An id with no database row gets the blank square. The
     * Facebook id loads the profile picture when both a Facebook id and a loader are supplied, and
     * otherwise shows a subsampled blank square. Any other id uses the avatar's own drawable.
     */
    public static void setAvatarPicture(int avatar_id, String facebook_id, ImageLoader picLoader, ImageView avatar_siv) {
        AvatarVO avatarVO = AvatarVO.get(avatar_id);

        if (avatar_siv != null) {

            if (avatarVO != null) {
                if (avatar_id != FACEBOOK_AVATAR_ID) {
                    AvatarBitmapHelper.setAvatarDrawable(avatar_siv, avatarVO);
                } else {
                    if (facebook_id != null && picLoader != null) {
                        String facebook_avatar_url = UserVO.getFacebookAvatarUrl(facebook_id);
                        picLoader.loadPicture(facebook_avatar_url, avatar_siv);
                    } else {
                        // A null bitmap leaves the view's current image unchanged.
                        Bitmap bitmap = SkinningHelper.getSubSampledResource(avatar_siv,
                                R.drawable.com_facebook_profile_picture_blank_square, true);
                        if (bitmap != null) {
                            avatar_siv.setImageBitmap(bitmap);
                        }

                    }
                }
            } else {
                avatar_siv.setImageResource(R.drawable.com_facebook_profile_picture_blank_square);
            }
        }
    }
}
