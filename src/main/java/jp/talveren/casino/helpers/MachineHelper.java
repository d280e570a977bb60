/*
 * Holds the machine for subclasses and whether it uses assets, which is false when there is no
 * machine.
 */
package jp.talveren.casino.helpers;

import jp.talveren.casino.vo.MachineVO;

public class MachineHelper {

	protected final MachineVO mMachineVO;
	protected final boolean mUseAssets;

	public MachineHelper(final MachineVO vo) {
		mMachineVO = vo;
		mUseAssets = (mMachineVO != null) ? mMachineVO.isDefaultMachine() : false;
	}
}
