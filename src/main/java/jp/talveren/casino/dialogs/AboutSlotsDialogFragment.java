/*
 * Builds and shows an about dialog with the build name, game data version and a formatted friend
 * code, and adds the server name and URL outside production. The text is built once, when the view
 * is created, from the player model, the preferences and the config; the close button uses the
 * listener inherited from the base dialog.
 */
package jp.talveren.casino.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.vo.PlayerVO;
import jp.talveren.jackpot.R;

public class AboutSlotsDialogFragment extends BaseDialogFragment {
    /**
     * Returns a new instance of this dialog.
     */
    public static AboutSlotsDialogFragment newInstance() {
        AboutSlotsDialogFragment dialog = new AboutSlotsDialogFragment();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_about, container, false);

        CustomTextView info = (CustomTextView) v.findViewById(R.id.about_info);
        info.setText(generateAboutInfo());

        Button bt1 = (Button) v.findViewById(R.id.btn_close);
        bt1.setOnClickListener(closeListener);
        return v;
    }

    /**
     * Returns an empty string unless a player is loaded whose invite code has at least nine
     * characters, so in that case the dialog shows blank text.
     */
    private String generateAboutInfo() {
        StringBuilder sb = new StringBuilder();
        PlayerVO player = Model.getInstance().mPlayerVO;
        if (player != null && player.invite_code != null && player.invite_code.length() >= 9) {
            // Only the first nine characters are used, in three groups of three, so "ABCDEFGHIJ"
            // becomes "ABC-DEF-GHI" and the tenth character is dropped.
            String convertedInviteCode = player.invite_code.substring(0, 3) + "-" + player.invite_code.substring(3, 6) + "-" + player.invite_code.substring(6, 9);
            sb.append("Build: ").append(Config.CLIENT_VERSION_NAME).append("\n").append("Game Data: ").append(CasinoPreferences.getInstance().getGameDataVersion()).append("\n")
                    .append("Friend Code: ").append(convertedInviteCode);
            // The literal comes first, so a null server name counts as not "Prod" and the server
            // line is still appended.
            if (!"Prod".equals(Config.sServerName)) {
                sb.append("\n").append(Config.sServerName).append(": ").append(Config.sServerUrl);
            }
        }
        return sb.toString();
    }
}
