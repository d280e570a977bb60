/*
 * Skins a bonus game's rewards dialog by loading image files into its overlay and background views
 * and sizing each view from its file. The machine comes from the bonus game VO when one is given,
 * otherwise from the model's current machine. The overlay path comes from the bonus game, and the
 * background from the machine's scatter-win dialog.
 */
package jp.talveren.casino.helpers;

import android.view.View;

import jp.talveren.casino.Model;
import jp.talveren.casino.ui.SubSamplingImageView;
import jp.talveren.casino.vo.SlotMachineVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.jackpot.R;

public class BonusGameHelper extends SkinningHelper {

    protected final BonusGameVO mBonusGameVO;

    public BonusGameHelper(final BonusGameVO vo) {
        // With a null VO the model's current machine is cast to SlotMachineVO, so that instance
        // must be a slot machine.
        super((vo != null) ? vo.getMachineVO() : (SlotMachineVO) Model.getInstance().mMachineVO);
        mBonusGameVO = vo;
    }

    /**
     * Skins the rewards dialog overlay and background with the machine's assets and
     * scales each view to the dimensions of its image file.
     */
    public void skinBonusGameRewardsDialog(final View v) {
        // Nothing is skinned when the view or the bonus game is null.
        if (v != null && mBonusGameVO != null) {
            View view = v.findViewById(R.id.bonus_rewards_overlay);
            String filePath = mBonusGameVO.getRewardsDialogOverlayPath();
            setImageBitmap((SubSamplingImageView) view, filePath);
            scaleLayoutParamsFromFileDimension(view, filePath);

            view = v.findViewById(R.id.bonus_rewards_bg);
            filePath = ((SlotMachineVO) mMachineVO).getScatterWinDialogBGPath();
            setImageBitmap((SubSamplingImageView) view, filePath);
            scaleLayoutParamsFromFileDimension(view, filePath);
        }
    }

    /**
     * When the totem power is unlocked, only the overlay differs: the totem overlay path replaces
     * the regular one and the background stays the same. When it is locked, the method defers
     * entirely to the regular skin.
     */
    public void skinTikiBonusGameRewardsDialog(final View v, final boolean isTotemPowerUnlocked) {
        if (isTotemPowerUnlocked) {
            if (v != null && mBonusGameVO != null) {
                View view = v.findViewById(R.id.bonus_rewards_overlay);
                String filePath = mBonusGameVO.getTotemRewardsDialogOverlayPath();
                setImageBitmap((SubSamplingImageView) view, filePath);
                scaleLayoutParamsFromFileDimension(view, filePath);

                view = v.findViewById(R.id.bonus_rewards_bg);
                filePath = ((SlotMachineVO) mMachineVO).getScatterWinDialogBGPath();
                setImageBitmap((SubSamplingImageView) view, filePath);
                scaleLayoutParamsFromFileDimension(view, filePath);
            }
        } else {
            skinBonusGameRewardsDialog(v);
        }
    }
}
