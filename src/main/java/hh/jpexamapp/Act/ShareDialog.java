/*
 * Share sheet dialog: the constructor inflates dialog_share, wires the cancel row and both share
 * images to this class, and pins the window to the bottom at full screen width. Each of those
 * clicks is passed unchanged to the LeaveMyDialogListener given at construction, which tells the
 * views apart by id.
 */
package hh.jpexamapp.Act;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hh.jpexamapp.R;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private LinearLayout cancelLayout;
    private ImageView imageview2, imageview3;
    private static final String TAG = "ShareDialog";

    private int[] listenedItem;
    private LeaveMyDialogListener listener;
    private Context context;
    private int layoutResID;

    public interface LeaveMyDialogListener {
        public void onClick(View v);
    }

    public ShareDialog(Context context,LeaveMyDialogListener listener) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.listener = listener;
        init(context);
    }

    private void init(Context mContext) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share, null);
        setContentView(view);
        cancelLayout = findViewById(R.id.cancel);
        imageview2 = findViewById(R.id.shareFriend2);
        imageview3 = findViewById(R.id.shareFriend3);
        cancelLayout.setOnClickListener(this);
        imageview2.setOnClickListener(this);
        imageview3.setOnClickListener(this);
        
        // Dialog窗口
        Window win = this.getWindow();
        // The width is set in pixels from the display metrics, and the edited parameters reach the
        // window through setAttributes.
        win.setWindowAnimations(R.style.dialogstyle);

        //获取window窗体的参数
        WindowManager.LayoutParams lp = win.getAttributes();
        //设置对话框的宽度为手机屏幕的宽度
        lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
        //将属性设置给窗体
        win.setAttributes(lp);
        //设置对话框显示的位置
        win.setGravity(Gravity.BOTTOM);

    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
    }
}
