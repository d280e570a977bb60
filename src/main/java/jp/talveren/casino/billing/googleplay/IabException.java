/*
 * Wraps a failed billing call so that callers get an IabResult built from the same code and
 * message.
 */
package jp.talveren.casino.billing.googleplay;

/**
 * Failure of a synchronous in-app billing call, carrying its {@link IabResult}.
 */
public class IabException extends Exception {
  private final IabResult mResult;

  public IabException(int response, String message) {
    this(response, message, null);
  }

  public IabException(int response, String message, Exception cause) {
    super(message, cause);
    // The message passes through IabResult, which adds a description of the code.
    mResult = new IabResult(response, message);
  }

  public IabResult getResult() {
    return mResult;
  }
}
