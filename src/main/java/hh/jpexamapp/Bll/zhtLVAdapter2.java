/*
 * Binds four-option exam questions into list rows. Each row shows the question as HTML in a
 * WebView, the option labels and any option images, highlights the chosen option, and records taps
 * into the app-wide result grid held by MyApp. For a question with a listening file, a background
 * thread reuses a complete local copy or downloads it, and reports progress and outcome to the
 * handler in messages that carry the row's holder. One shared MediaPlayer plays one row at a time;
 * the playing and pause fields and each holder's timer tie the play button, seek bar and
 * closeMusic together.
 */
package hh.jpexamapp.Bll;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import hh.comlib.Com;
import hh.comlib.Ctl.HhImageView;
import hh.jpexamapp.Model.zht_Options;
import hh.jpexamapp.Model.zht_ShiTi;
import hh.jpexamapp.Model.zht_grid;
import hh.jpexamapp.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Adapter for a list of questions, each with exactly four options. The rows share one media player
 * and one handler; each listening row keeps its own download and playing state in its holder.
 */
public class zhtLVAdapter2 extends BaseAdapter {
    private Context mContext;
    private ArrayList<zht_ShiTi> mData;
    /**
     * holder is the row being bound by the current getView call and is replaced on every bind.
     * playing is the row whose audio was last started, and its timer is cancelled before another
     * row starts.
     */
    private zht_ViewHolder_ShiTi holder = null, playing;
    /**
     * Holds the 1-based option number of the last tap. It is passed straight on to setresult, so
     * it is only meaningful inside the click that sets it.
     */
    private int opsindex = -1;
    private int Refresh=0,myposition;
    private String Url;
    /**
     * Shared by every listening row. It is created lazily by the first bind of a row that has a
     * listening file, so it stays null for a list without audio, and closeMusic checks for that.
     */
    public MediaPlayer mediaPlayer;
    private HttpConn mycon=new HttpConn();
    /**
     * Is true after a pause. Together with playing == holder, it tells a tap on the same row to
     * resume the prepared player rather than load the file again.
     */
    private boolean pause = false;
    /**
     * The list is kept by reference. Answers written by setresult go into these same question
     * objects, and getView reads them back through getAnswer_ops.
     */
    public zhtLVAdapter2(Context mContext, ArrayList<zht_ShiTi> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position; the adapter's own code reads questions from mData by
        // position instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View itemView, ViewGroup parent) {
        myposition=position;
        // The holder field is replaced on every bind, so code that runs later (the download, the
        // handler, the player) is handed the holder of its own row instead of reading this field.
        holder = new zht_ViewHolder_ShiTi();
        // A new row view has its child views looked up once and stored as its tag. A recycled view
        // gets its holder back from the tag in the else branch, along with the listening state
        // kept in it.
        if (itemView == null) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.zhtlist_t2, parent, false);
            holder.Tnum = itemView.findViewById(R.id.zht_Tnum);
            holder.T_content2 = itemView.findViewById(R.id.zhttxt_Tcontent2);
            holder.num1 = itemView.findViewById(R.id.zhtN1);
            holder.num2 = itemView.findViewById(R.id.zhtN2);
            holder.num3 = itemView.findViewById(R.id.zhtN3);
            holder.num4 = itemView.findViewById(R.id.zhtN4);
            holder.op1 = itemView.findViewById(R.id.zhtOp1);
            holder.op2 = itemView.findViewById(R.id.zhtOp2);
            holder.op3 = itemView.findViewById(R.id.zhtOp3);
            holder.op4 = itemView.findViewById(R.id.zhtOp4);
            holder.img1=itemView.findViewById(R.id.zhtopimg1);
            holder.img2=itemView.findViewById(R.id.zhtopimg2);
            holder.img3=itemView.findViewById(R.id.zhtopimg3);
            holder.img4=itemView.findViewById(R.id.zhtopimg4);
            holder.ll1=itemView.findViewById(R.id.zhtLL1);
            holder.ll2=itemView.findViewById(R.id.zhtLL2);
            holder.ll3=itemView.findViewById(R.id.zhtLL3);
            holder.ll4=itemView.findViewById(R.id.zhtLL4);
            holder.mpg=itemView.findViewById(R.id.zhtmpg1);
            holder.mprobar=itemView.findViewById(R.id.progressBar1);
            holder.mpgtxt=itemView.findViewById(R.id.mpgtxt1);
            holder.zhtview=itemView.findViewById(R.id.zhtv5);
            holder.zcsmp4=itemView.findViewById(R.id.zcsMp4);
            holder.play=itemView.findViewById(R.id.play4);
            holder.tv_start=itemView.findViewById(R.id.tv_start4) ;
            holder.tv_end=itemView.findViewById(R.id.tv_end4);
            holder.seekbar=itemView.findViewById(R.id.seekbar4);
            holder.focus_mark=itemView.findViewById(R.id.focus_mark) ;
            holder.doubt_mark=itemView.findViewById(R.id.doubt_mark);
            itemView.setTag(holder);

            //将设置好的布局保存
        } else {
            // The holder comes back with the shiti, filePath, downsize and timer of whatever
            // question this view showed last, which is why the listening setup below compares
            // shiti first.
            holder = (zht_ViewHolder_ShiTi) itemView.getTag();
        }
        try {
            // Settings are applied again on every bind, including to recycled views.
            setWebView(holder.T_content2);
            holder.Tnum.setText(mData.get(position).getNumber() + ".");
            // The question text is HTML loaded with no base URL, so relative links inside it have
            // nothing to resolve against.
            holder.T_content2.loadDataWithBaseURL(null, mData.get(position).getT_content(), "text/html",  "UTF-8", null);

            // Exactly four options are read, at indexes 0 to 3. A list with fewer throws
            // IndexOutOfBoundsException, which the catch at the end of getView prints, leaving the
            // row bound only up to that point.
            ArrayList<zht_Options> op=mData.get(position).getOptionsList();
            holder.num1.setText(op.get(0).getOptions_Number()+". ");
            holder.num2.setText(op.get(1).getOptions_Number()+". ");
            holder.num3.setText(op.get(2).getOptions_Number()+". ");
            holder.num4.setText(op.get(3).getOptions_Number()+". ");
            holder.op1.setText(op.get(0).getOptions_text());
            holder.op2.setText(op.get(1).getOptions_text());
            holder.op3.setText(op.get(2).getOptions_text());
            holder.op4.setText(op.get(3).getOptions_text());
            // The separator view is hidden under the last row, and under the only row when the
            // list has one or zero items.
            if (mData.size()<=1||position==mData.size()-1){
                holder.zhtview.setVisibility(View.GONE);
            }else holder.zhtview.setVisibility(View.VISIBLE);
            // The server base URL is read from the app's manifest meta-data on each bind. Image
            // and audio paths from the model are relative and are appended to it.
            Url=Com.getAppMetaData(mContext,"api_url");
            // An empty image path hides that option's image; any other value is loaded from Url
            // plus the path. The path must not be null, because length() is called on it.
            if(op.get(0).getOptions_image().length()!=0){
                holder.img1.setVisibility(View.VISIBLE);
                holder.img1.setImageURL(Url+op.get(0).getOptions_image());
            }else holder.img1.setVisibility(View.GONE);
            if(op.get(1).getOptions_image().length()!=0){
                holder.img2.setVisibility(View.VISIBLE);
                holder.img2.setImageURL(Url+op.get(1).getOptions_image());
            }else holder.img2.setVisibility(View.GONE);
            if(op.get(2).getOptions_image().length()!=0){
                holder.img3.setVisibility(View.VISIBLE);
                holder.img3.setImageURL(Url+op.get(2).getOptions_image());
            }else holder.img3.setVisibility(View.GONE);
            if(op.get(3).getOptions_image().length()!=0){
                holder.img4.setVisibility(View.VISIBLE);
                holder.img4.setImageURL(Url+op.get(3).getOptions_image());
            }else holder.img4.setVisibility(View.GONE);
            // An empty listening path hides the player area. Nothing here resets shiti, so a
            // recycled view that later shows a listening question again compares against its older
            // question.
            if(mData.get(position).getHear_content().equals("")){
                holder.zcsmp4.setVisibility(View.GONE);
            }else {
                // Each listening question is set up once for the row view that shows it: a rebind
                // keeps its download and player, a recycled view is set up for its new question.
                if(holder.shiti!=mData.get(position)){
                    // Recording the question first stops later rebinds of this view from starting
                    // a second download for it. downsize is zeroed because the progress bar
                    // accumulates from it.
                    holder.shiti=mData.get(position);
                    holder.downsize=0;
                    holder.zcsmp4.setVisibility(View.VISIBLE);
                    holder.mpg.setVisibility(View.VISIBLE);
                    // The bar stays indeterminate until the first what=7 chunk message arrives,
                    // which switches it to byte progress.
                    holder.mprobar.setIndeterminate(true);
                    //这个是进度条无进度值，也就说不明确进度
                    if(mediaPlayer==null) mediaPlayer=new MediaPlayer();
                    //创建一个媒体播放器
                    holder.play.setOnClickListener(new playonclick());
                    // The thread and its messages use this final copy, so they keep pointing at
                    // this row even after the holder field moves on to other rows.
                    final zht_ViewHolder_ShiTi row=holder;
                    // Network and file work run off the main thread. Every outcome goes back
                    // through handler, because views may only be touched on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // One message object serves both outcomes. Its what is set to 0 when
                            // the file is ready and to -2 when any step throws.
                            Message message=new Message();
                            message.obj=row;
                            try {
                                String url=Url+mData.get(position).getHear_content();
                                // A blocking request for the file length. The value goes into the
                                // holder, where the handler later uses it as the progress bar
                                // maximum.
                                row.sumsize=mycon.getFileLength(url);
                                //获取文件总长度
                                String Path=mycon.getFilePath(mContext,"tingli");
                                //获取需要存放的地址
                                String id=mData.get(position).getID();
                                // The extension includes the dot. For example, a path ending in
                                // a1.mp3 with ID 42 gives 42.mp3 in the tingli folder. A path with
                                // no dot makes lastIndexOf return -1; substring then throws, and
                                // the row reports a download failure.
                                String ext=mData.get(position).getHear_content().substring(mData.get(position).getHear_content().lastIndexOf("."));
                                //获取文件的后缀名
                                String filePath=row.filePath=Path+ File.separator+id+ext;
                                //创建存放的地址
                                if(fileIsExists(filePath)&&zhtLVAdapter2.getFileSize(filePath)>=row.sumsize){
                                    //如果文件存在且已下载完
                                    message.what=0;
                                    // The local file is at least as long as the server reported,
                                    // so it is reused without downloading. Note that getFileSize
                                    // creates an empty file when none exists.
                                    handler.sendMessage(message);
                                }else {
                                    //下载
                                    mycon.deleteSingleFile(filePath);
                                    // downLoad builds the same path from the URL's extension and
                                    // this ID, so it writes to the filePath computed above. A
                                    // transfer that fails part way throws into the catch below.
                                    downLoad(url,mData.get(position).getID(),row);
                                    // Sent only after downLoad returns normally, that is, after
                                    // the whole stream has been read and written.
                                    message.what=0;
                                    handler.sendMessage(message);
                                }
                            }catch (Exception e){
                                // Download failed: the handler resets the player and hides this
                                // row's progress and player areas.
                                message.what=-2;
                                handler.sendMessage(message);
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
            // The stored answer is an option ID. The matching option's row turns green and the
            // other three turn grey. An unmatched or null answer greys all four, which also clears
            // colors left on a recycled view.
            String str=mData.get(position).getAnswer_ops();
            if(str!=null){
                if(str.equals(mData.get(position).getOptionsList().get(0).getID())){
                    holder.ll1.setBackgroundColor(Color.parseColor("#D1FAD9"));
                    holder.ll2.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    holder.ll3.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    holder.ll4.setBackgroundColor(Color.parseColor("#F9F9F9"));
                } else if(str.equals(mData.get(position).getOptionsList().get(1).getID())){
                    holder.ll2.setBackgroundColor(Color.parseColor("#D1FAD9"));
                    holder.ll1.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    holder.ll3.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    holder.ll4.setBackgroundColor(Color.parseColor("#F9F9F9"));
                } else if(str.equals(mData.get(position).getOptionsList().get(2).getID())){
                    holder.ll3.setBackgroundColor(Color.parseColor("#D1FAD9"));
                    holder.ll1.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    holder.ll2.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    holder.ll4.setBackgroundColor(Color.parseColor("#F9F9F9"));
                } else if(str.equals(mData.get(position).getOptionsList().get(3).getID())){
                    holder.ll4.setBackgroundColor(Color.parseColor("#D1FAD9"));
                    holder.ll1.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    holder.ll2.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    holder.ll3.setBackgroundColor(Color.parseColor("#F9F9F9"));
                }else{
                    holder.ll1.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    holder.ll2.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    holder.ll3.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    holder.ll4.setBackgroundColor(Color.parseColor("#F9F9F9"));
                }
            }else {
                holder.ll1.setBackgroundColor(Color.parseColor("#F9F9F9"));
                holder.ll2.setBackgroundColor(Color.parseColor("#F9F9F9"));
                holder.ll3.setBackgroundColor(Color.parseColor("#F9F9F9"));
                holder.ll4.setBackgroundColor(Color.parseColor("#F9F9F9"));
            }

            // Each tap stores the answer in the question and in the result grid.
            // notifyDataSetChanged then rebinds the visible rows, and the branch above recolors
            // this row from the new answer.
            holder.ll1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){
                    opsindex=1;
                    setresult(position,opsindex);
                    notifyDataSetChanged();
                }
            });

            holder.ll2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){
                    opsindex=2;
                    setresult(position,opsindex);
                    notifyDataSetChanged();
                }
            });

            holder.ll3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){
                    opsindex=3;
                    setresult(position, opsindex);
                    notifyDataSetChanged();
                }
            });


            holder.ll4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){
                    opsindex=4;
                    setresult(position, opsindex);
                    notifyDataSetChanged();
                }
            });
            // Focus and doubt share the grid entry's single mark field: "1" is focus, "2" is
            // doubt, "0" is none. A focus tap on a doubt-marked question replaces the doubt mark,
            // and a second focus tap clears the mark.
            holder.focus_mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApp myApp=(MyApp)mContext.getApplicationContext();
                    ArrayList<zht_grid> grids=myApp.getSTresultlist();
                    String thisnumber=mData.get(position).getNumber();
                    int i=getindex(thisnumber,grids);
                    // equals is called on the stored mark, so a grid entry must already hold a
                    // mark string. The entry comes from getindex, which falls back to index 0 when
                    // no name matches.
                    if(grids.get(i).getMark().equals("1")){
                        //如果再次点击关注，取消标记
                        grids.get(i).setMark("0");
                        mycon.midToast(mContext,"取消重点标记成功！！",Toast.LENGTH_SHORT,Color.BLACK);
                    }else {
                        grids.get(i).setMark("1");
                        mycon.midToast(mContext,"重点标记成功！！",Toast.LENGTH_SHORT,Color.BLACK);
                    }
                }
            });
            // Mirrors the focus handler with "2" as its value: a first tap sets the doubt mark,
            // and a tap on an already doubt-marked entry clears it to "0".
            holder.doubt_mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApp myApp=(MyApp)mContext.getApplicationContext();
                    ArrayList<zht_grid> grids=myApp.getSTresultlist();
                    String thisnumber=mData.get(position).getNumber();
                    int i=getindex(thisnumber,grids);
                    if(grids.get(i).getMark().equals("2")){
                        //如果再次点击，取消疑问标记
                        grids.get(i).setMark("0");
                        mycon.midToast(mContext,"取消疑问标记成功！！",Toast.LENGTH_SHORT,Color.BLACK);
                    }else {
                        grids.get(i).setMark("2");
                        mycon.midToast(mContext,"疑问标记成功！！",Toast.LENGTH_SHORT,Color.BLACK);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        // Counts every bind, failed ones too.
        Refresh++;
        // The view is returned even when binding threw part way, so the list always receives a
        // row.
        return itemView;
    }
    /**
     * Scans the whole list and keeps the last entry whose iName equals the question number. If no
     * entry matches, it returns 0, so callers then change the first grid entry. For example, names
     * 1, 2, 3 with number 3 give 2.
     */
    public int getindex(String thisnumber,ArrayList<zht_grid> grids){
        int n=0;
        for(int i=0;i<grids.size();i++){
            if(grids.get(i).getiName().equals(thisnumber)){
                n=i;
            }
        }
        return  n;
    }
    /**
     * Marks the question's grid entry as answered, then copies the chosen option into both the
     * question and the grid entry. in must be 1 to 4; any other value leaves only the answered
     * icon and T_ID set.
     */
    public void setresult(int position,int in){
        MyApp myApp=(MyApp)mContext.getApplicationContext();
        ArrayList<zht_grid> grids=myApp.getSTresultlist();
        String Number=mData.get(position).getNumber();
        //获取题目编号
        int i=getindex(Number,grids);
        //获取指定下标
        grids.get(i).setiId(R.drawable.tabbar_btn_test_s); //设置为题目选中状态
        // The grid entry records which question it now holds by that question's ID, alongside the
        // answered icon set above.
        grids.get(i).setT_ID(mData.get(position).getID());
        ArrayList<zht_Options> ops=mData.get(position).getOptionsList();
            // Answer_Number keeps the 1-based position chosen, and Answer_ops keeps the option's
            // ID, which is what getView matches when coloring.
            if(in==1){
                mData.get(position).setAnswer_ops(ops.get(0).getID());
                mData.get(position).setAnswer_Number("1");
                grids.get(i).setAnswer_opsID(ops.get(0).getID());
                // Correct is "1" only when the chosen option's ID equals the grid entry's stored
                // correct option ID. getTanswer_opsID must not be null.
                if(grids.get(i).getTanswer_opsID().equals(ops.get(0).getID())){
                    grids.get(i).setCorrect("1");
                }else{
                    grids.get(i).setCorrect("0");
                }
            }else if(in==2){
                mData.get(position).setAnswer_ops(ops.get(1).getID());
                mData.get(position).setAnswer_Number("2");
                grids.get(i).setAnswer_opsID(ops.get(1).getID());
                if(grids.get(i).getTanswer_opsID().equals(ops.get(1).getID())){
                    grids.get(i).setCorrect("1");
                }else{
                    grids.get(i).setCorrect("0");
                }
            }else  if(in==3){
                mData.get(position).setAnswer_ops(ops.get(2).getID());
                mData.get(position).setAnswer_Number("3");
                grids.get(i).setAnswer_opsID(ops.get(2).getID());
                if(grids.get(i).getTanswer_opsID().equals(ops.get(2).getID())){
                    grids.get(i).setCorrect("1");
                }else{
                    grids.get(i).setCorrect("0");
                }
            }else  if(in==4){
                mData.get(position).setAnswer_ops(ops.get(3).getID());
                mData.get(position).setAnswer_Number("4");
                grids.get(i).setAnswer_opsID(ops.get(3).getID());
                if(grids.get(i).getTanswer_opsID().equals(ops.get(3).getID())){
                    grids.get(i).setCorrect("1");
                }else{
                    grids.get(i).setCorrect("0");
                }
            }
        // Writes the list back to MyApp after it has been changed in place.
        myApp.setSTresultlist(grids);
    }

    /**
     * Besides the row's views, it holds that row's listening state. The download thread writes
     * downsize and sumsize, and the handler reads them on the main thread to draw progress.
     */
    public class zht_ViewHolder_ShiTi {
        public TextView num1;
        public TextView num2;
        public TextView num3;
        public TextView num4;
        public TextView op1;
        public TextView op2;
        public TextView op3;
        public TextView op4;
        public TextView Tnum;
        public WebView T_content2;
        public HhImageView img1;
        public HhImageView img2;
        public HhImageView img3;
        public HhImageView img4;
        public TextView mpgtxt;
        public LinearLayout ll1;
        public LinearLayout ll2;
        public LinearLayout ll3;
        public LinearLayout ll4;
        public LinearLayout mpg;
        public ProgressBar mprobar;
        public View zhtview;
        public LinearLayout zcsmp4;//听力播放视图
        public Button play;//播放、暂停按钮
        public TextView tv_start;//文件开始时间
        public TextView tv_end;//文件结束时间
        public SeekBar seekbar;//进度条
        public ImageView focus_mark;
        public ImageView doubt_mark;
        public Timer timer;//计时器
        public boolean isSeekbarChanging;//互斥变量，防止进度条和计时器冲突
        public zht_ShiTi shiti;//听力已为之准备的试题
        public String filePath;//听力文件的本地路径
        /**
         * Both counts are in bytes, and sumsize is the length the server reported before
         * downloading.
         */
        public int downsize,sumsize;//已下载字节数、文件总字节数
    }
    /**
     * Play/pause toggle. pause true, with this row the one last played, means the player is already
     * prepared and only needs start. Otherwise the file is loaded fresh from the row's filePath.
     */
    public class playonclick implements View.OnClickListener{
        // The row whose play button this is, taken when getView sets the listener.
        private zht_ViewHolder_ShiTi holder=zhtLVAdapter2.this.holder;

        /**
         * A tap on a row whose file is not yet prepared, or on a row while another row is loading,
         * lands in the catch and shows the still-downloading toast.
         */
        @Override
        public void onClick(View view) {
            //点击播放按钮,必须捕获异常，如正在下载时就点击就会异常
            try {
                // While anything is playing, including another row's audio, this tap pauses the
                // shared player rather than starting this row.
                if (!mediaPlayer.isPlaying()){
                    //如果音频没有播放
                    if(pause==true&&playing==holder){
                        //如果pause是true,代表之前暂停过音频
                        mediaPlayer.start();
                        //开始播放
                        holder.play.setBackgroundResource(R.drawable.pause);
                        //改播放按钮为暂停按钮
                        int total = mediaPlayer.getDuration();
                        //音频的时间长度
                        holder.seekbar.setMax(total);
                        //将音频的长度传递给进度条对象做进度条的总长
                        if(playing!=null&&playing.timer!=null) playing.timer.cancel();
                        //停掉上一个计时器
                        playing=holder;
                        // Polls every 50 ms on the timer's own thread and copies the player
                        // position in milliseconds into the seek bar, whose maximum is the
                        // duration in milliseconds. Polling is skipped while the user drags.
                        holder.timer = new Timer();
                        //实例化计时器对象
                        holder.timer.schedule(new TimerTask() {
                            //实例化计时器任务，此任务含有run方法，需重写
                            @Override
                            public void run() {
                                //重写的方法
                                if(holder.isSeekbarChanging ==false){
                                    //如果进度条没有人为往前、后拖动的话（isSeekbarChanging == false）
                                    holder.seekbar.setProgress(mediaPlayer.getCurrentPosition());
                                    //自动匹配当前播放进度的时间秒，有多少时间就显示多少进度
                                }
                            }
                        },0,50);
                        //安排计时器的定时要做的任务run方法，0表示停顿0毫秒后就立刻执行该计时器，50表示每50毫秒执行重复速度执行该计时器（运行run方法）
                    }else{ //没有暂停过，第一次开始播放
                        // Resets the shared player and loads this row's file. Any other row that
                        // was paused loses its position, because there is only one player.
                        initMediaPlayer(holder.filePath,holder);
                        //初始化音频
                        initView(holder);
                        //初始化进度条
                        mediaPlayer.start();
                        //开始播放
                        holder.play.setBackgroundResource(R.drawable.pause);
                        //改播放按钮为暂停按钮
                        int total = mediaPlayer.getDuration();
                        //音频的时间长度
                        holder.seekbar.setMax(total);
                        //将音频的长度传递给进度条对象做进度条的总长
                        if(playing!=null&&playing.timer!=null) playing.timer.cancel();
                        //停掉上一个计时器
                        playing=holder;
                        holder.timer = new Timer();
                        //实例化计时器对象
                        holder.timer.schedule(new TimerTask() {
                            //实例化计时器任务，此任务含有run方法，需重写
                            @Override
                            public void run() {
                                //重写的方法
                                if(holder.isSeekbarChanging ==false){
                                    //如果进度条没有人为往前、后拖动的话（isSeekbarChanging == false）
                                    holder.seekbar.setProgress(mediaPlayer.getCurrentPosition());
                                    //自动匹配当前播放进度的时间秒，有多少时间就显示多少进度
                                }
                            }
                        },0,50);
                        //安排计时器的定时要做的任务run方法，0表示停顿0毫秒后就立刻执行该计时器，50表示每50毫秒执行重复速度执行该计时器（运行run方法）
                    }
                }else{
                    // pause is set but playing is unchanged, so the next tap on this same row
                    // resumes instead of reloading. The timer keeps running and re-reads the
                    // paused position.
                    mediaPlayer.pause();
                    //暂停音频
                    pause = true;
                    //设置暂停变量为true
                    holder.play.setBackgroundResource(R.drawable.play);
                    //改播放按钮为播放按钮
                }
            }catch (Exception e){
                // Restores the play icon, since the exception may come after the pause icon was
                // set.
                holder.play.setBackgroundResource(R.drawable.play);
                Toast toast = Toast.makeText(mContext, "听力文件尚未下载完，请稍后答题！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                e.printStackTrace();
            }

        }
    }
    /**
     * Replaces the seek bar listener each time the file is loaded. Drag flags go into this row's
     * holder, which its polling timer reads.
     */
    private void initView(final zht_ViewHolder_ShiTi holder){
        try {
            holder.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                //拖动进度条事件，其中的progress:是当前拖动到的进度值
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The labels are computed from the player rather than from progress, so they
                    // also update when the timer moves the bar. Duration is in milliseconds and is
                    // divided to seconds before formatting.
                    int total = mediaPlayer.getDuration()/1000;//音频总时长
                    int curren = mediaPlayer.getCurrentPosition();//当前播放进度 --毫秒
                    holder.tv_start.setText(calculateTime(curren/1000));//当前时间赋值
                    holder.tv_end.setText(calculateTime(total));//音频总时长赋值
                }

                @Override
                //开始拖动，
                public void onStartTrackingTouch(SeekBar seekBar) {
                    holder.isSeekbarChanging = true;//此时正在拖动，置为true
                }

                @Override
                //停止拖动
                public void onStopTrackingTouch(SeekBar seekBar) {
                    holder.isSeekbarChanging = false;//停止拖动
                    // Progress is in milliseconds because the bar's maximum was set to
                    // getDuration, so it can be passed to seekTo unchanged.
                    mediaPlayer.seekTo(seekBar.getProgress());//设置播放进度，设置为当前进度条所在的点
                    holder.tv_start.setText(calculateTime(mediaPlayer.getCurrentPosition()/1000));//拖动后当前播放时刻的时间屏幕显示
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Acts only while audio is playing. reset returns the player to idle, the playing row's timer
     * stops, and clearing pause makes the next tap go through initMediaPlayer.
     */
    public void closeMusic()
    {
        if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
            mediaPlayer.reset();
            pause = false;
            // playing is always set by the time audio plays, because both start paths assign it
            // before scheduling the timer.
            playing.timer.cancel();
            playing.play.setBackgroundResource(R.drawable.play);
        }
    }
    /**
     * Leaves the player prepared, or reset with the row's player area hidden through a what=-1
     * message. The caller goes on to call start even after a failure.
     */
    private void initMediaPlayer(String filePath,zht_ViewHolder_ShiTi holder) {//初始化音频
        try {
            //初始化音频
        mediaPlayer.reset();
        //重置音频
        File file = new File(filePath);
        // The player is given the file descriptor, so the stream can be closed right after
        // setDataSource.
        FileInputStream input = new FileInputStream(file);
        mediaPlayer.setDataSource(input.getFD());
        input.close();//播放器已有自己的文件描述符
            // A synchronous prepare, so getDuration is valid on the next line. It runs on the main
            // thread inside the click handler.
            mediaPlayer.prepare();
            if(filePath!="")
            {
                // For example, a 125000 ms file gives 125 seconds, shown as "02:05" on the end
                // label, with "00:00" as the start.
                int total = mediaPlayer.getDuration()/1000;//音频总时长
                int curren = mediaPlayer.getCurrentPosition();//当前播放进度 --毫秒
                holder.tv_start.setText(calculateTime(curren/1000));//当前时间赋值
                holder.tv_end.setText(calculateTime(total));//音频总时长赋值
            }else{
                holder.tv_start.setText("0:00");//当前时间赋值
                holder.tv_end.setText("0:00");//音频总时长赋值
            }
        }catch (Exception e){
            // Reported through the handler like download failures, which resets the player and
            // hides this row's player area.
            Message message=new Message();
            message.what=-1;
            message.obj=holder;
            handler.sendMessage(message);
            e.printStackTrace();
        }
    }
    /**
     * Formats seconds as mm:ss, with minutes padded to two digits below 10 and left unpadded from
     * 10 up. For example, 605 becomes "10:05", and 6000 becomes "100:00".
     */
    public String calculateTime(int time) {//根据时间，计算出当前分钟和秒的时间
        int minute;
        int second;
        if (time >= 60) {//如果时间不小于60即一分钟
            minute = time / 60;//获取时间的分钟
            second = time % 60;//获取时间的秒数
            //分钟再0~9
            if (minute >= 0 && minute < 10) {
                //判断秒
                if (second >= 0 && second < 10) {//如果秒数是一位数
                    // For example, 65 gives minute 1 and second 5, which becomes "01:05".
                    return "0" + minute + ":" + "0" + second;
                } else {//如果秒数是两位数
                    return "0" + minute + ":" + second;
                }
            } else {//如果分钟是两位数
                if (second >= 0 && second < 10) {//如果秒数是一位数
                    return minute + ":" + "0" + second;
                } else {//如果秒数是两位数
                    return minute + ":" + second;
                }
            }
        } else if (time < 60) {
            second = time;
            if (second >= 0 && second < 10) {//如果秒数是一位数
                // Under a minute the minutes are always "00": 5 gives "00:05", and 42 gives
                // "00:42".
                return "00:0" + second;
            } else {//如果秒数是两位数
                return "00:" + second;
            }
        }
        return null;
    }
    /**
     * Turns on JavaScript and DOM storage so the question HTML can run scripts, and hides the
     * scrollbars and zoom controls.
     */
    private void setWebView(WebView w){
        WebSettings s = w.getSettings();
        s.setTextZoom(100);
        s.setJavaScriptEnabled(true);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setLoadsImagesAutomatically(true);
        w.setHorizontalScrollBarEnabled(false);//水平不显示
        w.setVerticalScrollBarEnabled(false); //垂直不显示
        s.setDisplayZoomControls(false);
        s.setSaveFormData(true);
        s.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        s.setDomStorageEnabled(true);
    }
    /**
     * Made with the no-argument constructor, so it uses the looper of the thread that constructs
     * the adapter. That thread must be the main thread for these view updates to be allowed.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            // Message codes: 0 means the file is ready or the download ended, -1 means the player
            // failed to prepare, -2 means the download failed, and 7 means one more chunk was
            // read. Each message carries the holder of the row it is about.
            zht_ViewHolder_ShiTi holder=(zht_ViewHolder_ShiTi)msg.obj;
            if(msg.what==0){
                //初始化或下载完毕
                holder.mpg.setVisibility(View.GONE);
            }else if(msg.what==-1){
                //如果初始化失败
                mediaPlayer.reset();
                // The toast names the question through the holder's shiti, which the listening
                // setup in getView assigned before any message could be sent.
                String num=holder.shiti.getNumber();
                holder.zcsmp4.setVisibility(View.GONE);
                mycon.midToast(mContext,"第"+num+"题听力初始化失败！！",Toast.LENGTH_LONG,Color.BLACK);
            }else if(msg.what==-2){
                //下载失败
                mediaPlayer.reset();
                String num=holder.shiti.getNumber();
                holder.mpg.setVisibility(View.GONE);
                holder.zcsmp4.setVisibility(View.GONE);
                mycon.midToast(mContext,"第"+num+"题听力文件下载失败！！",Toast.LENGTH_LONG,Color.BLACK);
            }else if(msg.what==7){
                //下载中...
                holder.mprobar.setIndeterminate(false);
                // The bar is in byte units: downsize out of the length the server reported.
                holder.mprobar.setMax(holder.sumsize);
                //确定进度条的进度
                holder.mprobar.setProgress(holder.downsize);
                // Converted to double so the percentage keeps decimals. For example, 512000 of
                // 1024000 bytes gives "50.00%". A server length of 0 divides by zero and shows the
                // formatter's infinity or NaN text.
                double a=holder.downsize;
                double b=holder.sumsize;
                DecimalFormat df=new DecimalFormat("0.00");
                String d=df.format(a*100/b);
                holder.mpgtxt.setText("听力文件下载中... "+d+"%");
            }
        }
    };

    /**
     * Reads in 1024-byte chunks and posts one what=7 message per chunk for the row's holder, whose
     * downsize this adds to. A failure is printed and thrown on to the caller.
     */
    public void downLoad(String u,String mID,zht_ViewHolder_ShiTi holder) throws Exception{
        // Streams are declared outside the try so finally can close whichever ones opened.
        InputStream is=null;
        FileOutputStream os=null;
        try {
            URL url=new URL(u);
            is=url.openStream();
            //打开输入流
            String ext=u.substring(u.lastIndexOf("."));
            //获取文件的后缀名
            String Path=mycon.getFilePath(mContext,"tingli");
            //获取需要存放的地址
            String filePath=Path+ File.separator+mID+ext;
            // Creates the file, or truncates an existing one, at the same path getView computed
            // from the same base folder, ID and extension.
            os=new FileOutputStream(filePath);
            byte[] buffer=new byte[1024];
            int n;
            // read returns -1 at the end of the stream, which ends the loop. With a non-empty
            // buffer, a read of 0 bytes does not occur on a blocking stream.
            while ((n=is.read(buffer))>0){
                holder.downsize=holder.downsize+n;
                os.write(buffer,0,n);
                Message msg=new Message();
                msg.what=7;
                msg.obj=holder;
                // One message per read: a 1 MB file read in full 1024-byte chunks posts about a
                // thousand messages, each redrawing the progress text.
                handler.sendMessage(msg);
            }
            is.close();
            os.close();
        }catch (Exception e){
            e.printStackTrace();
            // Rethrown so the caller in getView sends what=-2 for this row instead of what=0.
            throw e;
        }finally {
            if(is!=null) is.close();
            if(os!=null) os.close();
        }
    }
    /**
     * Returns false when the path does not exist or checking it throws; any existing path, a
     * directory included, gives true.
     */
    public boolean fileIsExists(String strFile){
        try{
            File f=new File(strFile);
            if(!f.exists()){
                return false;
            }
        }catch (Exception e){
            return false;
        }
        return true;
    }

    /**
     * For a file input stream, available gives the bytes left to read, which right after opening
     * is the file length, as an int. A missing file is created empty and reported as 0.
     */
    public static int getFileSize(String filePath) throws Exception {
        int size = 0;
        File file = new File(filePath);
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            size = fis.available();
            fis.close();
        }else{
            // Afterwards the path exists as an empty file, which the download that follows deletes
            // and then writes again.
            file.createNewFile();
        }
        return size;
    }
}
