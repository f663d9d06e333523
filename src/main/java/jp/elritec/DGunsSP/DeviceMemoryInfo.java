package jp.elritec.DGunsSP;

import android.os.Environment;
import android.os.StatFs;

/**
 * Prints the internal storage's free and total size to the log.
 */
class DeviceMemoryInfo {

	static void cprintInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// blockSize is a long, so both products are worked out in long and do not overflow int on
		// large storage.
		long blockSize = stat.getBlockSize();
		gInfo.cprintf("internal memory free " + stat.getAvailableBlocks() * blockSize / 1024
				+ "KB / total " + stat.getBlockCount() * blockSize / 1024 + "KB");
	}
}
