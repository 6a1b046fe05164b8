package com.taldano.tiku.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.taldano.stub.Host;
import com.taldano.stub.StubServer;
import com.taldano.tiku.CommonParams;
import com.taldano.tiku.DemoApplication;
import com.taldano.tiku.R;
import com.taldano.tiku.activity.DownLoadableActivity;
import com.taldano.tiku.activity.HomeScreens;
import com.taldano.tiku.activity.VideoListActivity;
import com.taldano.tiku.activity.view.SingleCourseActivity;
import com.taldano.tiku.download.DataSet;
import com.taldano.tiku.download.DownloadCenter;
import com.taldano.tiku.download.DownloadInfo;
import com.taldano.tiku.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/** Issue 11: video lessons (job 25), downloads (job 26) and the offline video centre (job 27). */
@RunWith(RobolectricTestRunner.class)
public class VideoLessonsTest {

	/**
	 * JUnit makes a new instance per test, so each test gets a new user: the first is
	 * "13900001101".
	 */
	private static int users = 1100;
	private final String phone = "1390000" + (++users);

	private StubServer server;
	private Application app;
	private ServiceController<DownloadService> service;
	private int startId;
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private final List<Activity> playerScreens = new ArrayList<Activity>();

	@Before
	public void setUp() {
		server = HomeScreens.fresh();
		server.videos.registerMedia();
		app = RuntimeEnvironment.getApplication();
		// Downloads and file() resolve under external storage, which must be mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
		// Every MediaPlayer the app creates is collected here, so current() is the newest.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// The static video list is cleared so a list cached by an earlier test is not reused.
		CommonParams.videolist = null;
		CommonParams.subjectId = 1;
		// DataSet must be initialised before addDownloadInfo or getDownloadInfo is called.
		DataSet.init(app); // as SingleCourseActivity does
		Host.login(phone, "pw1101");
		// The phone's part: binding (BIND_AUTO_CREATE) creates the download service, start requests reach the same one.
		service = Robolectric.buildService(DownloadService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				service.get().onBind(null));
	}

	/** The phone leaves the player screens, so their 30-s log timers and the 60-s rating check stop. */
	@After
	public void tearDown() {
		// A player screen left running would keep its timers firing into the next test.
		for (Activity player : playerScreens) {
			ShadowInstrumentation.getInstrumentation().callActivityOnPause(player);
		}
	}

	/** Host.waitFor, meanwhile handing the app's startService requests (those with a videoId) to the service. */
	private boolean await(BooleanSupplier condition, long millis) {
		return Host.waitFor(() -> {
			// Pending start requests are drained on every poll, so downloads move while a
			// condition is awaited.
			for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
				if (i.hasExtra("videoId")) { // bindService's intents are listed here too
					// Each start request gets a new start id, as the system would give.
					service.withIntent(i).startCommand(0, ++startId);
				}
			}
			return condition.getAsBoolean();
		}, millis);
	}

	private MediaPlayer current() {
		// This throws if no player has been created yet.
		return players.get(players.size() - 1);
	}

	private boolean playing(String source) {
		// The player must be both playing and on this source; a leftover player from the last
		// video does not count.
		return current().isPlaying() && shadowOf(current()).getDataSource().equals(DataSource.toDataSource(source));
	}

	/**
	 * For example, stream("cv1101", 2) is VIDEO_BASE_URL + "cv1101?definition=2".
	 */
	private static String stream(String cvid, int definition) {
		return DWMediaPlayer.VIDEO_BASE_URL + cvid + "?definition=" + definition;
	}

	/**
	 * For example, "cv1101" maps to <external storage>/TaldaNoCache/cv1101.pcm.
	 */
	private static File file(String cvid) {
		return new File(Environment.getExternalStorageDirectory(), "TaldaNoCache/" + cvid + ".pcm");
	}

	/** The bought subject's chapter list, as the home tile opens it, then a tap on the first chapter. */
	private MediaPlayActivity openPlayer() {
		// The subject must be bought before the chapter list opens its videos.
		server.subjects.buy(phone, 1);
		Activity list = Host.launch(VideoListActivity.class,
				new Intent(app, VideoListActivity.class).putExtra("VideoListName", "Basic Accounting"));
		clickRow(list, R.id.my_vb_list, 0);
		MediaPlayActivity player = (MediaPlayActivity) Host.next();
		playerScreens.add(player);
		player.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // the manifest's, as a phone applies it
		// The first chapter's first video plays at definition 1.
		assertTrue(await(() -> playing(stream("cv1101", 1)), 5000));
		return player;
	}

	/** A finished download, as DownloadService leaves it: the row (status 400) and the file. */
	private void downloaded(String cvid, String name, int sort, String chapterId, String chapterName) throws Exception {
		JSONObject video = server.videos.find(cvid);
		file(cvid).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file(cvid))) {
			out.write(server.videos.bytes(video));
		}
		// Statuses in these tests: 100 waits, 200 downloads, 300 is paused, 400 is finished.
		DataSet.addDownloadInfo(new DownloadInfo(cvid, name, 400, new Date(), "1", chapterId, sort, chapterName));
	}

	private void clickRow(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// Rows appear only after the asynchronous load, so the test waits for the asked position.
		assertTrue(await(() -> list.getChildCount() > position, 5000));
		list.performItemClick(list.getChildAt(position), position, 0);
		Host.settle();
	}

	private static void confirmDialog() {
		// rl_login_cancal is the button these tests use to confirm the dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_login_cancal).performClick();
		Host.settle();
	}

	private static void touch(View v, float x, float y) {
		// A down and an up at the same point, 10 ms apart, make a tap.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		Host.settle();
	}

	private static void pickFromMenu(int position) {
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, 0);
		Host.settle();
	}

	private Activity home(String boughtTab) {
		HomeScreens.prefs().edit().putString("coursename", "Basic Accounting").commit();
		Activity home = Host.launch(SingleCourseActivity.class, null);
		TextView tab = (TextView) home.findViewById(R.id.tv_left_left_menu_isbuy);
		// A failed wait prints the tab text and the whole screen.
		assertTrue(tab.getText() + "\n" + Host.screen(home), Host.waitFor(() -> tab.getText().toString().equals(boughtTab), 10000));
		return home;
	}

	@Test
	public void videoTileOpensTheChapterListOnlyForABoughtSubject() {
		// For an unbought subject the tile shows a toast and opens nothing.
		Host.click(home("已购买(0)"), R.id.ll_main_one);
		assertEquals("请先购买该科目", ShadowToast.getTextOfLatestToast());
		server.subjects.buy(phone, 1);
		Host.click(home("已购买(1)"), R.id.ll_main_one);
		Activity list = Host.next();
		assertEquals(VideoListActivity.class, list.getClass());
		assertTrue(Host.waitFor(() -> Host.screen(list).contains("Video 2"), 5000));
		String screen = Host.screen(list);
		assertTrue(screen, screen.contains("Basic Accounting\n课程章节\nVideo 1 General principles\nVideo 2 Accounting elements\n"));
	}

	@Test
	public void playerPlaysAChapterWithItsControlsAndLogsTheLearning() {
		MediaPlayActivity player = openPlayer();
		String screen = Host.screen(player);
		assertTrue(screen, screen.contains("Video 1 General principles\n课程列表\nVideo 1 General principles\n抽取练习\n"
				+ "Principles part 1\nPrinciples part 1\n时长    : 5分0秒\n下载\nPrinciples part 2\n时长    : 4分0秒\n下载\n"));
		// A tap on the picture shows the controls: pause, play, seek to the middle.
		touch(player.findViewById(R.id.playerSurfaceView), 10, 10);
		assertEquals(View.VISIBLE, player.findViewById(R.id.playerBottomLayout).getVisibility());
		Host.click(player, R.id.btnPlay);
		assertFalse(current().isPlaying());
		Host.click(player, R.id.btnPlay);
		assertTrue(current().isPlaying());
		View seek = player.findViewById(R.id.skbProgress);
		// On the 5:00 video the middle is about 150 s. The 120 to 180 s range leaves room for the
		// bar's padding.
		touch(seek, seek.getWidth() / 2f, 5);
		int at = current().getCurrentPosition();
		assertTrue("at " + at, at > 120000 && at < 180000);
		// The screen shows the position that its 1-s refresh read, so it is compared with the position read meanwhile.
		assertTrue(Host.waitFor(() -> Host.screen(player).contains(
				ParamsUtil.millsecondsToStr(current().getCurrentPosition()) + "\n05:00\n章节\n清晰度"), 10000));
		// The definition menu: 高清 is definition 2 of the same video.
		Host.click(player, R.id.definitionBtn);
		pickFromMenu(1);
		assertTrue(await(() -> playing(stream("cv1101", 2)), 3000));
		// Full screen hides the title and the list and shows the volume bar; back leaves full screen.
		Host.click(player, R.id.playScreenSizeBtn);
		assertEquals(View.GONE, player.findViewById(R.id.ll_main_title).getVisibility());
		View volume = player.findViewById(R.id.volumeSeekBar);
		Host.advance(20);
		// Touching the bottom of the vertical volume bar sets the volume to 0.
		touch(volume, 5, volume.getHeight());
		assertEquals(0, ((AudioManager) app.getSystemService(AudioManager.class)).getStreamVolume(AudioManager.STREAM_MUSIC));
		player.onBackPressed();
		assertEquals(View.VISIBLE, player.findViewById(R.id.ll_main_title).getVisibility());
		assertFalse(player.isFinishing());
		// The end of a video: the study log, then the next video.
		Host.advance(300000);
		assertTrue(await(() -> playing(stream("cv1102", 1)), 5000));
		Map<String, String> study = server.videos.studyLogs.get(phone).get(0);
		assertEquals("1101", study.get("videoId"));
		// playTime is in milliseconds, just under the 300000 of the whole video.
		assertTrue(Integer.parseInt(study.get("playTime")) > 299000);
		assertEquals("v11", study.get("chapterId"));
		assertTrue(Host.screen(player).contains("Video 1 General principles\n抽取练习\nPrinciples part 2\n"));
		// The chapter menu goes back to the first video.
		Host.click(player, R.id.tv_zhangjie);
		pickFromMenu(0);
		assertTrue(await(() -> playing(stream("cv1101", 1)), 3000));
		// Every 30 s of playing: the learning log, in whole seconds, here from the middle of the video. A log that a slow
		// run sent before is dropped; the timer reads the position at a moment of its own, between the two reads here.
		touch(seek, seek.getWidth() / 2f, 5);
		server.videos.learnLogs.remove(phone);
		int before = current().getCurrentPosition() / 1000;
		// 65 s covers two 30-s timer periods plus slack.
		assertTrue(Host.waitFor(() -> server.videos.learnLogs.containsKey(phone), 65000));
		int after = current().getCurrentPosition() / 1000;
		Map<String, String> learn = server.videos.learnLogs.get(phone).get(0);
		assertEquals("1101", learn.get("videoId"));
		assertEquals("v11", learn.get("chapterId"));
		assertEquals("1", learn.get("subjectId"));
		int logged = Integer.parseInt(learn.get("playTime"));
		// A position past 120 s shows the seek took effect, so a log taken from the start would
		// fail the range below.
		assertTrue("before " + before, before > 120);
		assertTrue(before + " <= " + logged + " <= " + after, before <= logged && logged <= after);
	}

	@Test
	public void downloadFromThePlayerPausedAndResumed() throws Exception {
		MediaPlayActivity player = openPlayer();
		ListView videos = (ListView) player.findViewById(R.id.my_ctb_list);
		// Row 1's download icon opens the download screen for that video.
		videos.getChildAt(1).findViewById(R.id.rl_media_tu).performClick();
		Activity download = Host.next();
		assertEquals(DownloadActivity.class, download.getClass());
		String screen = Host.screen(download);
		assertTrue(screen, screen.contains("视频下载\nPrinciples part 1\nPrinciples part 2\n全选\n下载\n下载列表\n"));
		CountDownLatch network = new CountDownLatch(1);
		// The server sends half the bytes, then waits on this latch for the rest.
		server.videos.hold = network; // the video's second half is slow to come
		Host.click(download, R.id.rl_down_load);
		confirmDialog();
		File file = file("cv1102");
		byte[] all = server.videos.bytes(server.videos.find("cv1102"));
		// A failed wait prints the file length and status.
		assertTrue(file.length() + " " + DataSet.getDownloadInfos().get(0).getStatus(), await(() -> file.length() == all.length / 2, 10000));
		assertTrue(Host.screen(download).contains("下载列表\nPrinciples part 2\n"));
		// A tap on the running row pauses it.
		clickRow(download, R.id.lv_downloading_video, 0); // pause
		assertEquals(300, DataSet.getDownloadInfo("cv1102").getStatus());
		// The held bytes are released only after the pause, so the file must stay short.
		network.countDown();
		Host.settle();
		assertTrue(file.length() < all.length);
		clickRow(download, R.id.lv_downloading_video, 0); // resume from the bytes on disk
		assertTrue(await(() -> DataSet.getDownloadInfo("cv1102").getStatus() == 400, 10000));
		// Equal bytes show the resume added no gap and no duplicate.
		assertArrayEquals(all, Files.readAllBytes(file.toPath()));
		assertTrue(Host.waitFor(() -> Host.screen(player).contains("Principles part 2\n时长    : 4分0秒\n已下载\n"), 3000));

	}

	@Test
	public void videoCentrePlaysADownloadOfflineAndDeletesIt() throws Exception {
		downloaded("cv1101", "Principles part 1", 1, "v11", "Video 1 General principles");
		downloaded("cv1201", "Elements", 1, "v12", "Video 2 Accounting elements");
		Activity home = home("已购买(0)");
		Host.click(home, R.id.ib_menu_right);
		Host.click(home, R.id.rl_right_spzx);
		Activity centre = Host.next();
		assertEquals(DownloadCenter.class, centre.getClass());
		assertTrue(Host.waitFor(() -> Host.screen(centre).contains("Video 2"), 5000));
		String screen = Host.screen(centre);
		assertTrue(screen, screen.contains("编辑\nVideo 1 General principles\n已下载1个考点，0个考点正在下载。\n"
				+ "Video 2 Accounting elements\n已下载1个考点，0个考点正在下载。\n"));
		clickRow(centre, R.id.lv_list_down_center, 0);
		Activity able = Host.next();
		assertEquals(DownLoadableActivity.class, able.getClass());
		screen = Host.screen(able);
		assertTrue(screen, screen.contains("视频缓存\n编辑\n已下载\n下载中\nPrinciples part 1\n"));
		// Offline, a downloaded video plays from its file.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		clickRow(able, R.id.lv_down_loaded_list, 0);
		Activity player = Host.next();
		playerScreens.add(player);
		assertEquals(MediaPlayActivity.class, player.getClass());
		assertTrue(await(() -> playing(file("cv1101").getPath()), 5000));
		touch(player.findViewById(R.id.playerSurfaceView), 10, 10);
		Host.click(player, R.id.definitionBtn); // a local video's definition can't be changed
		assertEquals("本地视频无法切换清晰度", ShadowToast.getTextOfLatestToast());
		// Edit, select the row and delete it: the row and the file go.
		Host.click(able, R.id.tv_edit_item);
		clickRow(able, R.id.lv_down_loaded_list, 0);
		Host.click(able, R.id.tv_down_delete);
		confirmDialog();
		assertFalse(file("cv1101").exists());
		assertFalse(DataSet.hasDownloadInfo("cv1101"));
		assertFalse(Host.screen(able).contains("Principles part 1"));
	}

	@Test
	public void twoVideosChosenTogetherDownloadOneAfterAnother() throws Exception {
		MediaPlayActivity player = openPlayer();
		ListView videos = (ListView) player.findViewById(R.id.my_ctb_list);
		videos.getChildAt(0).findViewById(R.id.rl_media_tu).performClick();
		Activity download = Host.next();
		// Select all queues both of the chapter's videos.
		Host.click(download, R.id.rl_down_all_select);
		CountDownLatch network = new CountDownLatch(1);
		server.videos.hold = network; // the first video's second half is slow to come
		Host.click(download, R.id.rl_down_load);
		confirmDialog();
		byte[] first = server.videos.bytes(server.videos.find("cv1101"));
		assertTrue(await(() -> file("cv1101").length() == first.length / 2, 10000));
		// The screen's progress ticks (every 2 s) go to the running video's row, none to the queued one's.
		assertFalse(await(() -> DataSet.getDownloadInfo("cv1102").getProgress() > 0, 5000));
		assertEquals(100, DataSet.getDownloadInfo("cv1102").getStatus()); // waits its turn
		// 50 is half the bytes, where the server holds.
		assertEquals(50, DataSet.getDownloadInfo("cv1101").getProgress());
		clickRow(download, R.id.lv_downloading_video, 1); // a tap on the waiting video leaves the running one downloading
		// Status 200 means the running video is still downloading.
		assertEquals(200, DataSet.getDownloadInfo("cv1101").getStatus());
		network.countDown();
		assertTrue(await(() -> DataSet.getDownloadInfo("cv1102").getStatus() == 400, 10000));
		assertEquals(400, DataSet.getDownloadInfo("cv1101").getStatus());
		assertArrayEquals(first, Files.readAllBytes(file("cv1101").toPath()));
		assertArrayEquals(server.videos.bytes(server.videos.find("cv1102")), Files.readAllBytes(file("cv1102").toPath()));
		assertTrue(Host.waitFor(() -> Host.screen(player).contains("Principles part 1\n时长    : 5分0秒\n已下载\n"
				+ "Principles part 2\n时长    : 4分0秒\n已下载\n"), 3000));
	}

	@Test
	public void deletingADownloadedChapterInTheCentre() throws Exception {
		downloaded("cv1101", "Principles part 1", 1, "v11", "Video 1 General principles");
		downloaded("cv1102", "Principles part 2", 2, "v11", "Video 1 General principles");
		downloaded("cv1201", "Elements", 1, "v12", "Video 2 Accounting elements");
		Activity centre = Host.launch(DownloadCenter.class,
				new Intent(app, DownloadCenter.class).putExtra("titleName", "Basic Accounting"));
		assertTrue(Host.waitFor(() -> Host.screen(centre).contains("已下载2个考点"), 5000));
		Host.click(centre, R.id.tv_edit_item);
		clickRow(centre, R.id.lv_list_down_center, 0);
		Host.click(centre, R.id.tv_down_delete);
		confirmDialog();
		String screen = Host.screen(centre);
		assertFalse(screen, screen.contains("Video 1"));
		assertTrue(screen, screen.contains("Video 2 Accounting elements\n已下载1个考点，0个考点正在下载。\n"));
		assertFalse(file("cv1101").exists() || file("cv1102").exists());
		assertTrue(file("cv1201").exists());
		assertFalse(DataSet.hasDownloadInfo("cv1101"));
		// No downloaded video remains for subject "1", chapter v11.
		assertEquals(0, DataSet.getDownloadedChardIdSQLData("1", "v11"));
	}

	@Test
	public void thePlayerOpenedAgainLeftWhileLoadingAndClosed() throws Exception {
		Instrumentation phone = ShadowInstrumentation.getInstrumentation();
		MediaPlayActivity first = openPlayer();
		// The player holds a local DRM server port. After destroy, binding to it must succeed; a
		// BindException here means it is still held.
		int port = ((DemoApplication) first.getApplication()).getDrmServerPort();
		first.finish();
		// finish() alone only marks the activity, so pause, stop and destroy are run by hand.
		phone.callActivityOnPause(first);
		phone.callActivityOnStop(first);
		phone.callActivityOnDestroy(first);
		// Removed here so tearDown does not pause a destroyed screen.
		playerScreens.remove(first);
		new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1")).close(); // the closed player's DRM port is free
		// The same chapter again: its video list now comes from the cache, and the first video plays.
		MediaPlayActivity player = openPlayer();
		// The second video is slow to load; the user leaves the screen meanwhile and comes back.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream("cv1102", 1)), new ShadowMediaPlayer.MediaInfo(240000, 5000));
		clickRow(player, R.id.my_ctb_list, 1);
		// The pause and resume happen while the video is still preparing.
		phone.callActivityOnPause(player);
		phone.callActivityOnResume(player);
		// Still loading: a tap on the picture shows no controls; once loaded, the video plays.
		touch(player.findViewById(R.id.playerSurfaceView), 10, 10);
		assertTrue(player.findViewById(R.id.playerBottomLayout).getVisibility() != View.VISIBLE);
		// 5000 ms completes the preparation.
		Host.advance(5000);
		assertTrue(await(() -> playing(stream("cv1102", 1)), 5000));
	}

	@Test
	public void aChapterInTheCentreWhileItsVideosDownload() throws Exception {
		// Chapter v11's first video was paused halfway; chapter v12's video and then v11's second wait their turn.
		DataSet.addDownloadInfo(new DownloadInfo("cv1101", "Principles part 1", 300, new Date(), "1", "v11", 1, "Video 1 General principles"));
		DataSet.addDownloadInfo(new DownloadInfo("cv1201", "Elements", 100, new Date(), "1", "v12", 1, "Video 2 Accounting elements"));
		DataSet.addDownloadInfo(new DownloadInfo("cv1102", "Principles part 2", 100, new Date(), "1", "v11", 2, "Video 1 General principles"));
		CountDownLatch first = new CountDownLatch(1);
		server.videos.hold = first; // the first video's second half is slow to come
		// The chapterId extra limits the screen to chapter v11.
		Activity able = Host.launch(DownLoadableActivity.class, new Intent(app, DownLoadableActivity.class).putExtra("chapterId", "v11"));
		// The chapter's screen resumes the paused video; its row's bar follows the progress (every 2 s).
		ListView loading = (ListView) able.findViewById(R.id.lv_down_loading_list);
		// Only v11's two videos are listed, and the running one's bar reaches 50 at the server's
		// hold.
		assertTrue(await(() -> loading.getChildCount() == 2
				&& ((ProgressBar) loading.getChildAt(0).findViewById(R.id.pb_down_progress)).getProgress() == 50, 10000));
		clickRow(able, R.id.lv_down_loading_list, 1); // a tap on the waiting video leaves the running one downloading
		assertEquals(200, DataSet.getDownloadInfo("cv1101").getStatus());
		// Edit mode is on when the first video finishes and joins the downloaded list; chapter v12's video runs next.
		Host.click(able, R.id.tv_edit_item);
		CountDownLatch next = new CountDownLatch(1);
		// A new latch stalls the next video at half too, keeping the state still while it is
		// checked.
		server.videos.hold = next;
		first.countDown();
		byte[] elements = server.videos.bytes(server.videos.find("cv1201"));
		assertTrue(await(() -> file("cv1201").length() == elements.length / 2, 10000));
		String screen = Host.screen(able);
		assertTrue(screen, screen.contains("取消\n已下载\n下载中\nPrinciples part 1\n"));
		// Its progress goes to no row of this chapter.
		assertFalse(await(() -> DataSet.getDownloadInfo("cv1102").getProgress() > 0, 5000));
		// Releasing the latch keeps the download thread from staying blocked after the test.
		next.countDown();
	}

	@Test
	public void theCentreWithoutANetworkAndWithACacheFolderThatCannotBeListed() throws Exception {
		// A file stands where the cache folder should be, so the folder cannot be listed: the home still opens and
		// prunes no download.
		assertTrue(file("cv1101").getParentFile().createNewFile());
		DataSet.addDownloadInfo(new DownloadInfo("cv1101", "Principles part 1", 400, new Date(), "1", "v11", 1, "Video 1 General principles"));
		Activity home = home("已购买(0)");
		assertTrue(DataSet.hasDownloadInfo("cv1101"));
		// Offline, the centre has no chapter list to show; its edit button does nothing.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Host.click(home, R.id.ib_menu_right);
		Host.click(home, R.id.rl_right_spzx);
		Activity centre = Host.next();
		assertEquals(DownloadCenter.class, centre.getClass());
		Host.click(centre, R.id.tv_edit_item);
		String screen = Host.screen(centre);
		// The button keeps its first label; edit mode did not switch on.
		assertTrue(screen, screen.contains("编辑\n") && !screen.contains("取消"));
	}
}
