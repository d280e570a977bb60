/*
 * Groups search-light beams, accepts only SearchLightSparkable children and passes colour calls on
 * to them. Each beam sweeps from 240 - o to 300 + o degrees for a random o in [0, 10); for
 * example, o = 5 gives 235 to 305.
 */
package jp.talveren.casino.scene.jackpot.gigantic;

import com.funzio.pure2D.DisplayObject;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.effects.sparks.Sparkable;
import com.funzio.pure2D.gl.GLColor;

import jp.talveren.casino.Config;

public class SearchLightGroup extends DisplayGroup implements Sparkable {

	public SearchLightGroup(int numLights) {
		super();

		for (int i = 0; i < numLights; i++) {
			float rangeOffset = Config.RANDOM.nextFloat() * 10;

			SearchLightSparkable light = new SearchLightSparkable();
			light.getColor().setValues(1, 1, 1, 0.5f);
			// Passing the changed colour back rebuilds the beam's gradient from it.
			light.setColor(light.getColor());
			// Rotation is set before the range because setRotationRange reads the current
			// rotation.
			light.setRotation(240 - rangeOffset);
			light.setRotationRange(60 + 2 * rangeOffset);
			addChild(light);
		}
	}

	@Override
	public boolean addChild(DisplayObject child) {
		if (child instanceof SearchLightSparkable) {
			return super.addChild(child);
		}
		// Children of any other type are rejected, and the call returns false.
		return false;
	}

	@Override
	public void setColor(GLColor color) {
		for (DisplayObject child : mChildren) {
			child.setColor(color);
		}
	}

	@Override
	public void setColors(GLColor... colors) {
		for (DisplayObject child : mChildren) {
			if (child instanceof Sparkable) {
				((Sparkable) child).setColors(colors);
			}
		}
	}
}
