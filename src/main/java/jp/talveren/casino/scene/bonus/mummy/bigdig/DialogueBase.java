/*
 * A sprite with the given texture, centred on the given point because its origin is set to the
 * middle before it is positioned.
 */
package jp.talveren.casino.scene.bonus.mummy.bigdig;

import android.graphics.PointF;

import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Sprite;

public class DialogueBase extends Sprite {

	public DialogueBase(Texture texture, PointF position) {
		setTexture(texture);
		
		setOriginAtCenter();
		
		setPosition(position);
	}
	
}
