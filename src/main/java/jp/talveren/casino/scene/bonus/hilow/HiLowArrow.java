/*
 * Plays one of two arrow animations, chosen at construction, and holds it on frame 1 while pressed
 * or frame 0 while not, recording that state in mPressed.
 */
package jp.talveren.casino.scene.bonus.hilow;

import jp.talveren.casino.scene.bonus.BonusGameClip;

/**
 * Animated up and down arrows in the hi-low bonus mini-game.
 * 
 * 
 */
public class HiLowArrow extends BonusGameClip {
	public final static String		ANI_UP		= "HiLow/animations/hiArrow/minigame_higharrow";
	public final static String		ANI_DOWN	= "HiLow/animations/lowArrow/minigame_lowarrow";

	/**
	 * These values also serve as the animation frame indices passed to stopAt.
	 */
	public final static int		PRESSED		= 1;
	public final static int		UNPRESSED	= 0;

	public int				mPressed;

	public HiLowArrow(HiLowScene scene, boolean isUp) {
		super(scene);
		if (isUp) {
			setAnimation(ANI_UP, false);
		}
		else {
			setAnimation(ANI_DOWN, false);
		}

		// Starts every arrow unpressed, so mPressed and the shown frame agree from creation.
		unpress();

	}

	public void press() {
		mPressed = PRESSED;
		stopAt(PRESSED);
	}

	public void unpress() {
		mPressed = UNPRESSED;
		stopAt(UNPRESSED);
	}
}
