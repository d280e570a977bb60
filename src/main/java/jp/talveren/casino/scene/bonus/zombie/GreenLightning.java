/*
 * Builds a lightning clip for the zombie bonus scene whose frames are mirrored copies of a single
 * electricity texture, shown in a shuffled order. The constructor stores the scene and the frame
 * count before createAtlas runs, because building the atlas reads the texture through the scene.
 * createAtlas picks a variation for each frame and asks getLightningFrame for a texture rectangle
 * for that variation. It then installs the resulting frame set on the clip.
 */
package jp.talveren.casino.scene.bonus.zombie;

import android.graphics.RectF;

import com.funzio.pure2D.atlas.Atlas;
import com.funzio.pure2D.atlas.AtlasFrame;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Clip;

import java.util.Random;

public class GreenLightning extends Clip {
    static final int ANIMATION_FPS = 15;
    static final int NUM_LIGHTNING_FRAME_VARIATIONS = 4;
    static final String ANIMATION_NAME = "green_lit";

    ZombieScene mScene;
    int mNumFrames;
    
    public GreenLightning(ZombieScene scene, int numFrames) {
        mScene = scene;
        mNumFrames = numFrames;
        createAtlas();
        setFps(ANIMATION_FPS);
        setLoop(1);
    }

    private void createAtlas() {
        Random rand = new Random();
        Atlas atlas = new Atlas();
        // Cycling through the four variations spreads them evenly; with 10 frames the starting
        // order is 0,1,2,3,0,1,2,3,0,1.
        int[] frameOrder = new int[mNumFrames];
        for(int i = 0; i < mNumFrames; i++)
            frameOrder[i] = i % NUM_LIGHTNING_FRAME_VARIATIONS;
        // Each position swaps with a random position anywhere in the array, so the count of each
        // variation is kept while their order changes.
        for(int i = 0; i < mNumFrames; i++) {
            int j = rand.nextInt(mNumFrames);
            int swap = frameOrder[i];
            frameOrder[i] = frameOrder[j];
            frameOrder[j] = swap;
        }
        // avoid showing the same variation twice in a row
        for(int i = 0; i < mNumFrames - 1; i++) {
            if(frameOrder[i] == frameOrder[i + 1]) {
                // A repeat is broken by moving the earlier frame to the next variation, wrapping 3
                // back to 0; for example 2,2 becomes 3,2.
                frameOrder[i]++;
                if(frameOrder[i] >= NUM_LIGHTNING_FRAME_VARIATIONS)
                    frameOrder[i] = 0;
            }
        }
        
        // Frame numbers run from 0 to mNumFrames - 1 in display order, whatever variation each
        // frame uses.
        int textureFrameNumber = 0;
        for(int i = 0; i < mNumFrames; i++) {
            int frameVariation = frameOrder[i];
            AtlasFrame frame = getLightningFrame(frameVariation, textureFrameNumber++);
            atlas.addFrame(frame);
        }
        
        setAtlasFrameSet(atlas.getMasterFrameSet());
    }

    private AtlasFrame getLightningFrame(int index, int frameNumber) {
        // Every variation samples the same texture; only the rectangle differs.
        Texture texture = mScene.mTextureManager.getTexture(mScene.mAssetsVO.madScienceElectricity);
        RectF textureRect = null;
        // variations are mirrored versions of the same texture
        switch(index) {
            case 1:
                textureRect = new RectF((int) texture.getSize().x, 0, 0, (int) texture.getSize().y);
                break;
            case 2:
                textureRect = new RectF((int) texture.getSize().x, (int) texture.getSize().y, 0, 0);
                break;
            case 3:
                textureRect = new RectF(0, (int) texture.getSize().y, (int) texture.getSize().x, 0);
                break;
            case 4:
                textureRect = new RectF(0, 0, 0, 0);
                break;
            case 0: 
            default:
                textureRect = new RectF(0, 0, (int) texture.getSize().x, (int) texture.getSize().y);
                break;
        }
        return new AtlasFrame(texture, frameNumber, ANIMATION_NAME, textureRect);
    }

}
