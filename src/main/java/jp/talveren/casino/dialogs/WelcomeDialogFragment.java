/*
 * Greets the player with a non-cancelable dialog that shows the starting coin reward, formatted as
 * a decimal, and sends an analytics UI event when the "let's play" button is tapped.
 */
package jp.talveren.casino.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import jp.talveren.casino.Config;
import jp.talveren.casino.analytics.SlotsAnalytics;
import jp.talveren.jackpot.R;

public class WelcomeDialogFragment extends BaseDialogFragment {

   double reward;

   public static WelcomeDialogFragment newInstance(double money) {
      WelcomeDialogFragment dialog = new WelcomeDialogFragment();
      dialog.reward = money;
      return dialog;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Back presses and outside touches cannot dismiss it, so the close button and the "let's
      // play" button are the only ways out.
      setCancelable(false);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View v = inflater.inflate(R.layout.dialog_welcome, container, false);

      Button close = (Button) v.findViewById(R.id.btn_close);
      close.setOnClickListener(closeListener);

      TextView lets_play = (TextView) v.findViewById(R.id.btn_lets_play);
      lets_play.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The event is sent before dismissing, while getActivity still returns the host.
            sendAnalyticsEvent("action click");
            dismissAllowingStateLoss();
         }
      });

      TextView tv_welcome_coins = (TextView) v.findViewById(R.id.tv_welcome_coins);
      // The amount comes from newInstance; a fragment created some other way shows 0.
      tv_welcome_coins.setText(Config.formatDecimal(reward) + " " + getResources().getString(R.string.coins));

      return v;
   }

   @Override
   protected void sendAnalyticsEvent(String detail) {
      Activity activity = getActivity();
      if (activity != null) {
         SlotsAnalytics.send(SlotsAnalytics.newUIEvent().setSubclass("welcome").setEntrySource("login").setEventDetail(detail), activity);
      }
   }
}
