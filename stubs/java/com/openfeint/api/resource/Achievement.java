// Stand-in for the OpenFeint SDK's Achievement: unlocks are kept in this run's memory, and the
// callback is told whether this unlock is the first.
package com.openfeint.api.resource;

import java.util.Set;
import java.util.TreeSet;

public class Achievement {

	public interface UnlockCB {
		void onSuccess(boolean newUnlock);

		void onFailure(String exceptionMessage);
	}

	private static final Set<String> unlocked = new TreeSet<String>();

	final String id;

	public Achievement(String id) {
		this.id = id;
	}

	public void unlock(UnlockCB cb) {
		boolean newUnlock;
		synchronized (unlocked) {
			newUnlock = unlocked.add(id);
		}
		cb.onSuccess(newUnlock);
	}

	public static Set<String> unlockedIds() {
		synchronized (unlocked) {
			return new TreeSet<String>(unlocked);
		}
	}
}
