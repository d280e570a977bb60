/*
 * Shows one slot symbol as a clip: a major symbol gets its whole frame sequence at 30 fps, and any
 * other symbol gets the single atlas frame named by its lowercased asset key. setData can point
 * the same clip at another symbol and always leaves it stopped.
 */
package jp.talveren.casino.scene.machine;

import com.funzio.pure2D.atlas.ImageSequenceAtlas;
import com.funzio.pure2D.shapes.Clip;

import jp.talveren.casino.vo.MajorSymbolVO;
import jp.talveren.casino.vo.SymbolVO;

public class Symbol extends Clip {
    public SymbolVO mVO;
    public boolean mShouldPop;

    public Symbol(SymbolVO vo, ImageSequenceAtlas imageAtlas) {
        super();
        setData(vo, imageAtlas);
    }

    public void setData(SymbolVO vo, ImageSequenceAtlas imageAtlas) {
        mVO = vo;
        if (mVO instanceof MajorSymbolVO) {
            setAtlasFrameSet(imageAtlas.getMasterFrameSet());
            setFps(30);
        } else {
            setAtlasFrameSet(null);
            setAtlasFrame(imageAtlas.getFrame(mVO.asset_key.toLowerCase()));
        }
        stop();
    }

    @Override
    public void play() {
        // Other symbols have a single frame and never play.
        if (mVO instanceof MajorSymbolVO) {
            super.play();
        }
    }
}
