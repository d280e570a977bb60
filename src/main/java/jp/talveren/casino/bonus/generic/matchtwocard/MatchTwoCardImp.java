/*
 * Concrete match-two card made of a coin sprite, a value text and an animated card clip. skin must
 * run once the card is in a MatchTwoCardScene, because it reads textures and offsets from that
 * scene. Flipping up shows the value and plays the clip from frame 0, and the end of the clip
 * notifies the listener. A match shoots coins, floats the formatted value and adds particles at
 * the card's position.
 */
package jp.talveren.casino.bonus.generic.matchtwocard;

import android.graphics.PointF;

import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.shapes.Clip;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.text.TextObject;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.animations.ShootingCoin;
import jp.talveren.casino.scene.bonus.TextFloatie;

public class MatchTwoCardImp extends MatchTwoCard {

    private TextObject mCardValueText;
    private Clip mCard;
    private Sprite mCoinSprite = new Sprite();

    public MatchTwoCardImp() {
        super();
        addChild(mCoinSprite);

        mCardValueText = new TextObject();
        addChild(mCardValueText);

        // The clip reports each finished animation to the listener from setListener; with no
        // listener the event is dropped.
        mCard = new Clip() {
            @Override
            public void onClipEnd(AtlasFrameSet set) {
                if (mListener != null) {
                    mListener.onCardAnimationFinished();
                }
            }
        };
        addChild(mCard);
    }

    @Override
    public boolean contains(PointF global) {
        // Hit testing uses only the card clip's bounds, which skin keeps updating automatically.
        return (mCard.getBounds().contains(global.x, global.y));
    }

    @Override
    protected void onMatched() {
        MatchTwoCardScene scene = (MatchTwoCardScene)getScene();

        // show coins coming out of the face up card
        float numCoins = getCardValue();
        // one coin per 10 of face value, at most 50 coins
        int creditsCoins = (int) Math.min(50, numCoins / 10);
        // For example, a value of 37 gives 3.7, truncated to 3 coins; any value below 10 shoots
        // none.
        ShootingCoin.shootCoinsAt(scene, creditsCoins, this.getPosition());

        // add the floating coin amount
        String matchValue = Config.formatforBonusGame(numCoins);
        TextFloatie floaty = scene.createFloatie(matchValue, MatchTwoCardConfig.FLOATIE_OPTIONS);
        scene.addChild(floaty);
        // The floatie starts at the card's position inside the scene's coordinates, not the card's
        // own.
        floaty.setPosition(this.getPosition());
        floaty.start(scene.mTextureManager.mBackgroundTexture.getSize().y);

        scene.mParticleGroup.addParticles(this.getPosition());
    }

    @Override
    protected void skin() {
        // The cast requires the card to be attached to a MatchTwoCardScene whose assets are
        // already loaded.
        MatchTwoCardScene scene = (MatchTwoCardScene)getScene();
        MatchTwoCardAssetsVO assetVO = (MatchTwoCardAssetsVO)scene.getAsset();

        mCoinSprite.setTexture(scene.mTextureManager.getTexture(assetVO.coin));
        mCoinSprite.setOriginAtCenter();
        mCoinSprite.setPosition(scene.mConfig.mCoinRelativePos);

        mCardValueText.setPosition(scene.mConfig.mCardValueTextRelativePos);
        // invisible until card is flipped
        mCardValueText.setVisible(false);
        // The text is taken from the value at skin time, so setCardValue must come first or the
        // card shows a stale amount.
        mCardValueText.setText(Config.formatforBonusGame(getCardValue()),
                MatchTwoCardConfig.CARD_TEXT_OPTIONS, true);
        mCardValueText.setOriginAtCenter();
        mCardValueText.setRotation(45); // tilt text

        mCard.setAutoUpdateBounds(true);
        // set animation
        mCard.setAtlasFrameSet(scene.mTextureManager.getAnimationAtlas("card").getMasterFrameSet());
        mCard.setLoop(0);
        // The clip is stopped here so it does not play before the first flip.
        mCard.stop();
        mCard.setOriginAtCenter();
    }

    @Override
    protected void onFlipUp() {
        // show card value
        mCardValueText.setVisible(true);
        // Playing from frame 0 reruns the whole flip every time, which then fires onClipEnd.
        mCard.playAt(0);
    }

    @Override
    protected void onFlipDown() {
        // hide the card value
        mCardValueText.setVisible(false);
        // Jumps straight back to the first frame instead of playing the animation.
        mCard.stopAt(0);
    }
}
