package jp.talveren.casino.dialogs;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.funzio.pure2D.BaseScene;
import com.funzio.pure2D.BaseStage;
import com.funzio.pure2D.gl.GLColor;

import jp.talveren.jackpot.R;

public abstract class StageDialogFragment extends BaseDialogFragment {
    protected BaseStage mStage;
    protected BaseScene mScene;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless full-screen translucent style so the GL stage draws over the screen below.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    /**
     * Create a scene for this dialog. Method can be overridden, otherwise creates a transparent {@link BaseScene}
     * 
     * @return base class scene
     */
    protected BaseScene createScene() {
        BaseScene scene = new BaseScene();
        scene.setColor(new GLColor(0, 0, 0, 0));
        return scene;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayout(), container, false);
        mStage = (BaseStage) v.findViewById(R.id.stage);
        if (mStage != null) {
            mStage.setClickable(false);
            // 8-bit RGBA with a 16-bit depth buffer and no stencil; the alpha channel together
            // with the translucent surface format lets the transparent scene show the screen
            // behind it.
            mStage.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            // The scene is created on every view creation, so createScene overrides must return a
            // new instance.
            mStage.setScene(mScene = createScene());
            mStage.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        return v;
    }

    /**
     * Returns the layout id for a stage. Must contain an id attribute = stage
     */
    protected abstract int getLayout();
}
