/*
 * Drives DGunsSP's handler through send, which posts an empty message and idles the main looper so
 * the handler runs before the next assertion. Dialogs are read back through Robolectric's record
 * of the latest AlertDialog, and keys go through dispatchKeyEvent. The renderer's key mask is read
 * by reflection with field. Each test starts its own activity through GameTest.start, and GameTest
 * destroys it afterwards.
 */
package jp.elritec.DGunsSP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.openfeint.gamefeed.GameFeedView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The activity: its handler's messages, dialogs and keys. */
public class ActivityTest extends GameTest {

	@Test
	public void loadingErrorDialogEndsTheAppByExitOrCancel() {
		// Message 3 shows the loading error dialog, so java_err_string has to be set before the
		// message is sent for the dialog to carry it.
		start(null);
		DGunsSP.java_err_string = "File unzip error! test";
		send(3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("error", shadowOf(dialog).getTitle());
		assertEquals(DGunsSP.java_err_string, shadowOf(dialog).getMessage());
		// resetGame leaves hot_start at 0, so it is raised to 1 here; otherwise the reset to 0
		// after cancelling could not be seen.
		DGunsSP.hot_start = 1;
		dialog.cancel();
		idle();
		assertEquals(0, DGunsSP.hot_start);
		assertTrue(activity.isFinishing());

		// The second round checks that the positive button takes the same path as cancelling:
		// hot_start goes back to 0.
		DGunsSP.hot_start = 1;
		send(3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, DGunsSP.hot_start);
	}

	@Test
	public void quitPromptYesEndsTheAppNoAndCancelResumeTheView() {
		start(null);
		// The counter is a one-element array because the anonymous subclass can only capture an
		// effectively final local, so it bumps the array's slot instead.
		int[] resumes = { 0 };
		// Replacing m_View with this subclass counts how often the quit dialog's No and cancel
		// paths resume the view.
		activity.m_View = new shdGLSurfaceView(activity) {
			@Override
			public void onResume() {
				resumes[0]++;
			}
		};
		send(200);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.quit_dlg_ttl), shadowOf(dialog).getTitle());
		assertEquals(activity.getString(R.string.quit_dlg_msg), shadowOf(dialog).getMessage());
		assertEquals(activity.getString(R.string.quit_dlg_y), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals(activity.getString(R.string.quit_dlg_n), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// No resumes the view once, and cancel resumes it again, giving 2. The activity keeps
		// running after both.
		assertEquals(1, resumes[0]);
		send(200);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idle();
		assertEquals(2, resumes[0]);
		assertFalse(activity.isFinishing());

		send(200);
		// Only Yes finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuCameraAndBackBuildTheKeyMaskOtherKeysGoOn() throws Exception {
		start(null);
		List<Integer> viewKeys = new ArrayList<>();
		// The view must hold focus for the keys that dispatchKeyEvent passes on to reach its
		// listener, which records their codes.
		activity.m_View.setFocusable(true);
		activity.m_View.requestFocus();
		activity.m_View.setOnKeyListener((view, keyCode, event) -> viewKeys.add(keyCode));
		int[] keys = { KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_CAMERA, KeyEvent.KEYCODE_BACK };
		for (int key : keys) assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
		// Menu, camera and back each set a bit of keyD, and together they give 0x07. Releasing
		// menu leaves 0x06, so menu's bit is 0x01.
		assertEquals(0x07, field(renderer, "keyD").getInt(renderer));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertEquals(0x06, field(renderer, "keyD").getInt(renderer));

		// Any other key still reports handled, reaches the view's listener and leaves the mask at
		// 0x06.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertEquals(List.of(KeyEvent.KEYCODE_A), viewKeys);
		assertEquals(0x06, field(renderer, "keyD").getInt(renderer));
	}

	@Test
	public void openFeintScoresAchievementsAndGameFeed() throws Exception {
		start(null);
		// Messages 11 and 12 read score_val1 and score_val2. The logged leaderboard and
		// achievement ids are the ones these values map to in the activity.
		activity.score_val1 = 1;
		activity.score_val2 = 1234;
		send(11);
		assertTrue(logged("debout", "!!!score send success"));
		assertTrue(logged("OpenFeint", "leaderboard 823686: best 1234"));
		activity.score_val1 = 2;
		send(12);
		assertTrue(logged("debout", "!!!Achievement unlock success"));
		send(10);
		assertTrue(logged("OpenFeint", "dashboard: achievements [1084862], leaderboards {823686=1234}"));

		// Message 13 shows the game feed view at the bottom with no background, and message 14
		// hides it.
		send(13);
		GameFeedView feed = (GameFeedView) field(activity, "gameFeedView").get(activity);
		assertEquals(View.VISIBLE, feed.getVisibility());
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) feed.getLayoutParams()).gravity);
		assertNull(feed.getBackground());
		send(14);
		assertEquals(View.GONE, feed.getVisibility());
		send(13);
		// A second message 13 shows the same view again instead of building a new one.
		assertSame(feed, field(activity, "gameFeedView").get(activity));
		assertEquals(View.VISIBLE, feed.getVisibility());
		// The first activity is destroyed before a second one starts, this time with the
		// custom-page extra, whose feed view gets a background.
		controller.destroy();

		start(new Intent().putExtra("com.openfeint.example.GameFeedPage.custom", true));
		send(13);
		assertNotNull(((View) field(activity, "gameFeedView").get(activity)).getBackground());
	}

	@Test
	public void marketAndSettingsMessages() {
		start(null);
		send(15);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.example.app", market.getDataString());

		activity.score_val1 = 1;
		// Message 100 turns FLAG_KEEP_SCREEN_ON on when score_val1 is 1 and off when it is 0.
		send(100);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		activity.score_val1 = 0;
		send(100);
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The limit is preset to the lower value so that the change made by message 101 shows.
		// score_val1 is still 0 here, so the limit returns to SE_WORK_MAX.
		gInfo.SE_GEN_MAX = gInfo.SE_WORK_MAX_GS2;
		send(101);
		assertEquals(gInfo.SE_WORK_MAX, gInfo.SE_GEN_MAX);
	}
}
