package jp.elritec.DGunsSP;

import android.app.Activity;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one BGM of bgm.bin at a time through MediaPlayer, with volume fades.
 */
class BgmMng_BgmArc {

	private final SndArc m_Arc = new SndArc();
	MediaPlayer m_Player = null;
	private boolean m_Paused = false;	// paused by SysPause, so SysResume resumes it
	private float m_Volume = 1.0f;	// command 1
	private float m_Left = 1.0f, m_Right = 1.0f;	// fade levels
	private float m_FadeLeft, m_FadeRight;	// fade target
	private long m_FadeRest = 0;	// ms left of the fade

	void initArc(Activity Atv, String name, int where) {
		m_Arc.open(Atv, name, where);
	}

	void BgmPlay(int no, boolean loop) {
		if (!m_Arc.has(no)) {
			gInfo.cprintf("unknown BGM " + no);
			return;
		}
		// Releases any previous player first, so only one BGM sounds and a pause flag left from it
		// is dropped.
		Stop();
		// A new BGM starts at full fade levels and cancels any fade left from the last one.
		m_Left = m_Right = 1.0f;
		m_FadeRest = 0;
		m_Player = new MediaPlayer();
		try {
			m_Player.setDataSource(m_Arc.m_Fd, m_Arc.m_Ofs[no], m_Arc.m_Size[no]);
			m_Player.setLooping(loop);
			m_Player.prepare();
			// Applies the command 1 volume and the fade levels before the BGM is heard.
			SetPlayerVolume();
			m_Player.start();
		} catch (IOException e) {
			gInfo.cprintf("BGM " + no + " error : " + e.getMessage());
			// Releases the half-made player, so m_Player is null and UpDate gives 0.
			Stop();
		}
	}

	// moves the volume to (left, right) over sec seconds; a fade that ends at 0 and 0 stops the BGM
	void BgmFade(float left, float right, int sec) {
		m_FadeLeft = left;
		m_FadeRight = right;
		m_FadeRest = sec * 1000L;
		// Zero seconds jumps straight to the target, because FadeTo sees no time left and takes
		// the whole step.
		if (m_FadeRest == 0) {
			FadeTo(0);
		}
	}

	void SetVolume(int percent) {
		m_Volume = percent / 100.0f;
		SetPlayerVolume();
	}

	// advances a fade by time ms; gives 1 while a BGM sounds, else 0
	int UpDate(long time) {
		if (m_FadeRest > 0) {
			FadeTo(Math.max(m_FadeRest - time, 0));
		}
		return (m_Player != null && m_Player.isPlaying()) ? 1 : 0;
	}

	void SysPause() {
		if (m_Player != null && m_Player.isPlaying()) {
			m_Player.pause();
			m_Paused = true;
		}
	}

	void SysResume() {
		if (m_Paused) {
			m_Paused = false;
			// m_Player is not null here, since Stop clears m_Paused whenever it drops the player.
			m_Player.start();
		}
	}

	void term() {
		Stop();
		m_Arc.close();
	}

	// moves the levels along the fade until rest ms are left of it
	private void FadeTo(long rest) {
		// part is the share of the remaining fade that this step covers, so the levels move
		// linearly. A 2 s fade to 0 stepped by 1000 ms gives 0.5, then 0 and Stop.
		float part = (m_FadeRest == 0) ? 1.0f : (float) (m_FadeRest - rest) / m_FadeRest;
		m_Left += (m_FadeLeft - m_Left) * part;
		m_Right += (m_FadeRight - m_Right) * part;
		m_FadeRest = rest;
		if (rest == 0 && m_FadeLeft == 0.0f && m_FadeRight == 0.0f) {
			Stop();
		} else {
			SetPlayerVolume();
		}
	}

	private void SetPlayerVolume() {
		// The two volumes multiply: 50 percent at fade level 0.5 gives 0.25.
		if (m_Player != null) m_Player.setVolume(m_Volume * m_Left, m_Volume * m_Right);
	}

	private void Stop() {
		if (m_Player != null) {
			m_Player.release();
			m_Player = null;
		}
		m_Paused = false;
	}
}
