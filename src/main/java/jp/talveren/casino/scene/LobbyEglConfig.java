package jp.talveren.casino.scene;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * A simple class that tries to choose a config with at least 16 bits of depth and 8 bits of alpha,
 * falling back to a less demanding spec if the preferred one can't be chosen.
 */
public class LobbyEglConfig implements GLSurfaceView.EGLConfigChooser {

    //preferred configuration
    private static int[] PREFERRED_CONFIG_SPEC = new int[]{
            EGL10.EGL_STENCIL_SIZE, 8,

            EGL10.EGL_DEPTH_SIZE, 16,

            EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_NONE
    };
    //backup configuration
    private static int[] BACKUP_CONFIG_SPEC = new int[]{
            EGL10.EGL_DEPTH_SIZE, 16,

            EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_NONE
    };
    /**
     * Output array filled by eglInitialize; its starting values are overwritten.
     */
    private static int[] MAJOR_MINOR = new int[]{
            2, 0
    };

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {

        // At most 10 candidate configs are checked.
        EGLConfig[] configs = new EGLConfig[10];
        int[] num_config = new int[1];

        EGLConfig appropriateConfig = null;

        if (egl.eglInitialize(display, MAJOR_MINOR)) {

            // The preferred spec adds an 8 bit stencil to the backup requirements.
            if (egl.eglChooseConfig(display, PREFERRED_CONFIG_SPEC, configs, configs.length, num_config)) {

                int[] depthValue = new int[1];
                int[] alphaValue = new int[1];

                Log.d("eglconfig", "number of configs: " + num_config[0]);

                for (int i = 0; i < num_config[0]; i++) {

                    //get depth
                    egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_DEPTH_SIZE, depthValue);
                    //get alpha
                    egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_ALPHA_SIZE, alphaValue);

                    // The first config with at least 16 depth and 8 alpha wins immediately.
                    if (depthValue[0] >= 16 && alphaValue[0] >= 8) {
                        //return the best we can get
                        appropriateConfig = configs[i];
                        break;
                    } else if (depthValue[0] >= 8 && alphaValue[0] >= 8) {
                        appropriateConfig = configs[i];
                    }
                }

                // When nothing matches, the first returned config is used. If zero configs were
                // reported it stays null and the backup spec is tried.
                if (appropriateConfig == null) {
                    //well we didn't find anything at all at that point
                    appropriateConfig = configs[0];
                }
                if (appropriateConfig != null) {
                    return appropriateConfig;
                }
            }
        }

        // Fresh buffers so results from the preferred attempt cannot leak into the backup attempt.
        configs = new EGLConfig[10];
        num_config = new int[1];

        appropriateConfig = null;

        if (egl.eglInitialize(display, MAJOR_MINOR)) {

            if (egl.eglChooseConfig(display, BACKUP_CONFIG_SPEC, configs, configs.length, num_config)) {

                int[] depthValue = new int[1];
                int[] alphaValue = new int[1];

                Log.d("eglconfig", "number of configs: " + num_config[0]);

                for (int i = 0; i < num_config[0]; i++) {

                    //get depth
                    egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_DEPTH_SIZE, depthValue);
                    //get alpha
                    egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_ALPHA_SIZE, alphaValue);

                    if (depthValue[0] >= 16 && alphaValue[0] >= 8) {
                        //return the best we can get
                        appropriateConfig = configs[i];
                        break;
                    } else if (depthValue[0] >= 8 && alphaValue[0] >= 8) {
                        appropriateConfig = configs[i];
                    }
                }

                if (appropriateConfig == null) {
                    //well we didn't find anything at all at that point
                    appropriateConfig = configs[0];
                }
                return appropriateConfig;
            }
        }
        // Null when neither spec yields a config.
        return null;
    }
}
