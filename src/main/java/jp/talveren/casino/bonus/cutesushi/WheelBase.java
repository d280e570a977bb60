/*
 * Groups the wheel base sprite and the dialog box into one unit, centered on the configured base
 * position.
 */
package jp.talveren.casino.bonus.cutesushi;

import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.shapes.Sprite;

public class WheelBase extends DisplayGroup {

	private SushiSpinScene mScene;

	public WheelBase(SushiSpinScene scene) {
		mScene = scene;

		Sprite baseSprite = new Sprite();
		baseSprite.setTexture(mScene.mTextureManager.getTexture(((SushiSpinAssetsVO) mScene.mAssetsVO).wheelbase));
		baseSprite.setOriginAtCenter();
		addChild(baseSprite);

		Sprite dialogbox = mScene.createSpinDialog();
		dialogbox.setOriginAtCenter();
		addChild(dialogbox);

		// The size is read after both children are added, so it spans both. The base is then
		// centered, and the dialog is set flush with the group's height.
		final float baseWidth = getWidth();
		final float baseHeight = getHeight();

		baseSprite.setPosition(baseWidth/2, baseHeight/2);
		dialogbox.setPosition(baseWidth/2, baseHeight - dialogbox.getHeight()/2);

		setOriginAtCenter();
		setPosition(((SushiSpinConfig) mScene.mConfig).mBasePos);

	}



}
