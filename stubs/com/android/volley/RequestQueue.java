// Stand-in for the Volley library: sends each request over HTTP on a worker thread and delivers the
// parsed reply or the error on the main looper.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "Volley");
        t.setDaemon(true);
        return t;
    });
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Request<?>> mCurrent = new ArrayList<Request<?>>();

    public <T> Request<T> add(final Request<T> request) {
        synchronized (mCurrent) {
            mCurrent.add(request);
        }
        mExecutor.execute(() -> run(request));
        return request;
    }

    /**
     * A null tag cancels nothing here, while Volley's cancelAll throws IllegalArgumentException
     * for a null tag.
     */
    public void cancelAll(Object tag) {
        synchronized (mCurrent) {
            for (Request<?> r : mCurrent) {
                if (tag != null && tag.equals(r.getTag())) r.cancel();
            }
        }
    }

    /**
     * Volley's stop leaves a queue that can be started again, but this shuts the pool down for
     * good, so a later add throws RejectedExecutionException.
     */
    public void stop() {
        mExecutor.shutdownNow();
    }

    private <T> void run(final Request<T> request) {
        Response<T> response;
        try {
            response = request.isCanceled() ? null : request.parseNetworkResponse(perform(request));
        } catch (VolleyError e) {
            response = Response.error(e);
        } catch (RuntimeException e) {
            response = Response.error(new VolleyError(e));
        }
        final Response<T> r = response;
        mMainHandler.post(() -> {
            synchronized (mCurrent) {
                mCurrent.remove(request);
            }
            if (r == null || request.isCanceled()) return;
            if (r.isSuccess()) request.deliverResponse(r.result);
            else request.deliverError(r.error);
        });
    }

    private static NetworkResponse perform(Request<?> request) throws VolleyError {
        while (true) {
            try {
                return open(request);
            } catch (SocketTimeoutException e) {
                request.getRetryPolicy().retry(new TimeoutError(e));
            } catch (IOException e) {
                throw new NoConnectionError(e);
            }
        }
    }

    private static NetworkResponse open(Request<?> request) throws IOException, VolleyError {
        HttpURLConnection c = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            c.setConnectTimeout(request.getTimeoutMs());
            c.setReadTimeout(request.getTimeoutMs());
            c.setUseCaches(false);
            c.setRequestMethod(METHODS[request.getMethod()]);
            for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
                c.setRequestProperty(h.getKey(), h.getValue());
            }
            byte[] body = request.getBody();
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", request.getBodyContentType());
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = c.getResponseCode();
            if (status == -1) throw new IOException("No valid HTTP response");
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
                if (h.getKey() != null && !h.getValue().isEmpty()) headers.put(h.getKey(), h.getValue().get(0));
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream()) {
                if (in != null) {
                    byte[] b = new byte[4096];
                    for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                }
            }
            NetworkResponse response = new NetworkResponse(status, buf.toByteArray(), headers);
            // A 401 or 403 fails at once here, while Volley's BasicNetwork first hands an
            // AuthFailureError to the retry policy, as it does for timeouts.
            if (status == 401 || status == 403) throw new AuthFailureError(response);
            if (status < 200 || status > 299) throw new ServerError(response);
            return response;
        } finally {
            c.disconnect();
        }
    }
}
