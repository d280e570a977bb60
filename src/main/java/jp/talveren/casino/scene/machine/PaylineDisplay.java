/*
 * Shows a payline shape together with a trail that is kept as a sibling in the same parent, with
 * the trail's visibility and animation tied to the line.
 */
package jp.talveren.casino.scene.machine;

import com.funzio.pure2D.containers.Container;

import jp.talveren.casino.vo.PaylineDisplayVO;

/**
 * Display represents a payline to be drawn on the Slot Machine, together with its animated trail.
 * 
 */
public class PaylineDisplay extends PaylineShape {

    protected PaylineDisplayVO mVO;
    protected int mLineNumber;

    private PaylineTrail mTrail;

    public PaylineDisplay(int lineNumber, PaylineDisplayVO vo, SlotMachine slotMachine) {
        // Line width is the back texture's height divided by 60 for more than 20 paylines, or by
        // 40 otherwise, so a 600-high texture gives 10 or 15.
        super(vo, slotMachine.mTextureManager.mBackTexture.getSize().y
                / (slotMachine.mVO.getLayoutConfig().getPaylineNum() > 20 ? 60f : 40f));
        mLineNumber = lineNumber;
        mVO = vo;
        mTrail = new PaylineTrail(vo, mLineWidth);
        // This goes through the override, which also hides the trail and stops its animation.
        setVisible(false);
    }

    @Override
    public void setVisible(boolean value) {
        super.setVisible(value);
        mTrail.setVisible(value);
        if (!value) {
            mTrail.stopAnimation();
        }
    }

    public void setVisible(boolean value, boolean animateOnVisible) {
        setVisible(value);
        if (value && animateOnVisible) {
            mTrail.startAnimation();
        }
    }

    @Override
    public void onAdded(Container newParent) {
        super.onAdded(newParent);
        newParent.addChild(mTrail);
    }

    @Override
    public void onRemoved() {
        super.onRemoved();
        mTrail.removeFromParent();
    }
}
