/*
 * Shows one pay table page image inside the pager. newInstance stores the page number and height
 * limit as arguments, onCreate reads them back, and onCreateView finds the image view. On the
 * first onResume the image comes either from a file subsampled to the height limit, under a
 * PokerPayTableActivity, or from the host's skinning helper, under any other PayTableActivity. The
 * bitmap and layout params are then cached and reapplied on later resumes, and the bitmap is
 * recycled in onDestroy.
 */
package jp.talveren.casino.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.talveren.casino.Model;
import jp.talveren.casino.ui.SubSamplingImageView;
import jp.talveren.casino.util.BitmapHelper;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.jackpot.R;

/* Fragment class to dynamically load and present images composing the Pay Table. */
public class PayTableFragment extends Fragment {
    /**
     * Argument keys; the values live in the argument Bundle, so they come back when the framework
     * re-creates the fragment.
     */
    private static final String KEY_PAGE_ID     = "page_id";
    private static final String KEY_PAGE_HEIGHT = "page_height";
    private int                 mPageId;
    private int                 mHeightLimit;
    private SubSamplingImageView mImageView;
    private Bitmap              mBitmap;
    private ViewGroup.LayoutParams mLayoutParams;

    // args: page_num: the page this fragment will display bg_height: max height of the
    // image displayed (using subsampling)
    public static PayTableFragment newInstance(int page_num, int bg_height) {
        PayTableFragment f = new PayTableFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_PAGE_ID, page_num);
        args.putInt(KEY_PAGE_HEIGHT, bg_height);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageId = getArguments().getInt(KEY_PAGE_ID);
        mHeightLimit = getArguments().getInt(KEY_PAGE_HEIGHT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mImageView is set in onCreateView, which runs before onResume, so it is usable here.
        if (mBitmap == null) {
            FragmentActivity parent = getActivity();
            // Poker is tested first because PokerPayTableActivity extends PayTableActivity and
            // would otherwise take the themed branch; that branch requires the skinning helper to
            // leave a BitmapDrawable on the view, or the cast fails.
            if (parent instanceof PokerPayTableActivity) {
                // poker pay table pages don't have graphic theming -- it's a
                // sequence of full-size images
                MachineVO mVO = Model.getInstance().mMachineVO;
                String filepath = mVO.getPayTablePageBgPath(mPageId);
                // The height limit bounds the decoded size of the page image.
                mBitmap = BitmapHelper.getSubSampledBitmap(filepath, -1, mHeightLimit);
                mImageView.setImageBitmap(mBitmap);
                mLayoutParams = mImageView.getLayoutParams();
            } else if (parent instanceof PayTableActivity) {
                // base paytable activity & subclasses make use of graphic theming
                ((PayTableActivity) parent).getSkinningHelper().skinPayTableFragment(mImageView, mPageId);
                // cache in bitmap var to reduce disk access
                mBitmap = ((BitmapDrawable) mImageView.getDrawable()).getBitmap();
                mLayoutParams = mImageView.getLayoutParams();
            }
        } else {
            // Restores the cached image and size without reading the file again.
            mImageView.setImageBitmap(mBitmap);
            mImageView.setLayoutParams(mLayoutParams);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.paytable_layout, container, false);
        mImageView = (SubSamplingImageView) v.findViewById(R.id.paytable_page);
        return v;
    }

    @Override
    public void onDestroy() {
        // cleanup
        if (mBitmap != null) {
            mBitmap.recycle();
        }
        super.onDestroy();
    }

}
