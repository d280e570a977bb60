/*
 * Declares a Sprite subclass that adds no state or behaviour.
 */
package jp.talveren.casino.scene.jackpot.megacherry;

import com.funzio.pure2D.shapes.Sprite;

public class Cherry extends Sprite {

}
