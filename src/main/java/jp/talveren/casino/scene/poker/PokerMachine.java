/*
 * Draws a video poker table (background, header, footer, a row of cards, a win icon and a
 * full-scene dimmer) and runs its deal/draw cycle through mMachineState. A button press reaches
 * onDealBtnClicked, which, depending on the state, asks the listener to deal or to draw with the
 * held cards. The listener's answers come back through onDealResult and onDrawResult, which turn
 * the cards and move the state on. mDealResult carries the dealt hand from onDealResult to the
 * draw request and is cleared after the draw. createChildren reads textures the scene's texture
 * manager loaded earlier, so the machine must only be added after loading.
 */
package jp.talveren.casino.scene.poker;

import android.graphics.PointF;

import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.gl.gl10.BlendFunc;
import com.funzio.pure2D.gl.gl10.BlendModes;
import com.funzio.pure2D.shapes.Rectangular;
import com.funzio.pure2D.shapes.Sprite;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.casino.Config;
import jp.talveren.casino.activities.MachineActivity;
import jp.talveren.casino.activities.PokerActivity;
import jp.talveren.casino.scene.SceneTextureManager;
import jp.talveren.casino.vo.UnfinishedPokerHandVO;
import jp.talveren.casino.vo.poker.DealResultVO;

public class PokerMachine extends DisplayGroup {

    // public variable(s)
    public static int WAITING_TO_DEAL = 0;
    /**
     * mMachineState goes from WAITING_TO_DEAL to WAITING_TO_DRAW in onDealResult, and back to
     * WAITING_TO_DEAL in onDrawResult.
     */
    public static int WAITING_TO_DRAW = 1;
    public static int WAITING_FOR_RESULT = 2;

    // references(s)
    private PokerCard[] mCards;
    protected PokerTextureManager mTextureManager;
    /**
     * Hand from the latest deal; a draw is only requested while this is non-null, and onDrawResult
     * sets it back to null.
     */
    private DealResultVO mDealResult;
    /**
     * Called without null checks in onDealResult and onDrawResult, so it must be set
     * (PokerScene.setMachineListener) before results arrive.
     */
    public PokerMachineListener mMachineListener;

    // Pure2D object(s)
    private Rectangular mDimmer;
    /**
     * Both animators drive the dimmer's alpha; showDimmer runs the fade-in and a delayed fade-out
     * together.
     */
    private AlphaAnimator mDimmerOnAni;
    private AlphaAnimator mDimmerOffAni;
    private AlphaAnimator mAlphaWinIconAni;

    // view(s)
    protected Sprite mBackground;
    protected Sprite mHeader;
    protected Sprite mFooter;
    protected Sprite mWinIcon;

    // state(s)
    public int mMachineState;

    /**
     * The scene's texture manager is cast to PokerTextureManager, so the scene must create that
     * type, as PokerScene.createDefaultTextureManager does.
     */
    public PokerMachine(PokerScene scene) {
        super();
        mScene = scene;
        mTextureManager = (PokerTextureManager) mScene.getTextureManager();

        mMachineState = WAITING_TO_DEAL;

    }

    @Override
    public void onAdded(Container parent) {
        super.onAdded(parent);

        // Children are built on attach rather than in the constructor; they read the scene's
        // camera and size.
        createChildren();
    }

    /***************************************************************************
     * UI Methods
     **************************************************************************/

    private void createChildren() {
        // Background
        mBackground = new Sprite();
        mBackground.setTexture(mTextureManager.backgroundTexture);
        mBackground.setAlive(false);
        addChild(mBackground);

        // Header
        mHeader = new Sprite();
        mHeader.setAlive(false);
        mHeader.setTexture(mTextureManager.headerTexture);
        addChild(mHeader);

        // Footer
        mFooter = new Sprite();
        mFooter.setTexture(mTextureManager.footerTexture);
        mFooter.setOriginAtCenter();
        // With the origin at the centre, a centre y of camera height minus half the footer height
        // puts the footer's bottom edge on the camera's bottom; e.g. a footer 120 tall is centred
        // 60 above it.
        float halfFooterHeight = mFooter.getHeight() / 2;
        mFooter.setPosition(mScene.getCamera().getPosition().x, mScene.getCamera().getSize().y - halfFooterHeight);
        addChild(mFooter);

        // Load Poker texture atlas.
        PokerCard.loadAtlas(getScene().getGLState(), ((SceneTextureManager) getScene().getTextureManager()).mTextureOptions);

        mCards = new PokerCard[PokerConfig.CARD_NUM];
        for( int i = 0; i < PokerConfig.CARD_NUM; i++ ) {
            mCards[i] = new PokerCard(this, i);
            // Card i sits at CARD_POS_X + i * CARD_SEPERATION; e.g. card 2 is two separations
            // right of card 0.
            mCards[i].setPosition(new PointF(PokerConfig.CARD_POS_X + (i * PokerConfig.CARD_SEPERATION), PokerConfig.CARD_POS_Y));
            mCards[i].setOriginAtCenter();
            mCards[i].setAutoUpdateBounds(true);
            mCards[i].setBlendFunc(BlendFunc.getInterpolate());

            addChild(mCards[i]);
        }

        /*
         * Win icon sprite and its fade animator
         */
        mWinIcon = new Sprite();
        // Starts with the "none" icon, hidden and at alpha 0, until a draw result sets the real
        // icon.
        mWinIcon.setTexture(((PokerTextureManager) mScene.getTextureManager()).getWinIcon("none"));
        mWinIcon.setOriginAtCenter();
        mWinIcon.setPosition(mScene.getCamera().getPosition().x, PokerConfig.WIN_ICON_POS_Y);
        mWinIcon.setAlpha(0);
        mWinIcon.setVisible(false);
        mWinIcon.setBlendFunc(BlendModes.PREMULTIPLIED_ALPHA_FUNC);
        addChild(mWinIcon);

        // A single 300 ms alpha fade, reused to fade the icon in after a draw and out before the
        // next deal.
        mAlphaWinIconAni = new AlphaAnimator(PokerConfig.LIN_INTER);
        mAlphaWinIconAni.setDuration(300);
        mAlphaWinIconAni.setLoop(0);
        mAlphaWinIconAni.setLoopCount(1);
        mWinIcon.addManipulator(mAlphaWinIconAni);

        // Dimmer.
        mDimmer = new Rectangular();
        mDimmer.setColor(GLColor.BLACK);
        mDimmer.setSize(new PointF(mScene.getSize().x * 1.14f, mScene.getSize().y));
        mDimmer.setAlpha(0);
        addChild(mDimmer);

        mDimmerOnAni = new AlphaAnimator(Config.DEC_INTER);
        mDimmerOnAni.setDuration(400);
        mDimmer.addManipulator(mDimmerOnAni);

        mDimmerOffAni = new AlphaAnimator(Config.DEC_INTER);
        mDimmerOffAni.setDuration(400);
        mDimmer.addManipulator(mDimmerOffAni);

    }

    public void showDimmer() {
        mDimmer.setVisible(true);
        // Fades to 0.7 over 400 ms; the fade-out starts together but waits 2400 ms, so the dimmer
        // clears about 2.8 s after the call.
        mDimmerOnAni.start(0.0f, 0.70f);
        mDimmerOffAni.setStartDelay(2400);
        mDimmerOffAni.start(0.70f, 0.0f);
    }

    public void hideDimmer() {
        mDimmer.setVisible(false);
        // Hides at once and still runs the 0.7-to-0 fade so alpha ends at 0.
        mDimmerOffAni.start(0.7f, 0.0f);
    }

    /**
     * Blanks every card, then replays the saved hand as a deal result, so the machine resumes in
     * WAITING_TO_DRAW with its holds restored.
     */
    public void restoreCards(UnfinishedPokerHandVO last_state) {
        dealBlankCards(true);
        onDealResult(new DealResultVO(last_state));
    }

    public void onDealResult(DealResultVO dealResult) {
        mDealResult = dealResult;

        // A null result leaves the state and cards unchanged but still clears mDealResult, so no
        // draw can follow.
        if (dealResult != null) {
            mMachineState = WAITING_TO_DRAW;

            List<String> deal = dealResult.deal;
            List<String> handToHold = dealResult.handToHold;
            // deal indexes mCards directly, so it must hold at most CARD_NUM entries.
            for( int i = 0; i < deal.size(); i++ ) {
                String cardPath = deal.get(i);
                mCards[i].setCardId(cardPath);
                // A card is held if its id appears in handToHold; a null handToHold holds nothing.
                mCards[i].setSelected((handToHold != null) && handToHold.contains(cardPath));
                mCards[i].flipCard();
            }

            mMachineListener.didFinishDeal();
        }
    }

    public void onDrawResult(DealResultVO dealResult) {
        // The state only returns to WAITING_TO_DEAL when the final hand and its deck are present.
        if ((dealResult.finalHandVO != null) && (dealResult.finalHandVO.deck != null)) {
            mMachineState = WAITING_TO_DEAL;

            for( int i = 0; i < dealResult.finalHandVO.deck.size(); i++ ) {
                String cardPath = dealResult.finalHandVO.deck.get(i);
                mCards[i].setCardId(cardPath);

                boolean isWinningCard = dealResult.finalHandVO.winHand.contains(cardPath);

                // Unheld cards turn over to their new face and are marked selected if they belong
                // to the winning hand; held winning cards keep their face and play the hold
                // animation instead.
                if (!mCards[i].getSelected()) {
                    if (isWinningCard) {
                        mCards[i].setSelected(true);
                    }
                    mCards[i].flipCard();
                } else {
                    if (isWinningCard) {
                        mCards[i].animateCardHold(true, false, 800);
                    }
                }
            }
        }

        String winType = dealResult.finalHandVO.winType;
        int payout = dealResult.finalHandVO.payout;

        // The icon texture is fetched by winType (created once, then cached) and fades in 400 ms
        // after this call.
        mWinIcon.setTexture(((PokerTextureManager) mScene.getTextureManager()).getWinIcon(winType));
        mWinIcon.setVisible(true);
        mAlphaWinIconAni.setStartDelay(400);
        mAlphaWinIconAni.start(0, 1);

        mMachineListener.didFinishDraw(winType, payout);

        // Cleared so a second press cannot send the same draw again.
        mDealResult = null;
    }

    /***************************************************************************
     * Event
     **************************************************************************/

    public void onDealBtnClicked() {
        // Any press is ignored while any card is still animating.
        for( int i = 0; i < mCards.length; i++ ) {
            if (mCards[i].isAnimationRunning()) {
                return;
            }
        }

        if (mMachineState == WAITING_TO_DEAL) {

            // The scene's listener is cast to PokerActivity, so the scene must have been built
            // with one.
            MachineActivity activity = (PokerActivity) ((PokerScene) mScene).getListener();

            // A player who cannot play gets the add-funds prompt and the state stays
            // WAITING_TO_DEAL.
            if (!activity.canPlayerPlay()) {
                activity.showAddFunds();
            } else {
                // The previous win icon fades out after 90 ms while the deal is requested.
                mAlphaWinIconAni.setStartDelay(90);
                mAlphaWinIconAni.start(1, 0);
                mMachineListener.deal();
            }

        } else if (mMachineState == WAITING_TO_DRAW) {
            // Ids of held cards are collected left to right; resetCard runs on each before its id
            // is read.
            ArrayList<String> cards_on_hold = new ArrayList<String>();
            for( int i = 0; i < PokerConfig.CARD_NUM; i++ ) {
                if (mCards[i].getSelected()) {
                    mCards[i].resetCard();
                    cards_on_hold.add(mCards[i].getCardId());
                }
            }

            if (mDealResult != null) {
                mMachineListener.draw(mDealResult, cards_on_hold);
            }
        }
    }

    /**
     * true blanks every card (a new deal); false blanks only unheld cards, leaving held ones
     * showing.
     */
    public void dealBlankCards(boolean isDeal) {
        for( int i = 0; i < mCards.length; i++ ) {
            if (isDeal) {
                mCards[i].drawBlankCard();
            } else {
                if (!mCards[i].getSelected()) {
                    mCards[i].drawBlankCard();
                }
            }
        }
    }

     /***************************************************************************
     * Listener
     **************************************************************************/

    /*
     * PokerMachineListener
     */
    public interface PokerMachineListener {
        void deal();

        void didFinishDeal();

        /**
         * payMoney receives the final hand's int payout, boxed.
         */
        void didFinishDraw(String winId, Integer payMoney);

        /**
         * Receives the stored deal result and the ids of the held cards in table order.
         */
        void draw(DealResultVO dealResultVO, List<String> cardsOnHold);
    }

}
