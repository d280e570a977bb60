/*
 * Holds the analytics vocabulary of event names, categories, classes, details and source prefixes,
 * plus static helpers that build and dispatch events. The newXxx factories create AnalyticsEvent
 * objects, and send hands an event's name and JSON data to Logger. sendGameEvent and sendEvent
 * turn alternating column/value strings into a map and pass it to the marketing client, starting
 * that client first when it is inactive. sendGameEvent also stamps sequence, version, build,
 * timing and device fields, and can write a debug log line. The debug flag is read from resources
 * once and cached in a static field.
 */
package jp.talveren.casino.analytics;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import java.util.HashMap;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.Config;
import jp.talveren.casino.Logger;
import jp.talveren.casino.Model;
import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.activities.bonus.BonusGameActivity;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;
import jp.talveren.marketing.GreeAnalyticMarketing;
import jp.talveren.marketing.GreeMapBuilder;

public class SlotsAnalytics {

  public static final String LOG_TAG = "SlotsAnalytics";

  public static final String UI_EVENT = "ui_event";
  public static final String POPUP_ACTION = "popup_action";
  public static final String UI_STORE = "ui_store";
  public static final String TABLE_GAME_EVENT = "game_event";

  /**
   * Three states: null until debug() first reads the resource, then the cached value for the rest
   * of the process.
   */
  private static Boolean DEBUG_ANALYTICS = null;

  public static final String CATEGORY_INDIRECT_REVENUE = "indirect_revenue";
  public static final String CATEGORY_TOURNEY = "tournament";
  public static final String CATEGORY_MACHINE = "machine";
  public static final String CATEGORY_BONUS = "bonus";
  public static final String CATEGORY_POKER = "poker";
  public static final String CATEGORY_ACTIVITY_START = "start";
  public static final String CATEGORY_APPLICATION = "application";
  public static final String CATEGORY_SPIN = "spin";
  public static final String CATEGORY_SOCIAL = "social";
  public static final String CATEGORY_POPPUP = "poppup";
  public static final String CATEGORY_IAP = "iap";

  public static final String CLASS_TOURNEY_BROWSER = "use_tournament_browser";
  public static final String CLASS_STORE = "store";
  public static final String CLASS_OFFERWALL = "offerwall";
  public static final String CLASS_SOCIAL_MENU = "social menu";

  public static final String COLUMN_CATEGORY = "event_category";
  public static final String COLUMN_CLASS = "event_class";
  public static final String COLUMN_SUB_CLASS = "event_subclass";
  public static final String COLUMN_EVENT_DETAIL = "event_detail";
  public static final String COLUMN_ENTRY_SOURCE = "entry_source";

  public static final String DETAIL_START_PREFIX = "start_";
  public static final String DETAIL_START = "start";
  public static final String DETAIL_END = "end";
  public static final String DETAIL_DISPLAY = "display";
  public static final String DETAIL_OPEN = "open";
  public static final String DETAIL_CLOSE = "close click";
  public static final String DETAIL_ACTION = "action click";
  public static final String DETAIL_CANCEL = "back click";
  public static final String DETAIL_EXIT = "exit";
  public static final String DETAIL_INSTALL = "install";
  public static final String DETAIL_RETRY = "retry";
  public static final String DETAIL_INCOMPLETE = "incomplete";
  public static final String DETAIL_ENTER_LOBBY = "enter lobby";
  public static final String DETAIL_FREE_SPINS_START = "free_start";
  public static final String DETAIL_FREE_SPINS_FINISH = "free_finish";
  public static final String DETAIL_DEAL_PREFIX = "deal_";
  public static final String DETAIL_DRAW_PREFIX = "draw_";
  public static final String DETAIL_REELS_START = "reels_start";
  public static final String DETAIL_REELS_STOP = "reels_stop";
  public static final String DETAIL_LOAD_UNFINISHED_HAND = "load_unfinished_hand";
  public static final String DETAIL_PID_CHANGE = "pid_change";

  public static final String DETAIL_DB_TASK_PREFIX = "db_task_";
  public static final String DETAIL_DB_DOWNLOAD_PREFIX = "db_download_";
  public static final String DETAIL_DB_UNZIP_PREFIX = "db_unzip_";
  public static final String DETAIL_DB_INTEGRITY_PREFIX = "db_integrity_";
  public static final String DETAIL_DB_WRITE_FAIL = "db_write_fail";

  public static final String SOCIAL_REQUEST_SEND = "social_request_send";

  public static final String ENTRY_SOURCE_IAP_PAGE = "iap_page";

  public static final String RECIPIENT_EMAIL = "EMAIL";
  public static final String RECIPIENT_SMS = "SMS";

  public static final String SOURCE_LAUNCHED_PREFIX = "launched_";
  public static final String SOURCE_RETURNED_PREFIX = "returned_";
  public static final String SOURCE_COMPLETED_PREFIX = "completed_";
  public static final String SOURCE_TRIGGERED_PREFIX = "triggered_";
  public static final String SOURCE_PURCHASE_PREFIX = "purchase_";
  public static final String SOURCE_MACHINE_PREFIX = "machine_";
  public static final String SOURCE_NO_BONUS_CLASS_PREFIX = "no_bonus_class_";
  public static final String SOURCE_LOADED_PREFIX = "loaded_";
  public static final String SOURCE_CONSUME_PREFIX ="consume_";
  public static final String SOURCE_FAILED_PREFIX ="failed_";
  public static final String SOURCE_EXIT_PREFIX ="exit_";

  public static final String SOURCE_MAIN = "main";
  public static final String SOURCE_MAIN_MENU = "main_menu";
  public static final String SOURCE_LOBBY = "lobby";
  public static final String SUBCLASS_AARKI = "aarki";
  public static final String SUBCLASS_SPONSORYPAY = "sponsorpay";

  public static final int SUCCESS_FAILED = 0;
  public static final int SUCCESS_SENT = 1;
  public static final int SUCCESS_CANCELLED = 2;

  public static AnalyticsEvent newUIEvent() {
    return new AnalyticsEvent(UI_EVENT);
  }

  public static AnalyticsEvent newPopupActionEvent() {
    return new AnalyticsEvent(POPUP_ACTION);
  }

  /**
   * Store events come with their class already set to CLASS_STORE, so callers only add the
   * remaining fields.
   */
  public static AnalyticsEvent newUIStoreEvent() {
    return new AnalyticsEvent(UI_STORE).setClass(CLASS_STORE);
  }

  public static AnalyticsEvent newSocialRequestSendEvent() {
    return new AnalyticsEvent(SOCIAL_REQUEST_SEND);
  }

  /**
   * A SlotActivity or BonusGameActivity yields SOURCE_MACHINE_PREFIX plus the current machine id,
   * for example id 42 gives "machine_42". Any other activity, including null, yields "lobby".
   */
  public static String getSourceFor(Activity activity) {
    String source = SOURCE_LOBBY;
    boolean isActivity = activity instanceof SlotActivity;
    isActivity = isActivity || activity instanceof BonusGameActivity;

    // Lobby unless we were in a machine or its bonus game.
    if (isActivity) {
      Model model = Model.getInstance();
      // Used when the model or its machine VO is missing, so a machine source is still produced.
      int machineId = 10001;
      if (model != null && model.mMachineVO != null) {
        machineId = model.mMachineVO.id;
      }
      source = SlotsAnalytics.SOURCE_MACHINE_PREFIX + machineId;
    }

    return source;
  }

  /**
   * Only the first call reads the resource, so the activity passed on that call must be non-null.
   * Later calls ignore the activity.
   */
  private static boolean debug(Activity activity) {
    if (DEBUG_ANALYTICS == null) {
      DEBUG_ANALYTICS = activity.getResources().getBoolean(R.bool.SERVER_PICKER_ENABLED);
    }
    return DEBUG_ANALYTICS.booleanValue();
  }

  /**
   * column_data_pairs must be a non-empty, even-length list of name, value, name, value. For
   * example ("event_category", "spin", "event_detail", "reels_start") gives two map entries. An
   * odd or empty list logs an error and sends nothing. Nothing happens when the marketing client
   * is null.
   */
  public static void sendGameEvent(Activity activity, String table, String... column_data_pairs) {
    CasinoApplication ca = CasinoApplication.getInstance();
    GreeAnalyticMarketing gam = ca.getGAM();
    // Milliseconds since startup, narrowed to int. A negative result skips the event with no log.
    int client_time = (int) (System.currentTimeMillis() - Config.TIME_AT_STARTUP);
    if (gam != null && client_time >= 0) {
      // Taken before the pairing check, so a call rejected for bad pairing still advances the
      // stored sequence.
      int seq_id = CasinoPreferences.getInstance().getNextAnalyticSequenceNumber();
      HashMap<String, Object> params = new HashMap<String, Object>();

      if (column_data_pairs != null && column_data_pairs.length > 0 && column_data_pairs.length % 2 == 0) {
        for (int i = 0; i < column_data_pairs.length; i+=2) {
          String column_name = column_data_pairs[i];
          String data = column_data_pairs[i + 1];
          // If a column name repeats, the later value wins. The standard fields put below
          // overwrite any caller value under the same name.
          params.put(column_name, data);
        }

        // Starts the marketing client before sending when it is not yet active.
        if (!ca.mGreeAMActive) {
          ca.startGAM();
        }

        // Stamped after the caller's pairs and sent with the event.
        params.put("sequence_id", seq_id);
        params.put("client_data_version", CasinoPreferences.getInstance().getGameDataVersion());
        params.put("client_build", activity.getString(R.string.versionName));
        params.put("client_time", client_time);
        params.put("device_uuid", CasinoApplication.getUdid());
        params.put("device_type", Build.MODEL);
        params.put("ios_version", String.valueOf(Build.VERSION.SDK_INT));

        // A null or empty table builds the map but sends nothing.
        if (table != null && !"".equals(table)) {
          gam.send(activity, GreeMapBuilder.createEvent(table)
              .setAll(params)
              .build());
        }

        // Logs only in debug builds, and only for the game_event table. The fixed-width format
        // keeps consecutive entries aligned in the log.
        if (debug(activity) && TABLE_GAME_EVENT.equals(table)) {
          Log.d(LOG_TAG, String.format("SEQ: %-7s TIME: %-9s CAT: %-17s DETAIL: %-22s CLASS: %-10s",
            Integer.toString(seq_id), Integer.toString(client_time), params
              .get(COLUMN_CATEGORY), params.get(COLUMN_EVENT_DETAIL), params.get(COLUMN_CLASS)));
        }
      } else {
        Log.e(LOG_TAG, "invalid analytic data pairing");
      }
    }
  }

  /**
   * Same pairing rules and client start-up as sendGameEvent, but it adds no sequence, time or
   * device fields and has no clock check. It sends whenever the client exists and the pairs are
   * valid.
   */
  public static void sendEvent(Activity activity, String table, String... column_data_pairs) {
    CasinoApplication ca = CasinoApplication.getInstance();
    GreeAnalyticMarketing gam = ca.getGAM();
    if (gam != null) {
      HashMap<String, Object> params = new HashMap<String, Object>();

      if (column_data_pairs != null && column_data_pairs.length > 0 && column_data_pairs.length % 2 == 0) {
        for (int i = 0; i < column_data_pairs.length; i+=2) {
          String column_name = column_data_pairs[i];
          String data = column_data_pairs[i + 1];
          params.put(column_name, data);
        }

        if (!ca.mGreeAMActive) {
          ca.startGAM();
        }

        if (table != null && !"".equals(table)) {
          gam.send(activity, GreeMapBuilder.createEvent(table)
              .setAll(params)
              .build());
        }
      } else {
        Log.e(LOG_TAG, "invalid analytic data pairing");
      }
    }
  }


  /**
   * Forwards only the event's metric name and serialised JSON to Logger.logAnalytics.
   */
  public static void send(AnalyticsEvent event, Activity activity) {
    Logger.logAnalytics(event.getMetricName(), event.getData());
  }
}
