package jp.elritec.DGunsSP;

import android.app.Activity;

import java.io.DataInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A sound archive (bgm.bin, se.bin) as BgmMng_BgmArc and SeMng_SeArc read it: a 32-bit little-endian
 * count N, N pairs of 32-bit little-endian values (offset from the archive's start, size), then the
 * sound files. The file stays open so that the players can read each sound from its descriptor.
 */
class SndArc {

	private FileInputStream m_Stream = null;
	FileDescriptor m_Fd = null;
	int m_Num = 0;	// sounds in the archive; 0 while none is open
	int[] m_Ofs;
	int[] m_Size;

	// where 1: the app's private files, where bin.zip is unpacked
	void open(Activity Atv, String name, int where) {
		try {
			m_Stream = Atv.openFileInput(name);
			DataInputStream in = new DataInputStream(m_Stream);
			byte[] buf = new byte[4];
			in.readFully(buf);
			int num = Revers.Rev32(buf, 0);
			// The index holds N pairs of 4-byte values, so 3 sounds give 24 bytes.
			buf = new byte[num * 8];
			in.readFully(buf);
			m_Ofs = new int[num];
			m_Size = new int[num];
			for (int i = 0; i < num; i++) {
				m_Ofs[i] = Revers.Rev32(buf, i * 8);
				m_Size[i] = Revers.Rev32(buf, i * 8 + 4);
			}
			// m_Num is set last, so has() stays false if any read above fails.
			m_Fd = m_Stream.getFD();
			m_Num = num;
		} catch (IOException e) {
			gInfo.cprintf("sound archive " + name + " (" + where + ") error : " + e.getMessage());
			// close resets m_Num to 0, so after a failed open every number is rejected.
			close();
		}
	}

	boolean has(int no) {
		// Valid numbers run from 0 to m_Num - 1, and there are none while no archive is open.
		return no >= 0 && no < m_Num;
	}

	void close() {
		m_Num = 0;
		try {
			if (m_Stream != null) m_Stream.close();
		} catch (IOException e) {
			gInfo.cprintf("sound archive close error : " + e.getMessage());
		}
		m_Stream = null;
	}
}
