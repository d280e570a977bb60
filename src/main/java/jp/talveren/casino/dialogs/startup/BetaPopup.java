/*
 * Makes the background image of a static image pop-up open an email composer. The composer is
 * filled with the address and message from the pop-up's data and a subject from resources.
 */
package jp.talveren.casino.dialogs.startup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import jp.talveren.jackpot.R;

public class BetaPopup extends StaticImagePopupFragment {

    private String mSubject;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ImageView bgIv = (ImageView) getView().findViewById(R.id.bg_iv);

        // Subject read once here, while the fragment is attached, rather than at click time.
        mSubject = getString(R.string.beta_email_subject);

        bgIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SENDTO);
                // A bare mailto: with ACTION_SENDTO restricts the choice to email apps; the
                // recipient comes from EXTRA_EMAIL.
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { (String) mPopupVO.data.get("email") });
                intent.putExtra(Intent.EXTRA_TEXT, (String) mPopupVO.data.get("message"));
                intent.putExtra(Intent.EXTRA_SUBJECT, mSubject);

                Log.d("beta", "email: " + (String) mPopupVO.data.get("email") + " message: " + (String) mPopupVO.data.get("message"));

                // The chooser has an empty title and lets the user pick the mail app each time.
                BetaPopup.this.startActivity(Intent.createChooser(intent, ""));
            }
        });
    }

}
