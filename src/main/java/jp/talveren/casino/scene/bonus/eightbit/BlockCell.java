/*
 * Combines a hidden bomb and a block into one grid cell of the bonus game. destroyCell plays a
 * sound and starts the block animation, then asks the scene for the win value at mResultIndex. A
 * value of 0 shows and drops the bomb; any other value marks the cell selected. When the block
 * animation ends, the cell reports the value and whether the game is over to its listener. The
 * bomb's explosion is forwarded as onBombExploded. All value lookups use mResultIndex, so
 * setResultIndex should run before destroyCell or revealValue; until then they read index 0.
 */
package jp.talveren.casino.scene.bonus.eightbit;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.atlas.Atlas;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.gl.gl10.textures.Texture;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.animations.AtlasUtil;
import jp.talveren.casino.scene.bonus.InYourFaceText;
import jp.talveren.casino.scene.bonus.ResultItem;
import jp.talveren.casino.sounds.CasinoSoundManager;

public class BlockCell extends DisplayGroup implements ResultItem, Animator.AnimatorListener, Bomb.Listener,
        Block.Listener {

    private EightBitScene m8BitScene;
    private int mColor;
    private Block mBlock;
    private Bomb mBombSprite;
    private boolean mIsSelected;
    /**
     * Index into the scene's result values; a win value of 0 at this index makes the cell a bomb.
     */
    private int mResultIndex;

    private Listener mListener;

    public interface Listener {
        void onBlockDestroyed(BlockCell blockCell, float winValue, boolean isGameOver);

        void onBombExploded();
    }

    public BlockCell(EightBitScene scene, int color) {
        m8BitScene = scene;
        mColor = color;
        createChildren();
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * The bomb is added before the block, so it comes first in the group's child order and starts
     * invisible.
     */
    private void createChildren() {
        mBombSprite = new Bomb(m8BitScene);
        mBombSprite.setOriginAtCenter();
        mBombSprite.setVisible(false);
        mBombSprite.setListener(this);
        addChild(mBombSprite);

        mBlock = new Block(createBlockAtlas(mColor));
        mBlock.setListener(this);
        addChild(mBlock);
    }

    public void destroyCell() {
        CasinoSoundManager.getInstance().play(101);
        mBlock.playAt(0);

        // show and drop the bomb, or mark this cell as a win
        if (m8BitScene.getWinValue(mResultIndex) == 0) { // This means it is a bomb
            mBombSprite.setVisible(true);
            // Converts the hammer guy's position into this cell's local space and keeps only the y
            // coordinate as the drop start.
            float bombStartYPosition = globalToLocal(m8BitScene.getHammerGuy().getPosition()).y;
            mBombSprite.dropTo(bombStartYPosition);
        } else {
            mIsSelected = true;
        }
    }

    /**
     * Adds a floating text with the formatted win amount, or "Game Over" when the value is 0; both
     * cases use the same red text options.
     */
    public void revealValue() {
        float winAmount = m8BitScene.getWinValue(mResultIndex);
        InYourFaceText revealedValueText = new InYourFaceText();
        String string;
        if (winAmount == 0) {
            string = "Game Over";
        } else {
            string = Config.formatforBonusGame(winAmount);
        }

        addChild(revealedValueText);
        revealedValueText.setText(string, EightBitConfig.FAILED_TEXT_OPTIONS);
        revealedValueText.start(4000, 1f, 1f);
    }

    /**
     * Get the index of this block in the result block array.
     *
     * @return result block index
     */
    @Override
    public int getResultIndex() {
        return mResultIndex;
    }

    @Override
    public void setResultIndex(int resultIndex) {
        mResultIndex = resultIndex;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }

    @Override
    public void onAnimationUpdate(Animator animator, float normalized) {
    }

    /**
     * Colors 0 to 4 pick block1 to block5. Any other value shares case 4 through default, so color
     * 7 also gets block5. The texture is split into a 5 by 5 frame grid with a 1 pixel margin,
     * which gives 25 frames.
     */
    private Atlas createBlockAtlas(int color) {
        Texture blockTexture;
        switch (color) {
        case 0:
            blockTexture =  m8BitScene.mTextureManager.getTexture(m8BitScene.mAssetsVO.block1);
            break;
        case 1:
            blockTexture =  m8BitScene.mTextureManager.getTexture(m8BitScene.mAssetsVO.block2);
            break;
        case 2:
            blockTexture =  m8BitScene.mTextureManager.getTexture(m8BitScene.mAssetsVO.block3);
            break;
        case 3:
            blockTexture =  m8BitScene.mTextureManager.getTexture(m8BitScene.mAssetsVO.block4);
            break;
        default:
        case 4:
            blockTexture =  m8BitScene.mTextureManager.getTexture(m8BitScene.mAssetsVO.block5);
            break;
        }
        final int framesX = 5, framesY = 5, margin = 1;
        return AtlasUtil.createAtlasFromTexture("block", blockTexture, framesX, framesY, margin);
    }

    @Override
    public void onExploded() {
        // Does nothing when no listener is set; the explosion itself still finishes in the bomb.
        if (mListener != null) {
            mListener.onBombExploded();
        }
    }

    @Override
    public void onBlockDestroyedAnimationDone() {
        if (mListener != null) {
            // isGameOver is true exactly when the win value is 0. For example, a value of 0
            // reports (this, 0, true), and a value of 250 reports (this, 250, false).
            float winAmount = m8BitScene.getWinValue(mResultIndex);
            boolean isGameOver = (winAmount == 0);
            mListener.onBlockDestroyed(this, winAmount, isGameOver);
        }
    }

}
