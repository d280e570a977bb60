/*
 * Pay table variant for video poker. It uses its own layout, adds a close button, and skins the
 * back, previous and next buttons from the machine's pay table images instead of the base theming.
 */
package jp.talveren.casino.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.talveren.casino.Model;
import jp.talveren.casino.vo.poker.VideoPokerVO;
import jp.talveren.jackpot.R;

public class PokerPayTableActivity extends PayTableActivity {
    @Override
    protected int getLayout() {
        // Read by PayTableActivity.onCreate when it inflates mView.
        return R.layout.dialog_poker_infopage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate because mView only exists once the base class has inflated it.
        mView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Called from PayTableActivity.onCreate, before the close listener is set; requires the
     * current machine to be a VideoPokerVO.
     */
    @Override
    protected void skinDialog() {
        // we must be using custom poker theming
        VideoPokerVO vo = (VideoPokerVO)Model.getInstance().mMachineVO;

        Button btn = (Button)mView.findViewById(R.id.back_to_game);
        // The same image is used for both button states, and the button is resized to the image's
        // dimensions.
        String path = vo.getPaytablePngFile("btn_backtogame", false);
        mSkinningHelper.setButtonBackground(btn, path, path);
        mSkinningHelper.scaleLayoutParamsFromFileDimension(btn, path);

        btn = (Button)mView.findViewById(R.id.btn_prev);
        path = vo.getPaytablePngFile("btn_backward", false);
        mSkinningHelper.setButtonBackground(btn, path, path);
        mSkinningHelper.scaleLayoutParamsFromFileDimension(btn, path);

        btn = (Button)mView.findViewById(R.id.btn_next);
        path = vo.getPaytablePngFile("btn_forward", false);
        mSkinningHelper.setButtonBackground(btn, path, path);
        mSkinningHelper.scaleLayoutParamsFromFileDimension(btn, path);
    }

}
