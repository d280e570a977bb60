/*
 * Builds the bottom banner of spell buttons for the duel and turns taps on them into the main
 * player's spell order. The background is placed first because its top-left corner and size anchor
 * every button, highlight and hit rectangle. A tap that first selects a spell swaps its button for
 * a highlight and appends its index. Once every spell is chosen, the order goes to the scene's
 * mMainSpellSeq and a move animation runs, whose end starts the game once.
 */
package jp.talveren.casino.scene.bonus.duel;

import android.graphics.PointF;
import android.graphics.RectF;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Sprite;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import jp.talveren.casino.scene.bonus.BonusGameTextureManager;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.bonusGames.DuelAssetVO;

public class ItemBanner extends DisplayGroup implements Animator.AnimatorListener {

    private final DuelScene mDuelScene;
    private final BonusGameTextureManager mTextureManager;
    private final DuelAssetVO mDuelAssetVO;
    private final DuelConfig mDuelConfig;
    private final MoveAnimator mAnimator;
    /**
     * Spell indices in first-tap order; select() keeps duplicates out, so the size reaching the
     * item count means every spell was picked.
     */
    private final List<Integer> mSelectedSpells;

    /**
     * Top-left corner of the banner background, set by addBackground and read by createButton and
     * createHighlight, which is why the constructor calls addBackground first.
     */
    private PointF mPosition;
    private PointF mSize;
    private Sprite mBackground;

    private Spell[] mSpells;
    /**
     * Guards onAnimationEnd so startGame runs at most once, even if the animator ends again.
     */
    private boolean mGameStart = false;

    public ItemBanner(DuelScene duelScene) {
        mDuelScene = duelScene;
        mTextureManager = mDuelScene.mTextureManager;
        mDuelAssetVO = mDuelScene.mDuelAssetVO;
        mDuelConfig = mDuelScene.mDuelConfig;

        mSelectedSpells = new ArrayList<Integer>(DuelConfig.ITEMS_IDX.length);
        mSpells = new Spell[DuelConfig.ITEMS_IDX.length];

        addBackground();
        addButtons();

        // Created after the children; it moves the whole group only when onTouch starts it.
        mAnimator = new MoveAnimator(null);
        mAnimator.setDuration(mDuelConfig.mItemBannerFadeDuration);
        mAnimator.setLoop(0);
        mAnimator.setListener(this);
        addManipulator(mAnimator);
    }

    @Override
    public void onAnimationEnd(Animator thisAnimator) {
        if (!mGameStart) {
            mGameStart = true;
            mDuelScene.startGame();
        }

    }

    @Override
    public void onAnimationUpdate(Animator animator, float value) {

    }

    public void onTouch(PointF pos) {
        for (Spell spell : mSpells) {
            if (spell.isInRound(pos)) {
                if (spell.select()) {
                    if (CasinoSoundManager.getInstance() != null) {
                        CasinoSoundManager.getInstance().play(101);
                    }
                    mSelectedSpells.add(spell.mIdx);
                }
            }
        }

        // Example with three items: tapping 2, then 2 again, then 0 and 1 leaves the list as 2, 0,
        // 1, which becomes the sequence.
        if (mSelectedSpells.size() == DuelConfig.ITEMS_IDX.length) {
            int[] sequence = new int[DuelConfig.ITEMS_IDX.length];
            for (int i = 0; i < DuelConfig.ITEMS_IDX.length; i++) {
                sequence[i] = mSelectedSpells.get(i);
            }
            mDuelScene.mMainSpellSeq = sequence;
            // Moves the banner toward a y equal to the background height plus the banner height,
            // past the bottom edge where it sits; onAnimationEnd fires when this move finishes.
            mAnimator.start(this.getX(), mTextureManager.mBackgroundTexture.getSize().y + mBackground.getSize().y);
        }
    }

    private void addButtons() {
        for (int idx : DuelConfig.ITEMS_IDX) {
            Spell spell = createButton(idx);
            addChild(spell.mButton);
            addChild(spell.mHighlight);
            // Stored by the index value itself, so every entry of ITEMS_IDX must be below its
            // length.
            mSpells[idx] = spell;
        }
    }

    private Spell createButton(int idx) {

        Sprite button = new Sprite();
        Texture texture = mTextureManager.getTexture(mDuelAssetVO.getItemButtons()[idx]);
        button.setTexture(texture);

        // Offsets are ratios of the banner size; a 600-wide banner with ratio x 0.25 puts the
        // button 150 right of the banner's left edge.
        float x = mSize.x * mDuelConfig.mItemButtonPosRatios[idx].x;
        float y = mSize.y * mDuelConfig.mItemButtonPosRatios[idx].y;
        button.setPosition(mPosition.x + x, mPosition.y + y);

        // The hit rectangle covers the button texture from its placed corner, so taps are tested
        // in the same coordinates as the sprites.
        final RectF rect = new RectF(mPosition.x + x, mPosition.y + y, mPosition.x + x + texture.getSize().x, mPosition.y + y + texture.getSize().y);

        Spell spell = new Spell(idx);
        spell.mButton = button;
        spell.mRectF = rect;
        spell.mHighlight = createHighlight(idx);

        return spell;
    }

    private Sprite createHighlight(int idx) {
        Sprite highlight = new Sprite();
        Texture texture = mTextureManager.getTexture(mDuelAssetVO.getItemHighlights()[idx]);
        highlight.setTexture(texture);

        // Highlights use their own ratios and start hidden until select shows them.
        float x = mSize.x * mDuelConfig.mItemHighlightPosRatios[idx].x;
        float y = mSize.y * mDuelConfig.mItemHighlightPosRatios[idx].y;
        highlight.setPosition(mPosition.x + x, mPosition.y + y);
        highlight.setVisible(false);
        return highlight;
    }

    private void addBackground() {

        mBackground = new Sprite();
        Texture texture = mTextureManager.getTexture(mDuelAssetVO.getItemButtonsBg());
        // Centred horizontally and flush with the bottom: a 720-wide background and a 600-wide
        // banner give x = 60.
        float x = (mTextureManager.mBackgroundTexture.getSize().x - texture.getSize().x) / 2.0f;
        float y = mTextureManager.mBackgroundTexture.getSize().y - texture.getSize().y;
        mPosition = new PointF(x, y);
        mSize = texture.getSize();

        mBackground.setTexture(texture);
        mBackground.setPosition(mPosition);
        mBackground.setAlive(false);
        addChild(mBackground);

    }

    private static class Spell {
        public Sprite mButton;
        public Sprite mHighlight;
        public RectF mRectF;
        public boolean mSelected;
        public int mIdx;

        private ReentrantLock mLock = new ReentrantLock();

        public Spell(int idx) {
            mIdx = idx;
        }

        public boolean isInRound(PointF point) {
            // All four edges count as inside; with left 10 and right 50, a tap at x = 50 hits.
            if (point.x >= mRectF.left && point.x <= mRectF.right && point.y <= mRectF.bottom && point.y >= mRectF.top) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns true only for the first selection, when the caller records the index and plays
         * the sound; the unlocked check is a quick exit for spells already chosen.
         */
        public boolean select() {
            if (mSelected) {
                return false;
            }
            mLock.lock();
            try {
                // re-check under the lock so a spell is selected only once
                if (mSelected) {
                    return false;
                }
                mSelected = true;
                highlight();
                return true;
            } finally {
                mLock.unlock();
            }
        }

        private void highlight() {
            mButton.setVisible(false);
            mHighlight.setVisible(true);
        }

    }

}
