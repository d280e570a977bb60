package jp.talveren.casino.loaders.tasks;

import android.graphics.Bitmap;

/**
 * A listener class for the BitmapDecodeTask. Specifies what should happen when a bitmap returns from the task.
 */
public interface BitmapDecodeListener
{
    /*
     * Handles what should happen with the generated bitmap. 
     */
    public void onDecoded(String data, Bitmap bmp);
    
    /*
     * Handles any cleanup if the bitmap is unable to be generated for any reason
     */
    public void onDecodeFail(String data);
}
