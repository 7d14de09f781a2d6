/*
 * A list adapter renders exam questions and, for listening questions, fetches and plays their
 * audio. getView binds a row's views from the question at its position. When a listening question
 * first reaches a row, getView records it in the row holder and starts a worker thread that either
 * reuses a cached local file or downloads a fresh one; the thread reports progress, completion and
 * failure as messages to the handler, which updates that holder's views on the looper thread.
 * Playback runs through the playonclick listener, which shares mediaPlayer, playing and pause
 * across rows, so one click pauses whatever is playing, resumes the row last paused, or loads the
 * clicked row's file from the start. setresult stores the chosen option ID in the question and in
 * the application's result grid, and getView reads that ID back to colour the options.
 */
package hh.jpexamapp.Bll;

import android.annotation.SuppressLint;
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
 * Binds one question per row: stem, four options, recorded answer, parse text, and an optional
 * listening clip that is downloaded to local storage and played with a seek bar. The rows share
 * one mediaPlayer; each listening row keeps its file, download counters and timer in its holder.
 */
public class zhtLVAdapter2R extends BaseAdapter {
    /**
     * Questions read by position in getView, the worker thread and setresult; setresult writes the
     * chosen option ID back into these objects, and getCount reports its size.
     */
    private ArrayList<zht_ShiTi> mData;
    private Context mContext;
    /**
     * holder is overwritten by every getView call, and playonclick copies it when it is
     * constructed, so each listener keeps its own row. playing is the row whose timer was last
     * started; it stays null until the first start, and closeMusic and the resume check read it.
     */
    private zht_ViewHolder_ShiTi holder = null, playing;
    private int opsindex = -1;
    private int Refresh = 0;

    private int myposition;

    /**
     * Stays null until getView first sets up a listening row; from then on every row's play button
     * drives this single instance.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Helper used here for toasts, remote file length, the local folder path and deleting a stale
     * file.
     */
    private HttpConn mycon = new HttpConn();

    /**
     * Base address read from the app metadata key api_url on each bind; it is prefixed to option
     * image paths and to the listening path. The worker thread reads the field when it runs, not
     * when it was started.
     */
    private String Url;
    /**
     * Set only by the pause branch of onClick and cleared by closeMusic; the resume path needs it
     * true and needs the clicked row to be playing.
     */
    private boolean pause = false;

    /**
     * Keeps the caller's list itself rather than a copy, so answers stored by setresult are
     * visible to whoever passed the list in.
     */
    public zhtLVAdapter2R(Context mContext, ArrayList<zht_ShiTi> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    public int getCount() {
        return this.mData.size();
    }

    public Object getItem(int i) {
        // Returns no item, so callers must read questions from the list directly.
        return null;
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created the adapter; the download thread and initMediaPlayer post here rather than touch
     * views for failure and progress. Codes: 0 hides the progress area, -1 hides the player after
     * a failed prepare, -2 hides both after a failed download, 7 updates progress. Each acts on
     * the holder it carries, that of the row that started the work.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Every sender sets obj to the holder of the row it works for, so the cast holds for
            // each code.
            zht_ViewHolder_ShiTi holder = (zht_ViewHolder_ShiTi) msg.obj;
            // Code 0 comes after a cache hit or a finished download; the player area stays as
            // getView left it.
            if (msg.what == 0) {
                holder.mpg.setVisibility(View.GONE);
            } else if (msg.what == -1) {
                //这代表听力初始化失败了
                String ssnumber = holder.shiti.getNumber();
                // Only the player area is hidden here; the download progress area keeps whatever
                // state it already had.
                holder.zcsmpR.setVisibility(View.GONE);

                mycon.midToast(mContext, "第" + ssnumber + "题听力初始化失败！！", Toast.LENGTH_LONG, Color.BLACK);

            } else if (msg.what == -2) {
                //这代表听力文件下载失败了
                String ssnumber = holder.shiti.getNumber();
                holder.mpg.setVisibility(View.GONE);
                holder.zcsmpR.setVisibility(View.GONE);
                mycon.midToast(mContext, "第" + ssnumber + "题听力文件下载失败！！", Toast.LENGTH_LONG, Color.BLACK);

            } else if (msg.what == 7) {
                // The first progress message switches the bar from the spinning style to a
                // determinate bar sized in the same units as sumsize.
                holder.mprobar.setIndeterminate(false);
                holder.mprobar.setMax(holder.sumsize);
                holder.mprobar.setProgress(holder.downsize);

                // Both values are widened to double so the percentage keeps its fraction. For
                // example, 1536 of 4096 gives 37.5, which is shown as 37.50%.
                double ss = holder.downsize;
                double ss2 = holder.sumsize;

                // The 0.00 pattern pads to two decimals, so half a percent prints as 0.50.
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                // 构造方法的字符格式这里如果小数不足2位,会以0补足.
                holder.mpgtxt.setText("听力文件下载中... " + decimalFormat.format(ss * 100 / ss2) + "%");
            }
        }
    };

    @SuppressLint({"ResourceAsColor", "NewApi"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //convertView为null的时候初始化convertView。

        myposition = position;

        // Replaced below by the tag when the row is recycled; the field is overwritten on every
        // call, so the download, handler and player are handed their own row's holder instead.
        holder = new zht_ViewHolder_ShiTi();

        // A fresh view is inflated and all its children are looked up once; the holder then rides
        // in the view tag for every later reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.zhtlist_t3, parent, false);
            holder.Tnum = convertView.findViewById(R.id.zht_TnumR);
            holder.T_content2 = convertView.findViewById(R.id.zhttxt_Tcontent2R);

            holder.num1 = convertView.findViewById(R.id.zhtN1R);
            holder.num2 = convertView.findViewById(R.id.zhtN2R);
            holder.num3 = convertView.findViewById(R.id.zhtN3R);
            holder.num4 = convertView.findViewById(R.id.zhtN4R);
            holder.op1 = convertView.findViewById(R.id.zhtOp1R);
            holder.op2 = convertView.findViewById(R.id.zhtOp2R);
            holder.op3 = convertView.findViewById(R.id.zhtOp3R);
            holder.op4 = convertView.findViewById(R.id.zhtOp4R);

            holder.img1 = convertView.findViewById(R.id.zhtopimg1R);
            holder.img2 = convertView.findViewById(R.id.zhtopimg2R);
            holder.img3 = convertView.findViewById(R.id.zhtopimg3R);
            holder.img4 = convertView.findViewById(R.id.zhtopimg4R);


            holder.ll1 = convertView.findViewById(R.id.zhtLL1R);
            holder.ll2 = convertView.findViewById(R.id.zhtLL2R);
            holder.ll3 = convertView.findViewById(R.id.zhtLL3R);
            holder.ll4 = convertView.findViewById(R.id.zhtLL4R);

            holder.txtAnswer = convertView.findViewById(R.id.zht_Answer);
            holder.txtAnswer3 = convertView.findViewById(R.id.zht_Answer3);
            holder.txtParse = convertView.findViewById(R.id.zht_Parse);

            holder.mpg = convertView.findViewById(R.id.zhtmpgR);
            holder.mprobar = convertView.findViewById(R.id.progressBarR);
            holder.mpgtxt = convertView.findViewById(R.id.mpgtxtR);
            holder.zhtview = convertView.findViewById(R.id.zhtv5R);//让最后一条数据下面的那条线不要显示出来

            holder.zcsmpR = convertView.findViewById(R.id.zcsMpR);
            holder.play = convertView.findViewById(R.id.playR);
            holder.tv_start = convertView.findViewById(R.id.tv_startR);
            holder.tv_end = convertView.findViewById(R.id.tv_endR);
            holder.seekbar = convertView.findViewById(R.id.seekbarR);

            convertView.setTag(holder);

        } else {

            // A recycled view brings back its old holder, including shiti, filePath, timer and
            // counters from the question it showed before.
            holder = (zht_ViewHolder_ShiTi) convertView.getTag();
        }


        // Any exception while binding, such as a question with fewer than four options, is printed
        // and the row is returned with whatever had been set up to that point.
        try {
            //设置webview的属性
            setWebView(holder.T_content2);

            holder.Tnum.setText(mData.get(position).getNumber() + ".");

            holder.T_content2.loadDataWithBaseURL(null, mData.get(position).getT_content(), "text/html", "UTF-8", null);

            // Indexes 0 to 3 are read unchecked below, so each question needs at least four
            // options.
            ArrayList<zht_Options> options = mData.get(position).getOptionsList();

            holder.num1.setText(options.get(0).getOptions_Number() + ". ");
            holder.num2.setText(options.get(1).getOptions_Number() + ". ");
            holder.num3.setText(options.get(2).getOptions_Number() + ". ");
            holder.num4.setText(options.get(3).getOptions_Number() + ". ");
            holder.op1.setText(options.get(0).getOptions_text());
            holder.op2.setText(options.get(1).getOptions_text());
            holder.op3.setText(options.get(2).getOptions_text());
            holder.op4.setText(options.get(3).getOptions_text());



            // The separator under a row is hidden for the last row, and also when the list holds a
            // single item.
            if (mData.size() <= 1 || position == mData.size() - 1) {
                //让最后一条数据下面的那条线不要显示出来
                holder.zhtview.setVisibility(View.GONE);
            } else holder.zhtview.setVisibility(View.VISIBLE);

            holder.txtAnswer.setText(mData.get(position).getTanswer_Number());

            //首先判断是不是VIP用户  再判断它的到期时间是否有值  才能让它使用
            if (MyApp.userInfor != null
                    && MyApp.userInfor.CountDown() != null
                    && MyApp.userInfor.CountDown().length() > 0) {
                // Both branches make the parse view visible; only its text differs, chosen by
                // whether the user record has a non-empty CountDown value.
                holder.txtParse.setVisibility(View.VISIBLE);
                holder.txtParse.setText(mData.get(position).getParse_content());
            } else {
                holder.txtParse.setVisibility(View.VISIBLE);
                holder.txtParse.setText("VIP用户可以查看试题解析。");
            }

            //如果选项里面有参数   就显示图片
            Url = Com.getAppMetaData(mContext, "api_url");

            // An empty image path hides the image. The GONE branch matters because a recycled row
            // may still show the previous question's image.
            if (options.get(0).getOptions_image().length() != 0) {
                holder.img1.setVisibility(View.VISIBLE);
                holder.img1.setImageURL(Url + options.get(0).getOptions_image());
            } else holder.img1.setVisibility(View.GONE);
            if (options.get(1).getOptions_image().length() != 0) {
                holder.img2.setVisibility(View.VISIBLE);
                holder.img2.setImageURL(Url + options.get(1).getOptions_image());
            } else holder.img2.setVisibility(View.GONE);
            if (options.get(2).getOptions_image().length() != 0) {
                holder.img3.setVisibility(View.VISIBLE);
                holder.img3.setImageURL(Url + options.get(2).getOptions_image());
            } else holder.img3.setVisibility(View.GONE);
            if (options.get(3).getOptions_image().length() != 0) {
                holder.img4.setVisibility(View.VISIBLE);
                holder.img4.setImageURL(Url + options.get(3).getOptions_image());
            } else holder.img4.setVisibility(View.GONE);


//============================听力部分============================================

            if (mData.get(position).getHear_content().equals("")) {
                //数据为空时隐藏听力控件
                holder.zcsmpR.setVisibility(View.GONE);
            } else {
                // Runs once for each listening question in the row view that shows it. Rebinds of
                // the same question keep the click listener and download set here; a recycled
                // view is set up again for its new question.
                if (holder.shiti != mData.get(position)) {
                    // Recording the question here is what stops a rebind of the same question from
                    // starting a second download or replacing the listener.
                    holder.shiti = mData.get(position);
                    // Reset because downLoad adds each chunk to this counter, and a recycled
                    // holder may still hold a previous file's total.
                    holder.downsize = 0;
                    holder.zcsmpR.setVisibility(View.VISIBLE);

                    //显示下载进度区域
                    holder.mpg.setVisibility(View.VISIBLE);
                    //不确定进度的转圈样式
                    holder.mprobar.setIndeterminate(true);

                    // The listener copies the holder field at construction, which at this point is
                    // this row's holder.
                    holder.play.setOnClickListener(new playonclick());


                    // Created on the first listening row's set-up; every row's play button uses it.
                    if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
                    // A final local is needed because the holder field will point at another row
                    // by the time the thread runs.
                    final zht_ViewHolder_ShiTi row = holder;

                    //在子线程中检查并下载听力文件
                    new Thread(new Runnable() {
                        public void run() {

                            // A single message is used, sent once with code 0 on success or code
                            // -2 on any exception.
                            Message msg = new Message();
                            msg.obj = row;

                            try {
                                String downloadFilePathURL = Url + mData.get(position).getHear_content();//对应文件的完整url地址

                                // The remote size is stored before the cache check because that
                                // check compares the local file against it.
                                row.sumsize = mycon.getFileLength(downloadFilePathURL);//听力下载文件的大小

                                String folderPath = mycon.getFilePath(mContext, "tingli");//听力文件的保存路径

                                String ss_ID = mData.get(position).getID();//文件名称

                                //本地文件完整路径(路径+文件名+后缀)
                                String typs = mData.get(position).getHear_content()
                                        .substring(mData.get(position).getHear_content().lastIndexOf("."));

                                // Must match the path downLoad writes to (same folder, ID and
                                // extension), or the cache check below never finds the downloaded
                                // file.
                                String filePath = row.filePath = folderPath + File.separator + ss_ID + typs;

                                //判断听力文件是否存在
                                if (fileIsExists(filePath) && getFileSize(filePath) >= row.sumsize) {
                                    msg.what = 0;//这代表文件存在
                                    handler.sendMessage(msg);
                                } else {
                                    // The bar leaves its spinning style on the first progress
                                    // message, on the main thread.
                                    //文件不存在时，不管上次下载失败否。就将文件删掉重新下载就是了。
                                    mycon.deleteSingleFile(filePath);

                                    // A failure inside downLoad is thrown on to the catch below,
                                    // which sends -2.
                                    downLoad(downloadFilePathURL, mData.get(position).getID(), row);//下载听力文件

                                    // Reached only when downLoad returns without throwing.
                                    msg.what = 0;//这代表文件下载成功
                                    handler.sendMessage(msg);
                                }

                            } catch (Exception e) {
                                // Any failure in this thread, including in size lookup, path
                                // building or the download itself, ends here.
                                msg.what = -2;
                                handler.sendMessage(msg);
                                e.printStackTrace();
                            }
                        }
                    }).start();

                }
            }

//============================听力部分============================================


            String answer = mData.get(position).getAnswer_ops();
            String correct = mData.get(position).getCorrect();
            holder.txtAnswer3.setText(mData.get(position).getAnswer_Number());
            // Only the exact string 1 counts as correct; any other value colours the answer red.
            if (correct.equals("1")) {
                holder.txtAnswer3.setTextColor(Color.GREEN);
            } else {
                holder.txtAnswer3.setTextColor(Color.RED);
            }

            //=============================================

            if (answer != null) {
                // The matched option's row is highlighted and coloured by correctness, and every
                // other option is reset explicitly, because a recycled view may still carry
                // colours from another question.
                if (answer.equals(options.get(0).getID())) {
                    holder.ll1.setBackgroundColor(Color.parseColor("#D1FAD9"));
                    holder.ll2.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    holder.ll3.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    holder.ll4.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    if (correct.equals("1")) {
                        holder.num1.setTextColor(Color.parseColor("#32CD32"));
                        holder.op1.setTextColor(Color.parseColor("#32CD32"));
                    } else {
                        holder.num1.setTextColor(Color.RED);
                        holder.op1.setTextColor(Color.RED);
                    }
                    holder.num2.setTextColor(Color.BLACK);
                    holder.op2.setTextColor(Color.BLACK);
                    holder.num3.setTextColor(Color.BLACK);
                    holder.op3.setTextColor(Color.BLACK);
                    holder.num4.setTextColor(Color.BLACK);
                    holder.op4.setTextColor(Color.BLACK);
                } else if (answer.equals(options.get(1).getID())) {
                    holder.ll2.setBackgroundColor(Color.parseColor("#D1FAD9"));
                    holder.ll1.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    holder.ll3.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    holder.ll4.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    if (correct.equals("1")) {
                        holder.num2.setTextColor(Color.parseColor("#32CD32"));
                        holder.op2.setTextColor(Color.parseColor("#32CD32"));
                    } else {
                        holder.num2.setTextColor(Color.RED);
                        holder.op2.setTextColor(Color.RED);
                    }
                    holder.num1.setTextColor(Color.BLACK);
                    holder.op1.setTextColor(Color.BLACK);
                    holder.num3.setTextColor(Color.BLACK);
                    holder.op3.setTextColor(Color.BLACK);
                    holder.num4.setTextColor(Color.BLACK);
                    holder.op4.setTextColor(Color.BLACK);
                } else if (answer.equals(options.get(2).getID())) {
                    holder.ll3.setBackgroundColor(Color.parseColor("#D1FAD9"));
                    holder.ll1.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    holder.ll2.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    holder.ll4.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    if (correct.equals("1")) {
                        holder.num3.setTextColor(Color.parseColor("#32CD32"));
                        holder.op3.setTextColor(Color.parseColor("#32CD32"));
                    } else {
                        holder.num3.setTextColor(Color.RED);
                        holder.op3.setTextColor(Color.RED);
                    }
                    holder.num1.setTextColor(Color.BLACK);
                    holder.op1.setTextColor(Color.BLACK);
                    holder.num2.setTextColor(Color.BLACK);
                    holder.op2.setTextColor(Color.BLACK);
                    holder.num4.setTextColor(Color.BLACK);
                    holder.op4.setTextColor(Color.BLACK);
                } else if (answer.equals(options.get(3).getID())) {
                    holder.ll4.setBackgroundColor(Color.parseColor("#D1FAD9"));
                    holder.ll1.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    holder.ll2.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    holder.ll3.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    if (correct.equals("1")) {
                        holder.num4.setTextColor(Color.parseColor("#32CD32"));
                        holder.op4.setTextColor(Color.parseColor("#32CD32"));
                    } else {
                        holder.num4.setTextColor(Color.RED);
                        holder.op4.setTextColor(Color.RED);
                    }
                    holder.num1.setTextColor(Color.BLACK);
                    holder.op1.setTextColor(Color.BLACK);
                    holder.num2.setTextColor(Color.BLACK);
                    holder.op2.setTextColor(Color.BLACK);
                    holder.num3.setTextColor(Color.BLACK);
                    holder.op3.setTextColor(Color.BLACK);
                } else {
                    holder.ll1.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    holder.ll2.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    holder.ll3.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    holder.ll4.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    holder.num1.setTextColor(Color.BLACK);
                    holder.op1.setTextColor(Color.BLACK);
                    holder.num2.setTextColor(Color.BLACK);
                    holder.op2.setTextColor(Color.BLACK);
                    holder.num3.setTextColor(Color.BLACK);
                    holder.op3.setTextColor(Color.BLACK);
                    holder.num4.setTextColor(Color.BLACK);
                    holder.op4.setTextColor(Color.BLACK);
                }
            } else {
                holder.ll1.setBackgroundColor(Color.parseColor("#F9F9F9"));
                holder.ll2.setBackgroundColor(Color.parseColor("#F9F9F9"));
                holder.ll3.setBackgroundColor(Color.parseColor("#F9F9F9"));
                holder.ll4.setBackgroundColor(Color.parseColor("#F9F9F9"));
                holder.num1.setTextColor(Color.BLACK);
                holder.op1.setTextColor(Color.BLACK);
                holder.num2.setTextColor(Color.BLACK);
                holder.op2.setTextColor(Color.BLACK);
                holder.num3.setTextColor(Color.BLACK);
                holder.op3.setTextColor(Color.BLACK);
                holder.num4.setTextColor(Color.BLACK);
                holder.op4.setTextColor(Color.BLACK);
            }


            //=============================================

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Counted after the try, so a failed bind is counted too.
        Refresh += 1;

        return convertView;
    }


    /**
     * Called on each fresh start from the play button. It attaches the drag listener to the seek
     * bar of the row played.
     */
    private void initView(final zht_ViewHolder_ShiTi holder) {//用户拖动的时候改变
        //进度条工功能

        holder.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The player seeks only when the finger lifts. Progress is in milliseconds because the
            // play button sets the bar's max to the duration in milliseconds.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //停止拖动
                holder.isSeekbarChanging = false;
                //音乐也跟着变
                mediaPlayer.seekTo(seekBar.getProgress());
                //停止拖动的时候会去改变当前的时间
                holder.tv_start.setText(calculateTime(mediaPlayer.getCurrentPosition() / 1000));
            }

            // While this flag is set, the timer task stops writing progress, so the thumb follows
            // the finger.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //开始拖动
                holder.isSeekbarChanging = true;
            }

            // Also fires for the timer's own setProgress calls. The labels are taken from the
            // player's position, not from the progress argument.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //进度改变

                int durlog = mediaPlayer.getDuration();//总时长
                int currentPositionLog = mediaPlayer.getCurrentPosition();//当前时长

                // Milliseconds are truncated to whole seconds; 125300 ms becomes 125, which
                // calculateTime shows as 02:05.
                int duration = durlog / 1000;
                //总时长  毫秒换成秒
                int currentPosition = currentPositionLog / 1000;
                holder.tv_start.setText(calculateTime(currentPosition));//当前时间

                holder.tv_end.setText(calculateTime(duration));//总时间

            }
        });
    }

    /**
     * 初始化MediaPlayer 主要设置当前音乐的时间总时长
     */
    private void initMediaPlayer(String path, zht_ViewHolder_ShiTi holder) {

        try {
            // Resetting first puts the player back in its idle state so setDataSource is accepted
            // whatever state the previous row left it in.
            mediaPlayer.reset();
            File file = new File(path);
            // The local file is handed over as a descriptor; a missing file throws here and is
            // reported with code -1.
            FileInputStream fis = new FileInputStream(file);
            mediaPlayer.setDataSource(fis.getFD());
            fis.close();//播放器已有自己的文件描述符

            // prepare blocks until the file is ready, so the duration read just after it is
            // available.
            mediaPlayer.prepare();
            if (path != "") {
                int durlog = mediaPlayer.getDuration();//总时长
                int currentPositionLog = mediaPlayer.getCurrentPosition();
                int duration = durlog / 1000;
                //总时长  毫秒换成秒
                int currentPosition = currentPositionLog / 1000;

                holder.tv_start.setText(calculateTime(currentPosition));
                holder.tv_end.setText(calculateTime(duration));
            } else {
                holder.tv_start.setText("0:00");
                holder.tv_end.setText("0:00");
            }
        } catch (Exception e) {
            // Any failure loading the file sends code -1 for this row, which hides its player area
            // and shows a toast naming the question number.
            Message msg = new Message();
            msg.what = -1;//这代表初始化文件失败了
            msg.obj = holder;
            handler.sendMessage(msg);

            e.printStackTrace();
        }


    }

    public class zht_ViewHolder_ShiTi {
        public TextView Tnum, txtAnswer, txtParse;
        public TextView txtAnswer3;

        public WebView T_content2; //这个就是试题文本
        public HhImageView img1, img2, img3, img4;


        public TextView num1, num2, num3, num4;
        public TextView op1, op2, op3, op4;
        public View zhtview;

        public LinearLayout ll1, ll2, ll3, ll4;

        /**
         * Download progress area: shown when set-up starts and hidden by handler code 0 or -2.
         */
        public LinearLayout mpg;
        public TextView mpgtxt;
        public ProgressBar mprobar;

        /**
         * Whole player area: hidden for questions without audio and by handler codes -1 and -2.
         */
        public LinearLayout zcsmpR;

        public Button play; //播放
        public TextView tv_start;//开始时间
        public TextView tv_end;//最大时间
        public SeekBar seekbar;//进度
        public boolean isSeekbarChanging;//互斥变量，防止进度条和定时器冲突。

        /**
         * Created afresh on each start of this row; the previous playing row's timer is cancelled
         * at that moment, and closeMusic cancels it too.
         */
        public Timer timer;

        public zht_ShiTi shiti;//听力已为之准备的试题
        public String filePath;//听力文件的本地路径
        public int downsize, sumsize;//已下载字节数、文件总字节数
    }

    /**
     * Acts only while audio is playing. The playing row's timer stops; clearing pause makes the
     * next click reload the file instead of resuming.
     */
    public void closeMusic() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // reset rather than pause, so the file has to be loaded again; with pause cleared, the
            // next click takes the fresh-start path.
            mediaPlayer.reset();//重新设置
            pause = false;//关掉   下次就直接使用初始方法  就行了  不用暂停了
            playing.timer.cancel();
            playing.play.setBackgroundResource(R.drawable.play);
        }

    }

    /**
     * Linear scan in which the last match wins, and the result is 0 when nothing matches. For
     * names 1, 2, 1, searching for 1 returns 2.
     */
    public int getindex(String nm, ArrayList<zht_grid> nlist) {
        int fhint = 0;
        for (int i = 0; i < nlist.size(); i++) {
            if (nlist.get(i).getiName().equals(nm)) {
                fhint = i;
            }
        }
        return fhint;
    }

    public void setresult(int position, int v) {
        // The shared result grid lives on the application object, reached by casting the
        // application context to MyApp.
        MyApp app = ((MyApp) mContext.getApplicationContext());
        ArrayList<zht_grid> nlist = app.getSTresultlist();
        // Because getindex falls back to 0, a question number missing from the grid marks the
        // first grid entry.
        int cuindex = getindex(mData.get(position).getNumber(), nlist);

        // The entry's icon and question ID are set before v is checked, so a v outside 1 to 4
        // still marks the entry while leaving the answer unchanged.
        nlist.get(cuindex).setiId(R.drawable.tabbar_btn_test_s);
        nlist.get(cuindex).setT_ID(mData.get(position).getID());

        ArrayList<zht_Options> options = mData.get(position).getOptionsList();

        // v is one-based: 1 to 4 select options 0 to 3, and the same option ID goes into the
        // question and the grid entry.
        if (v == 1) {
            mData.get(position).setAnswer_ops(options.get(0).getID());

            nlist.get(cuindex).setAnswer_opsID(options.get(0).getID());
        } else if (v == 2) {
            mData.get(position).setAnswer_ops(options.get(1).getID());

            nlist.get(cuindex).setAnswer_opsID(options.get(1).getID());
        } else if (v == 3) {
            mData.get(position).setAnswer_ops(options.get(2).getID());

            nlist.get(cuindex).setAnswer_opsID(options.get(2).getID());
        } else if (v == 4) {
            mData.get(position).setAnswer_ops(options.get(3).getID());

            nlist.get(cuindex).setAnswer_opsID(options.get(3).getID());
        }

        // Writes the list back, so whatever setSTresultlist does on assignment runs after every
        // answer.
        app.setSTresultlist(nlist);
    }


    /**
     * 秒数换算为 分:秒 格式
     */
    public String calculateTime(int duration) {
        // Minutes and seconds are padded to two digits below ten. 125 gives 02:05, 754 gives 12:34
        // and 600 gives 10:00.
        if (duration >= 60) {//1min,在一分钟的基础上做处理。
            int minTime = duration / 60;
            int secondTime = duration % 60;
            if (minTime >= 0 && minTime < 10) {
                if (secondTime >= 0 && secondTime < 10) {
                    return "0" + minTime + ":" + "0" + secondTime;
                } else {
                    return "0" + minTime + ":" + secondTime;
                }
            } else {
                if (secondTime >= 0 && secondTime < 10) {
                    return minTime + ":" + "0" + secondTime;
                } else {
                    return minTime + ":" + secondTime;
                }
            }
        } else if (duration < 60) {//duration<60s,在1s的基础上做处理。
            // Under a minute only the seconds vary: 7 gives 00:07 and 59 gives 00:59. A negative
            // input also lands here and prints unpadded, such as 00:-5.
            int secondTime = duration;
            if (secondTime >= 0 && secondTime < 10) {
                return "00:" + "0" + secondTime;
            } else {
                return "00:" + secondTime;
            }
        } else {
            // The two tests above together cover every int, so this branch is never reached.
            return null;
        }
    }

    /**
     * Applied on every bind, so a recycled WebView gets the same settings each time.
     */
    private void setWebView(WebView webView) {
        WebSettings mWebSettings = webView.getSettings();//获取webview的设置属性

        // Fixes the HTML text zoom at 100 percent for the question stem.
        mWebSettings.setTextZoom(100);

        //支持js
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //支持显示图片
        mWebSettings.setLoadsImagesAutomatically(true);
        //隐藏水平滚动条
        webView.setHorizontalScrollBarEnabled(false);
        //隐藏垂直滚动条
        webView.setVerticalScrollBarEnabled(false);
        //隐藏放大缩小按钮
        mWebSettings.setDisplayZoomControls(false);
        //设置是否保存表单数据
        mWebSettings.setSaveFormData(true);
        //设置定位的数据库路径
        mWebSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        mWebSettings.setDomStorageEnabled(true);//开启DOM storage API功能
    }


    /**
     * One instance per listening row, created when getView first sets that row up for its
     * question.
     */
    public class playonclick implements View.OnClickListener {
        // The row whose play button this is, taken when getView sets the listener.
        private zht_ViewHolder_ShiTi holder = zhtLVAdapter2R.this.holder;

        @Override
        public void onClick(View v) {
            // Any exception during play handling, such as loading a file that has not finished
            // downloading, restores the play icon and shows a centred toast.
            try {

                // While the shared player is playing, a click on any row's button goes to the
                // pause branch, and only the clicked row's icon changes.
                if (!mediaPlayer.isPlaying()) {//如果是停止的状态 我们就点击一下开始播放

                    // pause is set only by the pause branch below and cleared by closeMusic. When
                    // true and this row was the one last played, the prepared player is resumed;
                    // otherwise the file is loaded from the start.
                    if (pause && playing == holder) {
                     // Resuming keeps the position the player was paused at; nothing is reloaded.
                     mediaPlayer.start();//走这个说明上次是点了暂停的
                        holder.play.setBackgroundResource(R.drawable.pause);
                        int duration = mediaPlayer.getDuration();//获取音频的时间长度
                        // Max is the duration in milliseconds, matching the positions the timer
                        // writes.
                        holder.seekbar.setMax(duration);
                        // A new timer is created on each start and updates progress every 50 ms,
                        // starting immediately; the one it replaces is stopped.
                        if (playing != null && playing.timer != null) playing.timer.cancel();
                        playing = holder;
                        holder.timer = new Timer();
                        holder.timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // The task runs on the timer's thread and skips its write while
                                // the user is dragging.
                                if (!holder.isSeekbarChanging) {
                                    //设置音乐播放的位置  总时长/总进度 等于当前时长/当前进度
                                    holder.seekbar.setProgress(
                                            mediaPlayer.getCurrentPosition());
                                }
                            }
                        }, 0, 50);//0:多长时间后开始  50:每隔多久执行一次

                    } else {
                        //走这个方法是第一次开始播放的时候或者是停止了播放之后再点开始播放
                        initMediaPlayer(holder.filePath, holder);//初始化MediaPlayer
                        // The drag listener is reattached to this row's bar on each fresh start,
                        // because it reads the player through this row's labels.
                        initView(holder);//初始化视图
                        // Playback starts from the beginning, since initMediaPlayer has just reset
                        // and prepared the player.
                        mediaPlayer.start();

                        holder.play.setBackgroundResource(R.drawable.pause);
                        int duration = mediaPlayer.getDuration();//获取音频的时间长度
                        holder.seekbar.setMax(duration);
                        if (playing != null && playing.timer != null) playing.timer.cancel();
                        playing = holder;
                        holder.timer = new Timer();
                        holder.timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (!holder.isSeekbarChanging) {
                                    //设置音乐播放的位置  总时长/总进度 等于当前时长/当前进度
                                    holder.seekbar.setProgress(
                                            mediaPlayer.getCurrentPosition());
                                }
                            }
                        }, 0, 50);//0:多长时间后开始  50:每隔多久执行一次
                    }
                } else {
                    // The timer is not cancelled on pause, so it keeps writing the paused position
                    // until the next start replaces it.
                    mediaPlayer.pause();
                    pause = true;
                    holder.play.setBackgroundResource(R.drawable.play);
                }


            } catch (Exception e) {
                holder.play.setBackgroundResource(R.drawable.play);
                Toast toast = Toast.makeText(mContext, "听力文件尚未下载完，请稍后答题！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);//把toast显示提示设置为屏幕的中心
                toast.show();
                e.printStackTrace();
            }

        }
    }

    /**
     * Streams the file in 1 KB chunks and sends message 7 for the row's holder after each chunk,
     * adding to its downsize. A failure is printed and thrown on to the caller.
     */
    public void downLoad(String path, String filename, zht_ViewHolder_ShiTi holder) throws Exception {
        // Both streams begin as null so finally closes only those that were actually opened.
        InputStream in = null;
        FileOutputStream out = null;
        try {
            //网络文件下载
            URL url = new URL(path);
            in = url.openStream();
            // The extension is taken from the URL, which ends with the listening path, so it
            // matches the one the caller put in filePath.
            String typs = path.substring(path.lastIndexOf("."));

            // Same folder, name and extension as the caller's filePath, which is what lets the
            // cache check find this file next time.
            String filePath = mycon.getFilePath(mContext, "tingli") + File.separator + filename + typs;
            // Opening the stream creates the file or truncates an existing one.
            out = new FileOutputStream(filePath);
            byte[] bs = new byte[1024];
            int len = 0;
            // read returns -1 at end of stream, which ends the loop.
            while ((len = in.read(bs)) > 0) {
                // The counter is updated on the worker thread before each message, so the handler
                // shows the total as of when it runs. Three full chunks give 3072.
                holder.downsize += len;
                out.write(bs, 0, len);
                Message msg = new Message();

                msg.what = 7;
                msg.obj = holder;
                // One message per chunk, so a 1 MB file sends about a thousand progress messages.
                handler.sendMessage(msg);

            }
            in.close();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown so the caller's catch sends code -2.
            throw e;
        } finally {
            if (in != null) in.close();
            if (out != null) out.close();
        }

    }


    //判断文件是否存在
    public boolean fileIsExists(String path) {
        // Any exception while checking counts as the file not existing.
        try {
            File f = new File(path);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /*
     * 取得文件大小
     */
    public static int getFileSize(String filePath) throws Exception {
        // Returns 0 for a missing file and, as a side effect, creates an empty file at that path.
        int size = 0;
        File f = new File(filePath);
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            size = fis.available();//返回此输入流的下一个调用可以不受阻塞地从此输入流读取（或跳过）的估计剩余字节数。
            fis.close();
        } else {
            f.createNewFile();
        }
        return size;
    }

}
