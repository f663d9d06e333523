/*
 * Plays the GL thread by calling shdGLRenderer's callbacks directly. Fields that only the native
 * engine sets are written by reflection. The tests then check the handler messages, score values,
 * log lines, dialogs, screen size and touch slots that follow. The handler is often left unidled
 * so that queued messages can be inspected before they run.
 */
package jp.elritec.DGunsSP;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The renderer: the engine's requests, its frames, the surface's size and the touches it is handed. */
public class EngineTest extends GameTest {

	@Test
	public void screenCommandsBecomeHandlerMessagesOnceTheSkippedFramesPass() throws Exception {
		start(null);
		renderer.onSurfaceCreated(null, null);
		idle();
		// opf_cmd_f is already set to 1, so a frame that handled it during the first 19 frames
		// after surface creation would have queued message 10.
		field(renderer, "opf_cmd_f").setInt(renderer, 1);
		for (int i = 0; i < 19; i++) renderer.onDrawFrame(null);
		assertFalse(activity.handler.hasMessages(10));

		// opf_cmd_f, message, score_val1 and score_val2 after it (-1: left alone)
		int[][] table = { { 1, 10, -1, -1 }, { 2, 11, 21, 22 }, { 3, 12, 21, -1 }, { 4, 13, -1, -1 },
				{ 5, 14, -1, -1 }, { 6, 15, -1, -1 }, { 100, 100, 21, -1 }, { 101, 101, 21, -1 }, { 200, 200, -1, -1 } };
		// Each row sets the command with v1 21 and v2 22 and clears the scores to -1. One frame
		// must queue the row's message, copy the values the row names and zero opf_cmd_f. For
		// example, row 3 queues message 12 and copies only v1, giving score_val1 21 and score_val2
		// -1.
		for (int[] row : table) {
			field(renderer, "opf_cmd_f").setInt(renderer, row[0]);
			field(renderer, "opf_cmd_v1").setInt(renderer, 21);
			field(renderer, "opf_cmd_v2").setInt(renderer, 22);
			activity.score_val1 = activity.score_val2 = -1;
			renderer.onDrawFrame(null);
			assertTrue(activity.handler.hasMessages(row[1]));
			// The message is removed so that a later idle does not run it, for example the quit
			// dialog for 200 or the store page for 15. This also keeps the next row's hasMessages
			// check fresh.
			activity.handler.removeMessages(row[1]);
			assertArrayEquals(new int[] { row[2], row[3], 0 },
					new int[] { activity.score_val1, activity.score_val2, field(renderer, "opf_cmd_f").getInt(renderer) });
		}

		// With mem_disp_f set, two frames must give exactly one internal memory line. The log is
		// cleared first so that earlier lines do not count.
		field(renderer, "mem_disp_f").setInt(renderer, 1);
		ShadowLog.clear();
		frames(2);
		assertEquals(1, ShadowLog.getLogsForTag("debout").stream().filter(log -> log.msg.contains("internal memory")).count());
	}

	@Test
	public void systemErrorCountsToThreeThenItsDialogEndsTheApp() throws Exception {
		launch();
		// With sys_err_f at 1, the error dialog appears only on the third frame. Its OK button
		// finishes the app and resets hot_start.
		field(renderer, "sys_err_f").setInt(renderer, 1);
		frames(2);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		frames(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("sys error", shadowOf(dialog).getTitle());
		assertEquals(DGunsSP.shdAdGetErrString(), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
		assertEquals(0, DGunsSP.hot_start);
		controller.destroy();

		launch();
		// A count of 10 ends the app after a single frame.
		field(renderer, "sys_err_f").setInt(renderer, 10);
		frames(1);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void surfaceSizeIsRecordedOnlyAfterTheSetUp() {
		start(null);
		gInfo.screen_width = gInfo.screen_height = 0;
		// A size change that arrives before onSurfaceCreated is not recorded, so the width stays
		// 0.
		renderer.onSurfaceChanged(null, 320, 480);
		assertEquals(0, gInfo.screen_width);
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 320, 480);
		assertArrayEquals(new int[] { 320, 480 }, new int[] { gInfo.screen_width, gInfo.screen_height });
	}

	@Test
	public void touchesFillOneSlotForEachFinger() throws Exception {
		start(null);
		// Shifting the pointer index into the action's index bits makes POINTER_DOWN and
		// POINTER_UP refer to the second finger.
		int pointer1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		// Slot 0 follows the first finger and slot 1 the second. The tap type is 1 while a finger
		// is down, and the coordinates keep their last values after it lifts.
		assertSlots(1, 10, 20, 0, 0, 0);
		touch(MotionEvent.ACTION_MOVE, 11, 21);
		assertSlots(1, 11, 21, 0, 0, 0);
		touch(MotionEvent.ACTION_POINTER_DOWN | pointer1, 11, 21, 30, 40);
		assertSlots(1, 11, 21, 1, 30, 40);
		touch(MotionEvent.ACTION_MOVE, 12, 22, 31, 41);
		assertSlots(1, 12, 22, 1, 31, 41);
		touch(MotionEvent.ACTION_POINTER_UP | pointer1, 12, 22, 31, 41);
		assertSlots(1, 12, 22, 0, 31, 41);
		touch(MotionEvent.ACTION_UP, 12, 22);
		assertSlots(0, 12, 22, 0, 31, 41);
	}

	// one event with a pointer for each x, y pair
	private void touch(int action, float... xy) {
		// Pointer ids equal their indexes, so the finger at index i always has id i.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[i * 2];
			coords[i].y = xy[i * 2 + 1];
		}
		// The event is built with zero times, meta and button state, precision 1 and no device,
		// edge, source or flags. It goes straight to the view's onTouchEvent, without the
		// activity's dispatch.
		activity.m_View.onTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private void assertSlots(int... expected) throws Exception {
		// The slots are compared in this order, so the expected arguments to assertSlots follow
		// it.
		String[] names = { "tap_typ0", "tappos_x0", "tappos_y0", "tap_typ1", "tappos_x1", "tappos_y1" };
		int[] slots = new int[names.length];
		for (int i = 0; i < names.length; i++) slots[i] = field(renderer, names[i]).getInt(renderer);
		assertArrayEquals(expected, slots);
	}
}
