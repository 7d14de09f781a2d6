/*
 * Image view that loads its picture from a URL through HhConnHelper. setImageURL builds a helper
 * whose callbacks report back into this view: on success the bytes become a Bitmap through
 * Com.byteToBitmap and are displayed, while a failure sets bitmap to null and puts a reason in msg
 * for callers to read.
 */
package hh.comlib.Ctl;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import hh.comlib.Com;
import hh.comlib.HhConnHelper;

public class HhImageView extends AppCompatImageView {



    public HhImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HhImageView(Context context) {
        super(context);
    }

    public HhImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    HhConnHelper hhConnHelper;
    public Bitmap bitmap;
    public String msg;
    public void setImageURL(String UrlString)
    {
        // Each call replaces the stored helper, so only the latest one stays referenced by this
        // field.
        hhConnHelper=new HhConnHelper(UrlString)
        {
            @Override
            public void DataSuccess() {
                try
                {
                    // 初始化本次应答数据对象
                    byte[] aData=this.getDataBytes();
                    // 解析图像数据
                    bitmap=Com.byteToBitmap(aData);
                    // 将下载的图像显示出来
                    setImageBitmap(bitmap);
                }
                catch(Exception ex)
                {
                    // A decoding or display exception lands here, and msg then carries the
                    // exception text.
                    bitmap=null;
                    msg= ex.getMessage();
                }
            }

            @Override
            public void NetworkError() {
                bitmap=null;
                msg="网络连接失败";
            }

            @Override
            public void ServerError() {
                bitmap=null;
                msg="服务器发生错误";
            }
        };
    }


}
