/*
 * Exposes an item's display object and a callback for when it is picked.
 */
package jp.talveren.casino.scene.bonus.race;

import com.funzio.pure2D.DisplayObject;

public interface Selectable {
    public void onSelected();

    public DisplayObject getDisplayObject();
}
