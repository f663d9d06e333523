// Stand-in for the OpenFeint SDK's Leaderboard (the service is shut down and no registry serves its
// SDK): the boards' best scores of this run, kept in memory.
package com.openfeint.api.resource;

import java.util.Map;
import java.util.TreeMap;

public class Leaderboard {

	static final Map<String, Long> best = new TreeMap<String, Long>();

	final String id;

	public Leaderboard(String id) {
		this.id = id;
	}

	public static Map<String, Long> bestScores() {
		synchronized (best) {
			return new TreeMap<String, Long>(best);
		}
	}
}
