/*
 * Holds the state for choosing a special scatter result: the scatter bucket it draws from, that
 * bucket's values and a shuffled order of their indices. The constructor only stores the bucket
 * index; initializeBucket loads the bucket and must run before onIndexSelected, which reads the
 * lookup table it allocates. A selection is mapped through that table and reported to the listener
 * together with the bucket index.
 */
package jp.talveren.casino.scene.bonus.zombie;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.PopupWindow;

import java.util.List;
import java.util.Random;

import jp.talveren.casino.vo.SlotMachineVO;
import jp.talveren.jackpot.R;

/**
 * Popup that lets the player pick a special scatter result from a bucket
 */
public class SpecialScatterPopup extends PopupWindow {
    protected Context mContext;
    protected SlotMachineVO mSlotMachineVO;
    protected List<Integer> mBucket;
    protected int[] mBucketValueIndex;
    protected int[] mBrainIndexToScatterBucketValueIndex;
    protected int mScatterBucketIndexUsed;
    protected SpecialScatterResultListener mResultListener;

    public SpecialScatterPopup(Context context, SlotMachineVO slotMachineVO, int bucketIndex) {
        super(context);
        setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        setAnimationStyle(R.style.SpecialScatterPopupAnimation);
        mContext = context;
        mSlotMachineVO = slotMachineVO;
        // Nothing is loaded yet; the bucket list and index arrays stay null until initializeBucket
        // runs.
        mScatterBucketIndexUsed = bucketIndex;        

    }

    protected void initializeBucket(int bucketIndex) {
        Random rand = new Random();
        // bucketIndex selects one list from scatter_free_spin_bucket and must be within that
        // list's size.
        mBucket = mSlotMachineVO.scatter_free_spin_bucket.get(bucketIndex);
        int numChoices = mBucket.size();
        int[] localBucketArray = new int[numChoices];
        mBrainIndexToScatterBucketValueIndex = new int[numChoices];
        // Starts from the identity order, e.g. 0,1,2,3 for four values; the swaps below reorder it
        // so each value index still appears exactly once.
        for (int i = 0; i < numChoices; i++) {
            localBucketArray[i] = i;
        }
        for (int i = 0; i < numChoices; i++) {
            int j = rand.nextInt(numChoices);
            int swap = localBucketArray[i];
            localBucketArray[i] = localBucketArray[j];
            localBucketArray[j] = swap;
        }
        mBucketValueIndex = localBucketArray;
    }

    protected void onIndexSelected(int index) {
        // index must be below the bucket size set by initializeBucket.
        int bucketValueIndexSelected = mBrainIndexToScatterBucketValueIndex[index]; 
        // With no listener set, the selection is dropped.
        if (mResultListener != null) {
            mResultListener.onSpecialScatterResult(mScatterBucketIndexUsed, bucketValueIndexSelected);
        }
    }

    public void setResultListener(SpecialScatterResultListener listener) {
        mResultListener = listener;
    }

    public interface SpecialScatterResultListener {
        public void onSpecialScatterResult(int scatterBucketIndex, int bucketValueIndex);
    }
}
