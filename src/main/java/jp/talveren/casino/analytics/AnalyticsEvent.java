/*
 * Builds one analytics event as a metric name plus a JSON object of parameters. Each setter stores
 * its value under a fixed key through addParam and returns the same instance, so calls can be
 * chained. getMetricName and getData then read the finished event.
 */
package jp.talveren.casino.analytics;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsEvent {

  private static final String TAG = "AnalyticsEvent";

  private static final String _CATEGORY = "event_category";
  private static final String _CLASS = "event_class";
  private static final String _SUB_CLASS = "event_subclass";
  private static final String _EVENT_DETAIL = "event_detail";
  private static final String _ENTRY_SOURCE = "entry_source";
  private static final String _RECIPIENT_TYPE = "recipient_type";
  private static final String _SUCCESS = "success";

  private String mName;

  private JSONObject mJSONParameter;

  public AnalyticsEvent(String name) {
    mJSONParameter = new JSONObject();
    mName = name;
  }

  public AnalyticsEvent setCategory(String category) {
    return addParam(_CATEGORY, category);
  }

  public AnalyticsEvent setClass(String clz) {
    return addParam(_CLASS, clz);
  }

  public AnalyticsEvent setSubclass(String subclass) {
    return addParam(_SUB_CLASS, subclass);
  }

  public AnalyticsEvent setEventDetail(String eventDetail) {
    return addParam(_EVENT_DETAIL, eventDetail);
  }

  public AnalyticsEvent setEntrySource(String entrySource) {
    return addParam(_ENTRY_SOURCE, entrySource);
  }

  public AnalyticsEvent setRecipientType(String type) {
    return addParam(_RECIPIENT_TYPE, type);
  }

  public AnalyticsEvent setSuccess(int successCode) {
    return addParam(_SUCCESS, successCode);
  }

  /**
   * Putting a key that is already present replaces its value. A JSONException is logged and
   * swallowed, and the same instance is still returned so a chain of setters keeps going.
   */
  public AnalyticsEvent addParam(String paramName, Object value) {
    try {
      mJSONParameter.put(paramName, value);
    } catch (JSONException e) {
      Log.w(TAG, "Add paramater error.", e);
    }
    return this;
  }

  public String getMetricName() {
    return mName;
  }

  /**
   * Serialises the parameters on each call, so values added after an earlier read are included.
   */
  public String getData() {
    return mJSONParameter.toString();
  }
}
