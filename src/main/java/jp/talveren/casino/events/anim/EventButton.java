/*
 * Builds an animated event icon from a pulsing glow sprite, the button sprite and a clipped band
 * of two ticket sprites riding a TicketWheel. The glow is added first, so it draws beneath the
 * button and the ticket band on top. startAnimating and stopAnimating drive the wheel spin and the
 * glow pulse together and show or hide the glow.
 */
package jp.talveren.casino.events.anim;

import com.funzio.pure2D.Scene;
import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.gl.gl10.textures.TextureOptions;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.Config;
import jp.talveren.jackpot.R;

public class EventButton extends DisplayGroup {

	private Scene mScene;
	private Sprite mGlowSprite;
	private AlphaAnimator mGlowAnimator;
	private Sprite mButtonSprite;
	private Texture mTicketTexture;
	private TicketWheel mWheel;
	private Sprite[] mTicketSprites;

	/**
	 * Every size and offset is a base value times 0.8 times scaleFactor; at scaleFactor 1 the
	 * button is 32x32 and the glow is 36x36 at (-2, -2), overhanging the button by 2 on each side.
	 */
	public EventButton(Scene scene, float scaleFactor) {
		mScene = scene;
		final TextureOptions texOptions = TextureOptions.getDefault();
		mGlowSprite = new Sprite();
		mGlowSprite.setTexture(mScene.getTextureManager().createDrawableTexture(R.drawable.glow_image, texOptions));
		mGlowSprite.setSize(45 * 0.8f * scaleFactor, 45 * 0.8f * scaleFactor);
		mGlowSprite.setPosition(-2.5f * 0.8f * scaleFactor, -2.5f * 0.8f * scaleFactor);
		mGlowSprite.setVisible(false);
		mGlowAnimator = new AlphaAnimator(Config.ACC_DEC_INTER);
		mGlowAnimator.setDuration(750);
		mGlowAnimator.setLoop(2);
		mGlowSprite.addManipulator(mGlowAnimator);
		addChild(mGlowSprite);

		mButtonSprite = new Sprite();
		mButtonSprite.setTexture(mScene.getTextureManager().createDrawableTexture(R.drawable.event_icon, texOptions));
		mButtonSprite.setSize(40 * 0.8f * scaleFactor, 40 * 0.8f * scaleFactor);
		addChild(mButtonSprite);

		// Both ticket sprites share this single texture.
		mTicketTexture = mScene.getTextureManager().createDrawableTexture(R.drawable.event_ticket, texOptions);
		mWheel = new TicketWheel(scaleFactor);
		mWheel.setGap(9.375f * 0.8f * scaleFactor);
		mWheel.setPosition(3.125f * 0.8f * scaleFactor, -5.625f * 0.8f * scaleFactor);
		mWheel.setSize(125 * 0.8f * scaleFactor, 125 * 0.8f * scaleFactor);

		mTicketSprites = new Sprite[2];
		mTicketSprites[0] = new Sprite();
		mTicketSprites[0].setTexture(mTicketTexture);
		mTicketSprites[0].setSize(33.75f * 0.8f * scaleFactor, 61.25f * 0.8f * scaleFactor);
		mTicketSprites[1] = new Sprite();
		mTicketSprites[1].setTexture(mTicketTexture);
		mTicketSprites[1].setSize(33.75f * 0.8f * scaleFactor, 61.25f * 0.8f * scaleFactor);

		mWheel.addChild(mTicketSprites[0]);
		mWheel.addChild(mTicketSprites[1]);

		// At scale 1 this pre-scrolls the wheel by -30 before any spin.
		mWheel.scrollBy(0, -37.5f * 0.8f * scaleFactor);

		// At scale 1 the clipping group is 32 wide and 17.5 tall at y 9.5, so only the part of the
		// wheel inside that band is drawn over the button.
		DisplayGroup mask = new DisplayGroup();
		mask.setSize(40 * 0.8f * scaleFactor, 21.875f * 0.8f * scaleFactor);
		mask.setPosition(0, 11.875f * 0.8f * scaleFactor);
		mask.addChild(mWheel);
		mask.setClippingEnabled(true);
		addChild(mask);

		// The group takes the button's size, so the overhanging glow is left out of its bounds.
		setSize(mButtonSprite.getSize());
	}

	public void startAnimating() {
		mWheel.startAnimating();
		// Fades alpha from 1.0 to 0.2; the glow stays hidden while idle so it never sits at full
		// alpha.
		mGlowAnimator.start(1.0f, 0.2f);
		mGlowSprite.setVisible(true);
	}

	public void stopAnimating() {
		mWheel.stopAnimating();
		mGlowAnimator.stop();
		mGlowSprite.setVisible(false);
	}
}
