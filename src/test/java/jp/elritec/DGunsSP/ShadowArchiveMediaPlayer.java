/*
 * Records the offset and size handed to the descriptor form of setDataSource, so that tests can
 * compare them with the archive index.
 */
package jp.elritec.DGunsSP;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

/** Keeps the offset and size that MediaPlayer.setDataSource(FileDescriptor, long, long) was handed. */
@Implements(MediaPlayer.class)
public class ShadowArchiveMediaPlayer extends ShadowMediaPlayer {

	/**
	 * Both stay -1 until setDataSource runs.
	 */
	long offset = -1, size = -1;

	@Implementation
	@Override
	protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
		this.offset = offset;
		this.size = length;
		// The super call keeps Robolectric's own data source, so prepare and start still work.
		super.setDataSource(fd, offset, length);
	}
}
