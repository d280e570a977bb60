/*
 * Plugs the Wonderland bonus into the generic chest activity by creating a WonderlandScene with
 * this activity as its listener.
 */
package jp.talveren.casino.bonus.wonderland;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.bonus.generic.chest.ChestActivity;

public class WonderlandActivity extends ChestActivity
{

    @Override
    protected BaseScene createScene()
    {
        return new WonderlandScene(mBonusGameVO, mBonusGameParams, this);
    }

}
