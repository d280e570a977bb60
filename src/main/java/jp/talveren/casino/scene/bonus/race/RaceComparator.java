/*
 * Orders racers by the scene's win value for each racer's result index, so a racer with a larger
 * value sorts after a smaller one.
 */
package jp.talveren.casino.scene.bonus.race;

import java.util.Comparator;

public class RaceComparator implements Comparator<RaceObject> {
    
    final RaceScene mScene;
    
    public RaceComparator(RaceScene scene) {
        mScene = scene;
    }

    @Override
    public int compare(RaceObject object1, RaceObject object2) {
        return (mScene.getWinValue(object1.getResultIndex()) > mScene.getWinValue(object2.getResultIndex())) ? 1 : -1;
    }

}
