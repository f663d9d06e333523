// Stand-in for the OpenFeint SDK's Dashboard: it has no screens, so it logs what they would show.
package com.openfeint.api.ui;

import android.util.Log;

import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;

public class Dashboard {

	public static void open() {
		Log.i("OpenFeint", "dashboard: achievements " + Achievement.unlockedIds() + ", leaderboards " + Leaderboard.bestScores());
	}

	public static void openLeaderboard(String id) {
		Log.i("OpenFeint", "leaderboard " + id + ": best " + Leaderboard.bestScores().get(id));
	}
}
