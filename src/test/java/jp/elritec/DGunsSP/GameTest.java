package jp.elritec.DGunsSP;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Launches DGunsSP as Android does and plays the device's GL thread for its renderer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	ActivityController<DGunsSP> controller;
	DGunsSP activity;
	shdGLRenderer renderer;

	@Before
	public void resetGame() {
		ShadowLog.stream = System.out;
		// Every data source lasts 1000 ms with no prepare delay, so a BGM that does not loop ends
		// after 1 s of looper time.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// A new test has new app files, so the process starts cold.
		DGunsSP.hot_start = 0;
		// The limit is static and message 101 changes it, so each test starts again from
		// SE_WORK_MAX.
		gInfo.SE_GEN_MAX = gInfo.SE_WORK_MAX;
	}

	@After
	public void destroyGame() {
		// Some tests destroy the activity themselves, and a second destroy is skipped.
		if (activity != null && !activity.isDestroyed()) controller.destroy();
	}

	void start(Intent intent) {
		// setup runs create, start and resume, and then focus is given as on a device.
		controller = Robolectric.buildActivity(DGunsSP.class, intent).setup().windowFocusChanged(true);
		activity = controller.get();
		renderer = activity.m_Renderer;
	}

	// starts the activity, creates its surface and passes the frames that the renderer skips
	void launch() {
		start(null);
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 480, 800);
		// After these 19 frames, the next frame is the first one the renderer acts on.
		frames(19);
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) {
			renderer.onDrawFrame(null);
			// Handles the messages a frame posts before the next frame runs.
			idle();
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ShadowArchiveSoundPool soundPool() {
		// This is valid only while SeBase holds a pool, since after destroy the pool is null.
		return Shadow.extract(SeBase.m_SoundPool);
	}

	// the {offset, size} pairs of an unpacked sound archive
	int[][] archiveIndex(String name) throws IOException {
		try (DataInputStream in = new DataInputStream(activity.openFileInput(name))) {
			byte[] head = new byte[4];
			in.readFully(head);
			ByteBuffer count = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
			// The pairs take count * 8 bytes, so 2 sounds give 16.
			byte[] body = new byte[count.getInt() * 8];
			in.readFully(body);
			ByteBuffer index = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
			int[][] pairs = new int[body.length / 8][];
			for (int i = 0; i < pairs.length; i++) pairs[i] = new int[] { index.getInt(), index.getInt() };
			return pairs;
		}
	}

	// runs frames for ms of real time, as the GL thread does; the sound manager skips updates closer
	// together than 8 ms
	void playFor(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			// Sleeping 16 ms keeps frames more than 8 ms apart, so each one updates the sound.
			Thread.sleep(16);
			frames(1);
		} while (System.currentTimeMillis() < end);
	}

	void send(int what) {
		activity.handler.sendEmptyMessage(what);
		idle();
	}

	static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
	}

	// a field that only the native engine or the class itself sets
	static Field field(Object owner, String name) throws NoSuchFieldException {
		Field field = owner.getClass().getDeclaredField(name);
		// Lets the test read and write fields that are not public.
		field.setAccessible(true);
		return field;
	}
}
