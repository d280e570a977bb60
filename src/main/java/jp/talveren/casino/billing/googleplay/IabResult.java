/*
 * Pairs a response code with a message that always ends with the code's description, so callers
 * can log either field.
 */
package jp.talveren.casino.billing.googleplay;

/**
 * Outcome of an in-app billing operation: a billing response code (0 is success, negative codes
 * come from {@link IabHelper}) and a message.
 */
public class IabResult {
  private final int    mResponse;
  private final String mMessage;

  public IabResult(int response, String message) {
    mResponse = response;
    // For example, code 3 with "Unable to buy item" becomes "Unable to buy item (response:
    // 3:Billing Unavailable)". A blank message becomes just "3:Billing Unavailable".
    mMessage = (message == null || message.trim().length() == 0) ? IabHelper.getResponseDesc(response)
        : message + " (response: " + IabHelper.getResponseDesc(response) + ")";
  }

  public int getResponse() {
    return mResponse;
  }

  public String getMessage() {
    return mMessage;
  }

  public boolean isSuccess() {
    // Only code 0 counts as success.
    return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
  }

  public boolean isFailure() {
    return !isSuccess();
  }

  @Override
  public String toString() {
    return "IabResult: " + mMessage;
  }
}
