/*
 * A single tappable puzzle piece sprite, or the full-picture sprite when built with index
 * NUM_PUZZLE_PIECES. The constructor loads its texture by index from the scene's texture manager
 * and attaches a rotate and a move animator. pick() marks the piece uncovered, records its own
 * index as the result index and starts both animators to spin and drop it. The scene reads
 * isPicked() to filter taps and to detect a complete puzzle, and reads getResultIndex() to look up
 * the win value.
 */
package jp.talveren.casino.scene.bonus.puzzle;

import android.view.animation.LinearInterpolator;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.RotateAnimator;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.scene.bonus.BonusGameTextureManager;
import jp.talveren.casino.scene.bonus.ResultItem;
import jp.talveren.casino.vo.bonusGames.PuzzleAssetsVO;

public class PuzzlePiece extends Sprite implements ResultItem, Animator.AnimatorListener
{
    /**
     * Owning scene; its mTextureManager supplies textures in getTextureByIndex, so this field and
     * mAssetsVO must be set before the constructor loads the texture.
     */
    PuzzleScene     mHolidayScene;
    PuzzleAssetsVO  mAssetsVO;
    RotateAnimator  mRotateAnimator;
    MoveAnimator    mMoveAnimator;
    /**
     * mPieceIndex is fixed at creation; mResultIndex stays -1 until pick() or setResultIndex sets
     * it.
     */
    int             mPieceIndex;
    int             mResultIndex;
    /** True when piece is uncovered */
    boolean         mIsPicked;

    public PuzzlePiece(PuzzleScene scene, PuzzleAssetsVO assetsVO, int pieceIndex)
    {
        mHolidayScene = scene;
        mAssetsVO = assetsVO;
        mPieceIndex = pieceIndex;
        mResultIndex = -1;

        // The animators are added as manipulators so the sprite drives them every frame; pick()
        // only sets their durations and starts them.
        mRotateAnimator = new RotateAnimator(new LinearInterpolator());
        addManipulator(mRotateAnimator);
        mMoveAnimator = new MoveAnimator(PuzzleConfig.ACC_INTER);
        addManipulator(mMoveAnimator);

        setTexture(getTextureByIndex(pieceIndex));
        // Keeps getBounds() current as the sprite moves; the scene reads its centre to place the
        // popup text.
        setAutoUpdateBounds(true);
        setOriginAtCenter();
        setAlphaTestEnabled(true);
    }

    /**
     * Sets the flag without animating; the scene uses it for pieces restored as already uncovered,
     * and those are never added to the scene.
     */
    public void setPicked(boolean isPicked)
    {
        mIsPicked = isPicked;
    }

    public boolean isPicked()
    {
        return mIsPicked;
    }

    /**
     * Does nothing if the piece is already picked, so a second call cannot restart the animations
     * or reset the result.
     */
    public void pick()
    {
        if ( !mIsPicked )
        {
            mIsPicked = true; // flip this first!

            // The result index equals the piece index, which the scene passes to getWinValue.
            mResultIndex = mPieceIndex;
            // Raises the piece in z so it draws over the unpicked pieces while it falls.
            setZ(0.9f);

            mRotateAnimator.setDuration(PuzzleConfig.PUZZLE_PIECE_PICKED_ROTATE_DURATION);
            mRotateAnimator.start(PuzzleConfig.PUZZLE_PIECE_PICKED_ROTATION);

            mMoveAnimator.setDuration(PuzzleConfig.PUZZLE_PIECE_PICKED_DROP_DURATION);
            // Keeps x and moves y to -100, below the grid, whose lowest row edge is y 0 in
            // PuzzleConfig.
            mMoveAnimator.start(mPosition.x, -100);
        }
    }

    /**
     * Maps indices 0-5 to a1..a6, 6-11 to b1..b6 and 12-17 to c1..c6, that is, row letter then
     * column number; for example, index 8 gives b3. Any other index, including NUM_PUZZLE_PIECES,
     * matches no case, so null is returned without asking the texture manager.
     */
    public Texture getTextureByIndex(int pieceIndex)
    {
        String assetFilePath = null;
        BonusGameTextureManager textureManager = mHolidayScene.mTextureManager;

            switch (pieceIndex)
            {
                case 0:
                    assetFilePath = mAssetsVO.a1;
                    break;
                case 1:
                    assetFilePath = mAssetsVO.a2;
                    break;
                case 2:
                    assetFilePath = mAssetsVO.a3;
                    break;
                case 3:
                    assetFilePath = mAssetsVO.a4;
                    break;
                case 4:
                    assetFilePath = mAssetsVO.a5;
                    break;
                case 5:
                    assetFilePath = mAssetsVO.a6;
                    break;
                case 6:
                    assetFilePath = mAssetsVO.b1;
                    break;
                case 7:
                    assetFilePath = mAssetsVO.b2;
                    break;
                case 8:
                    assetFilePath = mAssetsVO.b3;
                    break;
                case 9:
                    assetFilePath = mAssetsVO.b4;
                    break;
                case 10:
                    assetFilePath = mAssetsVO.b5;
                    break;
                case 11:
                    assetFilePath = mAssetsVO.b6;
                    break;
                case 12:
                    assetFilePath = mAssetsVO.c1;
                    break;
                case 13:
                    assetFilePath = mAssetsVO.c2;
                    break;
                case 14:
                    assetFilePath = mAssetsVO.c3;
                    break;
                case 15:
                    assetFilePath = mAssetsVO.c4;
                    break;
                case 16:
                    assetFilePath = mAssetsVO.c5;
                    break;
                case 17:
                    assetFilePath = mAssetsVO.c6;
                    break;
            }


        return assetFilePath != null ? textureManager.getTexture(assetFilePath) : null;

    }

    @Override
    public void onAnimationUpdate(Animator val, float percent)
    {

    }

    @Override
    public void onAnimationEnd(Animator val)
    {

    }

    /**
     * Stays -1 until the piece is picked; for the picture piece, onGameWon reads NUM_PUZZLE_PIECES
     * here.
     */
    @Override
    public int getResultIndex()
    {
        return mResultIndex;
    }

    @Override
    public void setResultIndex(int resultIndex)
    {
        mResultIndex = resultIndex;
    }
}
