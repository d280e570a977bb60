/*
 * Sends one JSON body per call to a server URL with Apache HttpClient and returns the response
 * body as a stream, recording the outcome in a status string read through getStatus. execute
 * resets the status. executeHttp builds and signs an HttpPost and arms a Timer task that aborts it
 * when the cycle's time budget runs out. getResponseContent then unwraps gzip bodies. Each stage
 * writes the status and any caught Throwable into shared fields. On failure the client is shut
 * down and rebuilt, and a report goes to an optional ExternalLogger.
 */
package jp.talveren.casino.network.core;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.Config;
import jp.talveren.casino.network.HMACUtil;
import jp.talveren.casino.network.HttpClientBuilder;
import jp.talveren.casino.network.core.model.CmdErrorInfo;
import jp.talveren.jackpot.R;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * http module for dispatcher lib to wrap around communication with server.
 */
public class HttpModule {
	/**
	 * Receives the report built by constructExternalLogMessage whenever execute ends with a status
	 * other than STATUS_SUCCESS.
	 */
	public interface ExternalLogger {
		void log(String msg);
	}
	
    private final static String LOG_TAG = HttpModule.class.getSimpleName();
    private final static String UTF_8_ENCODING = "UTF-8";
    private final static String STATUS_SUCCESS = "STATUS_SUCCESS";
    private final static String GZIP_ENCODING = "gzip";
    /**
     * Floor for the abort delay: calculateAbortTaskTimeout never returns less than this many
     * milliseconds.
     */
    private final static long MIN_HTTP_METHOD_TIMER_TIMEOUT_MILLIS = 3000L;
    
    /**
     * Password handed with the raw keystore resource to pinCertificates when HTTPS is enabled.
     */
    private static final char[] STORE_PASS = new char[] {'C', 'H', 'A', 'N', 'G', 'E', '_', 'M', 'E'}; 

    private final Context mContext;
    /**
     * Null until a build succeeds; if the first build fails, mHttpClient.execute in executeHttp
     * lands in its NullPointerException catch.
     */
    private HttpClient mHttpClient;
    private String mProxyUrl;
    private boolean mUseProxy;
    private int mSocketTimeout;
    private int mSocketConnectionTimeout;
    /**
     * Total time budget in milliseconds for one request cycle, reduced by SlotCommandExecutor's
     * elapsed cycle time in calculateAbortTaskTimeout.
     */
    private int mMaxHttpRequestTimeout;
    private ExternalLogger mExternalLogger = null;
    /**
     * Either STATUS_SUCCESS or a CmdErrorInfo code; reset at the start of each execute.
     */
    private String mStatus;
    private Throwable mThrowable;
    /**
     * Request generation counter: an AbortHttpMethodTask aborts only if the id it captured still
     * equals this value, and executeHttp increments it once each request finishes.
     */
    private AtomicInteger mHttpMethodId = new AtomicInteger(0);
    /**
     * The request in flight, shared with AbortHttpMethodTask, which runs on the timer thread and
     * aborts whatever this field holds when it fires.
     */
    HttpPost mHttppost;
    /**
     * One Timer thread serves every abort task for the module's lifetime; only the constructor
     * creates it.
     */
    private Timer mHttpMethodTimer;

    /**
     * Builds the client immediately, so the context must already reach its resources when HTTPS
     * pinning is on.
     */
    public HttpModule(Context context, int socketTimeout, int socketConnectionTimeout,
            int maxHttpRequestTimeout, boolean useProxy, String proxyUrl) {
        mContext = context;
        mSocketTimeout = socketTimeout;
        mSocketConnectionTimeout = socketConnectionTimeout;
        mMaxHttpRequestTimeout = maxHttpRequestTimeout;
        mUseProxy = useProxy;
        mProxyUrl = proxyUrl;
        initHttpClient();
        initHttpTimeoutTimer();
    }

    /**
     * Replaces the client with one built from the new timeouts; proxy settings and the abort timer
     * stay as they were, and the new request budget applies from the next
     * calculateAbortTaskTimeout call.
     */
    public void reinitializeHttpClientWith(int socketTimeout, int socketConnectionTimeout,
            int httpRequestTimeout) {
        Log.d(LOG_TAG, "reinitializing");
        mSocketTimeout = socketTimeout;
        mSocketConnectionTimeout = socketConnectionTimeout;
        mMaxHttpRequestTimeout = httpRequestTimeout;
        initHttpClient();
    }
    
    /**
     * initialize http client
     */
    private void initHttpClient() {
        Log.i(LOG_TAG, "Initializing Http Client");
        // The connection timeout bounds opening the socket and the SO timeout bounds each wait for
        // data, both in milliseconds.
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, mSocketConnectionTimeout);
        HttpConnectionParams.setSoTimeout(httpParams, mSocketTimeout);
        try {
            // With HTTPS on, the client is built to trust certificates from the bundled keystore
            // resource; otherwise it gets the params alone.
            if (Config.sHttpsEnabled) {
                mHttpClient = new HttpClientBuilder().setParams(
                            httpParams).pinCertificates(
                            mContext.getResources(), R.raw.keystore, STORE_PASS).build();
            } else {
                mHttpClient = new HttpClientBuilder().setParams(httpParams).build();
            }
        } catch (IOException e) {
            // Build failures are only logged, so mHttpClient keeps its previous value, which is
            // null on the first build.
            e.printStackTrace();
            Log.e(LOG_TAG, "IOException", e);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "NoSuchAlgorithmException", e);
        } catch (CertificateException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "CertificateException", e);
        } catch (KeyStoreException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "KeyStoreException", e);
        }

        // The proxy is added after building and only when a client exists, always on port 8888 at
        // mProxyUrl.
        if (mUseProxy && mHttpClient != null) {
            HttpHost proxy = new HttpHost(mProxyUrl, 8888);
            mHttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
    }

    private void initHttpTimeoutTimer() {
        mHttpMethodTimer = new Timer();
    }

    /*
     * Classes and Methods
     */
    public class AbortHttpMethodTask extends TimerTask {
        /**
         * Value of mHttpMethodId when the task was scheduled; identifies the one request this task
         * may abort.
         */
        private int mMethodId;

        public AbortHttpMethodTask(int id) {
            mMethodId = id;
        }

        @Override
        public void run() {
            // there might be a situation whereby doMethod has returned and been queued in the
            // httpMethodTimer's execution queue (thus making mHttpMethodId incremented). Then
            // we should not cancel these new tasks
            int currentMethodId = mHttpMethodId.get();
            if (currentMethodId == mMethodId) {
                Log.d(LOG_TAG, "aborting()" + Long.toString(System.currentTimeMillis()) );
                // Aborting makes the blocked mHttpClient.execute call in executeHttp throw, and
                // its catch blocks turn that into an error status and a client rebuild.
                mHttppost.abort();
            }
        }
    }

    /**
     * Return the response entity as an input stream.
     */
    private InputStream getResponseContent(HttpResponse httpResponse) {
        InputStream in = null;
        // Returns null when there is no response or no entity, which includes every request for
        // which executeHttp returned null.
        if (httpResponse != null && httpResponse.getEntity() != null) {
            HttpEntity entity = httpResponse.getEntity();
            // Only the exact Content-Encoding value "gzip" wraps the stream in GZIPInputStream;
            // any other value leaves the stream raw.
            Header contentEncoding = httpResponse.getEntity().getContentEncoding();
            
            try {
                //determine if the response is 'gzipped'
                boolean isZipped = contentEncoding != null && GZIP_ENCODING.equals(contentEncoding.getValue());
                
                in = entity.getContent();
                
                if (in.available() < 0) {
                    // Keeps an earlier error, such as one from executeHttp, rather than replacing
                    // it with data corruption.
                    if (STATUS_SUCCESS.equals(mStatus)) {
                        mStatus = CmdErrorInfo.ERROR_SERVER_DATA_CORRUPTED;
                    }
                    Log.e(LOG_TAG, "HandleResponse: Server returned 0 bytes of data.");
                    in = null;
                } else {
                    if (isZipped) {
                        in = new GZIPInputStream(in);
                    }
                }
                
            } catch (UnsupportedEncodingException e) {
                // These catch blocks overwrite any earlier status: a SocketException maps to
                // ERROR_SOCKET_TIMEOUT, the others to ERROR_SERVER_DATA_CORRUPTED, and the stream
                // becomes null; both specific catches precede IOException because they are its
                // subclasses.
                mThrowable = e;
                mStatus = CmdErrorInfo.ERROR_SERVER_DATA_CORRUPTED;
                in = null;
                e.printStackTrace();
            } catch (IllegalStateException e) {
                mThrowable = e;
                mStatus = CmdErrorInfo.ERROR_SERVER_DATA_CORRUPTED;
                in = null;
                e.printStackTrace();
            } catch (SocketException e) {
                mThrowable = e;
                mStatus = CmdErrorInfo.ERROR_SOCKET_TIMEOUT;
                in = null;
                e.printStackTrace();
            } catch (IOException e) {
                mThrowable = e;
                mStatus = CmdErrorInfo.ERROR_SERVER_DATA_CORRUPTED;
                in = null;
                e.printStackTrace();
            }
        }
        return in;
    }

    /**
     * get status of http module.
     * @return status.
     */
    public String getStatus() {
        // Meaningful after execute returns and unchanged until the next execute.
        return mStatus;
    }
    
    /**
     * Builds a multi-line text report of the module status, HTTP status line, response body and
     * stack trace for the ExternalLogger.
     */
    private String constructExternalLogMessage(HttpResponse httpResponse, InputStream in, Throwable throwable, String status) {
        StringBuilder builder = new StringBuilder(256);
        builder.append("\n\n\nCASINO HTTPMODULE FAILURE LOG\n");
        builder.append("    HTTP_MODULE_STATUS := ").append(status).append("\n");

        if(httpResponse != null) {
            // The status line and body are added only when a response arrived; a transport failure
            // yields just the status and stack trace.
            builder.append("    HTTP_RESPONSE_STATUS_CODE := ").append(httpResponse.getStatusLine().getStatusCode()).append("\n")
                .append("    HTTP_RESPONSE_STATUS_CODE_REASON := ").append(httpResponse.getStatusLine().getReasonPhrase()).append("\n");
            BufferedReader reader = null;
            try {
                // Reads the body to its end and closes it; this is the same stream object that
                // execute returns afterwards.
                reader = new BufferedReader(new InputStreamReader(in, UTF_8_ENCODING));
                StringBuilder body = new StringBuilder();
                String inputline;
                while ((inputline = reader.readLine()) != null) {
                    // readLine drops line breaks, so a multi-line body appears joined on one line.
                    body.append(inputline);
                }
                builder.append("    HTTP_RESPONSE_BODY := ").append(body.toString()).append("\n");
            } catch(IOException e) {
                Log.e(LOG_TAG, "IOException:" ,e);
            } finally {
                if(reader != null) {
                    try {
                        reader.close();
                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if(throwable != null) { 
            // Renders the stack trace into memory so it can be appended as UTF-8 text.
            ByteArrayOutputStream bStream = new ByteArrayOutputStream();
            PrintStream pr = new PrintStream(bStream);
            throwable.printStackTrace(pr);
            String strError;
            try {
                strError = bStream.toString(UTF_8_ENCODING);
                builder.append("    STACK_TRACE := ").append(strError).append("\n");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        builder.append("\n\n");
        return builder.toString();
    }

    public void setExternalLogger(ExternalLogger logger) {
        mExternalLogger = logger;
    }

    /**
     * Returns the body stream, unzipped if gzip, or null on failure; a non-200 reply still returns
     * its stream, so callers check getStatus to tell a good body from an error body.
     */
    public InputStream execute(final String msg, final String url) {
        // The status and throwable are both reset here so each call reports only its own failure.
        mStatus = STATUS_SUCCESS; // by default, the status message is ok
        mThrowable = null;
        HttpResponse httpResponse = executeHttp(msg, url);
        InputStream in = getResponseContent(httpResponse);
        if (httpResponse != null) {
            StatusLine statusLine = httpResponse.getStatusLine();
            final int statusCode = statusLine.getStatusCode();
            // A non-200 reply becomes ERROR_HTTP only if no earlier stage already recorded an
            // error.
            if (statusCode != HttpStatus.SC_OK) {
                if (STATUS_SUCCESS.equals(mStatus)) {
                    mStatus = CmdErrorInfo.ERROR_HTTP;
                }
                Log.e(LOG_TAG, "HandleResponse: Server returned status code " + statusCode
                        + " with reason " + statusLine.getReasonPhrase());
            }
        }
        // Any non-success status leads to one report to the external logger, if one is set.
        if (!STATUS_SUCCESS.equals(mStatus)) {
            Log.d("logger", "logging error with server");
            //analytics to log errors
            try {
                if (mExternalLogger != null) {
                    mExternalLogger.log(constructExternalLogMessage(httpResponse, in, mThrowable, mStatus));
                }
            } catch(Exception e) {
                //all exceptions are caught to prevent potential failure on network logging
                e.printStackTrace();
                Log.e(LOG_TAG, "Caught External Logging Exception");
            }
        }
        return in;
    }

    /**
     * Perform the http network call to the server and receive response.
     * @return http response if reached server. If not, return null.
     */
    private HttpResponse executeHttp(final String data, final String url) {
        // Stays null on any failure; a null result always leaves a non-success status by the end
        // of this method.
        HttpResponse httpresponse = null;
        
        //Config url sent to the dispatcher
        mHttppost = new HttpPost(url);
         
        //abort the request if it takes too long
        AbortHttpMethodTask abortHttpMethodTask = new AbortHttpMethodTask(mHttpMethodId.get());
        // The abort is scheduled before sending, tagged with the current id: with id 7 captured
        // here, finally moves the counter to 8, so a task that fires late sees 8 and does nothing.
        mHttpMethodTimer.schedule(abortHttpMethodTask, calculateAbortTaskTimeout());

        try {
            // The body is encoded as UTF-8.
            StringEntity se = new StringEntity(data, "UTF8");
            mHttppost.setEntity(se);
            mHttppost.setHeader("Accept", "application/json");
            mHttppost.setHeader("Content-type", "application/json; charset=UTF-8;");
            mHttppost.setHeader("Accept-encoding", "gzip, compress");

            // signature
            final Date d = new Date();
            // Offset between server and client clocks from stored preferences, in seconds since it
            // is added to a seconds value. For example, d.getTime() of 1,000,500 ms gives
            // clientTime 1000, and with timeDiff 30 ts is "1030".
            final long timeDiff = CasinoPreferences.getInstance().getClientServerTimeDiff();
            // ts = client_ts + (server - client time diff)
            final long clientTime =  d.getTime()/1000;
            final String ts = Long.toString(clientTime + timeDiff);
            // The signature covers the body, URL and that timestamp, and both the signature and
            // timestamp are sent as headers.
            final String signature = HMACUtil.generateHMACSignature(data, url, ts);
            
            mHttppost.setHeader("X-Signature", signature);
            mHttppost.setHeader("X-Timestamp", ts);

            // Blocks until the response head arrives, the socket times out, or the abort task
            // fires.
            httpresponse = mHttpClient.execute(mHttppost);
            
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException and ClientProtocolException are IOException subclasses, so
            // they must precede the IOException catch to get their own status codes.
            mThrowable = e;
        	e.printStackTrace();
            mStatus = CmdErrorInfo.ERROR_SOCKET_TIMEOUT;
        } catch (ClientProtocolException clientProtocolException) {
            mThrowable = clientProtocolException;
            clientProtocolException.printStackTrace();
            mStatus = CmdErrorInfo.ERROR_NETWORK;
        } catch (IOException ioException) {
            mThrowable = ioException;
            ioException.printStackTrace();
            mStatus = CmdErrorInfo.ERROR_HTTP;
        } catch (NullPointerException e) {
            // A null mHttpClient after a failed build ends up here as ERROR_HTTP.
            mThrowable = e;
        	e.printStackTrace();
            mStatus = CmdErrorInfo.ERROR_HTTP;
        } catch (Throwable e) {
            // Catches Errors as well as unchecked exceptions, so no failure escapes this method.
            mThrowable = e;
            // In case of any un-expected exception, we need to set error state so that we know this
            // exception has occurred.
            Log.d(LOG_TAG, "Setting unknown error in dispatcher.");
            mStatus = CmdErrorInfo.ERROR_UNKNOWN;
            e.printStackTrace();
        } finally {
            //increment the method id, so that it won't shutdown if the next one is doing work
            mHttpMethodId.incrementAndGet();

            //stop the alarm
            abortHttpMethodTask.cancel();
        }

        // Covers a call that returned no response without throwing.
        if (httpresponse == null) {
            //failure, failure, no response!
            if (STATUS_SUCCESS.equals(mStatus)) {
                mStatus = CmdErrorInfo.ERROR_HTTP;
            }
        }

        // Any failure discards the whole connection pool and builds a fresh client, so an aborted
        // or broken connection is not reused by the next call.
        if (!STATUS_SUCCESS.equals(mStatus)) {
            // mHttpClient can be null when building it failed; then there is nothing to shut down.
            if (mHttpClient != null) {
                mHttpClient.getConnectionManager().shutdown(); //Close expired connections and all connections of the client's connection.
            }
            initHttpClient(); //re initialize the http client so you can send again
        }
        
        return httpresponse;
    }

    /**
     * The abort delay is the time left in the current cycle, floored at the minimum. With a 10000
     * ms budget and 4000 ms elapsed it is 6000. With 9000 elapsed, 1000 is raised to 3000. With
     * 12000 elapsed, the negative value becomes 1 and then 3000.
     */
    private long calculateAbortTaskTimeout() {
        long cycleElapsed = SlotCommandExecutor.getElapsedCycleTime();
        long timeout = mMaxHttpRequestTimeout - cycleElapsed;
        if (timeout <= 0) {
            timeout = 1; //if this happens, timer will schedule at the end and treat it as a sequential execution.
        }
        timeout = Math.max(MIN_HTTP_METHOD_TIMER_TIMEOUT_MILLIS, timeout);//.. set the safety valve at 3secs
        Log.d(LOG_TAG, "abort timeout: " + timeout);
        return timeout;
    }
}
