// Stand-in for the OpenFeint SDK's Score: submitting records the score in this run's memory and
// answers whether it is the board's new best.
package com.openfeint.api.resource;

public class Score {

	public interface SubmitToCB {
		void onSuccess(boolean newHighScore);

		void onFailure(String exceptionMessage);
	}

	final long score;

	public Score(long score, String displayText) {
		this.score = score;
	}

	/**
	 * Never waits or fails, unlike the SDK.
	 */
	public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
		boolean newHighScore;
		synchronized (Leaderboard.best) {
			Long best = Leaderboard.best.get(leaderboard.id);
			newHighScore = best == null || score > best;
			if (newHighScore) Leaderboard.best.put(leaderboard.id, score);
		}
		cb.onSuccess(newHighScore);
	}
}
