package jp.talveren.casino.vo;

import android.os.SystemClock;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * An object containing the data for a popup, for purposes of generating the popup and showing it to the player
 */
public class PopupInfoVO implements VO, Serializable {
  /**
   * Timestamps use elapsedRealtime, so they only make sense on the same device since its last
   * boot.
   */
  private static final long serialVersionUID = 1L;

  public int                mTimeReceivedInSecs;

  public int                id;
  public int                time_remaining_in_secs;
  public LinkedHashMap<String, Object> data;

  public PopupInfoVO() {
    // Need to be able to vend a valid time
    int nowInSecs = (int)(SystemClock.elapsedRealtime() / 1000L);
    // Seconds since boot at the moment the object is built, including when Jackson builds it.
    mTimeReceivedInSecs = nowInSecs;
  }

}
