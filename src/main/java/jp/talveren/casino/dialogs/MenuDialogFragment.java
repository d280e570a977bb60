/*
 * Shows the main menu as six image buttons, each leading to another screen or dialog. onCreateView
 * returns no view when the fragment is not added, no login result exists or the host is paused;
 * otherwise it wires the buttons and draws the tournaments button subsampled, darkened when
 * tournaments are disabled. onStart and onStop set and clear the MENU_BTN flag while the menu is
 * shown. onClick picks a dialog by button id, shows it through StackDialogManager, plays a sound
 * and dismisses the menu without the dismiss sound.
 */
package jp.talveren.casino.dialogs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.dialogs.tournaments.TournamentBrowserDialogFragment;
import jp.talveren.casino.dialogs.tournaments.TournamentsManager;
import jp.talveren.casino.helpers.SkinningHelper;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.ui.SubSamplingImageView;
import jp.talveren.casino.vo.AvatarVO;
import jp.talveren.jackpot.R;

/**
 * Implementation of the Main Menu
 */
public class MenuDialogFragment extends BaseDialogFragment implements View.OnClickListener {
	/**
	 * Every id must resolve to an ImageView in dialog_main_menu, because onCreateView casts each
	 * one and sets this fragment as its click listener.
	 */
	private static final int[] optionButtonResIds = new int[] { R.id.btn_mainmenu_tournaments, R.id.btn_mainmenu_profile, R.id.btn_mainmenu_coins,
			R.id.btn_mainmenu_social, R.id.btn_mainmenu_options, R.id.btn_mainmenu_boosts };

	public static MenuDialogFragment newInstance() {
		MenuDialogFragment dialog = new MenuDialogFragment();
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Model model = Model.getInstance();

		// If we are not in a state to be showing dialogs, show nothing
		if (!isAdded() || (model.mLoginResultVO == null) || getActivity() == null || ((BaseActivity) getActivity()).isPaused()) {
			return null;
		}

		View v = inflater.inflate(R.layout.dialog_main_menu, container, false);

		if (v == null) {
			return null;
		}

		// Setup close button.
		Button btnClose = (Button) v.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(closeListener);

		for (int resId : optionButtonResIds) {
			ImageView btn = (ImageView) v.findViewById(resId);
			btn.setOnClickListener(this);
		}
		// The tournaments button is fetched again as a SubSamplingImageView so it can take a
		// subsampled bitmap.
		SubSamplingImageView machine_cell = (SubSamplingImageView) v.findViewById(R.id.btn_mainmenu_tournaments);
		Bitmap bitmap = SkinningHelper.getSubSampledResource(machine_cell, R.drawable.btn_mainmenu_tournaments, false);
		machine_cell.setImageBitmap(bitmap);

		// LightingColorFilter(DKGRAY, 1) multiplies each channel by 0x44/0xFF and adds 1, so white
		// (255) becomes 69, greying the button out.
		if (!TournamentsManager.mIsTournamentsEnabled && machine_cell.getDrawable() != null) {
			machine_cell.getDrawable().setColorFilter(new LightingColorFilter(Color.DKGRAY, 1));
		}
		// Pressing back doesn't close this dialog
		setCancelable(false);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();

		// mark the menu button as clicked while this is shown
		FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof BaseActivity) {
			((BaseActivity) activity).getButtonClickedEnumSet().set(ButtonClickedEnumSet.ButtonClicked.MENU_BTN);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// once this is hidden, allow clicks on the menu button again
		FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof BaseActivity) {
			((BaseActivity) activity).getButtonClickedEnumSet().unset(ButtonClickedEnumSet.ButtonClicked.MENU_BTN);
		}
	}

	/**
	 * Sets the button functionality depending on which button was clicked. The Menu is replaced by the dialog
	 * relevant to the button clicked.
	 */
	@Override
	public void onClick(View v) {
		BaseDialogFragment dlg = null;
		BaseActivity activity = (BaseActivity) getActivity();
		if (activity == null) {
			return;
		}

		switch (v.getId()) {
		case R.id.btn_mainmenu_tournaments:
			// When tournaments are disabled, this returns before any dialog, sound or dismissal,
			// so the menu stays open.
			if (!TournamentsManager.mIsTournamentsEnabled) {
				return;
			}
			dlg = new TournamentBrowserDialogFragment("main_menu");
			break;
		case R.id.btn_mainmenu_profile:
			Model model = Model.getInstance();
			// The profile dialog gets the logged-in user's Facebook profile URL at the avatar
			// size. The check in onCreateView means mLoginResultVO was non-null when the menu was
			// built.
			String profile_url = model.mLoginResultVO.user.getFacebookProfileUrl(AvatarVO.FACEBOOK_AVATAR_SIZE);
			dlg = ProfileDialogFragment.newInstance(null, "GREE", profile_url);
			break;
		case R.id.btn_mainmenu_coins:
			dlg = AddFundsDialogFragment.newInstance(false);
			break;
		case R.id.btn_mainmenu_social:
			// Social opens through the activity and leaves dlg null, so nothing goes on the dialog
			// stack, but the menu is still dismissed.
			activity.onClickSocialButton(null);
			break;
		case R.id.btn_mainmenu_options:
			dlg = new OptionsDialogFragment();
			break;
		case R.id.btn_mainmenu_boosts:
			dlg = BuyBoostsDialogFragment.newInstance();
			break;
		default:
			// An unknown id returns without sound or dismissal.
			return;
		}
		if (dlg != null) {
			StackDialogManager.get().show(dlg);
		}

		CasinoSoundManager.getInstance().play(0);

		// don't play the dismiss sound
		setPlaySoundOnDismiss(false);
		dismissAllowingStateLoss();
	}
}
