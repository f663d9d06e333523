// Stand-in for an outside SDK's loader, which no registry serves: it only logs the call.
package com.loader.run;

import android.app.Activity;
import android.util.Log;

public class SnailLoader {

	public static void init(Activity activity) {
		Log.i("SnailLoader", "init " + activity.getClass().getName());
	}
}
