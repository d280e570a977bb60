/*
 * Shows a prompt asking the player to visit the game's Facebook page, with a close button and a
 * visit button. The visit handler is attached in onActivityCreated. It opens the page in the
 * Facebook app and falls back to a web page when no app can handle the link.
 */
package jp.talveren.casino.dialogs.social;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.dialogs.startup.AbsDialogFragment;
import jp.talveren.jackpot.R;

public class LikeUsOnFbDialog extends AbsDialogFragment {

    private View mFbButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_fb_visit_prompt, container, false);
        mFbButton = v.findViewById(R.id.btn_visit);

        // The close listener is attached only when the layout contains a visit button.
        if (mFbButton != null) {
            v.findViewById(R.id.btn_close).setOnClickListener(closeListener);
        }

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mFbButton != null) {
            mFbButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FragmentActivity a = getActivity();
                    // The page id comes from BaseActivity, so the handler does nothing unless the
                    // host activity is one.
                    if (a != null && a instanceof BaseActivity) {
                        // Dismiss dialog.
                        dismissAllowingStateLoss();

                        // Open the page in the Facebook app, falling back to the browser.
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + ((BaseActivity) a).getFacebookPageId()));
                            a.startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplepage"));
                            a.startActivity(i);
                        }
                    }
                }
            });
        }
    }
}
