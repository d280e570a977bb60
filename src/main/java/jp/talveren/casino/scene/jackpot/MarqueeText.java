package jp.talveren.casino.scene.jackpot;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.VelocityAnimator;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.text.TextObject;
import com.funzio.pure2D.text.TextOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolls a list of text objects right to left inside a clipped group, showing one at a time and
 * cycling through mTextCount entries.
 */
public class MarqueeText extends DisplayGroup implements Animator.AnimatorListener {
    public TextObject             mTextObject;
    private TextOptions           mTextOptions   = TextOptions.getDefault();
    private VelocityAnimator      mScrollAnimator;
    public List<TextObject>       mTextList;
    private float                 mVelocity;
    private int                   mCurrentIndex;
    private int                   mTextCount;
    private String                mQueuedText;
    private boolean               mIsChanged;

    /**
     * The velocity is handed to the scroll animator in start(), which must be called before any
     * scrolling or end handling.
     */
    public MarqueeText(float velocity) {
        mScrollAnimator = new VelocityAnimator();
        mScrollAnimator.setListener(this);
        mTextList = new ArrayList<TextObject>();
        mVelocity = velocity;
        mCurrentIndex = 0;
        setClippingEnabled(true);
    }

    @Override
    public void setSize(float pWidth, float pHeight) {
        super.setSize(pWidth, pHeight);
    }

    public void setText(String[] texts) {

        // create more text objects if necessary
        while ((mTextList.size() - texts.length) < 0) {
            TextObject to = new TextObject();
            to.setMask(mMask);
            to.setPosition(getWidth(), 0);
            mTextList.add(to);
            addChild(to);
        }

        for (int i = 0; i < texts.length; i++) {
            // ignore the current one (will be set when it loops)
            if (i != mCurrentIndex) {
                TextObject to = mTextList.get(i);
                // check if the text is same before setting text
                compareAndSet(to, texts[i]);
            } else {
                // update only the data so we can pick it up when the scrolling reaches the end
                mQueuedText = texts[i];
                mIsChanged = true;
            }
        }
        mTextCount = texts.length;
    }

    /**
     * Only queues the text; it shows up when the current pass ends and the single entry at the
     * current index is refreshed.
     */
    public void setText(String text) {
        if (!text.equals(mQueuedText)) {
            mIsChanged = true;
            mQueuedText = text;
        }
        mTextCount = 1;
    }

    public void addText(String text) {
        // use one or create a new TextObject
        TextObject to;
        // When every pooled object is already in use, a new one is created; otherwise the next
        // unused pooled object is reused.
        if (mTextList.size() == mTextCount) {
            to = new TextObject();
            to.setMask(mMask);
            to.setPosition(getWidth(), 0);
            mTextList.add(to);
            addChild(to);
        } else {
            to = mTextList.get(mTextCount);
        }

        if (mTextObject != to) {
            // check if the text is same before setting text
            compareAndSet(to, text);
        } else {
            // update only the data so we can pick it up when the scrolling reaches the end
            mQueuedText = text;
            mIsChanged = true;
        }
        mTextCount += 1;
    }

    /**
     * Resets the finished object off the right edge, applies any queued text to it, then advances
     * to the next entry modulo mTextCount; mTextCount must be at least 1 here or the modulo
     * divides by zero.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        mTextObject.setPosition(getWidth() + (mTextObject.getWidth() / 2), getHeight() / 2);
        // do we have updated data to apply
        if (mIsChanged) {
            // The queued text goes into the entry at mCurrentIndex, which is the one that just
            // finished scrolling.
            TextObject to = mTextList.get(mCurrentIndex);
            compareAndSet(to, mQueuedText);
            mIsChanged = false;
        }
        mCurrentIndex += 1;
        mCurrentIndex %= mTextCount;
        mTextObject = mTextList.get(mCurrentIndex);
    }

    @Override
    public void onAnimationUpdate(Animator animator, float value) {
        // Moves left by the animator's value each frame.
        mTextObject.setPosition(mTextObject.getPosition().x - value, mTextObject.getPosition().y);

        // The origin is centred, so x at minus half the width means the right edge has left the
        // visible area.
        if (mTextObject.getPosition().x <= -mTextObject.getWidth() / 2) {
            // looks like we've reached the end of the visible screen
            onAnimationEnd(animator);
        }
    }

    public void setTextOptions(TextOptions textOptions) {
        mTextOptions = textOptions;
    }

    public TextOptions getTextOptions() {
        return mTextOptions;
    }

    /**
     * Adds an empty placeholder object to the pool and attaches the scroll animator to it; the
     * animator moves only mTextObject.
     */
    public void start() {
        mScrollAnimator.start(mVelocity, 0f, 0);

        mTextObject = new TextObject();
        mTextObject.setText("", mTextOptions, true);
        mTextObject.setOriginAtCenter();
        mTextObject.setPosition(getWidth() + (mTextObject.getWidth() / 2), getHeight() / 2);

        mIsChanged = false;
        mTextObject.addManipulator(mScrollAnimator);
        mTextList.add(mTextObject);
        addChild(mTextObject);
        mTextObject.setMask(mMask);
    }

    /**
     * Reapplies text and centres the origin only when the text differs, but always parks the
     * object off the right edge, half its width past getWidth().
     */
    private void compareAndSet(TextObject to, String newText) {
        if (!newText.equals(to.getText())) {
            to.setText(newText, mTextOptions, true);
            to.setOriginAtCenter();
        }
        to.setPosition(getWidth() + to.getWidth() / 2, getHeight() / 2);
    }
}
