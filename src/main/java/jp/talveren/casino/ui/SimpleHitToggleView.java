package jp.talveren.casino.ui;

import android.graphics.Rect;

/*
 * Simple class made to test hit detection on a view.
 */
public class SimpleHitToggleView {
	private Rect hitRect;
	public Boolean isHit;
	public SimpleHitToggleView(Rect mRect) {
		hitRect = mRect;
		isHit = false;
	}
	public void attemptHit(Rect rect) {
		// Once hit, a cell stays hit until reset sets isHit back to false.
		if (!isHit) {
			if (Rect.intersects(rect, hitRect)) {
				isHit = true;
			}
		}
	}
}
