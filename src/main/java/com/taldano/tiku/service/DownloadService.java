/*
 * Runs one Downloader at a time, chosen by a videoId in the start intent or else by the first row
 * with status 100. Requests for other videos while one runs only mark their rows as waiting. When
 * a transfer ends, finished() marks the row done and broadcasts, and startNext picks the next
 * waiting row or stops the service when none is left. A worker checks its thread field on every
 * buffer, so stop() ends a transfer by clearing that field. Worker callbacks are posted to the
 * main handler and recheck that their downloader and thread are still current.
 */
package com.taldano.tiku.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.taldano.tiku.download.DataSet;
import com.taldano.tiku.download.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the videos of the downloadinfo table one at a time into
 * <external storage>/TaldaNoCache/<videoId>.pcm. Status codes: 100 waiting, 200 downloading,
 * 300 paused, 400 done. Row updates and broadcasts happen on the main thread; only the transfer
 * runs on a background thread.
 */
public class DownloadService extends Service {

	/** 视频下载地址，后接 videoId */
	public static final String VIDEO_URL = "http://sp.exam-app.example/video/";

	/**
	 * A main-looper handler, so saveRow, finished and startNext change downloader and the table on
	 * the main thread rather than on the worker.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final DownloadBinder binder = new DownloadBinder();
	/** 当前任务，为空时服务处于停止状态 */
	private Downloader downloader;

	/** 收到新任务的广播后，空闲时开始下一个等待中的任务 */
	private BroadcastReceiver downloadingReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// While a download runs, this broadcast does nothing; the new row waits until
			// finished() calls startNext.
			if (downloader == null) {
				startNext();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the service.
		registerReceiver(downloadingReceiver, new IntentFilter("taldano.service.downloading"));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restart with a null intent, or an intent without videoId, only resumes the queue when
		// idle.
		String videoId = intent == null ? null : intent.getStringExtra("videoId");
		if (videoId == null) {
			if (downloader == null) {
				startNext();
			}
		} else if (downloader == null) {
			DownloadInfo info = DataSet.getDownloadInfo(videoId);
			// A missing row, or one already done (400), is not downloaded; the next waiting row
			// starts instead, and with none the service stops.
			if (info != null && info.getStatus() != 400) {
				downloader = new Downloader(videoId);
				downloader.start();
			} else {
				startNext();
			}
		} else if (downloader.videoId.equals(videoId)) {
			// For the same video, a new thread starts only if it is not already downloading, so a
			// repeated start does not run two transfers.
			if (downloader.status != 200) {
				downloader.start();
			}
		} else {
			// 排队：有任务在进行时，其他视频标为等待
			DownloadInfo info = DataSet.getDownloadInfo(videoId);
			if (info != null && info.getStatus() != 400) {
				// The stored progress is kept, so the waiting row still shows how far it got.
				saveRow(videoId, 100, info.getProgress(), info.getProgressText());
			}
		}
		// With START_NOT_STICKY the system does not recreate the service after its process is
		// killed; waiting rows stay at 100 in the table until the service is started again.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(downloadingReceiver);
		// Clearing the worker's thread lets it leave its loop at the next buffer, and with
		// downloader null, callbacks it already posted find it no longer current and do nothing.
		if (downloader != null) {
			downloader.stop();
			downloader = null;
		}
		super.onDestroy();
	}

	/** 开始下一个等待中的任务，没有则停止服务 */
	private void startNext() {
		// Rows are scanned in the order DataSet returns them, and the first with status 100 is
		// started.
		for (DownloadInfo info : DataSet.getDownloadInfos()) {
			if (info.getStatus() == 100) {
				downloader = new Downloader(info.getVideoId());
				downloader.start();
				return;
			}
		}
		stopSelf();
	}

	/** 写回数据库和内存中的记录；记录已被删除时返回 false */
	private boolean saveRow(String videoId, int status, int progress, String progressText) {
		DownloadInfo info = DataSet.getDownloadInfo(videoId);
		if (info == null) {
			return false;
		}
		info.setStatus(status);
		info.setProgress(progress);
		info.setProgressText(progressText);
		DataSet.updateDownloadInfo(info);
		return true;
	}

	private static File videoFile(String videoId) {
		// Every attempt uses the same path, so a resumed transfer appends to the bytes an earlier
		// one left.
		return new File(Environment.getExternalStorageDirectory(), "TaldaNoCache/" + videoId + ".pcm");
	}

	public class DownloadBinder extends Binder {

		public boolean isStop() {
			return downloader == null;
		}

		public String getVideoId() {
			// downloader is read into a local once, because the main thread may set it to null
			// between a null check and a second read.
			Downloader d = downloader;
			return d == null ? null : d.videoId;
		}

		public int getProgress() {
			Downloader d = downloader;
			return d == null ? 0 : d.progress;
		}

		public String getProgressText() {
			Downloader d = downloader;
			return d == null ? null : d.progressText;
		}

		public int getDownloadStatus() {
			Downloader d = downloader;
			return d == null ? 0 : d.status;
		}

		/** 开始或继续当前任务 */
		public void download() {
			if (downloader != null && downloader.status != 200) {
				downloader.start();
			}
		}

		public void pause() {
			if (downloader != null && downloader.status == 200) {
				downloader.stop();
				// stop() only clears the thread, so status must be set here; progress posts
				// already in flight are blocked by their thread check.
				downloader.status = 300;
				saveRow(downloader.videoId, 300, downloader.progress, downloader.progressText);
			}
		}

		/** 当前任务的记录被删除后丢弃该任务，接着下载下一个 */
		public void setDownloaderNull() {
			// Acts only when the current task's row is gone from the table; a task whose row still
			// exists keeps downloading.
			if (downloader != null && !DataSet.hasDownloadInfo(downloader.videoId)) {
				downloader.stop();
				downloader = null;
				startNext();
			}
		}
	}

	/** One video; each start runs a new thread that resumes from the bytes already on disk. */
	private class Downloader {
		final String videoId;
		/**
		 * Starts at 100 (waiting) until start() sets 200. These fields are volatile because the
		 * worker and binder callers read them off the main thread.
		 */
		volatile int status = 100;
		volatile int progress;
		volatile String progressText;
		/** 正在传输的线程；被替换或置空后旧线程自行结束 */
		private volatile Thread thread;
		/** 最近启动的线程，新线程等它结束后再写文件 */
		private Thread lastThread;

		Downloader(String videoId) {
			this.videoId = videoId;
			DownloadInfo info = DataSet.getDownloadInfo(videoId);
			if (info != null) {
				progress = info.getProgress();
				progressText = info.getProgressText();
			}
		}

		void start() {
			status = 200;
			saveRow(videoId, 200, progress, progressText);
			// The new thread joins the previous one first, so two threads never write the file at
			// once. After a quick pause and resume, the old thread leaves its loop and closes the
			// file before the new one reads the file length.
			final Thread previous = lastThread;
			thread = new Thread("download-" + videoId) {
				@Override
				public void run() {
					if (previous != null) {
						try {
							previous.join();
						} catch (InterruptedException e) {
							// If interrupted while waiting, the thread gives up without
							// transferring.
							return;
						}
					}
					transfer(this);
				}
			};
			// Unlike thread, lastThread is never cleared by stop(), so the next start can always
			// find the thread it must wait for.
			lastThread = thread;
			thread.start();
		}

		void stop() {
			// Stops the worker cooperatively: its loop compares thread with itself before each
			// read. A read already blocked still waits for data or for the 15 s read timeout.
			thread = null;
		}

		private void transfer(final Thread self) {
			File file = videoFile(videoId);
			HttpURLConnection conn = null;
			try {
				file.getParentFile().mkdirs();
				// The file's current length is the resume point; with 3 MB on disk, the request
				// sends Range bytes=3145728-.
				long done = file.exists() ? file.length() : 0;
				conn = (HttpURLConnection) new URL(VIDEO_URL + videoId).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				if (done > 0) {
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int code = conn.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException("HTTP " + code + " for " + videoId);
				}
				// 服务器不支持断点续传时从头下载
				if (code == HttpURLConnection.HTTP_OK) {
					// A 200 reply carries the whole file, so done resets to 0 and the file below
					// opens without append, overwriting the partial data.
					done = 0;
				}
				long length = conn.getContentLength();
				// The total is known only when the server gives a length. With 3 MB on disk and 7
				// MB remaining, total is 10 MB, and at 5 MB done the percent is 50. Without a
				// length, no progress is posted.
				long total = length < 0 ? -1 : done + length;
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file, done > 0);
				try {
					byte[] buf = new byte[8192];
					int n;
					// thread is checked before each read, so after stop or a newer start this loop
					// writes no further bytes.
					while (thread == self && (n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						if (total > 0) {
							final int percent = (int) (done * 100 / total);
							// Only changes of a whole percent are posted, so a video sends at most
							// about 100 progress posts.
							if (percent != progress) {
								progress = percent;
								progressText = percent + "%";
								handler.post(new Runnable() {
									@Override
									public void run() {
										// This runs later on the main thread, when the task may
										// have been paused, replaced or deleted, so it writes only
										// if the task is still current.
										if (downloader == Downloader.this && thread == self) {
											saveRow(videoId, 200, percent, percent + "%");
										}
									}
								});
							}
						}
					}
				} finally {
					out.close();
					in.close();
				}
				// A stopped transfer returns without marking the video done; a later start resumes
				// from the file's length.
				if (thread != self) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (downloader == Downloader.this && thread == self) {
							finished();
						}
					}
				});
			} catch (IOException e) {
				Log.e("download error", String.valueOf(e.getMessage()));
				// 出错时转为暂停，点击可继续
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (downloader == Downloader.this && thread == self) {
							// An error ends the attempt as paused (300) with its progress kept;
							// download() or a new start resumes from the bytes on disk.
							thread = null;
							status = 300;
							saveRow(videoId, 300, progress, progressText);
						}
					}
				});
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		private void finished() {
			thread = null;
			status = 400;
			progress = 100;
			progressText = "100%";
			saveRow(videoId, 400, progress, progressText);
			// downloader is cleared before startNext so the service counts as idle and startNext
			// can assign the next task; the broadcast tells DownloadedReceiver listeners that a
			// video is complete.
			downloader = null;
			sendBroadcast(new Intent("taldano.service.downloadedcenter"));
			startNext();
		}
	}
}
