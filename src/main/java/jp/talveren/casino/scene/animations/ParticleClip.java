/*
 * Base for animated clips drawn from a named atlas: the constructor looks up the atlas through
 * AtlasManager and, if found, takes its texture from the scene and its master frames, centered on
 * the origin. The texture is dropped on removal and fetched again in reset, so a pooled clip must
 * be reset with the scene before reuse. The animator listener methods are empty for subclasses to
 * override.
 */
package jp.talveren.casino.scene.animations;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.atlas.JsonAtlas;
import com.funzio.pure2D.shapes.Clip;
import com.funzio.pure2D.utils.Reusable;

public class ParticleClip extends Clip implements Reusable, Animator.AnimatorListener {

    protected JsonAtlas mAtlas;

    public ParticleClip(final AnimationScene scene, final String atlasKey) {
        super();

        // load atlas
        mAtlas = AtlasManager.getAtlas(atlasKey);
        // With an unknown atlas key the clip is left with no texture, frames or centered origin.
        if (mAtlas != null) {
            setTexture(scene.getAssetTexture(AtlasManager.getAtlasTexturePath(mAtlas)));
            setAtlasFrameSet(mAtlas.getMasterFrameSet());

            setOriginAtCenter();
        }

    }

    @Override
    public void onRemoved() {
        super.onRemoved();

        // free the texture
        setTexture(null);
    }

    @Override
    public void reset(Object... params) {
        // The texture is restored only when the first param is the scene.
        if (params.length >= 1 && params[0] instanceof AnimationScene) {
            final AnimationScene scene = (AnimationScene) params[0];

            // reset texture, in case the context was lost
            setTexture(scene.getAssetTexture(AtlasManager.getAtlasTexturePath(mAtlas)));
        }

    }

    /**
     * Relies on mParent being set; the removal runs later on the rendering thread.
     */
    public void removeFromParentSafely() {
        // IMPORTANT: sync with rendering thread
        mParent.queueEvent(new Runnable() {

            @Override
            public void run() {
                removeFromParent();
            }
        });
    }

    @Override
    public void onAnimationUpdate(Animator animator, float value) {}

    @Override
    public void onAnimationEnd(Animator animator) {}

}
