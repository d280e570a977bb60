/*
 * Declares a sprite type that adds nothing to its Sprite base.
 */
package jp.talveren.casino.scene.bonus.eightbit;

import com.funzio.pure2D.shapes.Sprite;

public class Hill extends Sprite {
}
