/*
 * Shows a coin amount with a message chosen by a problem code, over a stage scene that adds a
 * burst of triangle sparks at the screen centre. newInstance stores the coins and the code both in
 * fields and in the fragment arguments. onCreateView reads the arguments back, fills in the text,
 * wires both buttons to dismissal and plays the bonus sound. On dismissal the base class handling
 * runs first, then a SlotActivity host refreshes its HUD.
 */
package jp.talveren.casino.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.funzio.pure2D.BaseScene;
import com.funzio.pure2D.effects.sparks.SparkGroup;
import com.funzio.pure2D.effects.sparks.TriangleSpark;
import com.funzio.pure2D.gl.GLColor;

import jp.talveren.casino.Config;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.sounds.MachineSounds;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.jackpot.R;

public class BonusComingSoonDialogFragment extends StageDialogFragment {

	/**
	 * Coin amount shown in tv_big_win_amount; onCreateView replaces it with the value from the
	 * arguments.
	 */
	public float mCoins;
	private int mProblemCode;

	/**
	 * SPARK_COLOR1 is opaque yellow; SPARK_COLOR2 is a yellow with alpha 0.
	 */
	public static final GLColor SPARK_COLOR1 = new GLColor(1f, 1f, 0f, 1f);
	public static final GLColor SPARK_COLOR2 = new GLColor(1f, 0.9f, 0f, 0f);
	/**
	 * Number of sparks that createScene creates.
	 */
	public static final int SPARK_NUM = 30;

	/* This method should be used by Casino instead of the constructor */
	public static BonusComingSoonDialogFragment newInstance(float coins, int problem_code) {
		BonusComingSoonDialogFragment dialog = new BonusComingSoonDialogFragment();
		dialog.mCoins = coins;
        // Also kept in the arguments, so the values survive if the fragment is recreated
        // from saved state.
        dialog.mProblemCode = problem_code;
		Bundle args = new Bundle();
		args.putFloat("coins", coins);
		args.putInt("problem_code", problem_code);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	protected int getLayout() {
		return R.layout.dialog_bonus_coming_soon;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		BaseActivity activity = (BaseActivity) getActivity();
		// Runs after the base onDismiss, so the SlotActivity has already received onDialogClosed
		// when its HUD values are refreshed.
		if (activity != null && activity instanceof SlotActivity) {
			activity.updateHudValues();
		}
	}

	@Override
	protected BaseScene createScene() {
		mScene = super.createScene();
		// sparking
		final SparkGroup sparks = new SparkGroup(TriangleSpark.class, SPARK_NUM, Config.DISPLAY_SIZE.x / 2 - 100, Config.DISPLAY_SIZE.x / 2,
				Config.DISPLAY_SIZE.x / 8, Config.DISPLAY_SIZE.x / 8 + 20, SPARK_COLOR1, SPARK_COLOR2, SPARK_COLOR2);
		// On a 720-pixel-wide display the SparkGroup bounds above work out to 260 and 360, then 90
		// and 110; the group is then centred on the display.
		sparks.setPosition(Config.DISPLAY_SIZE.x / 2, Config.DISPLAY_SIZE.y / 2);
		mScene.addChild(sparks);
		return mScene;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// Argument values win when present, and the fields serve only as defaults; after a
			// restore the fields start at 0, but the arguments still hold the amount and the code.
			mCoins = args.getFloat("coins", mCoins);
			mProblemCode = args.getInt("problem_code", mProblemCode);
		}

		// you won failed
        TextView reasonTv = (TextView) v.findViewById(R.id.you_won);
        // Code 26 selects bonus_soon; every other code, including 0, shows bonus_problem_load.
        switch (mProblemCode) {
            case 26:
                reasonTv.setText(R.string.bonus_soon);
                break;
            default:
                reasonTv.setText(R.string.bonus_problem_load);
                break;
        }

		TextView tv = (TextView) v.findViewById(R.id.tv_big_win_amount);
		tv.setText(Config.formatDecimal(mCoins));

		// Close button view
		final Button close = (Button) v.findViewById(R.id.btn_close);
		close.setOnClickListener(closeListener);

		// OK button view
		final CustomTextView ok = (CustomTextView) v.findViewById(R.id.btn_ok);
		// OK only dismisses; unlike closeListener it neither checks isAdded nor sends an analytics
		// event.
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismissAllowingStateLoss();
			}

		});

		// Plays each time the view is created, so a recreated view plays the bonus sound again.
		CasinoSoundManager.getInstance().play(MachineSounds.BONUS);
		return v;
	}
}
