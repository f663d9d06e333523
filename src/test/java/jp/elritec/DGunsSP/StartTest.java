/*
 * Runs the cold start and then a restart. The tests check the unpacked data files, the copied
 * stamp, the loaded SE table and hot_start, and that a restart whose stamp matches skips
 * unpacking.
 */
package jp.elritec.DGunsSP;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/** The start: the activity launches, unpacks the game's data, loads the SEs and finishes loading. */
public class StartTest extends GameTest {

	@Test
	public void launchUnpacksDataLoadsSesAndFinishesLoading() throws Exception {
		start(null);
		renderer.onSurfaceCreated(null, null);
		// Creating the surface queues handler message 2 at once.
		assertTrue(activity.handler.hasMessages(2));
		renderer.onSurfaceChanged(null, 480, 800);
		// 25 frames pass the 19 skipped frames, so loading completes.
		frames(25);

		List<String> files = Arrays.asList(activity.fileList());
		assertTrue(files.toString(), files.containsAll(Arrays.asList("dat.bin", "bgm.bin", "se.bin")));
		try (InputStream stamp = activity.getAssets().open("zip/bin.tm")) {
			// The stamp in sdsave_path must match the bundled asset byte for byte.
			assertArrayEquals(stamp.readAllBytes(), Files.readAllBytes(Paths.get(DGunsSP.sdsave_path + "bin.tm")));
		}
		int seCount = archiveIndex("se.bin").length;
		// The SE table has one entry for each sound in se.bin, and the last one has a valid sound
		// id.
		assertEquals(seCount, LoadSeCtl.m_Entry_num);
		assertNotEquals(-1, activity.m_Snd.m_SeMng.GetSoundId(seCount - 1));
		assertEquals(1, DGunsSP.hot_start);
	}

	@Test
	public void laterColdStartWithTheSameStampUnpacksNothing() throws Exception {
		launch();
		activity.handler.sendEmptyMessage(1);	// quit: hot_start back to 0
		idle();
		assertEquals(0, DGunsSP.hot_start);
		controller.destroy();

		ShadowLog.clear();
		launch();
		// The stamp is unchanged, so the second cold start logs no unpacking. It reads the
		// existing files instead and loads every SE again.
		assertFalse(logged("debout", "MELT bin.zip"));
		assertTrue(logged("debout", "read2 ["));
		assertEquals(archiveIndex("se.bin").length, LoadSeCtl.m_Entry_num);
	}
}
