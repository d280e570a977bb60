package jp.talveren.casino.scene;

/**
 * Listener for the start or end of an animation in the scene. Useful if game logic cannot continue
 * until an animation has finished.
 * 
 */
public interface SceneAnimationListener {
    /**
     * Called immediately before an animation starts
     */
    public void onSceneAnimationStarted();

    /**
     * Called immediately after an animation ends
     */
    public void onSceneAnimationEnded();
}
