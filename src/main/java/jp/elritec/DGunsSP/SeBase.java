/*
 * Owns the one SoundPool shared by all sound-effect code, allowing gInfo.SOUNDPOOL_MAX streams on
 * the music stream. CreateSoundPool builds it only if it is absent, and ReleaseSoundPool frees it
 * and clears the reference so that it can be built again.
 */
package jp.elritec.DGunsSP;

import android.media.AudioManager;
import android.media.SoundPool;

class SeBase {

	static SoundPool m_SoundPool = null;
	
	int GetSOUNDPOOL_MAX() {
		return gInfo.SOUNDPOOL_MAX;
	}
	
	static void ReleaseSoundPool(){
		if(m_SoundPool != null){
			m_SoundPool.release();
			m_SoundPool = null;
		}
	}

	//*****************************************************************************************
	//機能：アプリ起動して一回だけ動作させる
	//戻り値：なし
	//*****************************************************************************************
	static void CreateSoundPool(){
		
		//サンプリングプール作成
		if(m_SoundPool==null) {
			m_SoundPool = new SoundPool(gInfo.SOUNDPOOL_MAX, AudioManager.STREAM_MUSIC, 0);
		}
	}
	

	
}
