package jp.elritec.DGunsSP;

import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a device's decoder for SoundPool.load(FileDescriptor, offset, size, priority), which
 * Robolectric answers with 0: each load gets a new id (its index + 1 in loads), each play a new
 * stream id (its index + 1 in playedSoundIds), and stops are recorded.
 */
@Implements(SoundPool.class)
public class ShadowArchiveSoundPool extends ShadowSoundPool {

	final List<long[]> loads = new ArrayList<>();	// {offset, size}
	final List<Integer> playedSoundIds = new ArrayList<>();
	final List<Integer> stoppedStreamIds = new ArrayList<>();

	@Implementation
	protected int load(FileDescriptor fd, long offset, long length, int priority) {
		loads.add(new long[] { offset, length });
		// Ids start at 1, so loads.get(id - 1) gives a sound's offset and size.
		return loads.size();
	}

	/**
	 * Plays are counted only from SDK 34, where play goes through _play.
	 */
	@Implementation(minSdk = 34)
	@Override
	protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate, int playerIId) {
		playedSoundIds.add(soundID);
		// The first play gets stream 1, as SoundTest's list of stopped streams expects.
		return playedSoundIds.size();
	}

	@Implementation
	protected void stop(int streamID) {
		// Only records the id, and the parent is not called.
		stoppedStreamIds.add(streamID);
	}
}
