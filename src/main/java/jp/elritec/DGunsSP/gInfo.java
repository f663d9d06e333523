package jp.elritec.DGunsSP;

import android.util.Log;

/**
 * Values shared by the activity, the renderer and the sound classes.
 */
class gInfo {

	static DGunsSP m_DGunsSP = null;	// the running activity; DGunsSP.onCreate sets it

	static int screen_width = 0;	// set by shdGLRenderer.onSurfaceChanged
	static int screen_height = 0;

	static final int SOUNDPOOL_MAX = 32;	// SEs that LoadSeCtl's table and the SoundPool hold
	static final int SE_WORK_MAX = 8;	// SE voices at once (message 101 with 0)
	static final int SE_WORK_MAX_GS2 = 4;	// SE voices at once (message 101 with another value)
	/**
	 * Not final: message 101 switches it, and SePlay reads it at each play.
	 */
	static int SE_GEN_MAX = SE_WORK_MAX;	// the SE voice limit in force

	static void cprintf(String str) {
		// Every log goes under the tag debout, which the tests search.
		Log.d("debout", str);
	}
}
