/*
 * Gives the spin payload typed access to the unicorn assets, and serves its audio from those
 * assets.
 */
package jp.talveren.casino.bonus.unicorn;

import jp.talveren.casino.bonus.generic.spinwheel.SpinPayloadVO;
import jp.talveren.casino.vo.bonusGames.AssetsVO;
import jp.talveren.casino.vo.bonusGames.AudioVO;

public class UnicornPayloadVO extends SpinPayloadVO
{
    @Override
    public AudioVO getAudio()
    {
        // Throws NullPointerException if assets has not been set yet.
        return assets.audio;
    }

    public UnicornAssetsVO assets = null;

    @Override
    public AssetsVO getAssets()
    {
        return assets;
    }


}
