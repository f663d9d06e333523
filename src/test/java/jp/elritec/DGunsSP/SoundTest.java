/*
 * Sound tests send commands through SndNvIf and let frames run them, or call the managers
 * directly. They compare what the players received with the unpacked archives' index, and they
 * count plays, loads and stops through ShadowArchiveSoundPool.
 */
package jp.elritec.DGunsSP;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.Arrays;

/** The sound: commands through SndNvIf, the BGM and SE managers, and the activity's lifecycle. */
public class SoundTest extends GameTest {

	@Test
	public void commandsPlayTheArchivesSoundsAndFadeOut() throws Exception {
		launch();
		// These queue BGM 0 looping and SE 1. playFor then runs frames long enough for Analyze to
		// execute both.
		SndNvIf.SendMesNv(2, 0);
		SndNvIf.SendMesNv(4, 1);
		playFor(50);

		BgmMng_BgmArc bgm = activity.m_Snd.m_BgmMng;
		assertTrue(bgm.m_Player.isPlaying());
		ShadowArchiveMediaPlayer player = Shadow.extract(bgm.m_Player);
		int[] bgm0 = archiveIndex("bgm.bin")[0];
		assertArrayEquals(new long[] { bgm0[0], bgm0[1] }, new long[] { player.offset, player.size });
		ShadowArchiveSoundPool pool = soundPool();
		int[] se1 = archiveIndex("se.bin")[1];
		assertEquals(1, pool.playedSoundIds.size());
		// Sound id n belongs to the nth load, so loads.get(id - 1) gives the offset and size that
		// SE 1 was loaded from.
		assertArrayEquals(new long[] { se1[0], se1[1] }, pool.loads.get(pool.playedSoundIds.get(0) - 1));

		SndNvIf.SendMesNv(3, 2);
		// Command 3 with 2 fades over two seconds. 2200 ms runs past the end of the fade, so the
		// player is released and the play count drops to 0.
		playFor(2200);
		assertNull(bgm.m_Player);
		assertEquals(0, activity.m_Snd.m_BgmPlayNum);
	}

	@Test
	public void seLimitStopsTheOldestAndMessage101LowersIt() {
		launch();
		SeMng_SeArc se = activity.m_Snd.m_SeMng;
		// Nine plays against a limit of 8: the ninth stops the oldest stream, id 1, and leaves
		// eight.
		for (int i = 0; i <= gInfo.SE_WORK_MAX; i++) se.SePlay(0);
		assertEquals(Arrays.asList(1), soundPool().stoppedStreamIds);
		assertEquals(gInfo.SE_WORK_MAX, se.UpDate(0));

		activity.score_val1 = 1;
		send(101);
		// Message 101 with score_val1 1 lowers the limit to 4. The next play stops the oldest
		// streams until three are left, so streams 2 to 6 are stopped and stream 10 becomes the
		// fourth.
		se.SePlay(2);
		assertEquals(gInfo.SE_WORK_MAX_GS2, se.UpDate(0));
		assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), soundPool().stoppedStreamIds);
	}

	@Test
	public void bgmFadeMovesTheVolumeAndAnEndedBgmIsSilent() {
		launch();
		BgmMng_BgmArc bgm = activity.m_Snd.m_BgmMng;
		bgm.BgmPlay(0, true);
		bgm.BgmFade(0.0f, 0.0f, 2);
		// Halfway through the 2000 ms fade, part is (2000 - 1000) / 2000 = 0.5, so left becomes 1
		// + (0 - 1) * 0.5 = 0.5. The next 1000 ms gives part 1, level 0, and the player stops.
		assertEquals(1, bgm.UpDate(1000));
		assertEquals(0.5f, shadowOf(bgm.m_Player).getLeftVolume(), 0.001f);
		assertEquals(0, bgm.UpDate(1000));
		assertNull(bgm.m_Player);

		bgm.BgmPlay(1, false);
		assertEquals(1, bgm.UpDate(10));
		// The media info provider gives each source 1000 ms, so idling 1100 ms ends the
		// non-looping BGM and UpDate reports silence.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(0, bgm.UpDate(10));
	}

	@Test
	public void pauseResumeFocusAndDestroy() throws Exception {
		launch();
		BgmMng_BgmArc bgm = activity.m_Snd.m_BgmMng;
		bgm.BgmPlay(0, true);
		controller.pause();
		assertFalse(bgm.m_Player.isPlaying());
		// Window focus returning while the activity is paused must not restart the BGM; only
		// resume does.
		activity.onWindowFocusChanged(true);	// focus back while paused
		assertFalse(bgm.m_Player.isPlaying());
		controller.resume();
		assertTrue(bgm.m_Player.isPlaying());

		// Destroying the activity releases the BGM player and the SoundPool and drops the
		// renderer's sound manager.
		controller.pause().stop().destroy();
		assertNull(bgm.m_Player);
		assertNull(SeBase.m_SoundPool);
		assertNull(field(renderer, "m_Snd").get(renderer));
	}

	@Test
	public void commandQueuedBeforeSetUpSurvives() throws Exception {
		start(null);
		// Volume 50 is queued before setup. InitList keeps it waiting, so the BGM started
		// afterwards plays at 0.5.
		SndNvIf.SendMesNv(1, 50);
		renderer.onSurfaceCreated(null, null);
		frames(19);
		SndNvIf.SendMesNv(2, 0);
		playFor(50);
		assertEquals(0.5f, shadowOf(activity.m_Snd.m_BgmMng.m_Player).getLeftVolume(), 0.001f);
	}

	@Test
	public void unknownCommandsAndNumbersAreIgnored() throws Exception {
		launch();
		// An unknown command, BGM 7 and SE 99 are each logged and skipped. SE 0 still plays, so
		// exactly one play is recorded.
		SndNvIf.SendMesNv(9, 0);
		SndNvIf.SendMesNv(2, 7);
		SndNvIf.SendMesNv(4, 99);
		SndNvIf.SendMesNv(4, 0);
		playFor(50);
		assertNull(activity.m_Snd.m_BgmMng.m_Player);
		assertEquals(1, soundPool().playedSoundIds.size());
		assertTrue(logged("debout", "unknown sound command 9"));
		assertTrue(logged("debout", "unknown BGM 7"));
		assertTrue(logged("debout", "unknown SE 99"));
	}

	@Test
	public void testCycleAlternatesTheTwoBgms() throws Exception {
		launch();
		shdSndMng snd = activity.m_Snd;
		int[][] index = archiveIndex("bgm.bin");
		for (int no : new int[] { 1, 0 }) {
			// In each round the first Test call finds the time used up and starts a two-second
			// fade, which UpDate(2000) completes. Test(0) then finds silence and starts the other
			// BGM: BGM 1 in the first round and BGM 0 in the second.
			snd.Test(5000);	// time is up: the BGM fades out over 2 seconds
			snd.UpDate(2000);
			snd.Test(0);	// silent: the other BGM starts
			ShadowArchiveMediaPlayer player = Shadow.extract(snd.m_BgmMng.m_Player);
			assertEquals(index[no][0], player.offset);
			snd.UpDate(10);
		}
	}
}
