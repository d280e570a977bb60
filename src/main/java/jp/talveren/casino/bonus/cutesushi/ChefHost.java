/*
 * Builds the chef figure from a body sprite, a head group set near the top of the body, and two
 * arm groups at configured offsets. It then prepares rotation animators for the body, the head and
 * each arm. Nothing moves until play starts all four. When the body rotation ends, its listener
 * starts a second, shorter body rotation. The animators are fields so that play can restart them
 * after each spin.
 */
package jp.talveren.casino.bonus.cutesushi;

import android.graphics.PointF;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.RotateAnimator;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.shapes.Sprite;

public class ChefHost extends DisplayGroup {

	private SushiSpinScene mScene;

	private RotateAnimator mAniBody = new RotateAnimator(null);
	private RotateAnimator mAniBodyReturn = new RotateAnimator(null);
	private RotateAnimator mAniHead = new RotateAnimator(null);
	private RotateAnimator mAniLeftArm = new RotateAnimator(null);
	private RotateAnimator mAniRightArm = new RotateAnimator(null);

	public ChefHost(SushiSpinScene scene) {
		mScene = scene;
		SushiSpinConfig config = ((SushiSpinConfig) scene.mConfig);
		SushiSpinAssetsVO assets = ((SushiSpinAssetsVO) mScene.mAssetsVO);

		final PointF chefPos = config.mChefPos;
		setPosition(chefPos);

		Sprite chefBody = new Sprite();
		chefBody.setTexture(mScene.mTextureManager.getTexture(assets.chefbody));
		addChild(chefBody);

		DisplayGroup chefHead = new DisplayGroup();
		// The head group sits at 96% of the body texture's height, so a body 200 high puts the
		// head at 192.
		chefHead.setPosition(0, chefBody.getTexture().getSize().y * 0.96f);
		addChild(chefHead);

		Sprite chefHeadSprite = new Sprite();
		chefHeadSprite.setTexture(mScene.mTextureManager.getTexture("cutesushi_head"));
		chefHead.addChild(chefHeadSprite);

		DisplayGroup chefRightArm = new DisplayGroup();
		chefRightArm.setPosition(config.mChefRightArmPos);
		addChild(chefRightArm);

		Sprite chefKnifeArm = new Sprite();
		chefKnifeArm.setTexture(mScene.mTextureManager.getTexture("cutesushi_knife"));
		// Shifting the knife by its full width and by 60% of its height puts the arm group's
		// origin at the sprite's right edge.
		chefKnifeArm.setPosition(-chefKnifeArm.getTexture().getSize().x, -chefKnifeArm.getTexture().getSize().y * 0.6f);
		chefRightArm.addChild(chefKnifeArm);

		DisplayGroup chefLeftArm = new DisplayGroup();
		chefLeftArm.setPosition(config.mChefLeftArmPos);
		addChild(chefLeftArm);

		Sprite chefLeftArmSprite = new Sprite();
		chefLeftArmSprite.setTexture(mScene.mTextureManager.getTexture("cutesushi_arm"));
		chefLeftArmSprite.setPosition(0, -chefLeftArmSprite.getTexture().getSize().y);
		chefLeftArm.addChild(chefLeftArmSprite);

		// The body rotation lasts 175 ms and the follow-up body rotation lasts 125 ms.
		final int duration = 175;

		mAniBodyReturn.setDuration(duration - 50);
		mAniBodyReturn.setLoop(2);
		addManipulator(mAniBodyReturn);

		mAniBody.setDuration(duration);
		mAniBody.setPivot(chefPos.x + chefBody.getTexture().getSize().x / 2.0f, chefPos.y, 0 - chefBody.getTexture().getSize().x / 2.0f);
		mAniBody.setLoop(2);
		// Chains the follow-up: whenever the body rotation ends, the host-level animator runs from
		// 0 to 3 with a loop count of 1.
		mAniBody.setListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationUpdate(Animator animator, float value) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				mAniBodyReturn.setLoopCount(1);
				mAniBodyReturn.start(0, 3.0f);
			}
		});
		addManipulator(mAniBody);

		mAniHead.setLoop(2);
		mAniHead.setDuration(300);
		mAniHead.setPivot(chefHeadSprite.getTexture().getSize().x / 2, 0, 0 - chefHeadSprite.getTexture().getSize().x / 2);
		chefHeadSprite.addManipulator(mAniHead);

		mAniRightArm.setDuration(300);
		mAniRightArm.setLoop(2);
		chefRightArm.addManipulator(mAniRightArm);

		mAniLeftArm.setDuration(300);
		mAniLeftArm.setLoop(2);
		chefLeftArm.addManipulator(mAniLeftArm);

	}

	/**
	 * Called after each spin. Each animator's loop count is set to 1 before it starts.
	 */
	public void play() {
		mAniBody.setLoopCount(1);
		mAniBody.start(0, 3.0f);

		mAniHead.setLoopCount(1);
		mAniHead.start(0, -6.0f);

		mAniRightArm.setLoopCount(1);
		// The right arm turns from 0 to 9 and the left arm from 0 to 19 (9 × 2 + 1), both over 300
		// ms.
		mAniRightArm.start(0, SushiSpinConfig.HEAD_PHASE_MULT);

		mAniLeftArm.setLoopCount(1);
		mAniLeftArm.start(0, SushiSpinConfig.HEAD_PHASE_MULT * 2 + 1);

	}

}
