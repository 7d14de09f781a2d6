/*
 * Networking and file helpers plus a styled toast. GetApi posts a JSON body to the app's API
 * endpoint and returns the whole response as a String, or null on any exception; the file methods
 * delete files and resolve a per-folder storage directory; midToast shows a centred toast on the
 * rounded background built by getToastBackground. The methods share no fields, so an instance
 * carries no state.
 */
package hh.jpexamapp.Bll;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import hh.comlib.Com;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

public class HttpConn {

    public String GetApi(String key, String param, Context context) {
        String res = null;
        // 创建url资源
        try {

            // The base address comes from the manifest meta-data key "api_url"; key is appended as
            // is, without URL encoding, so it must already be a valid query value.
            String newApiUrl = Com.getAppMetaData(context,"api_url")  + "/api/ApiDef/PostCom?type="
                    + key;
            URL url = new URL(newApiUrl);
            // 建立http连接
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Connect and read each give up after 10 seconds, and a timeout lands in the catch
            // below, yielding null.
            conn.setReadTimeout(10 * 1000);
            conn.setConnectTimeout(10 * 1000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            conn.setUseCaches(false);
            System.out.println(conn + "-------------------");
            // 发送内容body
            conn.getOutputStream().write(param.getBytes());

            // 获得服务器响应的状态码
            conn.getResponseCode();

            InputStream is;

            // Any Content-Encoding header, whatever its value, is treated as gzip.
            if (conn.getHeaderField("Content-Encoding") != null) {
                // 以gzip方式进行解压缩
                is = new GZIPInputStream(conn.getInputStream());
            } else {
                // 以标准流进行读取
                is = conn.getInputStream();
            }

            ByteArrayOutputStream bops = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024 * 10];

            // Reads 10 KB chunks until end of stream, copying only the readBytes actually filled
            // each time.
            for (int readBytes; (readBytes = is.read(buffer)) != -1; ) {
                bops.write(buffer, 0, readBytes);
            }
            bops.flush();
            byte[] bytes = bops.toByteArray();
            // Decoded with the platform default charset, the same one param.getBytes() used for
            // the request body.
            res = new String(bytes);
            is.close();
        } catch (Exception e) {

            // Every failure, from a malformed URL to an I/O error or bad gzip data, is reported
            // the same way, as null.
            return null;
        }
        return res;
    }

     /**
      * 删除全部文件
      *
      * @param file
      */
     public void deleteFile(File file) {

         // Recurses into directories and deletes the files inside them; the directories themselves
         // stay, so a tree ends up as empty folders.
         if (file.isDirectory()) {
         File[] files = file.listFiles();

         for (int i = 0; i < files.length; i++) {
         this.deleteFile(files[i]);
         }
         }
         else if (file.exists()) {
            file.delete();
         }
     }

    //功能：删除指定单个文件
    public void deleteSingleFile(String fileName){
        File file = new File(fileName);
        if (file.exists() && file.isFile()){
            file.delete();
        }
    }

    /**
    *获取文件的存储路径
    *
    *
    * @param context
    * @param foldername
    * @return
    */
    public String getFilePath(Context context, String foldername){
        String path = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)){
            // With external storage mounted the folder sits under the app's external files dir,
            // otherwise under its internal files dir; either way it is created if absent.
            path = context.getExternalFilesDir(foldername).getAbsolutePath();
        }else {
            path = context.getFilesDir() + File.separator + foldername;
        }
        File file = new File(path);
        if (!file.exists()){
            file.mkdirs();
        }
        return path;
    }

    /**
     * 获取文件的大小
     *
     *
     * @param urlpath
     * @return
     * @throws IOException
     */
    public int getFileLength(String urlpath) throws IOException {
        int filelength = 0;
        URL url = new URL(urlpath);
        URLConnection conn = url.openConnection();
        // Returns -1 when the server sends no Content-Length.
        filelength = conn.getContentLength();

        return filelength;
    }

    /**
     * 设置在中间显示Toast
     * @param context
     * @param msg
     * @param showTime
     * @param textColor
     */
    public void midToast(Context context, String msg, int showTime, int textColor) {
        Toast toast = Toast.makeText(context, msg, showTime);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View view = toast.getView();
        if (view == null) { // from API 30 on a text toast has no view: give it one
            TextView tv = new TextView(context);
            tv.setId(android.R.id.message);
            tv.setText(msg);
            tv.setPadding(48, 24, 48, 24);
            view = tv;
        }
        // The background and text colour go onto whichever view the toast ends up with, the
        // platform one or the TextView built above.
        view.setBackground(getToastBackground());
        toast.setView(view);
        TextView tvText = view.findViewById(android.R.id.message);
        tvText.setTextColor(textColor);
        toast.show();
    }
    private static Drawable getToastBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        //设置Toast的圆角
        drawable.setCornerRadius(60);
        drawable.setColor(Color.parseColor("#DDF7FF"));
        return drawable;
    }
}
