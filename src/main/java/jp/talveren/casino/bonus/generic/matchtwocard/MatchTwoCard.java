package jp.talveren.casino.bonus.generic.matchtwocard;

import android.graphics.PointF;

import com.funzio.pure2D.containers.DisplayGroup;

import jp.talveren.casino.scene.bonus.ResultItem;

public abstract class MatchTwoCard extends DisplayGroup implements ResultItem, Comparable<MatchTwoCard> {

    // how long to wait before processing match and mismatches
    public static final int ACTION_DELAY_MATCH = 500;
    /**
     * Both delays are in milliseconds.
     */
    public static final int ACTION_DELAY_MATCH_FAIL = 500;
    /**
     * Index of this card's result.
     */
    private int mResultIndex = -1;

    private boolean mFlipped;
    private boolean mMatched;
    /**
     * Cards compare by this value, so equal values count as the same for compareTo.
     */
    private float mCardValue; /* The value for this card within this game */
    protected CardAnimationFinishedListener mListener;

    public MatchTwoCard() {
        // Keeps the bounds current as children change, which contains() hit tests depend on.
        setAutoUpdateBounds(true);
    }

    @Override
    public int getResultIndex() {
        return mResultIndex;
    }

    @Override
    public void setResultIndex(int index) {
        mResultIndex = index;
    }

    public void setListener(CardAnimationFinishedListener listener) {
        mListener = listener;
    }

    public void flip(final boolean faceUp) {
        // The flag changes at once, but the animation runs later through queueEvent, so
        // isFlipped() may run ahead of what is shown.
        mFlipped = faceUp;
        this.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (faceUp) {
                    onFlipUp();
                } else {
                    onFlipDown();
                }
            }
        });
    }

    public boolean isFlipped() {
        return mFlipped;
    }

    public boolean isMatched() {
        return mMatched;
    }

    public void setMatched() {
        // Once set, matched is never cleared by this class.
        mMatched = true;

        this.queueEvent(new Runnable() {
            @Override
            public void run() {
                onMatched();
            }
        });
    }

    public float getCardValue() {
        return mCardValue;
    }

    public void setCardValue(float newValue) {
        mCardValue = newValue;
    }

    @Override
    public int compareTo(MatchTwoCard another) {
        // A null card sorts below every card.
        if (another == null) {
            // all things are bigger than nothing
            return 1;

        } else if (this.getCardValue() == another.getCardValue()) {
            return 0;

        } else if (this.getCardValue() > another.getCardValue()) {
            return 1;
        }

        return -1;
    }

    /**
     * Called when a player flips over a card.
     */
    protected abstract void onFlipUp();

    /**
     * Called when the card is flipped face down.
     */
    protected abstract void onFlipDown();

    /**
     * Called when two cards match.
     */
    protected abstract void onMatched();

    /**
     * Provides the MatchCard with the chance to set for its texture and
     * position.
     */
    protected abstract void skin();

    /**
     * global is in scene coordinates.
     */
    public abstract boolean contains(PointF global);

    public interface CardAnimationFinishedListener {
        public void onCardAnimationFinished();
    }
}
