/*
 * Shows a pick-a-pot bonus as an OpenGL scene inside a stage dialog that cannot be cancelled.
 * setBucketIndex takes one value list from the machine's scatter free spin buckets and shuffles
 * which value sits behind each pot. mMachineVO must be set before that call. Subclasses build
 * their scene once the GL surface is first created, touches are passed to the scene, and a pick
 * goes back through onIndexSelected to the result listener. Dismissing queues disposal of the
 * scene.
 */
package jp.talveren.casino.dialogs.specialscatter;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;

import com.funzio.pure2D.BaseScene;
import com.funzio.pure2D.Scene;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.gl.gl10.GLState;

import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.casino.dialogs.StageDialog;
import jp.talveren.casino.dialogs.StageDialogFragment;
import jp.talveren.casino.scene.bonus.zombie.SpecialScatterPopup;
import jp.talveren.casino.vo.SlotMachineVO;
import jp.talveren.jackpot.R;

/**
 * Abstract Fragment to be subclassed by implementations of the 'special scatter' pop-up.
 */
public abstract class SpecialScatterDialogFragment extends StageDialogFragment implements Scene.Listener, Animator.AnimatorListener {
    /**
     * Bucket position sent back to the listener with every pick.
     */
    protected int                                                 mBucketIndex;
    /**
     * Permutation of 0..n-1 that maps each pot position to an index into mBucket.
     */
    protected int[]                                               mBucketValueIndices;
    protected SlotMachineVO                                       mMachineVO;
    protected List<Integer>                                       mBucket;
    protected SpecialScatterPopup.SpecialScatterResultListener    mListener;
    protected boolean                                             mBlockInput;

    protected boolean                                             mGameOver  = false;

    @Override
    protected int getLayout() {
        return R.layout.stage_overlay;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new StageDialog(getActivity(), getTheme());
        ((StageDialog) dialog).mFragment = this;
        // Back press and outside taps cannot close the pop-up, so it only ends through the
        // subclass's own flow.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    protected BaseScene createScene() {
        mScene = super.createScene();
        mScene.setListener(this);
        // Half-transparent black covers the game behind the pop-up.
        mScene.setColor(new GLColor(.0f, .0f, .0f, .5f));
        return mScene;
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        // Disposal goes through the scene's event queue instead of running here, and mScene is
        // read again when the runnable runs.
        mScene.queueEvent(new Runnable() {
            public void run() {
                if (mScene != null) {
                    mScene.dispose();
                }
            }
        });
    }

    public void setBucketIndex(int bucketIndex) {
        mBucketIndex = bucketIndex;

        // Reads mMachineVO, so the machine must be assigned first; an index outside the bucket
        // list makes get throw.
        mBucket = mMachineVO.scatter_free_spin_bucket.get(bucketIndex);
        int bucketCount = mBucket.size();
        // fill it up
        mBucketValueIndices = new int[bucketCount];
        for (int i = 0; i < bucketCount; i++) {
            mBucketValueIndices[i] = i;
        }

        // shuffle values among the pots
        Random r = new Random();
        // Each slot swaps with a random slot anywhere in the array, so the result stays a
        // permutation. Example with three values: [0,1,2], i=0 draws 2 and gives [2,1,0].
        for (int i = 0; i < bucketCount; i++) {
            int randomIndex = r.nextInt(bucketCount);
            int temp = mBucketValueIndices[i];
            mBucketValueIndices[i] = mBucketValueIndices[randomIndex];
            mBucketValueIndices[randomIndex] = temp;
        }
    }

    public void setResultListener(SpecialScatterPopup.SpecialScatterResultListener listener) {
        mListener = listener;
    }

    @Override
    public void onSurfaceCreated(GLState glState, boolean firstTime) {
        // Only the first surface creation calls the subclass setup, so a recreated surface does
        // not build the scene again.
        if (firstTime) {
            onSurfaceCreated(glState.mGL);
        }
    }

    protected abstract void onSurfaceCreated(GL10 gl);

    public boolean onTouchEvent(MotionEvent event) {
        return mScene.onTouchEvent(event);
    }

    /**
     * The chosen index is passed on unchanged with mBucketIndex; nothing happens when no listener
     * is set.
     */
    protected void onIndexSelected(int index) {
        if (mListener != null) {
            mListener.onSpecialScatterResult(mBucketIndex, index);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Usually, you don't need to do anything here
    }

    @Override
    public void onAnimationUpdate(Animator animator, float value) {
        // Usually, you don't need to do anything here
    }
}
