/*
 * Sends one HTTP request per instance: the constructor starts a background thread that sends it,
 * buffers the whole reply, and posts one of DataSuccess, ServerError or NetworkError to the main
 * thread. Subclasses read the reply with getDataBytes inside DataSuccess; it stays null before
 * that point and after either error.
 */
package hh.comlib;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 通信助手：构造即在后台线程发起请求，结果回调在主线程执行
public abstract class HhConnHelper {

    private byte[] dataBytes;
    /**
     * Bound to the main looper so callbacks run on the UI thread whichever thread built the
     * helper.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public HhConnHelper(String url) {
        this(url, "GET", null, null);
    }

    public HhConnHelper(final String url, String method, final String body, final String contentType) {
        // method must be non-null; uppercasing makes "post" and "POST" act alike, and the GET
        // check below compares against this form.
        final String aMethod = method.toUpperCase();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable result;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // 10 s to connect and 10 s between reads; a timeout is an IOException and so
                    // ends in NetworkError.
                    conn.setConnectTimeout(10 * 1000);
                    conn.setReadTimeout(10 * 1000);
                    conn.setRequestMethod(aMethod);
                    if (contentType != null) {
                        conn.setRequestProperty("Content-Type", contentType);
                    }
                    // 只有非GET且有内容时才发送body
                    if (body != null && !aMethod.equals("GET")) {
                        // setDoOutput must come before getOutputStream; the body goes out as UTF-8
                        // bytes.
                        conn.setDoOutput(true);
                        OutputStream os = conn.getOutputStream();
                        os.write(body.getBytes("UTF-8"));
                        os.close();
                    }
                    // getResponseCode sends the request if it is not yet sent; any status of 400
                    // or above goes to ServerError without reading the body.
                    if (conn.getResponseCode() >= 400) {
                        result = new Runnable() {
                            @Override
                            public void run() {
                                ServerError();
                            }
                        };
                    } else {
                        InputStream is = conn.getInputStream();
                        ByteArrayOutputStream bops = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024 * 10];
                        // Reads in 10 KB chunks until read returns -1 at the end of the stream.
                        for (int readBytes; (readBytes = is.read(buffer)) != -1; ) {
                            bops.write(buffer, 0, readBytes);
                        }
                        is.close();
                        // Assigned before the callback is posted so DataSuccess can read the
                        // bytes.
                        dataBytes = bops.toByteArray();
                        result = new Runnable() {
                            @Override
                            public void run() {
                                DataSuccess();
                            }
                        };
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    // Covers a malformed URL, failure to connect, timeouts and read errors, all
                    // reported as NetworkError.
                    result = new Runnable() {
                        @Override
                        public void run() {
                            NetworkError();
                        }
                    };
                }
                handler.post(result);
            }
        }).start();
    }

    public byte[] getDataBytes() {
        return dataBytes;
    }

    public abstract void DataSuccess();

    public abstract void ServerError();

    public abstract void NetworkError();
}
