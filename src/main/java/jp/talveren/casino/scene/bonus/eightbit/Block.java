/*
 * Plays a block's destruction animation from a frame atlas. The block rests on its first frame
 * until something calls playAt. When the master frame set reaches its clip end, the block hides
 * itself and then tells its listener.
 */
package jp.talveren.casino.scene.bonus.eightbit;

import com.funzio.pure2D.atlas.Atlas;
import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.shapes.Clip;

/**
 * Represents a single block that the HammerGuy is hammering into.
 */
public class Block extends Clip {

    Atlas mAtlas;
    Listener mListener;

    public interface Listener {
        void onBlockDestroyedAnimationDone();
    }

    public Block(Atlas blockAtlas) {
        mAtlas = blockAtlas;
        setLoop(0);
        setAtlasFrameSet(blockAtlas.getMasterFrameSet());
        setFps(20);
        setAutoUpdateBounds(true);
        setOriginAtCenter();
        stopAt(0);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected void onClipEnd(final AtlasFrameSet frameSet) {
        super.onClipEnd(frameSet);
        // Only the end of this atlas's master frame set counts as the end of the destruction. The
        // block is hidden before the listener runs.
        if (frameSet == mAtlas.getMasterFrameSet()) {
            setVisible(false);
            if (mListener != null) {
                mListener.onBlockDestroyedAnimationDone();
            }
        }
    }
}
