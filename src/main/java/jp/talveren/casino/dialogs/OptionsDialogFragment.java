/*
 * Builds the options dialog, which has three toggles, two account buttons, an account-switch
 * button and links to the terms, about and support screens. Each toggle saves its state to
 * CasinoPreferences and applies it to the sound manager, and the auto spin toggle also applies it
 * to a hosting SlotActivity. The Facebook and Google Play buttons sign in or out through the
 * hosting activity, and updateConnectionStatus relabels them on resume and shortly after
 * authentication. When the view is created, a player-list request starts, and its response enables
 * the account-switch button only when more than one account comes back.
 */
package jp.talveren.casino.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.Session;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.dialogs.social.FbLoginPromptDialog;
import jp.talveren.casino.dialogs.social.SocialSwitchAccountsDialog;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.util.AccountPortabilityRequestHelper;
import jp.talveren.casino.util.AccountPortabilityUtil;
import jp.talveren.casino.vo.PlayerVO;
import jp.talveren.casino.vo.accounts.PlayerListVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;
import jp.talveren.social.facebook.FacebookActivity;
import jp.talveren.social.facebook.FacebookHelper;
import jp.talveren.social.facebook.FacebookRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class OptionsDialogFragment extends BaseDialogFragment implements FbLoginPromptDialog.FbLoginPromptListener, BaseActivity.GooglePlayAuthenticateListener {

    private final String TAG = OptionsDialogFragment.class.getSimpleName();

    /**
     * The enabled and disabled views below are opposite states of the account-switch button; they
     * start as disabled and are swapped only by the player-list response.
     */
    private View mFunzioAccountBtnEnabled;
    private View mFunzioAccountBtnDisabled;
    private View mFunzioAccountBtn;
    private CustomTextView mFacebookBtnLabel;
    private CustomTextView mGooglePlayBtnLabel;

    /**
     * Set when a Facebook login request is sent and cleared in mFbFinishedCallback, so taps made
     * while a login is pending do nothing.
     */
    private boolean mFbAuthInProgress = false;
    /**
     * Holds the players from the last player-list response; it stays null until a response is
     * parsed, and then the switch-account click does nothing.
     */
    protected List<PlayerVO> mAccountsData;

    /**
     * Used to run updateConnectionStatus 500 ms after a Google Play sign-out or authentication,
     * rather than at once.
     */
    protected Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_options_menu, container, false);
        final Activity activity = getActivity();

        View btnClose = v.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(closeListener);

        // The request's response callback writes to the account-switch fields, which are assigned
        // further down in this method.
        getPlayerListRequest();

        //AUTO SPIN
        final ToggleButton auto_spin_tb = (ToggleButton) v.findViewById(R.id.auto_spin_tb);
        // Each toggle starts from the saved preference, so the dialog shows the current setting
        // each time it opens.
        auto_spin_tb.setChecked(CasinoPreferences.getInstance().isAutoSpin());
        auto_spin_tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is saved before the hosting activity is told, and only a
                // SlotActivity gets setAutoSpin; other hosts only store the value.
                CasinoPreferences.getInstance().setAutoSpin(auto_spin_tb.isChecked());
                CasinoSoundManager.getInstance().play(auto_spin_tb.isChecked() ? 11 : 10);
                if (activity instanceof SlotActivity) {
                    SlotActivity slotActivity = (SlotActivity) activity;
                    slotActivity.setAutoSpin(auto_spin_tb.isChecked());
                }
            }
        });

        //SOUND FX
        final ToggleButton soundfx_tb = (ToggleButton) v.findViewById(R.id.soundfx_tb);
        soundfx_tb.setChecked(CasinoPreferences.getInstance().isSoundEnabled());
        soundfx_tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sound manager is switched before play is called, so that call already sees
                // the new sound setting.
                CasinoSoundManager.getInstance().setSoundEnabled(soundfx_tb.isChecked());
                CasinoPreferences.getInstance().setSoundEnabled(soundfx_tb.isChecked());
                CasinoSoundManager.getInstance().play(soundfx_tb.isChecked() ? 11 : 10);
            }
        });


        //MUSIC
        final ToggleButton music_tb = (ToggleButton) v.findViewById(R.id.music_tb);
        music_tb.setChecked(CasinoPreferences.getInstance().isMusicEnabled());
        music_tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the sound plays before the music state changes, which is the reverse of the
                // sound effects toggle.
                CasinoSoundManager.getInstance().play(music_tb.isChecked() ? 11 : 10);
                CasinoPreferences.getInstance().setMusicEnabled(music_tb.isChecked());
                CasinoSoundManager.getInstance().setMediaEnabled(music_tb.isChecked());
            }
        });

        final View funzio_link_layout = v.findViewById(R.id.funzio_account_option);

        mFunzioAccountBtnEnabled = funzio_link_layout.findViewById(R.id.funzio_account_btn_enabled);
        // The button starts disabled with the disabled image shown, and stays so unless the
        // player-list response reports more than one account.
        mFunzioAccountBtnEnabled.setVisibility(View.GONE);

        mFunzioAccountBtnDisabled = funzio_link_layout.findViewById(R.id.funzio_account_btn_disabled);
        mFunzioAccountBtnDisabled.setVisibility(View.VISIBLE);

        mFunzioAccountBtn = funzio_link_layout.findViewById(R.id.funzio_account_btn);
        mFunzioAccountBtn.setEnabled(false);
        mFunzioAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard covers taps made before the player-list response has been parsed.
                if(mAccountsData != null) {
                    SocialSwitchAccountsDialog dlg = SocialSwitchAccountsDialog.newInstance("slots", null, mAccountsData);
                    StackDialogManager.get().show(dlg);
                }
            }
        });

        final View fb_link_layout = v.findViewById(R.id.facebook_account_option);
        mFacebookBtnLabel = (CustomTextView) v.findViewById(R.id.fb_account_btn_text);
        View fb_account_btn = fb_link_layout.findViewById(R.id.fb_account_btn);
        fb_account_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A host that is not a FacebookActivity counts as not authenticated and goes to
                // the login branch.
                boolean isFbAuth = activity instanceof FacebookActivity && ((FacebookActivity)activity).isFbAuthed();

                if(isFbAuth) {
                    // The dismiss sound is turned off because sound 0 plays here and the
                    // disconnect dialog is stacked on top.
                    setPlaySoundOnDismiss(false);
                    CasinoSoundManager.getInstance().play(0);
                    StackDialogManager.get().show(DisconnectFacebookDialogFragment.newInstance());
                } else if (!mFbAuthInProgress) {
                    // The flag is set before the request goes out, so further taps are ignored
                    // until the callback clears it.
                    mFbAuthInProgress = true;
                    FacebookRequest request = new FacebookRequest();
                    request.setReadPermissions(FacebookHelper.INFO_PERMISSION_LIST).setRequestCallback(mFbFinishedCallback);
                    ((FacebookActivity)activity).executeFacebookRequest(request);
                }
            }
        });

        final View play_option = v.findViewById(R.id.play_account_option);
        mGooglePlayBtnLabel = (CustomTextView) v.findViewById(R.id.gps_account_btn_text);
        View googleplay_btn = play_option.findViewById(R.id.play_account_btn);
        googleplay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CasinoSoundManager.getInstance().play(0);
                String restoreable_account = CasinoPreferences.getInstance().getGooglePlayRestoreAccount();
                // A stored restore account takes priority over sign-in and sign-out, using the
                // same non-empty test as updateConnectionStatus, so the button acts as the label
                // says.
                if (restoreable_account != null && !restoreable_account.equals("")) {
                    AccountPortabilityUtil accountUtil = AccountPortabilityUtil.getInstance(activity);
                    AccountPortabilityRequestHelper.checkForExistingAccountRequest(accountUtil.mAppId, "google_play", restoreable_account, accountUtil);
                } else {
                    BaseActivity base = ((BaseActivity) activity);
                    if (base.isGooglePlayGamesConnected()) {
                        base.signOutGooglePlayGames();
                        // After sign-out the labels are refreshed 500 ms later rather than
                        // straight away.
                        mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    updateConnectionStatus();
                                                }
                                            }, 500);
                    } else {
                        // Passing this fragment as the listener makes didfinishAuthenticating
                        // refresh the labels once sign-in completes.
                        base.signInGooglePlayGames(OptionsDialogFragment.this);
                    }
                }
            }
        });

        View gree_tos = v.findViewById(R.id.terms_of_service);
        gree_tos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The activity captured when the view was created is used, not a fresh getActivity
                // call.
                if(activity != null) {
                    TermsOfServiceDialogFragment.newInstance().show(activity);
                    setPlaySoundOnDismiss(false);
                    CasinoSoundManager.getInstance().play(0);
                    // dismissAllowingStateLoss does not throw when the host's state has already
                    // been saved, unlike dismiss.
                    dismissAllowingStateLoss();
                }
            }
        });

        View howtoplay = v.findViewById(R.id.about_button);
        howtoplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(activity != null) {
                    StackDialogManager.get().show(AboutSlotsDialogFragment.newInstance());
                }
            }
        });

        View support_button = v.findViewById(R.id.support_button);
        support_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle
                // mailto links.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                Context context = CasinoApplication.getInstance().getApplicationContext();
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getResources().getString(R.string.customer_support_email_address)});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.customer_support_email_subject));
                // The body holds the current time, the app's device id and the platform
                // ANDROID_ID, together with the player details that generateMailContent reads.
                emailIntent.putExtra(Intent.EXTRA_TEXT, generateMailContent(context, Calendar.getInstance().getTime().toString(), CasinoApplication.getUdid(), Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));

                // Fragment.startActivity needs an attached fragment, so the chooser is started
                // only while the fragment is added.
                if(isAdded()) {
                    startActivity(Intent.createChooser(emailIntent, "Send email..."));
                }
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateConnectionStatus();
    }

    /**
     * Each label is chosen from live state: the Google Play label says restore when a restore
     * account is stored, otherwise logout when connected and login when not, and the Facebook
     * label says logout only when authenticated.
     */
    public void updateConnectionStatus() {
        Activity activity = getActivity();
        if(activity instanceof BaseActivity) {
            // The labels are null until onCreateView has run, so this is safe to call before the
            // view exists.
            if(mGooglePlayBtnLabel != null) {
                String restoreable_account = CasinoPreferences.getInstance().getGooglePlayRestoreAccount();
                boolean isConnected = ((BaseActivity) activity).isGooglePlayGamesConnected();
                boolean isRestoreable = restoreable_account != null && !restoreable_account.equals("");
                // For example, a stored restore account together with a live connection still
                // shows the restore label.
                mGooglePlayBtnLabel.setText(isRestoreable ? R.string.account_restore : (isConnected ? R.string.account_logout : R.string.account_login));
            }

            if(mFacebookBtnLabel != null) {
                boolean isFbAuth = activity instanceof FacebookActivity && ((FacebookActivity)activity).isFbAuthed();
                mFacebookBtnLabel.setText(!isFbAuth ? R.string.account_login : R.string.account_logout);
            }
        }
    }

    /**
     * Generates the contents of an e-mail message for contacting support.
     * @param context the context used to look up string resources
     * @param date the date of the message
     * @param udid the user's UDID
     * @param androidId the user's ANDROID ID
     * @return the text of the message
     */
    public static String generateMailContent (Context context, String date, String udid, String androidId) {
        // The Model singleton must already hold mPlayerVO and mLoginResultVO.user, because their
        // fields are read without null checks.
        StringBuilder content = new StringBuilder(128);

        Model model = Model.getInstance();
        content.append(context.getResources().getString(R.string.customer_support_email_content)).append("\n\n\n------------------------------------------\n");
        content.append("Timestamp: ").append(date).append("\n");
        content.append("Player ID: ").append(model.mPlayerVO.id).append("\n");
        content.append("Device ID: ").append(udid).append("\n");
        content.append("Android ID: ").append(androidId).append("\n");
        content.append("Device: ").append(Build.MODEL).append("\n");
        content.append("Player Country: ").append(model.mLoginResultVO.user.country_code).append("\n");
        content.append("Status Code: ").append(getSpenderCode(model.mPlayerVO.total_usd_spent_to_date)).append("\n");

        content.append("\n");
        content.append("Client: Jackpot Slots Android\n");
        // The client version text is a fixed literal, while the build line comes from
        // Config.CLIENT_VERSION_NAME.
        content.append("Client Version: ").append("1.2").append("\n");
        content.append("Client Build: ").append(Config.CLIENT_VERSION_NAME).append("\n");
        content.append("Game Data Version: ").append(CasinoPreferences.getInstance().getGameDataVersion()).append("\n");

        content.append("\n");
        return content.toString();
    }

    /**
     * The thresholds are checked from highest to lowest, and the first match wins with inclusive
     * bounds: 750 fails 1000 but passes 500, giving "203"; exactly 100 gives "202"; 9, 0 or a
     * negative value gives "200".
     */
    private static String getSpenderCode(int usdSpentToDate){

        if (usdSpentToDate >= 100000) {
            return "208";
        } else if (usdSpentToDate >= 50000) {
            return "207";
        } else if (usdSpentToDate >= 10000) {
            return "206";
        } else if (usdSpentToDate >= 5000) {
            return "205";
        } else if (usdSpentToDate >= 1000) {
            return "204";
        } else if (usdSpentToDate >= 500) {
            return "203";
        } else if (usdSpentToDate >= 100) {
            return "202";
        } else if (usdSpentToDate >= 10) {
            return "201";
        } else {
            return "200";
        }
    }

    /**
     * Only logs, and takes no further action.
     */
    @Override
    public void onLoginAsGuest() {
        Log.i(TAG, "onLoginAsGuest");
    }

    /**
     * Only logs; the login itself starts from the Facebook button handler.
     */
    @Override
    public void onLoginWithFacebook() {
        Log.i(TAG, "onLoginWithFacebook");
    }

    @Override
    public void onLoginWithFacebookResponse(boolean success) {
        // getActivity() can be null once the fragment is detached, in which case linking is
        // skipped.
        Activity activity = getActivity();
        if(success && activity != null) {
            ((BaseActivity) activity).linkFacebookToAccount();
        }

        // The dialog is dismissed whether or not the login succeeded.
        dismissAllowingStateLoss();

        Log.i(TAG, "onLoginWithFacebookResponse - success: " + success);
    }

    /**
     * Receives the result of the request sent from the Facebook button and hands it to
     * onLoginWithFacebookResponse.
     */
    private FacebookHelper.OnFacebookRequest mFbFinishedCallback = new FacebookHelper.OnFacebookRequest() {
        @Override
        public void onFacebookRequest(final Session fbSession, final boolean granted) {
            Log.d(TAG, "mFbFinishedCallback: granted = " + granted);

            onLoginWithFacebookResponse(granted);

            // The flag is cleared after the response handler has run, so a repeat login is blocked
            // until that handler has dismissed the dialog.
            mFbAuthInProgress = false;
        }
    };

    /**
     * Called back through the listener passed to signInGooglePlayGames, and refreshes the labels
     * after the same 500 ms delay used for sign-out.
     */
    @Override
    public void didfinishAuthenticating() {
        mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateConnectionStatus();
                    }
                }, 500);
    }

    private void getPlayerListRequest()
    {
        // The request body is a JSON array holding the logged-in user's app_uuid.
        String appId = Model.getInstance().mLoginResultVO.user.app_uuid;
        JSONArray jsonArray = AccountPortabilityRequestHelper.initJsonArray();
        jsonArray.put(appId);

        AccountPortabilityRequestHelper.generateAccountRequestUtil("get_player_list",
                jsonArray,
                new AccountPortabilityRequestHelper.RespondListener(){
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try{
                            //Deserialize the JSON response.
                            ObjectMapper objectMapper = CasinoApplication.getInstance().getObjectMapper();
                            // The JSONObject is turned into a string and parsed again by Jackson
                            // into PlayerListVO.
                            PlayerListVO playerListVO = objectMapper.readValue(jsonObject.toString(), new TypeReference<PlayerListVO>() {});
                            // mAccountsData is stored even when success is false, but without
                            // success the button stays disabled and cannot be clicked.
                            mAccountsData = playerListVO.players;

                            // A single account leaves the button disabled; for example, two
                            // players with success true enable it and swap the two views.
                            if(playerListVO.success && mAccountsData !=null &&  mAccountsData.size() > 1)
                            {
                                mFunzioAccountBtn.setEnabled(true);
                                mFunzioAccountBtnEnabled.setVisibility(View.VISIBLE);
                                mFunzioAccountBtnDisabled.setVisibility(View.GONE);
                            }
                        } catch(NullPointerException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network error is only logged, so the account-switch button stays
                        // disabled.
                        Log.e(TAG, "get_player_list request error: " + volleyError.toString());
                    }
                }
        );
    }
}
