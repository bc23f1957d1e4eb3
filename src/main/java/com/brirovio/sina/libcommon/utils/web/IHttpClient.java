/*
 * An instance is set up through setUrl, the add...Param methods and setListener, then execute
 * hands the work to a shared cached thread pool. request builds the form body from the parameters
 * in insertion order, opens the connection, checks the status and reads the body as UTF-8. execute
 * calls the listener's parse on the worker thread and posts onData or onError to the main thread.
 */
package com.brirovio.sina.libcommon.utils.web;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one request path of the app: a request with parameters is a form POST, one without a GET.
 * The system property "api.base" (e.g. http://127.0.0.1:8089) sends every request to that base,
 * path and query kept; unset, requests go where their URL says.
 */
public class IHttpClient {

    /**
     * Cached pool: threads are created on demand and reused, so concurrent requests do not wait on
     * each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Handler on the main looper; it delivers all listener callbacks to the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String url;
    /**
     * LinkedHashMap keeps insertion order, so the form lists parameters as added; adding a key
     * again replaces its value in its first place.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private URLListner listener;

    /** A request's parameters; subclasses carry them for their data source. */
    public static class Params {
    }

    public static IHttpClient create() {
        return new IHttpClient();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void addStringParam(String key, String value) {
        // Null becomes an empty value, so URLEncoder never gets null and the key is still sent as
        // "key=".
        params.put(key, value == null ? "" : value);
    }

    public void addLongParam(String key, long value) {
        params.put(key, String.valueOf(value));
    }

    public void addIntParam(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    public void setListener(URLListner listener) {
        this.listener = listener;
    }

    /** Sends the request on a worker thread and reports to the listener. */
    public void execute() {
        // The listener is captured before the task is queued, so a setListener call after execute
        // does not change this request.
        final URLListner l = listener;
        executor.execute(() -> {
            try {
                String body = request();
                if (l != null) {
                    // parse runs on the worker thread; an exception from it lands in the generic
                    // catch and is reported with code -1.
                    Object data = l.parse(body);
                    mainHandler.post(() -> l.onData(data));
                }
            } catch (HttpError e) {
                if (l != null) {
                    // HTTP errors carry their status code, e.g. 404, into the Response; other
                    // failures such as timeouts use -1.
                    mainHandler.post(() -> l.onError(new Response(e.code, e)));
                }
            } catch (Exception e) {
                if (l != null) {
                    mainHandler.post(() -> l.onError(new Response(-1, e)));
                }
            }
        });
    }

    static String target(String url) {
        String base = System.getProperty("api.base");
        if (base == null || base.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return base + (path < 0 ? "" : url.substring(path));
    }

    private String request() throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Keys and values are URL-encoded as UTF-8, so a space becomes + and & becomes %26.
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(target(url)).openConnection();
        // Connecting and reading each give up after 15 seconds; the exception reaches execute and
        // is reported with -1.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        // Without parameters no method is set, so HttpURLConnection sends its default GET.
        if (form.length() > 0) {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = conn.getResponseCode();
        // A status of 400 or above stops here before the body is read.
        if (code >= 400) {
            throw new HttpError(code);
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            // read returns -1 at the end of the stream; the loop condition also stops on 0.
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Carries the status code from request to execute, where it becomes the error code of the
     * Response.
     */
    private static class HttpError extends Exception {
        final int code;

        HttpError(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }
}
