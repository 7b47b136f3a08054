// Stand-in for xUtils' HttpUtils: a small working replacement (HttpURLConnection) with only the members
// this app calls. Requests run on a background thread; callbacks arrive on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

public class HttpUtils {
    /** The message xUtils gives when a resumed download finds nothing left to fetch (HTTP 416). */
    private static final String DOWNLOADED_COMPLETELY = "maybe the file has downloaded completely";

    private CookieStore cookieStore;

    public HttpUtils configCookieStore(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
        return this;
    }

    public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Unlike xUtils, which returns an HttpHandler from send and runs requests on its own thread
     * pool, this starts a new thread for each call and returns nothing. Only onSuccess or
     * onFailure is ever called, never onStart or onLoading.
     */
    public <T> void send(final HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ResponseStream response = sendSync(method, url, params);
                    @SuppressWarnings("unchecked")
                    T result = (T) response.readString();
                    success(callBack, new ResponseInfo<T>(response.getStatusCode(), result));
                } catch (HttpException e) {
                    failure(callBack, e);
                } catch (IOException e) {
                    failure(callBack, new HttpException(e));
                }
            }
        }).start();
    }

    /** Runs the request on the calling thread; a status of 300 or more throws. */
    public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
        HttpURLConnection conn = null;
        try {
            conn = open(url, method);
            // Parameters are sent only for POST; for other methods the params argument is ignored,
            // while xUtils adds RequestParams' query-string parameters to the URL.
            if (method == HttpMethod.POST) {
                writeBody(conn, params);
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                throw new HttpException(code, conn.getResponseMessage());
            }
            return new ResponseStream(code, readAll(conn.getInputStream(), charset(conn)));
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Saves the answer to target (its folder is created). With autoResume an existing file is
     * continued from its length. The file keeps the name the caller gave, whatever autoRename says.
     */
    public void download(final String url, final String target, final boolean autoResume,
                         final boolean autoRename, final RequestCallBack<File> callBack) {
        // No onLoading progress is reported and the download cannot be cancelled, unlike xUtils,
        // whose download returns an HttpHandler and reports progress while writing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    File file = new File(target);
                    File dir = file.getParentFile();
                    if (dir != null) dir.mkdirs();
                    long have = autoResume && file.exists() ? file.length() : 0;
                    conn = open(url, HttpMethod.GET);
                    if (have > 0) conn.setRequestProperty("Range", "bytes=" + have + "-");
                    int code = conn.getResponseCode();
                    if (code == 416) {
                        failure(callBack, new HttpException(code, DOWNLOADED_COMPLETELY));
                        return;
                    }
                    if (code >= 300) {
                        failure(callBack, new HttpException(code, conn.getResponseMessage()));
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file, code == 206);
                    try {
                        copy(in, out);
                    } finally {
                        out.close();
                        in.close();
                    }
                    success(callBack, new ResponseInfo<File>(code, file));
                } catch (IOException e) {
                    failure(callBack, new HttpException(e));
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }

    private static <T> void success(final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(info);
            }
        });
    }

    private static void failure(final RequestCallBack<?> callBack, final HttpException e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, e.getMessage());
            }
        });
    }

    private HttpURLConnection open(String url, HttpMethod method) throws IOException {
        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setRequestMethod(method.name());
        String cookies = cookieHeader(u);
        if (cookies.length() > 0) conn.setRequestProperty("Cookie", cookies);
        return conn;
    }

    /** The stored, unexpired cookies whose domain and path match the URL. */
    private String cookieHeader(URL url) {
        StringBuilder sb = new StringBuilder();
        if (cookieStore == null) return "";
        String host = url.getHost();
        String path = url.getPath().length() == 0 ? "/" : url.getPath();
        Date now = new Date();
        for (Cookie c : cookieStore.getCookies()) {
            if (c.isExpired(now)) continue;
            String domain = c.getDomain();
            if (domain != null) {
                if (domain.startsWith(".")) domain = domain.substring(1);
                if (!host.equalsIgnoreCase(domain) && !host.toLowerCase().endsWith("." + domain.toLowerCase())) continue;
            }
            if (c.getPath() != null && !path.startsWith(c.getPath())) continue;
            if (sb.length() > 0) sb.append("; ");
            sb.append(c.getName()).append('=').append(c.getValue() == null ? "" : c.getValue());
        }
        return sb.toString();
    }

    /** Form-urlencoded body, or multipart/form-data when a parameter is a File. */
    private static void writeBody(HttpURLConnection conn, RequestParams params) throws IOException {
        conn.setDoOutput(true);
        if (params != null && params.hasFile()) {
            String boundary = "----xutils" + System.currentTimeMillis();
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            for (Object[] p : params.getBodyParams()) {
                StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(p[0]).append('"');
                if (p[1] instanceof File) {
                    File f = (File) p[1];
                    head.append("; filename=\"").append(f.getName()).append("\"\r\n")
                            .append("Content-Type: application/octet-stream\r\n\r\n");
                    out.write(head.toString().getBytes("UTF-8"));
                    InputStream in = new FileInputStream(f);
                    try {
                        copy(in, out);
                    } finally {
                        in.close();
                    }
                } else {
                    head.append("\r\n\r\n").append(p[1] == null ? "" : p[1]);
                    out.write(head.toString().getBytes("UTF-8"));
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
        } else {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                for (Object[] p : params.getBodyParams()) {
                    if (body.length() > 0) body.append('&');
                    body.append(URLEncoder.encode((String) p[0], "UTF-8")).append('=')
                            .append(URLEncoder.encode(p[1] == null ? "" : (String) p[1], "UTF-8"));
                }
            }
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
        }
    }

    private static String charset(HttpURLConnection conn) {
        String type = conn.getContentType();
        if (type != null) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) return part.substring(8).replace("\"", "");
            }
        }
        return "UTF-8";
    }

    private static String readAll(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        return out.toString(charset);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
