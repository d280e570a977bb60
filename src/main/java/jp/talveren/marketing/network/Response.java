package jp.talveren.marketing.network;

/**
 * Result of sending a {@link Request}: the HTTP status (-1 when nothing was received) and body.
 */
public class Response {

    public final int mStatusCode;
    public final String mBody;

    public Response(int statusCode, String body) {
        mStatusCode = statusCode;
        mBody = body;
    }

    /** @return true when the server answered with a 2xx status */
    public boolean isSuccess() {
        return mStatusCode >= 200 && mStatusCode < 300;
    }

    @Override
    public String toString() {
        return "Response " + mStatusCode + " " + mBody;
    }
}
