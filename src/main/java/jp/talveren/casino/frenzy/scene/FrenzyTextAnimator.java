package jp.talveren.casino.frenzy.scene;

import com.funzio.pure2D.animators.Timeline;

/**
 * Animation contract used by FrenzyText; implementations drive the given TextObject.
 */
public interface FrenzyTextAnimator {

  /*
   * Reset the animator to the initial state
   */
  public void reset();

  /*
   * Start Animation
   */
  public void animate();

  /*
   * Set an optional listener to receive animator events.
   */
  public void setTimelineListener(Timeline.Listener listener);

}
