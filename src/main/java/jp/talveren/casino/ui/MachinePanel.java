/*
 * Shows one machine as a lobby tile: its panel image, a lock and status overlay, a border, up to
 * three multiplier event badges and one special event icon. initView binds a machine id and a
 * click handler, then refreshMachineState works out the lock state and starts
 * loadMachinePanelImage. Default machines decode the image at once through SkinningHelper; others
 * decode a local file in the background or download and then decode it, and each finished decode
 * posts setPanelImage to a main-thread handler. mMachinePanelImageState moves between the
 * unloaded, dirty, loading and ready states, and drawChild restarts loading on any draw where the
 * image is not ready, so recyclePanel leads to a reload on the next draw.
 */
package jp.talveren.casino.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.funzio.pure2D.loaders.AsyncTaskExecuter;
import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.activities.HudActivity;
import jp.talveren.casino.activities.LobbyActivity;
import jp.talveren.casino.activities.MachineActivity;
import jp.talveren.casino.analytics.SlotsAnalytics;
import jp.talveren.casino.dialogs.ButtonClickedEnumSet;
import jp.talveren.casino.dialogs.ForcefulAlertDialogFragment;
import jp.talveren.casino.dialogs.StackDialogManager;
import jp.talveren.casino.dialogs.tournaments.TournamentsManager;
import jp.talveren.casino.events.EventType;
import jp.talveren.casino.helpers.LobbyItemHelper;
import jp.talveren.casino.helpers.SkinningHelper;
import jp.talveren.casino.helpers.bitmap.BitmapBindingHelper;
import jp.talveren.casino.loaders.tasks.BitmapDecodeListener;
import jp.talveren.casino.loaders.tasks.BitmapDecodeTask;
import jp.talveren.casino.vo.EventVO;
import jp.talveren.casino.vo.LightMachineVO;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.casino.vo.tournament.TournamentsInfoVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

/**
 *  Custom view used for lobby panel
 */
public class MachinePanel extends RelativeLayout
{
  // To Keep track of machine resize
  private static int sOriginalEventBadgeWidth;
  /**
   * These two widths are the unshrunk widths of a whole badge and of its stretched middle piece.
   * They are static, so every panel shares them. configureEventBanners computes every shrunk badge
   * size from them, and records them from the first badge it styles when either is -1.
   */
  private static int sOriginalEventBadgeMiddleWidth;
  // Remembers the last valid player level, in case the player VO is null.
  // Defaults to 1.
  public static int sLastValidPlayerLevel = 1;
  /**
   * Each origin is the String hash code of its label and is only compared for equality in the
   * click handler. initView falls back to ORIGIN_LOBBY when no origin is given.
   */
  public static final int ORIGIN_LOBBY = "lobby".hashCode();
  public static final int ORIGIN_EVENT_TICKER = "events_ticker".hashCode();
  public static final int ORIGIN_TOURNAMENT_BROWSER = "tournament_browser".hashCode();
  public static final int ORIGIN_TOURNAMENT_SWITCH = "tournament_switch".hashCode();
  public static final int ORIGIN_AD_POPUP = "ad_popup".hashCode();
  private int mPanelOriginType;
  /**
   * When true, loadMachinePanelImage decodes the image on the calling thread instead of starting a
   * background task.
   */
  private boolean mIsDefaultMachine;

  //  Keeps track of lobby panel state
  private int mMachinePanelImageState = PANEL_IMAGE_UNLOADED;
  /**
   * State moves to LOADING when a background decode starts, to READY in setPanelImage or after a
   * default-machine decode, and back to DIRTY on decode failure or in recyclePanel.
   */
  public static int PANEL_IMAGE_UNLOADED = 0;
  public static int PANEL_IMAGE_DIRTY = 1;
  public static int PANEL_IMAGE_LOADING = 2;
  public static int PANEL_IMAGE_READY = 3;
  private SubSamplingImageView mPanelImageView;
  /**
   * The bitmap this panel owns; recyclePanel recycles it and clears the reference.
   */
  private Bitmap mPanelBitmap;
  /**
   * Stays null until initView finds light data; drawChild starts no load while it is null.
   */
  private Integer mMachineId = null;
  private int mMachineState;
  private int mPanelBorderResource;

  // multiplier banner views
  private LinearLayout mMultiplierBadgesLayout;

  // lock views
  private RelativeLayout mLockLayout;
  /**
   * Set by refreshMachineState. setMachineState reads it to show the lock icon, and
   * updateMachineLockStatus reads it to darken the image.
   */
  private boolean mIsLocked;
  private int mLockResource;
  private int mLockPlate;
  private RelativeLayout mStatusLayout;

  /**
   * Each constructor inflates the child views through onCreateView, so they exist before any other
   * method runs.
   */
  public MachinePanel(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    onCreateView();
  }

  public MachinePanel(Context context, AttributeSet attrs) {
    super(context, attrs);
    onCreateView();
  }

  public MachinePanel(Context context) {
    super(context);
    onCreateView();
  }

  /**
   * Also called from configureEventBanners, which fills these shared widths the first time it
   * finds either one at -1.
   */
  public static void setBadgeSize(int width, int middleWidth) {
    sOriginalEventBadgeWidth = width;
    sOriginalEventBadgeMiddleWidth = middleWidth;
  }

  @Override
  protected boolean drawChild(Canvas canvas, View child, long drawingTime)
  {
    // Runs for every child draw, so it also works as a lazy loader: it hides the image and starts
    // a load until the state is READY. The LOADING check below keeps repeated draws from starting
    // several decodes for one image.
    if(mMachinePanelImageState != PANEL_IMAGE_READY || mMachineId == null)
    {
      mPanelImageView.setVisibility(View.GONE);

      if(mMachinePanelImageState != PANEL_IMAGE_LOADING && mMachineId != null)
      {
        Context context = getContext();
        // While the lobby is paused no load starts; the next draw after resume tries again.
        if(context instanceof LobbyActivity && ((LobbyActivity)context).isPaused())
        {
          //  wait
        }
        else
        {
          loadMachinePanelImage(mMachineId);
        }
      }
    }

    return super.drawChild(canvas, child, drawingTime);
  }

  public void onCreateView()
  {
    LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Attaching to this view makes the layout's views direct children, which is why the
    // findViewById calls below search this view.
    inflater.inflate(R.layout.machine_panel_layout, this, true);

    mMultiplierBadgesLayout = (LinearLayout) this.findViewById(R.id.multiplier_banner);

    mLockLayout = (RelativeLayout) this.findViewById(R.id.lock_machine_layout);
    mStatusLayout = (RelativeLayout) this.findViewById(R.id.machine_status_layout);

    mPanelImageView = (SubSamplingImageView) this.findViewById(R.id.lobby_panel_siv);
    mPanelBitmap = null;
  }

  /**
   * @param machine_id - id of the machine shown on this panel
   * @param origin - from where the machine panel is created from ( lobby / event ticker / tournament browser)
   */
  public void initView(final int machine_id, Integer origin, final Fragment fragment)
  {
    // Without light data the method returns before binding anything, so a recycled panel keeps its
    // previous id and handler.
    final LightMachineVO machine = MachineVO.getLightData(machine_id);

    if (machine == null) {
      return;
    }

    // this can be reused if its in the recycled panels
    mMachineId = machine_id;

    setVisibility(View.VISIBLE);

    // mPanelOriginType decides in the click handler whether a tournament analytics event is sent.
    mPanelOriginType = origin != null ? origin.intValue() : MachinePanel.ORIGIN_LOBBY;
    mIsDefaultMachine = machine.isDefaultMachine();
    // hide panel image to avoid flash of previous image
    mPanelImageView.setVisibility(View.GONE);

    // The handler ends any MachineActivity and closes stacked dialogs before the new machine
    // opens. A forced upgrade shows the update dialog instead of opening the machine.
    mPanelImageView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View pressedButton)
      {
        Context context = getContext();
        if (context == null || !(context instanceof BaseActivity))
        {
          return;
        }

        BaseActivity activity = (BaseActivity)context;

        // Don't handle a second click in a a row
        if (activity.getButtonClickedEnumSet() == null || activity.getButtonClickedEnumSet().isClicked()) {
          return;
        }

        // If activity is MachineActivity, close it before starting new machine since there should only be one MachineActivity in the stack
        if(activity instanceof MachineActivity)
        {
          activity.finish();
        }

        // If activity is HudActivity, then this is an ad dialog. Close all other dialogs before starting machine since we don't want to leave one behind
        if(activity instanceof HudActivity)
        {
          StackDialogManager.get().closeAllDialogs();
        }

        // With mForceUpgrade set, the update dialog replaces the machine launch.
        if( Model.getInstance().mForceUpgrade ) {
          String title = fragment.getString(R.string.update_available);
          String message = fragment.getString(R.string.update_jackpotslots);
          String buttonText = fragment.getString(R.string.okay);
          ForcefulAlertDialogFragment
                  .newInstance(title, message, buttonText, 3).show(activity, "update_dialog");
        }
        else if(fragment.isAdded()){
          //see if we want to start lobby or tournament cab
          if(mPanelOriginType != ORIGIN_LOBBY && mPanelOriginType != ORIGIN_EVENT_TICKER){
            if(mPanelOriginType == ORIGIN_TOURNAMENT_BROWSER){
              EventVO event = TournamentsManager.getTournamentEventForMachineId(machine_id);
              if(event != null){
                Integer tournId = TournamentsManager.getTournamentIdForEvent(event);
                if(tournId != null){
                  TournamentsInfoVO.TournamentVO tourneyVO = TournamentsManager.sharedInstance().getTournamentWithId(tournId);
                  if(tourneyVO != null && tourneyVO.tournament_instance != null){
                    // Sent only when the event, the tournament id, the tournament and its instance
                    // all resolve. For tournament 12, instance 3, entry_source is "12_3".
                    SlotsAnalytics.sendEvent(
                            activity,
                            "ui_event",
                            "event_category", "tournament",
                            "event_class", "use_tournament_browser",
                            "event_subclass", Integer.toString(machine_id),
                            "event_detail", "action click",
                            "entry_source", String.format("%d_%d",tourneyVO.tournament_id,  tourneyVO.tournament_instance.id)
                    );
                  }
                }
              }
            }
            else if(mPanelOriginType == ORIGIN_TOURNAMENT_SWITCH){
            }
            else if(mPanelOriginType == ORIGIN_AD_POPUP){
            }
          }
          // Every origin reaches this call once the fragment is attached; the origin only changes
          // the analytics sent above.
          LobbyItemHelper lobbyItemHelper = new LobbyItemHelper();
          lobbyItemHelper.onClick(machine, activity, fragment,
                  ButtonClickedEnumSet.ButtonClicked.LOBBY_BTN);
        }
      }
    });

    refreshMachineState();
  }

  /**
   * Refresh machine state based on the player's current level.
   */
  @SuppressLint("DefaultLocale")
  public void refreshMachineState() {
    // Reads the id into a local so the null check and the later use see the same value.
    Integer machineID = mMachineId;
    if (machineID == null)
      return;

    LightMachineVO machine = MachineVO.getLightData(machineID);
    if (machine == null) {
      return;
    }

    int unlockLevelRequired = machine.level_required;
    int userLevel = 0;

    // Falls back to the last known level while the player VO is null, starting from 1.
    if (Model.getInstance().mPlayerVO != null) {
      sLastValidPlayerLevel = Model.getInstance().mPlayerVO.level;
    }
    userLevel = sLastValidPlayerLevel;

    // Loading starts before the lock fields below are reset. A background decode finishes later on
    // the main thread, so the dimming in setPanelImage sees the values set below.
    loadMachinePanelImage(machineID);

    // These defaults are reset on every call because a recycled panel may still hold the lock art
    // and border of another machine.
    mIsLocked = false;
    mMachineState = machine.android_machine_state;
    mLockResource = R.drawable.lock_machine;
    mLockPlate = R.drawable.locked_text_bg;
    mPanelBorderResource = R.drawable.lobby_machine_border;

    String status_text = null;

    // States 0, 2 and 3 always lock. State 1 locks below the required level: with level_required
    // 10 and player level 7 the status reads "LEVEL 10", and at level 10 the status is null and
    // both overlays hide. States 4 and 7 lock unless the player owns the machine, state 5 unless
    // it is a social machine the player has, and other states stay unlocked.
    switch (mMachineState) {
      case 0:
        mIsLocked = true;
        status_text = "INACTIVE";
        break;
      case 1:
        if (userLevel < unlockLevelRequired) {
          mIsLocked = true;
          status_text = String.format("LEVEL %d", machine.level_required);
        }
        break;
      case 2:
      case 3:
        mIsLocked = true;
        status_text = "COMING SOON";
        break;
      case 4:
        mPanelBorderResource = R.drawable.lobby_limitededitionmachine_border;
        // A null player VO counts as not owning the machine, so the panel stays locked.
        mIsLocked = Model.getInstance().mPlayerVO == null
            || !Model.getInstance().mPlayerVO.hasLimitedMachine(machineID);
        mLockResource = R.drawable.lock_le_machine;
        mLockPlate = R.drawable.locked_le_text_bg;
        status_text = "LIMITED EDITION";
        break;
      case 5:
        // When the player already has this social machine, it stays unlocked and no status text is
        // set.
        if (Model.getInstance().mPlayerVO != null
            && Model.getInstance().mPlayerVO.hasSocialMachine(machineID)) {
        }
        else {
          mIsLocked = true;
          status_text = "FRIEND UNLOCK";
        }
        break;
      case 7:
        mIsLocked = !(Model.getInstance().mPlayerVO != null && Model.getInstance().mPlayerVO.hasHighlimitMachine(machineID));
        status_text = "HIGH LIMIT";
        mLockResource = R.drawable.lock_highlimit_machine;
        mLockPlate = R.drawable.locked_highlimit_text_bg;
        mPanelBorderResource = R.drawable.lobby_highlimitmachine_border;
        break;
      default:
        break;
    }

    // Every locked case sets a status text, so the lock overlay can only show along with the
    // status label.
    setMachineState(status_text);

    // The border is looked up per call because state 4 and state 7 each swap in their own border
    // art.
    SubSamplingImageView siv = (SubSamplingImageView) MachinePanel.this.findViewById(R.id.panel_border_siv);
    Bitmap b = SkinningHelper.getSubSampledResource(siv, mPanelBorderResource, true);
    if(b != null)
    {
      siv.setImageBitmap(b);
    }
  }

  private void setMachineState(String statusText) {
    // An owned limited-edition or high-limit machine still shows its status label, but its lock
    // icon stays hidden.
    if (statusText != null) {

      if (mStatusLayout != null) {
        mStatusLayout.setVisibility(View.VISIBLE);
        CustomTextView lock_label = (CustomTextView) mStatusLayout.findViewById(R.id.machine_status_label);

        if (lock_label != null)
        {
          lock_label.setText(statusText);
        }

        SubSamplingImageView label_bg = (SubSamplingImageView) mStatusLayout.findViewById(R.id.machine_status_bg);
        if(label_bg != null) {
          // The plate bitmap is sized against the label view and uses the plate art chosen in
          // refreshMachineState.
          label_bg.setImageBitmap(SkinningHelper.getSubSampledResource(lock_label, mLockPlate, true));
        }
      }

      if (mLockLayout != null) {
        if (mIsLocked) {
          mLockLayout.setVisibility(View.VISIBLE);
          SubSamplingImageView lock_icon = (SubSamplingImageView) mLockLayout.findViewById(R.id.unlock_icon);
          if(lock_icon != null) {
            lock_icon.setImageBitmap(SkinningHelper.getSubSampledResource(lock_icon, mLockResource, true));
          }
        }
        else {
          // The lock layout is only hidden, so a recycled panel that later shows a locked machine
          // can show the lock again.
          mLockLayout.setVisibility(View.GONE);
        }
      }

    }
    else {

      if (mStatusLayout != null) {
        mStatusLayout.setVisibility(View.GONE);
      }

      if (mLockLayout != null) {
        mLockLayout.setVisibility(View.GONE);
      }

    }

  }

  /**
   * Loads the panel image of the given machine, downloading it if needed.
   *
   * @param machineID
   */
  public void loadMachinePanelImage(int machineID)
  {
    // Returns early when the light data or the image view is missing, leaving the state unchanged.
    LightMachineVO machine = MachineVO.getLightData(machineID);

    if (machine == null || mPanelImageView == null)
    {
      return; // nothing to refresh
    }
    //  check if we already have the machine image
    if(mMachineId != null && mMachineId.intValue() == machineID)
    {
      if(mMachinePanelImageState == PANEL_IMAGE_LOADING)
      {
        return;
      }
      else if(mMachinePanelImageState == PANEL_IMAGE_READY && mPanelBitmap != null && (mPanelBitmap.isRecycled() == false))
      {
        mPanelImageView.setVisibility(View.VISIBLE);
        mPanelImageView.setImageBitmap(mPanelBitmap);
        return;
      }
    }

    mMachineId = machineID;

    // The layout params width and height become the target decode size for every path below.
    ViewGroup.LayoutParams params = mPanelImageView.getLayoutParams();
    int w = params.width;
    int h = params.height;

    String assetPath = machine.getLobbyIconPanelPath(false);

    if(mIsDefaultMachine)
    {
      // When this decode returns null the state is not changed, so drawChild retries on a later
      // draw.
      mPanelBitmap = SkinningHelper.getSubSampledBitmap(assetPath, w, h, true);
      if(mPanelBitmap != null)
      {
        mPanelImageView.setImageBitmap(mPanelBitmap);
        mPanelImageView.setVisibility(View.VISIBLE);
        mMachinePanelImageState = PANEL_IMAGE_READY;
      }

    }
    else
    {
      // Set before any task starts, so a draw that happens during the decode does not start a
      // second one.
      mMachinePanelImageState = PANEL_IMAGE_LOADING;

      File file = new File(assetPath);
      // A file already on disk is decoded directly; otherwise the icon is downloaded first.
      if(file.exists())
      {
        createBitmapDecodeTask(assetPath, w, h, BitmapDecodeTask.Source.SD_CARD);
      }
      else
      {
        String iconPath = machine.getLobbyIconPanelName();
        iconPath = "icons/" + iconPath;
        if(!TextUtils.isEmpty(iconPath))
        {
          String filePath = null;
          String fileName = null;
          BitmapBindingHelper.DefaultPathRetriever pathRetriever = new BitmapBindingHelper.DefaultPathRetriever(iconPath);
          // The remote path is the download source, and the local path is both the download target
          // and the decode input.
          filePath = pathRetriever.getRemoteFilePath();
          fileName = pathRetriever.getLocalFilePath();

          // Define a pipeline to download and decode the icon
          TaskGroup loadTask = new TaskGroup();
          // First task: download
          DownloadTask dlTask = new DownloadTask(filePath, fileName, false);
          // The group runs the download and then the decode, so the decode reads the file the
          // download just wrote.
          loadTask.addTask(dlTask);
          // Second task: decode bitmap
          final BitmapDecodeTask bdTask = BitmapDecodeTask.newSdCardTask(mPanelImageView, fileName, w, h);
          // A one-element array lets the posted runnable read the bitmap set inside this callback.
          final Bitmap[] bmp = {null};
          bdTask.setBitmapDecodeListener(new BitmapDecodeListener()
          {
            @Override
            public void onDecoded(String data, final Bitmap bitmap)
            {
              // The listener first hands the result to the task's own onDecoded, then moves the
              // panel update to the main thread.
              bdTask.onDecoded(data, bitmap);

              bmp[0] = bitmap;
              // getHandler returns null while the view is detached, so the application handler is
              // used to reach the main thread.
              if (getHandler() == null)
              {
                CasinoApplication.getInstance().getHandler().post(new Runnable()
                {
                  @Override
                  public void run()
                  {
                    setPanelImage(bmp[0]);
                  }
                });
              }
              else
              {
                getHandler().post(new Runnable()
                {
                  @Override
                  public void run()
                  {
                    setPanelImage(bmp[0]);
                  }
                });
              }


            }

            @Override
            public void onDecodeFail(String data)
            {
              // DIRTY lets the next drawChild start the load again.
              mMachinePanelImageState = PANEL_IMAGE_DIRTY;
            }
          });
          loadTask.addTask(bdTask);
          // execute them all on the pool executor
          new AsyncTaskExecuter<Object>().executeOnPool(loadTask);
        }

        // Runs right after the tasks are scheduled; it only darkens the image if that image is
        // already visible.
        updateMachineLockStatus();

      }
    }
  }

  /**
   * Decodes an existing file in the background and, like the download path, posts setPanelImage to
   * the main thread when it is done.
   */
  private void createBitmapDecodeTask(String assetPath, int desiredWidth, int desiredHeight, BitmapDecodeTask.Source source)
  {
    // Start the bitmap decoding process
    final BitmapDecodeTask bdTask = new BitmapDecodeTask(mPanelImageView, assetPath, desiredWidth, desiredHeight, source)
    {
      @Override
      public void onDecoded(String data, final Bitmap bitmap)
      {
        super.onDecoded(data, bitmap);
        if(getHandler() == null)
        {
          CasinoApplication.getInstance().getHandler().post(new Runnable()
          {
            @Override
            public void run()
            {
              setPanelImage(bitmap);
            }
          });
        }
        else
        {
          getHandler().post(new Runnable()
          {
            @Override
            public void run()
            {
              setPanelImage(bitmap);
            }
          });
        }
      }

      @Override
      public void onDecodeFail(String data)
      {
        super.onDecodeFail(data);
        // DIRTY lets the next drawChild start the load again.
        mMachinePanelImageState = PANEL_IMAGE_DIRTY;
      }
    };
    bdTask.execute();
  }

  private void setPanelImage(Bitmap panelBitmap)
  {
    // A null or recycled bitmap is ignored, which leaves the state at LOADING.
    if(panelBitmap != null && (panelBitmap.isRecycled() == false))
    {
      mPanelBitmap = panelBitmap;
      mMachinePanelImageState = PANEL_IMAGE_READY;
      mPanelImageView.setVisibility(View.VISIBLE);
      updateMachineLockStatus();
    }
  }

  private void updateMachineLockStatus()
  {
    // Darkens only a locked, visible image. The filter scales each colour channel by 0x44/0xFF and
    // adds 1 to blue, so a red of 200 becomes about 53.
    if(mIsLocked && mPanelImageView.getVisibility() == View.VISIBLE)
    {
      if(mPanelImageView.getDrawable() != null)
      {
        mPanelImageView.getDrawable().setColorFilter(new LightingColorFilter(Color.DKGRAY, 1));
      }
    }
  }

  /**
   * Shows the badges of the currently active multiplier and special events.
   *
   * @param events
   */
  public void configureEventBanners(List<EventVO> events)
  {
    // Active events fill at most three multiplier badges, one per event type. An active special
    // event of a listed type shows its icon, and a later one in the list replaces an earlier one's
    // icon.
    ArrayList<EventVO> multipliers_only = new ArrayList<EventVO>();
    boolean didSetSpecialLayout = false;
    RelativeLayout special_layout = (RelativeLayout) this.findViewById(R.id.speical_event_layout);

    Date current = new Date();
    for (EventVO event : events)
    {
      // Types with no category mapping are skipped.
      Integer event_category = EventType.mCategoryMapping.get(event.type);

      if(event_category == null)
        continue;

      //  filter though events that may not be active
      if ((current.before(event.start_date) || current.after(event.end_date)))
      {
        continue;
      }

      if (event_category == EventType.EVENT)
      {
        // The first three distinct multiplier types in list order are kept; duplicates of a type
        // are dropped.
        if(multipliers_only.size() < 3)
        {
          boolean exists = false;

          for (EventVO existing : multipliers_only)
          {
            if (existing.type.equals(event.type))
            {
              exists = true;
            }
          }

          if (exists == false)
          {
            multipliers_only.add(event);
          }
        }
      }
      else if (event_category == EventType.SPECIAL_EVENT)
      {
        if( event.type.equals("frenzy") ||
            event.type.equals("frontpage") ||
            event.type.equals("tournament") ||
            event.type.equals("fanvote") ||
                event.type.equals("new_machine"))
        {
          if(event.type.equals("tournament"))
          {
            // Tournament badges are skipped while tournaments are disabled.
            if(TournamentsManager.mIsTournamentsEnabled == false)
            {
              continue;
            }
          }
          if(special_layout != null)
          {
            special_layout.setVisibility(View.VISIBLE);
            didSetSpecialLayout = true;

            SubSamplingImageView siv = (SubSamplingImageView) special_layout.findViewById(R.id.special_event_icon);
            Bitmap b = SkinningHelper.getEventResourceBitmap(siv, event);
            if(b != null)
            {
              siv.setImageBitmap(b);
            }
          }
        }
      }
    }

    //  Update multiplier event view
    if (multipliers_only.size() > 0)
    {
      mMultiplierBadgesLayout.setVisibility(View.VISIBLE);
      int existingBadgeCount = mMultiplierBadgesLayout.getChildCount();

      // Matches the child count to the badge count, walking from index 2 down to 0. With 3 badges
      // present and 1 needed, indexes 2 and 1 are removed, and at index 0 the loop stops because
      // lower badges already exist. With none present and 2 needed, two badges are inflated and
      // appended.
      for (int badgeIndex = 2; badgeIndex >= 0; badgeIndex--)
      {
        boolean badgeViewExist = badgeIndex < existingBadgeCount;
        if (badgeIndex >= multipliers_only.size())
        {
          if (badgeViewExist)
          {
            mMultiplierBadgesLayout.removeViewAt(badgeIndex);
          }
          continue;
        }

        // Don't add if the view already exists
        if (badgeViewExist)
        {
          break;
        }
        // Otherwise add badge to layout
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMultiplierBadgesLayout.addView(inflater.inflate(R.layout.badge_multiplier_layout, (ViewGroup) null, false));
      }

      for(int i = 0; i < multipliers_only.size(); i++)
      {
        View badge = mMultiplierBadgesLayout.getChildAt(i);

        // We need to keep track of how much we changed the size in case we remove a multiplier from multiplier_only.
        // The 3 image elements change size in relation to the number of tickers going into what
        // we can display
        if(sOriginalEventBadgeWidth == -1 || sOriginalEventBadgeMiddleWidth == -1){
          View badgeMiddle = badge.findViewById(R.id.iv_header_middle);
          setBadgeSize(badge.getLayoutParams().width, badgeMiddle.getLayoutParams().width);
        };

        EventVO multiplierEvent = multipliers_only.get(i);
        String multiplier_type = EventType.mStyleMapping.get(multipliers_only.get(i).type);
        if(multiplier_type != null)
        {
          SubSamplingImageView siv = (SubSamplingImageView) badge.findViewById(R.id.iv_header_left);
          Bitmap b = SkinningHelper.getEventTitleHeaderLeft(siv, multiplierEvent);
          siv.setImageBitmap(b);

          // For those resources that are repeated/stretched, for a NinePatch, we just need to change
          // the width of the ImageView and invalidate it.
          siv = (SubSamplingImageView) badge.findViewById(R.id.iv_header_middle);
          b = SkinningHelper.getEventTitleHeaderMiddle(siv, multiplierEvent);
          siv.setImageBitmap(b);

          LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) siv.getLayoutParams();

          // The middle piece gets an equal share of its original width, and the whole badge
          // shrinks by the same amount. With a middle of 120, a badge of 300 and 3 multipliers,
          // the middle becomes 40, the shrink is 80 and the badge becomes 220.
          int newSize = sOriginalEventBadgeMiddleWidth / multipliers_only.size();
          int shrink = sOriginalEventBadgeMiddleWidth - newSize;
          param.width = newSize;
          siv.setLayoutParams(param);
          siv.invalidate();
          siv = (SubSamplingImageView) badge.findViewById(R.id.iv_header_right);
          b = SkinningHelper.getEventTitleHeaderRight(siv, multiplierEvent);
          siv.setImageBitmap(b);

          // Change the base width based on number of multipliers
          param = (LinearLayout.LayoutParams) badge.getLayoutParams();
          param.width = sOriginalEventBadgeWidth - shrink;
          badge.setLayoutParams(param);
          badge.invalidate();

          siv = (SubSamplingImageView) badge.findViewById(R.id.multiplier_icon);
          b = SkinningHelper.getEventResourceBitmap(siv, multipliers_only.get(i));
          if(b != null)
          {
            siv.setImageBitmap(b);
          }

          CustomTextView  title = (CustomTextView)badge.findViewById(R.id.multiplier_title);
          // The style name is built from the mapped style, e.g. "GradientGlow." + style +
          // "_small".
          title.setTextStyle( this.getContext(), "GradientGlow." + multiplier_type + "_small");

          // Crude resize of the title for now.
          String title_text = multipliers_only.get(i).title.replace("_Probability", "");
          // With more than one badge, a title is cut at its first space, so "Double XP" becomes
          // "Double".
          if(multipliers_only.size() > 1 && title_text.indexOf(" ") >= 0)
          {
            title_text = title_text.substring(0, title_text.indexOf(" "));
          }

          title.setText(title_text);
        }
      }

      mMultiplierBadgesLayout.invalidate();
    }
    else
    {
      // With no multipliers, every badge view is removed, so the next call inflates fresh ones.
      mMultiplierBadgesLayout.removeAllViews();
      mMultiplierBadgesLayout.setVisibility(View.GONE);
    }

    // The special layout is hidden rather than removed from the view tree, so a later active
    // special event can show it again on this panel instance.
    if(special_layout != null && didSetSpecialLayout == false)
    {
      special_layout.setVisibility(View.GONE);
    }
  }

  /**
   * Keeps mMachineId, so the next draw sees DIRTY and reloads the same machine's image into this
   * panel.
   */
  public void recyclePanel()
  {
    mPanelImageView.setVisibility(View.GONE);
    mMachinePanelImageState = PANEL_IMAGE_DIRTY;
    if((mPanelBitmap != null) && (mPanelBitmap.isRecycled() == false))
    {
      mPanelBitmap.recycle();
    }
    mPanelBitmap = null;
  }
}
