// Stand-in for the Mob SMS SDK (SMSSDK), written for this project: only what the app calls.
// No SMS is sent: getVerificationCode makes a random 4-digit code and prints it to System.out and the
// log as the SMS the user would receive; submitVerificationCode checks it. Handlers are called back on
// the main thread.
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class SMSSDK {
    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final ArrayList<EventHandler> handlers = new ArrayList<>();
    private static final HashMap<String, String> codes = new HashMap<>();//"country phone" -> code

    public static synchronized void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static synchronized void unregisterAllEventHandler() {
        handlers.clear();
    }

    public static void getVerificationCode(String country, String phone) {
        String code = String.valueOf(1000 + new Random().nextInt(9000));
        synchronized (SMSSDK.class) {
            codes.put(country + " " + phone, code);
        }
        String sms = "SMS to +" + country + " " + phone + ": 您的验证码是 " + code;
        System.out.println(sms);
        Log.i("SMSSDK", sms);
        post(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        if (checkCode(country, phone, code)) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("country", country);
            data.put("phone", phone);
            post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        } else {
            post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("验证码错误"));
        }
    }

    // True if code is the last one made for this phone; a matched code is used up. Also used by RegisterPage.
    public static synchronized boolean checkCode(String country, String phone, String code) {
        String key = country + " " + phone;
        if (code != null && code.equals(codes.get(key))) {
            codes.remove(key);
            return true;
        }
        return false;
    }

    private static void post(final int event, final int result, final Object data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList<EventHandler> list;
                synchronized (SMSSDK.class) {
                    list = new ArrayList<>(handlers);
                }
                for (EventHandler handler : list) {
                    handler.afterEvent(event, result, data);
                }
            }
        });
    }
}
