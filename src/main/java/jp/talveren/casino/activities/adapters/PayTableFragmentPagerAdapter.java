/*
 * Supplies the pay table ViewPager with one PayTableFragment per info page of the machine held by
 * Model. getCount works out the page count from the machine type, and any other machine type gets
 * zero pages. getItem turns the pager's zero-based position into a one-based page number, and
 * every page gets the height passed in at construction.
 */
package jp.talveren.casino.activities.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.io.File;

import jp.talveren.casino.Model;
import jp.talveren.casino.activities.PayTableFragment;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.casino.vo.PayTableAssetsVO;
import jp.talveren.casino.vo.SlotMachineVO;
import jp.talveren.casino.vo.poker.VideoPokerVO;

/**
 * This Pager Adapter is for the Pay Table
 *
 */
public class PayTableFragmentPagerAdapter extends FragmentPagerAdapter {

	private int mPagerHeight;
	
    /**
     * The PayTableFragmentPagerAdapter is the PagerAdapter used by the ViewPager within the pay table
     *
     * @param fm
     */
    public PayTableFragmentPagerAdapter(FragmentManager fm,int height) {
        super(fm);
        mPagerHeight = height;
    }

    @Override
    public int getCount() {
    	
		MachineVO vo = Model.getInstance().mMachineVO;
		int count = 0;
		
		// Each of the four pay_info assets that is not null adds one page, so a slot machine has 0
		// to 4 pages.
		if (vo instanceof SlotMachineVO) {
			PayTableAssetsVO paytableAssetVO = ((SlotMachineVO) Model.getInstance().mMachineVO)
					.getLayoutConfig().pay_table.assets;
			
			if (paytableAssetVO.pay_info_1 != null)
				count++;
			
			if (paytableAssetVO.pay_info_2 != null)
	            count++;
			
			if (paytableAssetVO.pay_info_3 != null)
				count++;
			
			if (paytableAssetVO.pay_info_4 != null)
	            count++;
		}
		else if (vo instanceof VideoPokerVO) {
			
			// Determine index of highest info_* pay table info graphic
			for (int i = 4; i > 0; i--) {
				
				// The loop scans from info_4 down and stops at the first file that exists and is
				// non-empty, so the count is that number; with only info_1 and info_3 present, the
				// count is 3.
				String filepath = ((VideoPokerVO)vo).getAndPaytablePngFile(String.format("info_%d", i), false);
				File file = new File (filepath);
				if (file.exists()) {
					if (file.length() > 0){
						count = i;
						break;
					}
				}
			}
		}

        return count;
    }

    @Override
    public Fragment getItem(int position) {

        // Position 0 becomes page 1, matching the info_1 numbering counted above.
        PayTableFragment fragment = PayTableFragment.newInstance(position+1,mPagerHeight);

        return fragment;
    }
}
