/*
 * Adds nothing to FrenzyFadeScaleAnimator, so it builds that fade, scale and fade-out timeline for
 * the given duration.
 */
package jp.talveren.casino.frenzy.scene;

import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.text.TextObject;

public class FrenzyAnnounceCenterAnimator extends FrenzyFadeScaleAnimator {
	public FrenzyAnnounceCenterAnimator(TextObject text, DisplayGroup parent, int durationInMillis) {
		super(text, parent, durationInMillis);
	}
}
