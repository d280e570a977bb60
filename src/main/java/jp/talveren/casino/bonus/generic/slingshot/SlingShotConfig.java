package jp.talveren.casino.bonus.generic.slingshot;

import android.graphics.PointF;

import com.funzio.pure2D.gl.GLColor;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;

public class SlingShotConfig extends BonusGameConfig {
	public static final GLColor PROJECTILE_TRAIL_COLOR1 = new GLColor(1f, 0f, 0f, 1f);
	public static final GLColor PROJECTILE_TRAIL_COLOR2 = new GLColor(1f, 1f, 0f, 0.5f);

	public static final int PROJECTILE_NUM = 3;

	public final float mGroundLevel, // Ground level where the ground objects are.
			mProjectileGravity, // The vertical gravity constant for projectiles.
			mProjectileLineGap, // The horizontal gap between the "queued" projectiles.
			mShootVelocity, // The velocity that projectiles start with at a full pull.
			mSlingshotBase, // The vertical base position of the slingshot.
			mSlingshotWireLength, // The length of the wire shooting the projectile.
			mSlingshotWireOffset, // The offset of the 2 wires.
			mSlingshotWireThick, // The thickness of the wire.
			mTargetHoverRange, // Max vertical movement range of targets.
			mTargetLineRange, // Horizontal layout range of targets.
			mTargetOffsetY; // Vertical offset of the targets.

	public final PointF mProjectileImageOrigin, // Image origin for the projectile image
			mProjectileLineStart, // Start position of the "queued" projectiles.
			mSlingshotImageOrigin, // Image origin for the slingshot image.
			mSlingshotPosition, // Position of the slingshot at ground level.
			mSlingshotWireHead, // The anchor point towards the end of the body of the slingshot.
			mTargetLineStart; // Start position of the x range of the targets.

	/**
	 * HD mode doubles every dimension on top of the scene scale. For example, with a scene scale
	 * of 1 in HD, the wire length is 1 * 2 * 180 = 360.
	 */
	public SlingShotConfig(boolean isHDMode) {
		// Multiply all dimensions with scale to keep layout/animations consistent.
		final int scale = ((isHDMode) ? 2 : 1);
		final float scaleX = Config.SCENE_SCALE.x * scale, scaleY = Config.SCENE_SCALE.y * scale;

		mGroundLevel = scaleY * 120;

		mShootVelocity = scaleX * 80;

		mSlingshotImageOrigin = new PointF(scaleX * 155, 0);
		mSlingshotPosition = new PointF(scaleX * 220, mGroundLevel);
		mSlingshotWireThick = scaleY * 10;
		mSlingshotWireOffset = scaleX * 30;
		mSlingshotBase = scaleY * 70;
		// The wire head is in the slingshot's local space, at x = 0.
		mSlingshotWireHead = new PointF(0, scaleY * 120);
		// shoot() divides by this length, so it must not be zero.
		mSlingshotWireLength = scaleX * 180;

		mProjectileImageOrigin = new PointF(scaleX * 60, scaleY * 20);
		mProjectileLineStart = new PointF(scaleX * 350, mGroundLevel);
		mProjectileLineGap = scaleX * 80;

		mProjectileGravity = scaleY * 5;

		mTargetLineStart = new PointF(scaleX * 420, scaleY * 450);
		mTargetLineRange = scaleX * 675;
		mTargetOffsetY = scaleY * 120;
		mTargetHoverRange = scaleY * 25;
	}

}
