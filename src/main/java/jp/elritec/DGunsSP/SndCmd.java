package jp.elritec.DGunsSP;

/**
 * Runs one sound command on the BGM and SE managers that SetUp hands over.
 */
class SndCmd {

	private static BgmMng_BgmArc m_BgmMng = null;
	private static SeMng_SeArc m_SeMng = null;

	static void SetSoundMng(BgmMng_BgmArc bgm, SeMng_SeArc se) {
		// Exec calls both managers with no null check, so this must run before any command is
		// executed.
		m_BgmMng = bgm;
		m_SeMng = se;
	}

	// 1 volume in percent, 2 play BGM val looping, 3 fade the BGM out over val seconds and stop it,
	// 4 play SE val, 5 stop all SEs
	static void Exec(int cmd, int val) {
		switch (cmd) {
		case 1:
			m_BgmMng.SetVolume(val);
			m_SeMng.SetVolume(val);
			break;
		case 2:
			m_BgmMng.BgmPlay(val, true);
			break;
		case 3:
			// A fade to 0 and 0 ends in Stop, and val 0 stops the BGM at once.
			m_BgmMng.BgmFade(0.0f, 0.0f, val);
			break;
		case 4:
			m_SeMng.SePlay(val);
			break;
		case 5:
			m_SeMng.StopSeAll();
			break;
		default:
			gInfo.cprintf("unknown sound command " + cmd + " (" + val + ")");
			break;
		}
	}
}
