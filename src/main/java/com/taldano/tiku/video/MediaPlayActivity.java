/*
 * Plays a chapter's lecture videos and keeps a playlist, progress bar, volume bar and pop-up menus
 * in step with playback. Each video is either streamed through the DRM-aware DWMediaPlayer or read
 * from a downloaded file. onCreate starts a local DRM server, builds the views, loads the shared
 * playlist CommonParams.videolist from cache or the network, and creates the player; playVideo
 * then swaps in a fresh player for each chosen item. The flags isPrepared and isSurfaceCreated are
 * shared by the lifecycle, surface, timer and broadcast callbacks, and they decide whether the
 * player may be queried, started or rebuilt. Two timers poll progress each second and report the
 * watched position every 30 seconds, and a finished video is logged before the next one starts.
 */
package com.taldano.tiku.video;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bokecc.sdk.mobile.drm.DRMServer;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.taldano.tiku.CommonParams;
import com.taldano.tiku.DemoApplication;
import com.taldano.tiku.R;
import com.taldano.tiku.activity.Baseactivity;
import com.taldano.tiku.activity.DiscussTeacher;
import com.taldano.tiku.activity.PracticeActivity;
import com.taldano.tiku.activity.QuestionActivity;
import com.taldano.tiku.activity.VideoListActivity;
import com.taldano.tiku.adapter.videoAdapter;
import com.taldano.tiku.bean.ContinueVideo;
import com.taldano.tiku.bean.DownLoadBean;
import com.taldano.tiku.bean.videos;
import com.taldano.tiku.engine.VideosShowEngineImpl;
import com.taldano.tiku.engine.inter.EvaluateEnginer;
import com.taldano.tiku.engine.inter.OnVideoInterface;
import com.taldano.tiku.engine.videoLearnLogEngineImpl;
import com.taldano.tiku.engine.videoStudyLogEngineImpl;
import com.taldano.tiku.net.HttpTask;
import com.taldano.tiku.net.NetUtil;
import com.taldano.tiku.receiver.DownloadedReceiver;
import com.taldano.tiku.service.DownloadService;
import com.taldano.tiku.utils.BeanFactory;
import com.taldano.tiku.utils.MToast;
import com.taldano.tiku.utils.SdkStatis;
import com.taldano.tiku.utils.SharePrefUtil;
import com.taldano.tiku.utils.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放界面
 */
public class MediaPlayActivity extends Baseactivity implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
        SurfaceHolder.Callback, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener {

    /**
     * Created and acquired in each onResume and released in onPause, so the screen is held bright
     * only while this screen is in front.
     */
    private PowerManager.WakeLock wakeLock;
    protected DownloadService.DownloadBinder binder;
    private Intent service;
    private ServiceConnection serviceConnection;
    /**
     * Index of the playing item in CommonParams.videolist. The playlist highlight, chapter menu,
     * progress reports and the jump to the next video all read it.
     */
    private int currentPosition;
    private DWMediaPlayer player;
    /**
     * Drives timerTask once a second, while sendTimer drives sendTimerTask every 30 seconds. Both
     * start in initPlayInfo, and their tasks are cancelled in onDestroy.
     */
    private Timer timer = new Timer();


    /**
     * Created on the UI thread in initPlayHandler, so the timer tasks post here to touch views
     * from their background thread.
     */
    private Handler playerHandler;
    private Handler sendHandler;
    private TimerTask timerTask;
    private TimerTask sendTimerTask;
    // 视频显示区域控件
    private SurfaceView surfaceView;
    private SurfaceView surfaceView1;
    private SurfaceHolder surfaceHolder;
    private ImageView playOp;
    private ImageView backPlayList;
    private ImageView player_state;
    private ImageView player_false_view;
    private ProgressBar bufferProgressBar;

    private DRMServer drmServer;
    private boolean isPrepared;// 媒体播放器是否初始化完成
    private boolean wasPrepared;// 离开界面时播放器是否已初始化完成
    private Timer sendTimer = new Timer();
    /* 0-满屏 1-100% 2-75% 3-50% */
    private int currentScreenSizeFlag = 1;
    /* 0-打开 1-关闭 */
    private int currentSubtitleSwitchFlag = 0;
    /* 默认初始码率 */
    private int currentDefinition = 0;
    private String videoName;
    private int currentVolume;
    private int maxVolume;

    private Context context;
    private DemoApplication demoApplication;
    private AudioManager audioManager;
    /**
     * True when the current video is read from a downloaded file. It blocks definition switching
     * and makes the play button call prepare before resuming.
     */
    private boolean isLocalPlay;
    private String videoId;
    private String titleName;
    private TextView textView3;
    private TextView tv_zhangjie;
    private TextView videoIdText;
    private TextView playDuration;
    private TextView videoDuration;
    private TextView screenSizeBtn;
    private Button definitionBtn;
    private Button subtitleBtn;
    private TextView subtitleText;
    private SeekBar skbProgress;
    private VerticalSeekBar volumeSeekBar;
    private LinearLayout playerTopLayout;
    private LinearLayout volumeLayout;
    private RelativeLayout playerBottomLayout;
    private PopMenu zjSizeMenu;
    private PopMenu screenSizeMenu;
    private PopMenu definitionMenu;
    private PopMenu subtitleMenu;
    /**
     * Definition names mapped to codes, as the player reports them after preparing. The definition
     * menu lists the items in this map's key order.
     */
    private Map<String, Integer> definitionMap;
    private String[] definitionArray;
    private Subtitle subtitle;
    private final String[] screenSizeArray = {"满屏", "100%", "75%", "50%"};
    private final String[] subtitleSwitchArray = {"打开", "关闭"};
    private final String subtitleExampleURL = "http://dev.bokecc.com/static/font/example.utf8.srt";
    Boolean isTrue = false;
    /**
     * Keeps the first onResume, which follows onCreate, from starting a player that is still
     * preparing.
     */
    private Boolean isFirstCome = true;
    /**
     * Cleared when the surface is destroyed, the screen turns off or the screen is paused. While
     * it is false, playVideo keeps the old player, prepares nothing and only sets the flag back to
     * true.
     */
    private boolean isSurfaceCreated = true;
    /**
     * Set while the screen is paused, so the delayed evaluation thread does not open the
     * discussion screen over another screen.
     */
    private boolean threadIsStop = false;
    /**
     * Makes onResume start the evaluation thread at most once for each instance of this activity.
     */
    private boolean isShowPingjia = false;


    private ImageView iv_left_back;
    private TextView ib_question_right;
    private LinearLayout ll_main_title;
    private FrameLayout fl_main_guide;
    private String chapterId;
    /**
     * Intent flag. When true, item 0 of the playlist is played instead of the videoId passed in
     * the intent.
     */
    private boolean firstLoad;
    private String chapterName;
    private ListView my_ctb_list;
    private RelativeLayout rl_video_chouqu;

    private int downloadPosition;//下载页中默认选中的视频位置

    /**
     * Order matters here. The DRM server starts, and its port is stored in the application, before
     * any player reads it. The layout is set before views are looked up. initView runs before
     * initPlayInfo, which uses the buffer bar, title views and player_state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        drmServer = new DRMServer();
        drmServer.start();
        demoApplication = (DemoApplication) getApplication();
        demoApplication.setDrmServerPort(drmServer.getPort());
        setContentView(R.layout.media_show_play);
        startTimer();
        bindServer();
        bindReceiver();
        bindScreenOffReceiver();
        showGuide();
        loadMyView();
        initView();
        initPlayHandler();
        initPlayInfo();
        initScreenSizeMenu();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finishOther() {
        SystemUtils.finishActivity();
    }

    /**
     * Pauses the player when the screen turns off; the receiver is unregistered in onDestroy.
     */
    private void bindScreenOffReceiver() {
        offReceiver = new ScreenOffReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF); //实例化过滤器并设置要过滤的广播
        registerReceiver(offReceiver, filter);
    }

    /**
     * Listens for the download-center broadcast and redraws the list so that newly downloaded
     * items show their state; the receiver is unregistered in onDestroy.
     */
    private void bindReceiver() {
        receiver = new DownloadedReceiver();
        IntentFilter filter = new IntentFilter("taldano.service.downloadedcenter");
        registerReceiver(receiver, filter);
        receiver.setOnReceiveLoadedLinistener(new DownloadedReceiver.OnReceiveLoadedLinistener() {
            @Override
            public void receiveLoaded() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Builds the chapter drop-down from the video names in list order, so a menu position equals a
     * playlist index and is handed straight to playVideo. The tv_zhangjie click refreshes the
     * highlight to currentPosition before showing the menu.
     */
    private void initZjSizeMenu(List<videos> result) {
        String[] zjSizeArray = new String[result.size()];
        for (int i = 0; i < result.size(); i++) {
            zjSizeArray[i] = result.get(i).getVideoName();
        }
        zjSizeMenu = new PopMenu(MediaPlayActivity.this, R.drawable.popup,
                currentPosition);
        zjSizeMenu.addItems(zjSizeArray);
        zjSizeMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                playVideo(position);
            }
        });
    }


    /**
     * Binds the download service with BIND_AUTO_CREATE. binder stays null until onServiceConnected
     * runs, and the connection is unbound in onDestroy.
     */
    private void bindServer() {
        service = new Intent(context, DownloadService.class);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i("service disconnected", name + "");
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder = (DownloadService.DownloadBinder) service;
            }
        };
        bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Saves whether the player was ready so that onResume can restart it. It then clears
     * isPrepared, which stops the progress and report timers from touching the player while the
     * screen is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        wasPrepared = isPrepared;
        isPrepared = false;
        player.pause();
        if (wakeLock != null) {
            wakeLock.release();
        }
        if (player != null) {
            isSurfaceCreated = false;
            threadIsStop = true;
            SdkStatis.pauseStatistics(this, "mediaPlay");
        }
    }


    /**
     * Shows the guide overlay until it is tapped, then stores video_guide as true so later
     * openings skip it. The tap counter lives in the listener, so only the first click acts.
     */
    private void showGuide() {
        boolean isReadGuide = SharePrefUtil.getBoolean(this, "video_guide", false);
        if (!isReadGuide) {
            fl_main_guide = (FrameLayout) findViewById(R.id.fl_main_guide);
            final ImageView iv_guide_show1 = (ImageView) findViewById(R.id.iv_guide_show1);
            fl_main_guide.setVisibility(View.VISIBLE);
            iv_guide_show1.setVisibility(View.VISIBLE);
            fl_main_guide.setOnClickListener(new View.OnClickListener() {

                int i = 0;

                @Override
                public void onClick(View view) {
                    i++;
                    switch (i) {
                        case 1:
                            iv_guide_show1.setVisibility(View.GONE);
                            fl_main_guide.setVisibility(View.GONE);
                            SharePrefUtil.saveBoolean(getApplicationContext(), "video_guide", true);
                            break;
                    }

                }
            });

        }
    }


    private videoAdapter adapter;
    private LinearLayout ll_bottom_video_show;
    private TextView tv_video_top_title;
    private int currentChapterId;
    private DownloadedReceiver receiver;

    /**
     * Reads the launch extras, then fills the playlist in one of three ways. A list already held
     * in CommonParams is used directly. Otherwise the list cached for this subject and chapter is
     * parsed. With no cache, the list is fetched from the network.
     */
    private void loadMyView() {
        my_ctb_list = (ListView) findViewById(R.id.my_ctb_list);
        ll_main_title = (LinearLayout) findViewById(R.id.ll_main_title);
        ll_bottom_video_show = (LinearLayout) findViewById(R.id.ll_bottom_video_show);
        currentPosition = getIntent().getIntExtra("currentPosition", 0);
        /**抽取部分**/
        rl_video_chouqu = (RelativeLayout) findViewById(R.id.rl_video_chouqu);

        tv_video_top_title = (TextView) findViewById(R.id.tv_video_top_title);
        chapterId = getIntent().getStringExtra("chapterId");
        videoName = getIntent().getStringExtra("videoName");
        chapterName = getIntent().getStringExtra("chapterName");
        firstLoad = getIntent().getBooleanExtra("firstLoad", false);
        textView3 = (TextView) findViewById(R.id.textView3);
        if (chapterName != null) {
            textView3.setText(chapterName);
        }

        time = getIntent().getIntExtra("time", 0);
        continuevideoId = getIntent().getStringExtra("continuevideoId");
        continueVideo = (ContinueVideo) getIntent().getSerializableExtra("contine");
        if (CommonParams.videolist == null) {
            String jsonData = SharePrefUtil.getString(this, "video_cache_data" + CommonParams.subjectId + chapterId, "");
            // An empty string means nothing is cached under this subject and chapter key.
            // getNetData then reaches loadPostVideoData, just as the cache path does.
            if (jsonData.equals("")) {
                getNetData();
            } else {
                try {
                    // A cached entry is a JSON object whose videos field holds the array parsed
                    // into videos beans.
                    JSONObject object = new JSONObject(SharePrefUtil.
                            getString(this, "video_cache_data" + CommonParams.subjectId + chapterId, ""));
                    String result = object.getString("videos");
                    List<videos> videoList = JSON.parseArray(result, videos.class);
                    loadPostVideoData(videoList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            loadVideoAdapter();
        }
        player_false_view = (ImageView) findViewById(R.id.player_false_view);
        iv_left_back = (ImageView) findViewById(R.id.iv_left_back);
        ib_question_right = (TextView) findViewById(R.id.ib_question_right);
        iv_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Declared final so the click listener below can read it.
        final String videoListName = getIntent().getStringExtra("VideoListName");
        ib_question_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetUtil.checkNetWork(context)) {
                    Intent it = new Intent(context, VideoListActivity.class);
                    it.putExtra("isContinue", true);
                    it.putExtra("VideoListName", videoListName);
                    ConfigUtil.VIDEOCONTEXT = context;
                    startActivity(it);

                } else {
                    MToast.showToast(context, context.getString(R.string.no_net_work_lianjie));
                }

            }
        });
        TextView tv_load_course_home = (TextView) findViewById(R.id.tv_load_course_home);
        tv_load_course_home.setText(chapterName);
    }

    private Boolean isContinuePre() {
        return continuevideoId != null;
    }

    /**
     * Needs a non-empty CommonParams.videolist, because it reads the entry at currentPosition.
     * When opened from the download center (iscenter), the list is cut down to downloaded items
     * and currentPosition is remapped into the shorter list. For example, with A downloaded, B not
     * and C downloaded, and currentPosition 2, localVideos holds one item when C is reached, so
     * currentPosition becomes 1.
     */
    private void loadVideoAdapter() {
        iscenter = getIntent().getBooleanExtra("iscenter", false);
        List<videos> localVideos = new ArrayList<>();
        if (iscenter) {
            for (int i = 0; i < CommonParams.videolist.size(); i++) {
                if (SystemUtils.isDownloadedFile((CommonParams.videolist.get(i).getCvid()))) {
                    if (currentPosition == i) {
                        currentPosition = localVideos.size();
                    }
                    localVideos.add(CommonParams.videolist.get(i));
                }
            }
            CommonParams.videolist.clear();
            CommonParams.videolist = localVideos;
        }

        initZjSizeMenu(CommonParams.videolist);
        adapter = new videoAdapter(context, CommonParams.videolist, my_ctb_list, currentPosition, chapterId, chapterName);
        // The adapter reports each row's layout. Clickable rows get the shared onClickListener;
        // the rest are made neither clickable nor focusable.
        adapter.setOnVideoInterFace(new OnVideoInterface() {
            @Override
            public void returnTag(RelativeLayout layout, Boolean isClick) {
                if (layout != null) {
                    if (isClick) {
                        layout.setOnClickListener(onClickListener);
                    } else {
                        layout.setOnClickListener(null);
                        layout.setFocusable(false);
                        layout.setClickable(false);
                    }
                }

            }
        });
        my_ctb_list.setAdapter(adapter);
        // A resume request is matched on getVideoId, while playback and download checks use
        // getCvid. If no item matches, currentPosition keeps the value passed in the intent.
        if (isContinuePre()) {
            for (int i = 0; i < CommonParams.videolist.size(); i++) {
                if (continuevideoId.equals(CommonParams.videolist.get(i).getVideoId())) {
                    currentPosition = i;
                    break;
                }
            }
        }
        // The current item's chapter id is what the exercise button later stores in
        // CommonParams.state.
        currentChapterId = CommonParams.videolist.get(currentPosition).getTkChapterId();
        adapter.setCurrentPosition(currentPosition);
        adapter.notifyDataSetChanged();
        my_ctb_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Offline, only a downloaded item may be picked. Otherwise the pick is played and
                // highlighted.
                if (!NetUtil.checkNetWork(context)
                        && (!SystemUtils.isDownloadedFile(CommonParams.videolist.get(position).getCvid()))) {
                    MToast.showToast(context,
                            context.getString(R.string.no_net_work_lianjie));

                } else {
                    System.out.println("点击事件执行。。。。");
                    player_state.setVisibility(View.GONE);
                    currentPosition = position;
                    playVideo(position);
                    adapter.setCurrentPosition(position);
                    adapter.notifyDataSetChanged();
                }

            }
        });
        /**** 抽取 *****/
        rl_video_chouqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the chapter's exercises. A record id stored under UUID plus chapter id
                // marks an unfinished session, so PracticeActivity opens with that session's
                // stored time, record id and question position; the position is read into a local
                // that shadows the field. With no record (-1), QuestionActivity starts fresh. The
                // player is paused because this screen stays underneath.
                if (NetUtil.checkNetWork(context)) {
                    CommonParams.state = currentChapterId;
                    Intent intent;
                    if (SharePrefUtil.getInt(context, String.valueOf(CommonParams.UUID) + CommonParams.state, -1) != -1) {
                        intent = new Intent(context, PracticeActivity.class);
                        CommonParams.CHANGETIME = SharePrefUtil.getInt(context, String.valueOf(CommonParams.UUID) + CommonParams.state + "_time", -1);
                        CommonParams.RECORDID = SharePrefUtil.getInt(context, String.valueOf(CommonParams.UUID) + CommonParams.state, -1);
                        int currentPosition = SharePrefUtil.getInt(context, String.valueOf(CommonParams.UUID) + CommonParams.state + "_current", -1);
                        intent.putExtra("CURRENTPOSITION", currentPosition);
                    } else {
                        intent = new Intent(context, QuestionActivity.class);
                    }
                    intent.putExtra("QUESTIONSTATE", 2);
                    intent.putExtra("QUESTIONNAME", 2);
                    intent.putExtra("TITLENAME", chapterName);
                    startActivity(intent);
                    if (player != null) {
                        player.pause();
                    }
                } else {
                    MToast.showToast(context, context.getString(R.string.no_net_work_lianjie));
                }

            }
        });
    }


    /**
     * Offline, only a downloaded item can be played. The method needs the player from initPlayInfo
     * and changes nothing while player is null. Otherwise it resets the resume time and progress,
     * updates the titles and chapter id, then releases the old player and builds a new one on the
     * same surface with this activity as listener. onPrepared then fires for the new item and adds
     * the completion listener.
     */
    private void playVideo(int position) {
        if (!NetUtil.checkNetWork(context)
                && (!SystemUtils.isDownloadedFile(CommonParams.videolist.get(position).getCvid()))) {
            MToast.showToast(context, context.getString(R.string.no_net_work_lianjie));
        } else {
            if (player != null) {
                if (adapter != null) {
                    adapter.setCurrentPosition(position);
                    adapter.notifyDataSetChanged();
                }
                // Zero makes onPrepared start from the beginning instead of seeking to the resume
                // point that came with the intent.
                time = 0;
                skbProgress.setSecondaryProgress(0);
                currentPosition = position;
                playDuration.setText(ParamsUtil.millsecondsToStr(0));
                videoId = CommonParams.videolist.get(position).getCvid();
                videoName = CommonParams.videolist.get(position).getVideoName();
                currentChapterId = CommonParams.videolist.get(position).getTkChapterId();
                videoIdText.setText(videoName);
                tv_video_top_title.setText(videoName);
                bufferProgressBar.setVisibility(View.VISIBLE);
                isPrepared = false;
                // When the surface is flagged lost, the old player is kept and nothing is
                // prepared; only the titles and highlight change, and the flag is set back to true
                // below.
                if (isSurfaceCreated) {
                    if (player != null) {
                        player.stop();
                        player.release();
                        player = null;
                        player = new DWMediaPlayer();
                        player.setDisplay(surfaceHolder);
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        player.setOnBufferingUpdateListener(this);
                        player.setOnPreparedListener(this);
                        player.setOnInfoListener(this);
                    }
                    // A downloaded copy takes priority over streaming. A local file is opened
                    // through its path under TaldaNoCache, named as the id plus .pcm, on external
                    // storage.
                    isLocalPlay = SystemUtils.isDownloadedFile(videoId);
                    player.setDRMServerPort(demoApplication.getDrmServerPort());
                    try {
                        if (!isLocalPlay) {
                            player.setVideoPlayInfo(videoId,
                                    "YOUR_USER_ID",
                                    "YOUR_API_KEY", this);
                        } else {
                            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                String path = Environment.getExternalStorageDirectory() + "/" +
                                        "TaldaNoCache" + "/"
                                        + videoId + ".pcm";
                                File file = new File(path);
                                // A missing downloaded file finishes the activity.
                                if (!file.exists()) {
                                    finish();
                                }
                                player.setDRMVideoPath(path, this);
                            }
                        }
                        // Prepares in the background; onPrepared then either starts playback or
                        // seeks to the resume point.
                        player.prepareAsync();
                    } catch (IllegalArgumentException e) {
                        Log.e("player error", e.getMessage());
                    } catch (SecurityException e) {
                        Log.e("player error", e.getMessage());
                    } catch (IllegalStateException e) {
                        Log.e("player error", "illegal", e);
                    } catch (Exception e) {
                        Log.e("player error", e.getMessage());
                    }
                }
                isSurfaceCreated = true;


            }
        }


    }


    /**
     * Loads the chapter's videos off the UI thread through HttpTask. A null or empty result only
     * shows a retry toast and leaves the playlist unset.
     */
    private void getNetData() {
        new HttpTask<String, List<videos>>(this) {

            @Override
            protected List<videos> doInBackground(String... params) {
                VideosShowEngineImpl engine = new VideosShowEngineImpl();
                return engine.getVideos(context, chapterId);
            }

            @Override
            protected void onPostExecute(List<videos> result) {
                super.onPostExecute(result);
                if (result != null && result.size() != 0) {
                    loadPostVideoData(result);
                } else {
                    MToast.showToast(getApplicationContext(), "加载数据错误,请重试...");
                }
            }
        }.executeProxy();
    }

    /**
     * The shared list must be set before playVideo(0), because playVideo reads its entries by
     * index. When firstLoad is true, playback of the first item begins before the adapter is
     * built; playVideo does nothing until initPlayInfo has created the player, which then starts
     * the item itself.
     */
    private void loadPostVideoData(List<videos> result) {
        CommonParams.videolist = result;
        if (firstLoad) {
            playVideo(0);
        }
        loadVideoAdapter();
    }

    /**
     * Converts bar progress to milliseconds as progress times duration over the bar maximum, and
     * seeks only when the drag ends. For example, with max 100, progress 25 and a 600000 ms video,
     * the seek goes to 150000 ms. It queries player on every change, including the changes made by
     * the progress handler.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        int progress = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            this.progress = progress * player.getDuration()
                    / skbProgress.getMax();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            player.seekTo(progress);
        }
    };

    /**
     * Shared click handler. backPlayList and the screen-size button both ask getScreenSizeParams
     * for position 0, which swaps between the portrait and landscape layouts. Definition switching
     * is refused for local files, when offline, and before a prepared stream has built the menu.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnPlay:
                    btnPlayClick();
                    break;

                case R.id.backPlayList:
                case R.id.playScreenSizeBtn:
                    RelativeLayout.LayoutParams params = getScreenSizeParams(0);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    surfaceView.setLayoutParams(params);
                    break;
                case R.id.tv_zhangjie:
                    zjSizeMenu.setPosition(currentPosition);
                    zjSizeMenu.showAsDropDown(v);
                    break;
                case R.id.definitionBtn:
                    if (!isLocalPlay) {
                        if (!NetUtil.checkNetWork(context)) {
                            MToast.showToast(context, context.getString(R.string.no_net_work_lianjie));
                        } else {
                            if (definitionMenu != null) {
                                definitionMenu.showAsDropDown(v);
                            } else {
                                MToast.showToast(context, context.getString(R.string.no_video_download_complare));
                            }

                        }
                    } else {
                        MToast.showToast(context, context.getString(R.string.location_player));
                    }
                    break;
                case R.id.rl_media_tu: {
                    intentDownload();
                }

            }
        }
    };


    /**
     * Looks up the player views and wires their listeners. The volume bar's range is the music
     * stream's maximum, and it starts at the stream's current level.
     */
    private void initView() {
        surfaceView = (SurfaceView) findViewById(R.id.playerSurfaceView);
        playOp = (ImageView) findViewById(R.id.btnPlay);
        backPlayList = (ImageView) findViewById(R.id.backPlayList);
        player_state = (ImageView) findViewById(R.id.player_state);
        bufferProgressBar = (ProgressBar) findViewById(R.id.bufferProgressBar);
        player_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                player_state.setVisibility(View.GONE);
                bufferProgressBar.setVisibility(View.VISIBLE);
            }
        });
        tv_zhangjie = (TextView) findViewById(R.id.tv_zhangjie);
        tv_zhangjie.setOnClickListener(onClickListener);
        videoIdText = (TextView) findViewById(R.id.videoIdText);
        playDuration = (TextView) findViewById(R.id.playDuration);
        videoDuration = (TextView) findViewById(R.id.videoDuration);
        playDuration.setText(ParamsUtil.millsecondsToStr(0));
        videoDuration.setText(ParamsUtil.millsecondsToStr(0));
        screenSizeBtn = (TextView) findViewById(R.id.playScreenSizeBtn);
        definitionBtn = (Button) findViewById(R.id.definitionBtn);
        subtitleBtn = (Button) findViewById(R.id.subtitleBtn);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar = (VerticalSeekBar) findViewById(R.id.volumeSeekBar);
        volumeSeekBar.setThumbOffset(2);
        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(currentVolume);
        volumeSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        skbProgress = (SeekBar) findViewById(R.id.skbProgress);
        skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
        playerTopLayout = (LinearLayout) findViewById(R.id.playerTopLayout);
        volumeLayout = (LinearLayout) findViewById(R.id.volumeLayout);
        playerBottomLayout = (RelativeLayout) findViewById(R.id.playerBottomLayout);
        playOp.setOnClickListener(onClickListener);
        backPlayList.setOnClickListener(onClickListener);
        screenSizeBtn.setOnClickListener(onClickListener);
        definitionBtn.setOnClickListener(onClickListener);
        subtitleBtn.setOnClickListener(onClickListener);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceView.setOnTouchListener(touchListener);
        subtitleText = (TextView) findViewById(R.id.subtitleText);
        subtitleText.setVisibility(View.GONE);
    }

    /**
     * Applies the bar value straight to the music stream volume with no UI flags. It keeps
     * currentVolume in step so that dispatchKeyEvent can tell when the hardware keys changed the
     * level.
     */
    VerticalSeekBar.OnSeekBarChangeListener seekBarChangeListener = new VerticalSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(VerticalSeekBar seekBar, int progress,
                                      boolean fromUser) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            currentVolume = progress;
            volumeSeekBar.setProgress(progress);
        }

        @Override
        public void onStartTrackingTouch(VerticalSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(VerticalSeekBar seekBar) {
        }
    };

    /**
     * Whether the control bars are showing; the touch listener toggles on it.
     */
    private boolean isDisplay = false;

    // 触摸视频屏幕时按钮显示设置
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        // Each press toggles the control bars once the player is prepared. Returning false lets
        // the touch go on to other handlers.
        public boolean onTouch(View v, MotionEvent event) {
            if (isPrepared && event.getAction() == MotionEvent.ACTION_DOWN) {
                if (isDisplay) {
                    setLayoutVisibility(View.GONE, false);
                } else {
                    setLayoutVisibility(View.VISIBLE, true);
                }
            }
            return false;
        }
    };

    /**
     * Builds the two handler and task pairs that initPlayInfo schedules. The tasks run on timer
     * threads and check isPrepared; the handlers run on the UI thread.
     */
    private void initPlayHandler() {
        playerHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (player != null && isPrepared) {
                    int position = player.getCurrentPosition();
                    int duration = player.getDuration();
                    // Skips the update while the duration is unknown or outside the accepted
                    // range. The bar position is max times position over duration: for example,
                    // max 100, position 30000 ms and duration 120000 ms give 25.
                    if (duration > 0 && duration < 1861000000) {
                        long pos = skbProgress.getMax() * position
                                / duration;
                        playDuration.setText(ParamsUtil
                                .millsecondsToStr(player
                                        .getCurrentPosition()));
                        skbProgress.setProgress((int) pos);
                    }
                }
            }

        };
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (isPrepared) {
                    playerHandler.sendEmptyMessage(0);
                }
            }
        };
        // Only queries isPlaying; a message arrives after each report.
        sendHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (player != null && isPrepared) {
                    player.isPlaying();
                }
            }

        };
        // Every 30 seconds, reports the current item's video id and its position in whole seconds,
        // so 95400 ms is sent as 95. The call runs on the timer thread, which keeps the network
        // work off the UI thread. The index check skips reports after the last video, when
        // jumpNextVideo leaves currentPosition equal to the list size.
        sendTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (player != null && isPrepared) {
                    videoLearnLogEngineImpl engine = new videoLearnLogEngineImpl();
                    if (CommonParams.videolist != null) {
                        if (currentPosition < CommonParams.videolist.size()) {
                            isTrue = engine.sumitVideoInfo(CommonParams.videolist.get(currentPosition).getVideoId(),
                                    player.getCurrentPosition() / 1000, chapterId);
                        }
                    }
                    isTrue = false;
                    sendHandler.sendEmptyMessage(0);
                }
            }
        };
    }
    
    /**
     * Schedules both timers at once, then creates the player. Without firstLoad, it plays the
     * videoId from the intent: streamed when it is not downloaded, otherwise read from the local
     * file. It also loads the subtitle resource and builds the subtitle menu once that resource is
     * ready.
     */
    private void initPlayInfo() {
        isPrepared = false;
        timer.schedule(timerTask, 0, 1000);
        sendTimer.schedule(sendTimerTask, 0, 30000);
        player = new DWMediaPlayer();
        player.reset();
        player_state.setVisibility(View.GONE);
        bufferProgressBar.setVisibility(View.VISIBLE);
        videoId = getIntent().getStringExtra("videoId");
        videoIdText.setText(videoName);
        tv_video_top_title.setText(videoName);
        isLocalPlay = SystemUtils.isDownloadedFile(videoId);
        player.setDRMServerPort(demoApplication.getDrmServerPort());
        // When firstLoad is true, no source is set here: item 0 starts through playVideo, from
        // loadPostVideoData once the list comes from the network, or below when the list was
        // already there before this player existed.
        if (!firstLoad) {
            player.setDRMServerPort(demoApplication.getDrmServerPort());
            try {
                if (!isLocalPlay) {
                    player.setVideoPlayInfo(videoId,
                            "YOUR_USER_ID",
                            "YOUR_API_KEY", this);
                } else {
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        String path = Environment.getExternalStorageDirectory() + "/" +
                                "TaldaNoCache" + "/"
                                + videoId + ".pcm";
                        File file = new File(path);
                        if (!file.exists()) {
                            finish();
                        }
                        player.setDRMVideoPath(path, this);
                    }
                }
                player.setOnPreparedListener(this);
                player.setOnInfoListener(this);
                player.prepareAsync();
                // Returning false tells MediaPlayer the error is not handled, so it goes on to
                // call the completion listener.
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        return false;
                    }
                });
            } catch (IllegalArgumentException e) {
                Log.e("player error", e.getMessage());
            } catch (SecurityException e) {
                Log.e("player error", e.getMessage());
            } catch (IllegalStateException e) {
                Log.e("player error", "illegal", e);
            } catch (Exception e) {
                Log.e("player error", e.getMessage());
            }

            subtitle = new Subtitle(new Subtitle.OnSubtitleInitedListener() {
                @Override
                public void onInited(Subtitle subtitle) {
                    initSubtitleSwitchMenu(subtitle);
                }
            });
            subtitle.initSubtitleResource(subtitleExampleURL);
        } else if (CommonParams.videolist != null) {
            playVideo(0);
        }
    }

    private boolean iscenter;
    private ContinueVideo continueVideo;
    private int time;
    private String continuevideoId;
    private ScreenOffReceiver offReceiver;

    @Override
    protected void onResume() {
        super.onResume();

        // Playback only resumes on returns after the first, and only if the player was prepared
        // when the screen was left; otherwise onPrepared starts it.
        if (player != null) {
            if (!isFirstCome && wasPrepared) {
                isPrepared = true;
                player.start();
            }
            isFirstCome = false;
        }
        SdkStatis.resumeStatistics(this, "mediaPlay");
        // A new wake lock is made on every resume to keep the screen bright, and onPause releases
        // it.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyActivity");
        wakeLock.acquire();
        threadIsStop = false;
        // Once per instance, a thread waits 60 seconds, then asks the evaluate engine whether a
        // discussion is due. If so, and the screen is not paused, it opens DiscussTeacher for this
        // chapter. The engine call runs on that thread, not on the UI thread.
        if (!isShowPingjia) {
            isShowPingjia = true;
            evaluateThread = new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(60000);
                        EvaluateEnginer engine = BeanFactory.getClass(EvaluateEnginer.class);
                        Boolean result = engine.checkDiscussComplate();
                        if (result) {
                            if (!threadIsStop) {
                                Intent intent = new Intent(context, DiscussTeacher.class);
                                intent.putExtra("teacherTitle", chapterName);
                                startActivity(intent);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            evaluateThread.start();
        }
        // Redraws the list so that download state changed on other screens shows on return.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化屏幕大小菜单
     */
    private void initScreenSizeMenu() {
        // Menu positions match screenSizeArray, so a pick goes straight to getScreenSizeParams,
        // and the result is centred in its parent.
        screenSizeMenu = new PopMenu(MediaPlayActivity.this,
                R.drawable.popdown, currentScreenSizeFlag);
        screenSizeMenu.addItems(screenSizeArray);
        screenSizeMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                RelativeLayout.LayoutParams params = getScreenSizeParams(position);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                surfaceView.setLayoutParams(params);
            }
        });
    }

    /**
     * Fits the video inside the display while keeping its aspect ratio. A larger video is divided
     * by the larger ratio and a smaller one is multiplied by the smaller ratio, each result
     * rounded up. For a 1080x1920 display and a 640x360 video, the ratios are 1.6875 and 5.33, so
     * the fit is 1080x608. A percentage item then scales it, and 75% gives 810x456. The chosen
     * position is recorded in currentScreenSizeFlag. The method needs non-zero video dimensions,
     * so it is used after preparation.
     */
    private RelativeLayout.LayoutParams getScreenSizeParams(int position) {
        currentScreenSizeFlag = position;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        int vWidth = player.getVideoWidth();
        int vHeight = player.getVideoHeight();
        if (vWidth > width || vHeight > height) {
            float wRatio = (float) vWidth / (float) width;
            float hRatio = (float) vHeight / (float) height;
            float ratio = Math.max(wRatio, hRatio);
            width = (int) Math.ceil((float) vWidth / ratio);
            height = (int) Math.ceil((float) vHeight / ratio);
        } else {
            float wRatio = (float) width / (float) vWidth;
            float hRatio = (float) height / (float) vHeight;
            float ratio = Math.min(wRatio, hRatio);
            width = (int) Math.ceil((float) vWidth * ratio);
            height = (int) Math.ceil((float) vHeight * ratio);
        }

        String screenSizeStr = screenSizeArray[position];
        // The full-screen item has no percent sign, so indexOf returns -1 and the orientation
        // branch runs; the other items carry the sign after their digits.
        if (screenSizeStr.indexOf("%") > 0) {
            int screenSize = ParamsUtil.getInt(screenSizeStr.substring(0, screenSizeStr.indexOf("%")));
            width = width * screenSize / 100;
            height = height * screenSize / 100;
        } else {
            // From landscape, the screen returns to portrait with the title and list and fits the
            // video at 100%. From portrait, it goes landscape without the title and takes the
            // whole display size. With any other requested orientation, the plain fit is kept. The
            // display size is read again after each orientation request.
            if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setLayoutParams(true);
                screenSizeBtn.setBackgroundResource(R.drawable.video_full_window);
                width = wm.getDefaultDisplay().getWidth();
                height = wm.getDefaultDisplay().getHeight();
                vWidth = player.getVideoWidth();
                vHeight = player.getVideoHeight();
                if (vWidth > width || vHeight > height) {
                    float wRatio = (float) vWidth / (float) width;
                    float hRatio = (float) vHeight / (float) height;
                    float ratio = Math.max(wRatio, hRatio);
                    width = (int) Math.ceil((float) vWidth / ratio);
                    height = (int) Math.ceil((float) vHeight / ratio);
                } else {
                    float wRatio = (float) width / (float) vWidth;
                    float hRatio = (float) height / (float) vHeight;
                    float ratio = Math.min(wRatio, hRatio);
                    width = (int) Math.ceil((float) vWidth * ratio);
                    height = (int) Math.ceil((float) vHeight * ratio);
                }

                String screenSizeStr1 = screenSizeArray[1];
                int screenSize = ParamsUtil.getInt(screenSizeStr1.substring(0, screenSizeStr1.indexOf("%")));
                width = width * screenSize / 100;
                height = height * screenSize / 100;
            }else if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setLayoutParams(false);
                screenSizeBtn.setBackgroundResource(R.drawable.video_small_window);
                width = wm.getDefaultDisplay().getWidth();
                height = wm.getDefaultDisplay().getHeight();
            }
        }
        return new RelativeLayout.LayoutParams(
                width, height);
    }


    //进行评价的一些操作
    private Thread evaluateThread;
    private Boolean isFullScreen = false;


    /**
     * With the title, the title and the list under the video are shown and the overlay bars are
     * hidden; without the title, it is the reverse.
     */
    private void setLayoutParams(boolean showTitle) {
        if (showTitle) {
            ll_main_title.setVisibility(View.VISIBLE);
            ll_bottom_video_show.setVisibility(View.VISIBLE);
            playerTopLayout.setVisibility(View.GONE);
            volumeLayout.setVisibility(View.GONE);
        } else {
            ll_main_title.setVisibility(View.GONE);
            ll_bottom_video_show.setVisibility(View.GONE);
            playerTopLayout.setVisibility(View.VISIBLE);
            volumeLayout.setVisibility(View.VISIBLE);
        }
        // isFullScreen is true only in the landscape layout without a title. The back key and the
        // controls overlay depend on it.
        isFullScreen = !showTitle;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Only reattaches after a surface was lost. Right after a new player was created,
            // playVideo has already set the display.
            if (isSurfaceCreated) {
                player.setDisplay(surfaceHolder);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setOnBufferingUpdateListener(this);
                player.setOnPreparedListener(this);
                player.setOnInfoListener(this);
            }
            isSurfaceCreated = true;
        } catch (Exception e) {
            // Errors from a player in the wrong state are only logged.
            Log.e("videoPlayer", "error", e);
        }
        Log.i("videoPlayer", "surface created");
    }


    /**
     * Sizes the buffer to the new surface dimensions and, unless the surface is flagged lost,
     * points the player at this holder again.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        holder.setFixedSize(width, height);
        if (isSurfaceCreated) {
            player.setDisplay(holder);
        }
        isSurfaceCreated = true;
    }


    /**
     * Pauses the player and clears isPrepared, so the timers stop querying it until it is prepared
     * again.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.pause();
            isSurfaceCreated = false;
            isPrepared = false;
        }
    }


    /**
     * Runs for each prepared source. For the first source only, the surface is sized with the
     * current screen-size flag, which is 100% by default. Stream definitions feed the menu only
     * for online videos.
     */
    public void onPrepared(MediaPlayer mp) {
        isPrepared = true;
        player_false_view.setVisibility(View.GONE);
        bufferProgressBar.setVisibility(View.GONE);
        playOp.setImageResource(R.drawable.btn_pause);
        if (isFirstPrepare) {
            RelativeLayout.LayoutParams params = getScreenSizeParams(currentScreenSizeFlag);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            surfaceView.setLayoutParams(params);
            isFirstPrepare = false;
        }
        videoDuration.setText(ParamsUtil.millsecondsToStr(player.getDuration()));
        definitionMap = player.getDefinitions();
        if (!isLocalPlay) {
            initDefinitionPopMenu();
        }
        // A non-zero time is a resume point in seconds. Playback then starts from onSeekComplete
        // rather than here, and time is reset to 0 by playVideo for every later video.
        if (time == 0) {
            player.start();
        }
        if (time != 0) {
            // For example, a time of 120 seeks to 120000 ms.
            player.seekTo(time * 1000);
            player.setOnSeekCompleteListener(this);
        }
        // A new listener, with its own first flag, is set at every preparation. Each prepared
        // video is therefore logged and advanced at most once, even if completion is reported
        // again.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            Boolean first = true;

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (first) {
                    jumpDataSubmit();
                    first = false;
                }
            }
        });
        player_state.setVisibility(View.GONE);
    }

    /**
     * Logs the finished item with its position in milliseconds, unlike the 30-second report, which
     * uses seconds. It then moves on in onPostExecute whatever the submit returned.
     */
    protected void jumpDataSubmit() {
        new HttpTask<String, Boolean>(this) {
            @Override
            protected Boolean doInBackground(String... params) {
                videoStudyLogEngineImpl engine = new videoStudyLogEngineImpl();
                return engine.sumitVideoInfo(CommonParams.videolist.get(currentPosition).getVideoId(),
                        player.getCurrentPosition(), chapterId);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                jumpNextVideo();
            }
        }.executeProxy();

    }

    /**
     * Past the last item, only a toast is shown, and currentPosition is left equal to the list
     * size.
     */
    private void jumpNextVideo() {
        ++currentPosition;
        if (currentPosition < CommonParams.videolist.size()) {
            playVideo(currentPosition);
        } else {
            MToast.showToast(context, "最后一课结束");
        }
    }


    private Boolean isFirstPrepare = true;

    /**
     * Rebuilt each time a stream is prepared or a seek completes, with currentDefinition keeping
     * the highlight across rebuilds. A pick looks up the code by the name at that position, then
     * resets the player, applies the code and starts again.
     */
    private void initDefinitionPopMenu() {
        definitionBtn.setVisibility(View.VISIBLE);
        definitionMenu = new PopMenu(MediaPlayActivity.this, R.drawable.popup,
                currentDefinition);
        definitionArray = new String[0];
        definitionArray = definitionMap.keySet().toArray(
                definitionArray);
        definitionMenu.addItems(definitionArray);
        definitionMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    currentDefinition = position;
                    int definitionCode = definitionMap.get(definitionArray[position]);
                    player.reset();
                    player.setDefinition(getApplicationContext(), definitionCode);
                    player.start();
                } catch (IOException e) {
                    Log.e("player error", e.getMessage());
                }
            }
        });
    }

    /**
     * Shows the buffered percentage as the bar's secondary progress.
     */
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        skbProgress.setSecondaryProgress(percent);
    }

    /**
     * Acts only once the player is prepared. A paused local video is first prepared again
     * synchronously. The button then toggles between pause and play and swaps its icon.
     */
    private void btnPlayClick() {
        if (isPrepared) {
            if (isLocalPlay && !player.isPlaying()) {
                try {
                    player.prepare();
                } catch (IllegalArgumentException e) {
                    Log.e("player error", e.getMessage());
                } catch (SecurityException e) {
                    Log.e("player error", e.getMessage());
                } catch (IllegalStateException e) {
                    Log.e("player error", "" + e);
                } catch (IOException e) {
                    Log.e("player error", "" + e);
                }
            }
            if (player.isPlaying()) {
                player.pause();
                playOp.setImageResource(R.drawable.btn_play);
            } else {
                player.start();
                playOp.setImageResource(R.drawable.btn_pause);
            }
        }
    }

    /**
     * 跳往download页面
     */
    private void intentDownload() {
        // Numbers the items from 1 and passes each name and cvid to the download page, where
        // downloadPosition selects the item shown first. An empty list opens nothing.
        if (CommonParams.videolist.size() != 0) {
            List<DownLoadBean> loadBean = new ArrayList<>();
            for (int i = 0; i < CommonParams.videolist.size(); i++) {
                DownLoadBean bean = new DownLoadBean(i + 1, CommonParams.videolist.get(i).getVideoName(), CommonParams.videolist.get(i).getCvid());
                loadBean.add(bean);
            }
            ConfigUtil.VIDEOCONTEXT = context;
            Intent intent = new Intent(context, DownloadActivity.class);
            intent.putExtra("chapterName", chapterName);
            intent.putExtra("chapterId", chapterId);
            intent.putExtra("position", downloadPosition);
            intent.putParcelableArrayListExtra("downLoad", (ArrayList) loadBean);
            startActivity(intent);
        }

    }

    /**
     * Stores the loaded subtitle and builds the on/off menu. Picking either item hides the
     * subtitle text and sets currentScreenSizeFlag back to 1.
     */
    private void initSubtitleSwitchMenu(Subtitle subtitle) {
        this.subtitle = subtitle;
        subtitleMenu = new PopMenu(MediaPlayActivity.this, R.drawable.popup,
                currentSubtitleSwitchFlag);
        subtitleMenu.addItems(subtitleSwitchArray);
        subtitleMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                currentScreenSizeFlag = 1;
                subtitleText.setVisibility(View.GONE);

            }
        });
    }

    /**
     * On a volume key, copies the music stream level to the bar when it differs from
     * currentVolume, and shows the controls once the player is prepared. The key event still goes
     * on to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentVolume != volume) {
                currentVolume = volume;
                volumeSeekBar.setProgress(currentVolume);
            }
            if (isPrepared) {
                setLayoutVisibility(View.VISIBLE, true);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Does nothing until the player reports a positive duration. The top and volume bars follow
     * only in full screen; the bottom bar follows always.
     */
    private void setLayoutVisibility(int visibility, boolean isDisplay) {
        if (player == null || player.getDuration() <= 0) {
            return;
        }
        if (isFullScreen) {
            playerTopLayout.setVisibility(visibility);
            volumeLayout.setVisibility(visibility);
        }
        this.isDisplay = isDisplay;
        playerBottomLayout.setVisibility(visibility);
    }

    /**
     * Stops both timer tasks, unbinds the service, unregisters both receivers and stops the DRM
     * server, then releases the player.
     */
    protected void onDestroy() {
        timerTask.cancel();
        unbindService(serviceConnection);
        unregisterReceiver(receiver);
        unregisterReceiver(offReceiver);
        sendTimerTask.cancel();
        drmServer.stop();
        //结束播放
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }


    /**
     * Runs when the seek to the resume point has finished. It starts playback and fills the
     * definition menu, just as onPrepared does when there is no seek.
     */
    public void onSeekComplete(MediaPlayer mp) {
        if (player != null) {
            player.start();
        }
        bufferProgressBar.setVisibility(View.GONE);
        definitionMap = player.getDefinitions();
        if (!isLocalPlay) {
            initDefinitionPopMenu();
        }
    }

    /**
     * On screen off, pauses the player and marks the surface lost, so the next playVideo keeps the
     * current player until the flag is reset.
     */
    private class ScreenOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (player != null) {
                player.pause();
                isSurfaceCreated = false;
                isPrepared = true;
            }
        }
    }

    /**
     * In full screen, back returns to the portrait layout through getScreenSizeParams(0) instead
     * of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if(isFullScreen) {
            RelativeLayout.LayoutParams params = getScreenSizeParams(0);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            surfaceView.setLayoutParams(params);
        }else {
            super.onBackPressed();
        }
    }


    /**
     * Shows the buffer spinner between buffering start and end. Returning false leaves the info
     * event unhandled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                bufferProgressBar.setVisibility(View.VISIBLE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                bufferProgressBar.setVisibility(View.GONE);
                break;
        }
        return false;
    }

}
