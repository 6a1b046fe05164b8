package com.taldano.tiku.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.taldano.stub.Host;
import com.taldano.stub.StubServer;
import com.taldano.tiku.download.DataSet;
import com.taldano.tiku.download.DownloadInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	private StubServer server;
	private Application app;

	@Before
	public void setUp() {
		server = StubServer.start();
		app = RuntimeEnvironment.getApplication();
		DataSet.init(app);
	}

	private void start(String videoId) {
		Intent intent = new Intent(app, DownloadService.class).putExtra("videoId", videoId);
		Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
	}

	private void assertDownloaded(String videoId) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "TaldaNoCache/" + videoId + ".pcm");
		assertArrayEquals(server.videos.bytes(server.videos.find(videoId)), Files.readAllBytes(file.toPath()));
	}

	@Test
	public void downloadsTheQueueOneAfterAnotherAndTellsTheScreens() throws Exception {
		DataSet.addDownloadInfo(new DownloadInfo("cv1101", "Principles part 1", 100, new Date(), "1", "v11", 1, "Video 1"));
		DataSet.addDownloadInfo(new DownloadInfo("cv1102", "Principles part 2", 100, new Date(), "1", "v11", 2, "Video 1"));
		start("cv1101");

		assertTrue(Host.waitFor(() -> DataSet.getChardIdVideoed("1", "v11").size() == 2, 20000));
		assertDownloaded("cv1101");
		assertDownloaded("cv1102");
		assertEquals(400, DataSet.getDownloadInfo("cv1102").getStatus());
		assertEquals(0, DataSet.getDownloadingChardIdSQLData("1", "v11"));
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "taldano.service.downloadedcenter".equals(i.getAction())));
	}

	@Test
	public void resumesAPausedDownloadFromTheBytesOnDisk() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "TaldaNoCache");
		dir.mkdirs();
		byte[] all = server.videos.bytes(server.videos.find("cv1201"));
		try (FileOutputStream out = new FileOutputStream(new File(dir, "cv1201.pcm"))) {
			out.write(all, 0, 1000);
		}
		DataSet.addDownloadInfo(new DownloadInfo("cv1201", "Elements", 300, new Date(), "1", "v12", 1, "Video 2"));
		start("cv1201");

		assertTrue(Host.waitFor(() -> DataSet.getChardIdVideoed("1", "v12").size() == 1, 20000));
		assertDownloaded("cv1201");
	}
}
