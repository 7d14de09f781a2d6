/*
 * Shows one question group: its reading HTML in a WebView, an optional listening file with a play
 * button and seek bar, and a ListView of its questions. In onCreateView, zzstate picks the list
 * adapter, "1" for zhtLVAdapter2 and "2" for zhtLVAdapter2R. A background thread reuses a cached
 * audio file or downloads it again, and reports back through the handler with codes 0 (ready), 7
 * (progress) and -2 (failed). A failed player setup reports -1. onClick loads and starts the file
 * on the first press, then toggles between pause and resume, with a Timer copying the play
 * position to the seek bar every 50 ms. The download thread shares filePath, sumsize and downsize
 * with the click and handler code.
 */
package hh.jpexamapp.Model;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import hh.comlib.Com;
import hh.jpexamapp.Bll.HttpConn;
import hh.jpexamapp.Bll.zhtLVAdapter2;
import hh.jpexamapp.Bll.zhtLVAdapter2R;
import hh.jpexamapp.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link zht_TGFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class zht_TGFragment extends Fragment implements View.OnClickListener{
    private View view;
    private zht_TGroup zhtTG;
    /**
     * "1" selects zhtLVAdapter2 and "2" selects zhtLVAdapter2R; any other value leaves the list
     * without an adapter.
     */
    private String zzstate;
    /**
     * Url is the "api_url" value from the app's meta-data, to which the group's hear path is
     * appended. filePath is null until the download thread assigns it, and onClick reads it when
     * playback first starts.
     */
    private String Url, filePath;
    private Button play;	//播放按钮
    protected TextView tv_start; //播放的开始时间
    protected TextView tv_end; //播放的结束时间
    protected SeekBar seekBar; //播放的进度
    /**
     * Only created when the group has hear content, so closeMusic and onDestroyView check it for
     * null.
     */
    public MediaPlayer mediaPlayer=null;	//音乐播放器对象
    private LinearLayout mpg2,zcsMp3;
    private ProgressBar mprobar2;
    private TextView mpgtxt2;
    /**
     * Byte length the server reports for the audio file; used as the progress bar maximum and as
     * the divisor of the percentage.
     */
    private int sumsize;
    private HttpConn mycon = new HttpConn();
    /**
     * Running count of bytes written by downLoad on the background thread, read by the handler for
     * each code 7 message.
     */
    private int downsize;
    /**
     * Set after a pause so the next click calls start() to resume instead of reloading the file.
     * closeMusic clears it.
     */
    private boolean pause = false;
    private boolean isSeekbarChanging;//互斥变量，防止定时器与SeekBar拖动时进度冲突
    //创建定时器
    private Timer timer;

    /**
     * The group and state go into the arguments Bundle so they are restored when the fragment is
     * recreated. This is why zht_TGroup must be Serializable.
     */
    public static zht_TGFragment newInstance(zht_TGroup zhtTG, String zzstate) {
        zht_TGFragment fragment = new zht_TGFragment();
        Bundle args = new Bundle();
        args.putSerializable("zhtTG", zhtTG);
        args.putString("zzstate", zzstate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, the guarded block in onCreateView throws on
        // first use, and the view comes back unfilled.
        if (getArguments() != null) {
            zhtTG = (zht_TGroup) getArguments().getSerializable("zhtTG");
            zzstate = getArguments().getString("zzstate");
        }
    }

    //在该函数里完成对新视图创建，绑定视图监听器，以及数据绑定。
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    view=inflater.inflate(R.layout.zhtfg2content, container, false);
        MyWebView mywb=view.findViewById(R.id.zhtreadorhear);
        mywb.setMaxHeight(700);
        View bt1= view.findViewById(R.id.zhtv3);
        ListView zhtlv1=view.findViewById(R.id.zhtlistv1);
        Url=Com.getAppMetaData(getActivity(), "api_url");
        zcsMp3=view.findViewById(R.id.zcsMp3);
        mpg2=view.findViewById(R.id.zhtmpg2);
        mprobar2=view.findViewById(R.id.progressBar2);
        mpgtxt2=view.findViewById(R.id.mpgtxt2);
        try {
            // Empty reading content hides both the WebView and bt1.
            if (zhtTG.getRead_content().equals("")) {
                mywb.setVisibility(View.GONE);
                bt1.setVisibility(View.GONE);
            } else {
                setWebView(mywb);//将读取内容显示在WebView中
                // The content is an HTML string, not an address, so it is loaded as data and
                // decoded as UTF-8.
                mywb.loadDataWithBaseURL(null, zhtTG.getRead_content(), "text/html", "UTF-8", null);//不能用loadurl
            }
            // Empty hear content hides the whole audio block, and no player is created.
            if (zhtTG.getHear_content().equals("")) {
                zcsMp3.setVisibility(View.GONE);
            } else {//播放音频
                try {
                    mediaPlayer = new MediaPlayer();
                    play = view.findViewById(R.id.play);
                    play.setOnClickListener(this);
                    tv_start = view.findViewById(R.id.tv_start);
                    tv_end = view.findViewById(R.id.tv_end);
                    seekBar = view.findViewById(R.id.seekbar);
                    mpg2.setVisibility(View.VISIBLE);
                    // The bar spins without a value while the length query and the cache check
                    // run.
                    mprobar2.setIndeterminate(true);
                    // Network and file work run off the main thread. Results return through the
                    // handler, which runs on the thread that created the fragment.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            try {
                                String hearUrl = Url + zhtTG.getHear_content();
                                sumsize = mycon.getFileLength(hearUrl);
                                String root = mycon.getFilePath(getActivity(), "tingli");//获取听力文件目录
                                String zid = zhtTG.getID();
                                // Takes the extension from the last dot, so "a/b.mp3" gives
                                // ".mp3". A path with no dot makes substring(-1) throw, which the
                                // catch below reports as -2.
                                String extension = zhtTG.getHear_content().substring(zhtTG.getHear_content().lastIndexOf("."));
                                //因为下面用到了拼接的字符串FilePath，外部引用，设置成全局变量
                                filePath = root + File.separator + zid + extension;

                                //判断文件是否存在且大小大于等于服务器端文件大小
                                if (fileIsExists(filePath) && getFileSize(filePath) >= sumsize) {
                                    // A cached file counts as complete when its size is at least
                                    // sumsize. Otherwise it is deleted and fetched again.
                                    msg.what = 0;
                                    handler.sendMessage(msg);
                                } else {//否则要删除原有文件，然后重新下载
                                    // The bar switches to a byte scale from 0 to sumsize, which
                                    // code 7 messages then advance.
                                    mprobar2.setIndeterminate(false);
                                    mprobar2.setMax(sumsize);
                                    // downLoad rebuilds this same path from the URL and ID, so
                                    // both derivations must stay in step. For ID "12" and
                                    // "a/b.mp3" both give root/12.mp3.
                                    mycon.deleteSingleFile(filePath);
                                    downLoad(hearUrl, zhtTG.getID());//下载
                                    // A transfer that fails part way throws out of downLoad into
                                    // the catch below, which reports -2.
                                    msg.what = 0;
                                    handler.sendMessage(msg);
                                }
                            } catch (Exception e1) {
                                msg.what = -2;
                                handler.sendMessage(msg);
                                e1.printStackTrace();
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The group's question list goes straight to the chosen adapter without being copied.
            if (zzstate.equals("1")) {
                zhtLVAdapter2 mylvadapter2 = new zhtLVAdapter2(getActivity(), zhtTG.getSTlist());
                zhtlv1.setAdapter(mylvadapter2);
            } else if (zzstate.equals("2")) {
                zhtLVAdapter2R mylvadapter2R = new zhtLVAdapter2R(getActivity(), zhtTG.getSTlist());
                zhtlv1.setAdapter(mylvadapter2R);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return view;
    }
    /**
     * Called on each fresh start from onClick, after the player is prepared. The listeners read
     * duration and position from that prepared player.
     */
    private void initView() {
        //绑定进度条拖动监听
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekbarChanging=false;
                // Progress is in milliseconds, because onClick sets the bar maximum to the
                // duration in milliseconds.
                mediaPlayer.seekTo(seekBar.getProgress());//当进度条发生变化时，music的进度条也随之变化
                tv_start.setText(calculateTime(mediaPlayer.getCurrentPosition()/1000));//获得歌曲播放的时间
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekbarChanging=true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Also fires for the timer's updates, not just for drags. Both labels are
                // recomputed from the player, not from the progress argument.
                int seconds = mediaPlayer.getDuration()/1000;
                int mCurrentTimes=mediaPlayer.getCurrentPosition();
                tv_start.setText(calculateTime(mCurrentTimes/1000));//获得歌曲播放的时间
                tv_end.setText(calculateTime(seconds));
            }
        });
        play.setOnClickListener(this);
    }

    /**
     * @param time
     * 根据传进来的秒数转换为具体时间
     */
    public String calculateTime(int time){
        //判断传进来的秒数是否在0~59
        if (time>=60) {
            int minute = time/60;
            int second = time%60;
            //分钟数或秒数小于10时前面补0，使显示两位数
            if (minute>=0&&minute<10) {
                if (second>=0&&second<10) {
                    return "0" + minute + ":0" + second;
                }
                return "0" + minute + ":" + second;
            }
            if (second>=0&&second<10) {
                return minute + ":0" + second;
            }
            return minute + ":" + second;
        }else if(time<60){
            int second = time%60;
            String minuteHead = "00";//00:00
            String secondHead = "0";
            if (second>=0&&second<10) {
                secondHead += second;
                return minuteHead + ":" + secondHead;
            }else{
                return minuteHead+":"+second;
            }
        }else{
            return null;
        }
    }
//初始化音乐播放器mediaPlayer
    private void initMediaPlayer(String path){
        try {
            mediaPlayer.reset();
            //加载多媒体需要的文件，使用FileInputStream
            File file = new File(path);
            FileInputStream fis = new FileInputStream(file);
            mediaPlayer.setDataSource(fis.getFD());
            fis.close();//播放器已有自己的文件描述符
            mediaPlayer.prepare();//让MediaPlayer进入到准备状态

            if(path!=""){
                // Duration and position are in milliseconds; they are divided by 1000 for
                // calculateTime.
                int seconds = mediaPlayer.getDuration()/1000;
                int mCurrentTimes=mediaPlayer.getCurrentPosition();
                tv_start.setText(calculateTime(mCurrentTimes/1000));//获得歌曲播放的时间
                tv_end.setText(calculateTime(seconds));
            }else{
                tv_start.setText("0:00");
                tv_end.setText("0:00");
            }
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = -1;
            handler.sendMessage(msg);
            e.printStackTrace();
        }
    }
    //点击播放按钮监听
    @Override
    public void onClick(View v) {
        // Three cases: while playing, a click pauses; after a pause, it resumes; otherwise it
        // loads filePath and starts from the beginning. Any exception, such as the file not being
        // ready yet, resets the button and shows a toast.
        try{
        if(!mediaPlayer.isPlaying()){//如果不在播放音乐，点击之后开始播放
            if(pause){//如果暂停，重新播放
                mediaPlayer.start();
                play.setBackgroundResource(R.drawable.pause);
                int duration = mediaPlayer.getDuration();//获取音频总时间
                seekBar.setMax(duration);//SeekBar.setMax()只能设置整型
                if (timer != null) timer.cancel();//停掉上一个定时器
                timer=new Timer();
                //开始启动定时器，每50毫秒更新进度
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!isSeekbarChanging) {
                            seekBar.setProgress(mediaPlayer.getCurrentPosition());
                        }
                    }
                },0,50);

            }else{//停止->播放
                // The file must be loaded and prepared before start(), and initView must follow so
                // the seek bar listener sees the prepared player.
                initMediaPlayer(filePath);//加载多媒体文件
                initView();
                mediaPlayer.start();
                play.setBackgroundResource(R.drawable.pause);
                int duration = mediaPlayer.getDuration();//获取音频总时间
                seekBar.setMax(duration);//SeekBar.setMax()只能设置整型
                if (timer != null) timer.cancel();//停掉上一个定时器
                timer=new Timer();
                //开始启动定时器，每50毫秒更新进度
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!isSeekbarChanging) {
                            seekBar.setProgress(mediaPlayer.getCurrentPosition());
                        }
                    }
                },0,50);
            }
        }else {
            // The timer keeps running after a pause, but the position does not change, so the bar
            // stays where it is.
            mediaPlayer.pause();
            pause=true;
            play.setBackgroundResource(R.drawable.play);
        }
    }catch (Exception e){
        play.setBackgroundResource(R.drawable.play);
        Toast toast= Toast.makeText(getActivity(), "听力文件尚未下载完，请稍后答题！", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
        e.printStackTrace();
    }
    }

    //关闭音乐
    public void closeMusic(){
        // Does nothing when there is no player or it is not playing. reset returns the player to
        // Idle, the timer stops and pause clears, so the next click reloads the file.
        if (mediaPlayer!=null&&mediaPlayer.isPlaying()) {
            mediaPlayer.reset();
            if (timer != null) timer.cancel();
            pause=false;
            play.setBackgroundResource(R.drawable.play);
        }
    }

    /**
     * The player and its timer belong to the view: onCreateView makes a new player when the view
     * is made again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is cancelled before release so no new tick starts against the released player.
        if (timer != null) timer.cancel();
        if (mediaPlayer != null) mediaPlayer.release();
    }

    /**
     * Message codes are 0 (audio ready), -1 (player setup failed), -2 (download failed) and 7 (one
     * more chunk written).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
                mpg2.setVisibility(View.GONE);
            }else if(msg.what == -1){
                mediaPlayer.reset();
                zcsMp3.setVisibility(View.GONE);
                Toast toast= Toast.makeText(getActivity(), "听力初始化失败！！", Toast.LENGTH_SHORT);
                //设置位置
                toast.setGravity(Gravity.CENTER,0,0);
                //显示toast
                toast.show();
            }else if(msg.what == -2){
                mediaPlayer.reset();
                mpg2.setVisibility(View.GONE);
                zcsMp3.setVisibility(View.GONE);
                Toast toast= Toast.makeText(getActivity(), "听力文件下载失败！！", Toast.LENGTH_SHORT);
                //设置位置
                toast.setGravity(Gravity.CENTER,0,0);
                //显示toast
                toast.show();
            }else if(msg.what == 7){
                // For example, 512000 bytes of a 1024000-byte file gives 512000*100/1024000 = 50,
                // shown as "50.00%".
                mprobar2.setProgress(downsize);//设置进度条的进度位置
                double temp = downsize;//由于下面计算结果可能为小数，所以这里做double处理
                double resultSize = temp*100/sumsize;//下载大小/服务器端文件大小
                DecimalFormat format =new DecimalFormat("0.00");
                String downsize_text = format.format(resultSize);//保留两位小数
                mpgtxt2.setText("听力文件下载中... "+downsize_text+"%");//显示下载百分比
            }
        }

    };
//将readcontent显示到webview
    private void setWebView(WebView myWebView) {
        // Text is shown at 90% size, JavaScript and DOM storage are on, and the scroll bars and
        // zoom controls are hidden.
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setTextZoom(90);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);//加载图片
        myWebView.setHorizontalScrollBarEnabled(false);
        myWebView.setVerticalScrollBarEnabled(false);
        webSettings.setDisplayZoomControls(false);   //隐藏缩放控件
        webSettings.setSaveFormData(true);// 保存表单数据
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        webSettings.setDomStorageEnabled(true);
    }



//下载听力文件
    public void downLoad(String urlStr,String zid) throws Exception {
        // Streams the URL into root/ID plus the URL's extension in 1024-byte chunks. Each chunk
        // adds to downsize and posts a code 7 message. Errors are printed and then rethrown, so
        // the calling thread sends -2.
        InputStream is = null;
        FileOutputStream fos = null;
        try{
            URL url = new URL(urlStr);
            is = url.openStream();
            // Taken from the last dot of the full URL, the same source as the extension in
            // onCreateView, so both build the same file name.
            String extension = urlStr.substring(urlStr.lastIndexOf("."));
            String root=mycon.getFilePath(getActivity(),"tingli");//获取听力文件目录
            String filePath=root+ File.separator+zid+extension;
            //在听力文件目录下创建此文件
            fos= new FileOutputStream(filePath);
            byte[] buf = new byte[1024];
            int readCount;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((readCount=is.read(buf)) > 0) {//判断是否到文件流最后，是退出，不是输出到文件
                downsize += readCount;//已下载字节数
                fos.write(buf,0,readCount);
                // One message per chunk, so a 1 MB file posts about a thousand progress updates to
                // the handler.
                Message msg = new Message();
                msg.what = 7;
                handler.sendMessage(msg);
            }
            is.close();
            fos.close();
        }catch(Exception e) {
            e.printStackTrace();
            throw e;
        }finally {
            if (is != null) is.close();
            if (fos != null) fos.close();
        }
    }
    //判断文件是否存在

    public boolean fileIsExists(String strFile)
        {
            try
            {
                File f = new File(strFile);
                if(!f.exists())
                {
                    return false;
                }

            }
            catch (Exception e)
            {
                return false;
            }

            return true;
        }

    //获得本地文件的字节数（大小）
    public static int getFileSize(String savePath) throws Exception{
        File file = new File(savePath);
        if(file.exists()){
            try (FileInputStream fis = new FileInputStream(file)) {
                return fis.available();
            }
        }else{
            file.createNewFile();//没文件创建一个，并返回0
            return 0;
        }
    }
}
