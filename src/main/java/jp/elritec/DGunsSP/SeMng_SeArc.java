package jp.elritec.DGunsSP;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Plays the SEs of se.bin through the shared SoundPool, at most gInfo.SE_GEN_MAX at once.
 */
class SeMng_SeArc extends LoadSeCtl {

	private final SndArc m_Arc = new SndArc();
	private final ArrayList<Integer> m_StreamIds = new ArrayList<Integer>();	// oldest first
	private float m_Volume = 1.0f;

	void initArc(Activity Atv, String name, int where) {
		// CreateSoundPool must have run before LoadSeAll loads into the pool.
		CreateSoundPool();
		m_Arc.open(Atv, name, where);
	}

	// loads every SE of the archive; its SE number is its index
	void LoadSeAll() {
		for (int i = 0; i < m_Arc.m_Num; i++) {
			LoadData(i, m_Arc.m_Fd, m_Arc.m_Ofs[i], m_Arc.m_Size[i]);
		}
	}

	void SetVolume(int percent) {
		m_Volume = percent / 100.0f;
	}

	void SePlay(int no) {
		int soundId = GetSoundId(no);
		if (soundId == -1) {
			gInfo.cprintf("unknown SE " + no);
			return;
		}
		// The limit is read at each play, since message 101 changes it; the oldest SEs make room.
		while (m_StreamIds.size() >= gInfo.SE_GEN_MAX) {
			// remove(0) takes the oldest id, since ids are appended in play order.
			m_SoundPool.stop(m_StreamIds.remove(0));
		}
		// An id leaves the list only through the limit, StopSeAll or term, so a finished SE still
		// counts in UpDate until then.
		m_StreamIds.add(m_SoundPool.play(soundId, m_Volume, m_Volume, 1, 0, 1.0f));
	}

	void StopSeAll() {
		for (int streamId : m_StreamIds) {
			m_SoundPool.stop(streamId);
		}
		m_StreamIds.clear();
	}

	// gives how many SEs sound
	int UpDate(long time) {
		return m_StreamIds.size();
	}

	void SysPause() {
		m_SoundPool.autoPause();
	}

	void SysResume() {
		m_SoundPool.autoResume();
	}

	@Override
	void term() {
		m_StreamIds.clear();
		super.term();
		m_Arc.close();
		ReleaseSoundPool();
	}
}
