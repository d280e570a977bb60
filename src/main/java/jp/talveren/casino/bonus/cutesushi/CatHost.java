/*
 * Builds the cat figure for the sushi wheel scene. The figure is a group placed at the configured
 * cat position that bobs along y, holding a face sprite that rocks about a pivot. Both animations
 * start in the constructor, so no later call is needed to set it moving.
 */
package jp.talveren.casino.bonus.cutesushi;

import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.RotateAnimator;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.shapes.Sprite;

public class CatHost extends DisplayGroup {

	private SushiSpinScene mScene;

	public CatHost(SushiSpinScene scene) {
		mScene = scene;

		setPosition(((SushiSpinConfig) mScene.mConfig).mCatPos);

		// The move runs from the group's current position to 4 units further along y, so
		// setPosition has to come before these reads.
		MoveAnimator aniMove = new MoveAnimator(null);
		aniMove.setValues(getPosition().x, getPosition().y, getPosition().x, getPosition().y + 4);
		aniMove.setDuration(1000);
		aniMove.setStartDelay(630);
		aniMove.setLoop(2);
		addManipulator(aniMove);
		aniMove.start();

		Sprite catHead = new Sprite();
		catHead.setTexture(mScene.mTextureManager.getTexture(((SushiSpinAssetsVO) mScene.mAssetsVO).catface));
		catHead.setZ(0.96f);
		addChild(catHead);

		RotateAnimator aniRotation = new RotateAnimator(null);
		aniRotation.setDuration(850);
		aniRotation.setLoop(2);
		aniRotation.setPivot(0, 0, 0 - catHead.getTexture().getSize().x / 2);
		aniRotation.start(-16, 1);
		catHead.addManipulator(aniRotation);

	}

}
