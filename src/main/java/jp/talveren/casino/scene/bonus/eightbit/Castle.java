/*
 * Shows one of five castle textures as a sprite and can slide it horizontally. moveTo animates the
 * castle to a new x over 2000 ms and keeps its y. setCastleType takes the texture from the scene's
 * texture manager. It first removes the previously loaded texture from that manager, so each
 * castle holds at most one texture there.
 */
package jp.talveren.casino.scene.bonus.eightbit;

import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.scene.bonus.BonusGameConfig;

public class Castle extends Sprite {

    public static final int TYPE_CASTLE_1 = 1;
    public static final int TYPE_CASTLE_2 = 2;
    public static final int TYPE_CASTLE_3 = 3;
    public static final int TYPE_CASTLE_4 = 4;
    public static final int TYPE_CASTLE_5 = 5;

    Texture mTexture;
    EightBitScene mEightBitScene;
    MoveAnimator mMoveAnimator;

    public Castle(EightBitScene scene, int castleType) {
        mEightBitScene = scene;
        mMoveAnimator = new MoveAnimator(BonusGameConfig.LIN_INTER);
        addManipulator(mMoveAnimator);

        // The constructor routes through setCastleType, so the first texture follows the same
        // type-to-asset mapping as later changes.
        setCastleType(castleType);
    }

    public void moveTo(float x) {
        mMoveAnimator.setDuration(2000);
        mMoveAnimator.start(x, mPosition.y);
    }

    public void setCastleType(int type) {
        // The texture manager is shared through the scene, so the old castle texture is removed
        // from it before a new one is requested.
        if (mTexture != null) {
            mEightBitScene.mTextureManager.removeTexture(mTexture);
            mTexture = null;
        }

        switch (type) {
        case TYPE_CASTLE_1:
            mTexture = mEightBitScene.mTextureManager.getTexture(mEightBitScene.mAssetsVO.castle1);
            break;
        case TYPE_CASTLE_2:
            mTexture = mEightBitScene.mTextureManager.getTexture(mEightBitScene.mAssetsVO.castle2);
            break;
        case TYPE_CASTLE_3:
            mTexture = mEightBitScene.mTextureManager.getTexture(mEightBitScene.mAssetsVO.castle3);
            break;
        case TYPE_CASTLE_4:
            mTexture = mEightBitScene.mTextureManager.getTexture(mEightBitScene.mAssetsVO.castle4);
            break;
        // Any type other than 1 to 4 gets castle5; this includes TYPE_CASTLE_5 and out-of-range
        // values such as 0 or 9.
        default:
            mTexture = mEightBitScene.mTextureManager.getTexture(mEightBitScene.mAssetsVO.castle5);
            break;
        }

        setTexture(mTexture);
    }
}
