/*
 * Drives background music and sound effects. SetUp builds the music and effect managers, registers
 * them with SndCmd and marks the system as running. UpDate then analyses queued commands and
 * advances both managers by the elapsed time, and focus changes pause or resume both managers.
 * SetUp must run before any other method, because the others use the managers it creates.
 */
package jp.elritec.DGunsSP;

import android.app.Activity;

public class JavaSndMng {


	/**
	 * -1 before SetUp, 1 while running, 0 while paused after focus loss; focus changes act only
	 * between 0 and 1, so a repeated change is ignored.
	 */
	private int m_Run = -1;
	
	Activity m_Activity;
	long m_Time;
	BgmMng_BgmArc m_BgmMng;
	SeMng_SeArc m_SeMng;
	
	int m_SndCmdNum;
	int m_SePlayNum;
	int m_BgmPlayNum;
	
	SndNvIf m_SndNvIf;
    
	
	
	private int m_BgmTime = 5000;
	private int m_CurBgmNo = 0; 
	
	
	void SetUp(Activity  Atv, String BgmPath, String SePath){
		SndNvIf.InitList();
		m_Time = -1;
		m_Run = 1;
		m_BgmMng = new BgmMng_BgmArc();
		m_SeMng = new SeMng_SeArc();
		m_SndNvIf = new SndNvIf();
		m_Activity = Atv;
		m_BgmMng.initArc(Atv, BgmPath, 1);
		m_SeMng.initArc(Atv, SePath, 1);
		SndCmd.SetSoundMng(m_BgmMng, m_SeMng);

	}
	
	void term() {
		m_BgmMng.term();
		m_SeMng.term();
		m_SndNvIf.term();
		
	}

	// 経過時間(-1なら前回呼び出しからの実時間)でサウンドを更新する
	void UpDate(long time) {
		// With time -1 the first call only records the clock, because time stays -1 and fails the
		// check below; later calls use the gap since the previous call, such as 16 ms.
		if (time == -1) {
			long now = System.currentTimeMillis();
			if (m_Time >= 0)
				time = now - m_Time;
			m_Time = now;
		}

		if (time > 0) {
			m_SndCmdNum = SndNvIf.Analyze();
			m_SePlayNum = m_SeMng.UpDate(time);
			m_BgmPlayNum = m_BgmMng.UpDate(time);
		}
	}
	
	// //////////////////////////////////
	// 機能:フォーカス変化時に呼ぶ
	// 戻り値:なし
	// /////////////////////////////////
		public void onWindowFocusChanged(boolean hasWindowFocus) {
			if (hasWindowFocus) {
				if (m_Run == 0) {
					m_Run = 1;
					m_BgmMng.SysResume();
					m_SeMng.SysResume();
				}
			} else {
				// フォーカスを失った
				if (m_Run == 1) {
					m_Run = 0;
					m_BgmMng.SysPause();
					m_SeMng.SysPause();
				}
			}

		}
		
		
		
		
		
		/**
		 * Alternates music tracks 0 and 1: m_BgmTime counts down by time, and at zero the music
		 * fades and all effects stop. Once no music is playing, the other track starts for another
		 * 5000 ms.
		 */
		void Test(long time) {
			if (m_BgmPlayNum == 0 && m_BgmTime == 0) {
				m_CurBgmNo++;
				m_CurBgmNo &= 1;
				m_BgmTime = 5000;
				m_BgmMng.BgmPlay(m_CurBgmNo, true);

			} else if (m_BgmTime > 0) {
				m_BgmTime -= time;
				if (m_BgmTime <= 0) {
					m_BgmTime = 0;

					m_BgmMng.BgmFade(0.0f, 0.0f, 2);

					m_SeMng.StopSeAll();
				}
			}
		}
	
}
