/*
 * Static helpers with no state: a manifest meta-data lookup, conversions between reply bytes,
 * text, bitmaps and JPEG bytes, and a window setup that draws content under a transparent status
 * bar.
 */
package hh.comlib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class Com {

    // 读取清单<application>下的meta-data
    public static String getAppMetaData(Context ctx, String name) {
        String value = null;
        try {
            // GET_META_DATA is required or metaData stays null; the result is null when the
            // package is not found, the bundle is absent, or the key is missing or not stored as a
            // string.
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                value = appInfo.metaData.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    // 应答数据转字符串（UTF-8），null转为空串
    public static String byteToString(byte[] data) {
        if (data == null) {
            return "";
        }
        // Invalid UTF-8 sequences become replacement characters rather than throwing.
        return new String(data, StandardCharsets.UTF_8);
    }

    public static Bitmap byteToBitmap(byte[] data) {
        // Returns null when the bytes are not a decodable image; data must be non-null because its
        // length is read.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    // JPEG压缩，150x150的缩略图远小于微信thumbData的64KB上限
    public static byte[] bitmapToByte(Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Quality 80 of 100; JPEG keeps no alpha, so transparent pixels are flattened.
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, output);
        return output.toByteArray();
    }

    // 全透明状态栏，内容延伸到状态栏下
    public static void setStatusBarFullTransparent(Activity act) {
        Window window = act.getWindow();
        // The translucent flag must be off and the bar-background flag on, or setStatusBarColor
        // below has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // This replaces every earlier visibility flag, including a light status bar set before.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
