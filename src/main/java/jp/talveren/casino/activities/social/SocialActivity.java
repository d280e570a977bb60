package jp.talveren.casino.activities.social;

import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.funzio.pure2D.BaseScene;
import com.funzio.pure2D.gl.GLColor;

import java.util.LinkedHashMap;
import java.util.Observable;

import jp.talveren.casino.Model;
import jp.talveren.casino.activities.HudActivity;
import jp.talveren.casino.analytics.SlotsAnalytics;
import jp.talveren.casino.billing.PurchaseListener;
import jp.talveren.casino.fragments.social.ConnectToFacebookFragment;
import jp.talveren.casino.fragments.social.FriendsFragment;
import jp.talveren.casino.fragments.social.GiftsFragment;
import jp.talveren.casino.fragments.social.ReferralFragment;
import jp.talveren.casino.fragments.social.RequestsFragment;
import jp.talveren.casino.fragments.social.SettingsFragment;
import jp.talveren.casino.helpers.SocialUIHelper;
import jp.talveren.casino.scene.LobbyEglConfig;
import jp.talveren.casino.scene.LobbyScene;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.vo.social.RewardDropVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

/**
 * Hosts functionality for the 'social' section of the game. Namely, displays
 * Fragment tabs for Facebook management.
 * 
 */
public class SocialActivity extends HudActivity implements PurchaseListener {

  private ConnectToFacebookFragment mNeedAuthFragment;
  private RadioGroup mTabGroup;
  protected CustomTextView mLobbyButton;

  /** Map of tabs to true Fragments. */
  private LinkedHashMap<View, Fragment> mTabs;

  /** Map of tabs to their names for the analytics */
  private LinkedHashMap<View, String> mTabNames;

  /**
   * Name of the initially selected tab, used as the entry source for analytics.
   */
  private String mCurrentTabName;

  /**
   * Keeps the checked tab unclickable and every other tab clickable, so tapping the active tab
   * again cannot uncheck it or fire onTabToggle for it.
   */
  private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
    public void onCheckedChanged(RadioGroup group, int checkedId) {
      for (int i = 0; i < group.getChildCount(); i++) {
        ToggleButton tb = (ToggleButton) group.getChildAt(i);
        boolean click = tb.getId() == checkedId;
        tb.setChecked(click);
        tb.setClickable(!click);
      }
    }
  };

  private View.OnClickListener mOnClickLobby = new View.OnClickListener() {

    @Override
    public void onClick(View view) {
      // Ignore the click while a dialog is showing
      if (!mDialogManager.isShowing()) {
        CasinoSoundManager.getInstance().play(0);
        finish();
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Skips setup when the superclass has already begun finishing, so no views, tabs or fragment
    // transaction are created for a dying activity.
    if (!isFinishing()) {
      initStage();
      initViews();
      mScene.setListener(this);

      // Only raises the flag; it is never cleared here when the event list is empty.
      if (!mModel.getEventsClientInterface().getEvents().isEmpty()) {
        mNewEventsAvailable = true;
      }
    }
  }

  /**
   * Prepares all the Fragments used as the tab interfaces.
   */
  private void initTabs() {

    Resources resources = CasinoApplication.getInstance().getResources();

    // Construct the tab Fragments, and track them
    mTabs = new LinkedHashMap<View, Fragment>();
    mTabNames = new LinkedHashMap<View, String>();
    View tab = findViewById(R.id.tb_friends);
    // Left padding on the first tab
    tab.setPadding(resources.getDimensionPixelSize(R.dimen.pixel_6dp), 0, 0, 0);
    mTabs.put(tab, new FriendsFragment());
    mTabNames.put(tab, "friends");

    tab = findViewById(R.id.tb_requests);
    mTabs.put(tab, new RequestsFragment());
    mTabNames.put(tab, "requests");

    GiftsFragment giftFragment = new GiftsFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("fti_key",
        Model.getInstance().mLoginResultVO.shared_game_properties.first_time_mystery_gift_incentive_coins);
    giftFragment.setArguments(bundle);
    tab = findViewById(R.id.tb_gifts);
    mTabs.put(tab, giftFragment);
    mTabNames.put(tab, "gifts");

    tab = findViewById(R.id.tb_referral);
    mTabs.put(tab, new ReferralFragment());
    mTabNames.put(tab, "referral");

    tab = findViewById(R.id.tb_settings);

    // Right padding on the last tab
    tab.setPadding(0, 0, resources.getDimensionPixelSize(R.dimen.pixel_4dp), 0);
    mTabs.put(tab, new SettingsFragment());
    // The settings tab is reported to analytics as "earn_coins", not "settings".
    mTabNames.put(tab, "earn_coins");

    // Stays 0 when there is no requests data, so only reward drops whose reward_id is 0 are
    // counted.
    int reward_instance_id = 0;
    Model model = Model.getInstance();
    if (model.mPlayerRequestsVO != null) {
      reward_instance_id = model.mPlayerRequestsVO.network_link_reward_id;
    }

    // Inform the FBAuthFragment how many free coins players get for authenticating
    Cursor reward_cursor = Model.getDbManager().getAllDataForTable("reward_drops");
    int reward_count = 0;
    if (reward_cursor.moveToFirst()) {
      do {
        RewardDropVO reward = new RewardDropVO(reward_cursor);
        if (reward.reward_id == reward_instance_id) {
          reward_count += reward.quantity;
        }
      } while (reward_cursor.moveToNext());
    }
    // The cursor is closed here only on the normal path; an exception in RewardDropVO would leave
    // it open.
    reward_cursor.close();

    // Construct the Fragment to lead players through authentication
    mNeedAuthFragment = ConnectToFacebookFragment.newInstance(reward_count);

  }

  /**
   * Prepares all views for interaction.
   */
  private void initViews() {
    // Listen for the radio group's 'toggle'
    mTabGroup = (RadioGroup) findViewById(R.id.tab_group);
    mTabGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);

    mLobbyButton = (CustomTextView) findViewById(R.id.to_lobby);
    View button = findViewById(R.id.btn_pay_table);
    button.setVisibility(View.INVISIBLE);
    mLobbyButton.setOnClickListener(mOnClickLobby);
    // Prepare the tab fragments
    initTabs();

    SocialUIHelper.skin(this);

    // Check the 'default' tab
    int initialCheckedId = R.id.tb_friends;

    // If not authed for Facebook, start on the referral tab
    if (!isFbAuthed()) {
      initialCheckedId = R.id.tb_referral;
    } // Otherwise start on the requests tab when requests are pending
    else if (mModel.mPlayerRequestsVO != null && mModel.mPlayerRequestsVO.player_pending_request_count > 0) {
      initialCheckedId = R.id.tb_requests;
    }

    mTabGroup.check(initialCheckedId);
    // Recorded once as the entry source; it is not updated on later tab switches, so every switch
    // reports the opening tab.
    mCurrentTabName = mTabNames.get(mTabGroup.findViewById(initialCheckedId));

    // Display the default tab Fragment
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

    // Adds the mapped fragment directly. Unlike getFragment, this path never substitutes the auth
    // fragment for the gifts tab.
    fragmentTransaction.add(R.id.tab_content, mTabs.get(mTabGroup.findViewById(initialCheckedId))).commit();

  }

  /**
   * Makes the GL surface translucent and draws it above the window, so the transparent scene lets
   * the layout show through. It must run before the surface is created.
   */
  private void initStage() {
    if (mStage != null) {
      mStage.getHolder().setFormat(PixelFormat.TRANSLUCENT);
      mStage.setZOrderOnTop(true);
    }
  }

  @Override
  protected BaseScene createScene() {
    // attempt to choose a config with more depth
    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
      mStage.setEGLConfigChooser(new LobbyEglConfig());
    }
    else {
      mStage.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    }

    LobbyScene scene = new LobbyScene();

    // transparent
    scene.setColor(new GLColor(0, 0, 0, 0));

    return scene;
  }

  @Override
  protected int getLayout() {
    return R.layout.activity_social;
  }

  @Override
  public void update(Observable observable, Object data) {
    super.update(observable, data);
    mHudHelper.startCoins();
    mHudHelper.startXp();
  }


  /**
   * Called when the user toggles a navigation tab.
   * 
   * @param view the triggering view.
   */
  public void onTabToggle(View view) {
    // Ignores toggles while paused, since a fragment commit then could fail after state is saved.
    if (!isPaused()) {
      int id = view.getId();
      // Re-selecting the checked tab does nothing: no sound, no swap and no analytics.
      if (mTabGroup.getCheckedRadioButtonId() != id) {
        mTabGroup.check(id);
        CasinoSoundManager.getInstance().play(0);
        Fragment shownFragment = getSupportFragmentManager().findFragmentById(R.id.tab_content);
        Fragment selectedFragment = getFragment(view);
        // The swap is skipped when the target is already shown, for example the auth fragment
        // reached from a different path.
        if (selectedFragment != null && shownFragment != selectedFragment) {
          // Use a FragmentTransaction to cleanly swap tab Fragments
          FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
          if (shownFragment != null) {
            fragmentTransaction.remove(shownFragment);
          }
          fragmentTransaction.add(R.id.tab_content, selectedFragment);
          fragmentTransaction.commit();

          String nextName = mTabNames.get(view);
          SlotsAnalytics.send(SlotsAnalytics.newUIEvent().setCategory(SlotsAnalytics.CATEGORY_SOCIAL)
          .setClass(SlotsAnalytics.CLASS_SOCIAL_MENU).setSubclass(nextName).setEntrySource(mCurrentTabName)
          .setEventDetail(SlotsAnalytics.DETAIL_ACTION), this);
        }
      }
    }
  }

  /**
   * Swap in the Fragment for authenticating with Facebook.
   */
  public void showFbAuthFragment() {
    Fragment shownFragment = getSupportFragmentManager().findFragmentById(R.id.tab_content);
    // The comparison is by reference, so calling this repeatedly does not stack duplicate auth
    // fragments.
    if (shownFragment != mNeedAuthFragment) {
      // Use a FragmentTransaction to cleanly swap tab Fragments
      FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
      if (shownFragment != null) {
        fragmentTransaction.remove(shownFragment);
      }
      fragmentTransaction.add(R.id.tab_content, mNeedAuthFragment);
      fragmentTransaction.commit();
    }
  }

  /**
   * Returns the Facebook auth fragment for the gifts tab if not authed. Otherwise returns the fragment mapped to the tab view.
   */
  private Fragment getFragment(View view) {
    int id = view.getId();
    // Only the gifts tab is gated behind Facebook auth; the other tabs show their own fragment
    // even when not authed.
    return (!isFbAuthed() && (id == R.id.tb_gifts)) ? mNeedAuthFragment : mTabs.get(view);
  }
}
