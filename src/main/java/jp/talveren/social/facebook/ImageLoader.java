package jp.talveren.social.facebook;

import android.widget.ImageView;

/**
 * Loads profile pictures by Facebook id into image views.
 */
public interface ImageLoader {
	
	/**
	 * @param fbid facebook id to load the image for
	 * @param compactCharSquareImageView image view to set once loaded
	 */
	public void loadPicture(String fbid, ImageView compactCharSquareImageView);
	public void onDestroy();
	/**
	 * @param fbid facebook id to load the image for
	 * @param compactCharSquareImageView image view to set
	 */
	public boolean setIfCached(String fbid, ImageView compactCharSquareImageView);
}
