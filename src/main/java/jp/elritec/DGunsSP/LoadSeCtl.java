/*
 * Keeps a table of gInfo.SOUNDPOOL_MAX entries that map effect numbers to sound IDs in the
 * SoundPool shared through SeBase. LoadAsset and LoadData load a clip and record it, GetSoundId
 * looks a number up, and UnLoadAll or term release every loaded clip. The table and its count are
 * static, so every instance shares them, and the static block fills the table when the class
 * loads. SeBase.CreateSoundPool must run before any load or unload, because m_SoundPool starts as
 * null.
 */
package jp.elritec.DGunsSP;

import android.content.res.AssetFileDescriptor;
import android.util.Log;

import java.io.FileDescriptor;

class LoadSeCtl  extends SeBase{

//////////////////////////////////////////////
//参照されているファイルBGM,SE
/////////////////////////////////////////////
	static int m_Entry_num=0;	//登録数
	
	/**
	 * Entry state 0 means the slot is free; 1 means it holds a loaded clip.
	 */
	static LoadSeInf[] m_LoadSeInf = null;
	
	static {
		init();
	}
	//*****************************************************************************************
	//機能：初期化
	//戻り値：なし
	//*****************************************************************************************
	static void init(){
		
		m_Entry_num = 0;	//登録数
		
		m_LoadSeInf = new LoadSeInf[gInfo.SOUNDPOOL_MAX];
		for(int i=0;i<gInfo.SOUNDPOOL_MAX;i++){
			m_LoadSeInf[i] = new LoadSeInf(); 
			m_LoadSeInf[i].m_State = 0;
		}
	}
	
	//*****************************************************************************************
	//機能：全SEを解放する
	//戻り値：なし
	//*****************************************************************************************
	void term(){
		// Resets the count after unloading, so loading starts again from slot 0.
		UnLoadAll();
		m_Entry_num = 0;
	}
	
	//*****************************************************************************************
	//機能：空きエントリを探す
	//戻り値：インデックス(無ければ-1)
	//*****************************************************************************************
	protected int GetBlankIdx(){
		//空きを探す
		if(m_Entry_num < gInfo.SOUNDPOOL_MAX ){
			// Returns the first free slot, but returns -1 as soon as m_Entry_num reaches the
			// limit, even if slots have been freed.
			for(int i=0;i<gInfo.SOUNDPOOL_MAX;i++){
				if(m_LoadSeInf[i].m_State == 0){
					return i;
				}
			}
		}
		return -1;
	}

	
	//*****************************************************************************************
	//機能：アセットからSEを読み込む
	//戻り値：soundID
	//*****************************************************************************************
	int LoadAsset(int SeNo,AssetFileDescriptor fd,long ofs,long sz){
		
		int sID=0;

		// The free slot is only checked for; the entry is written at m_Entry_num rather than at
		// Idx, so entries fill in order.
		int Idx = GetBlankIdx();
		if(Idx >= 0){
			
			// ofs is added to the asset's own start offset, so ofs and sz pick out one clip inside
			// a packed asset; for example, a start of 1000 with ofs 200 loads from byte 1200.
			sID = m_SoundPool.load(fd.getFileDescriptor(),fd.getStartOffset()+ofs,sz, 1);

			// A sound ID of 0 counts as failure: the table stays unchanged and the method returns
			// 0.
			if( sID != 0) {
				m_LoadSeInf[m_Entry_num].m_State = 1;
				m_LoadSeInf[m_Entry_num].m_SeNo = SeNo;
				m_LoadSeInf[m_Entry_num].m_soundID = sID;
				m_Entry_num++;
			}
			
		}

		if(sID == 0) {
			Log.d("TEST :","Se\ufffd\ufffd\ufffd[\ufffdh\ufffdG\ufffd\ufffd\ufffd[");
		}
		return sID;
	}
	
	////////////////////////
		//Data用
		int LoadData(int SeNo,FileDescriptor fd,long ofs,long sz){
			
			int sID=0;

			int Idx = GetBlankIdx();
			if(Idx >= 0){
				
				// ofs is used as given, because fd is a plain file descriptor with no asset start
				// offset.
				sID = m_SoundPool.load(fd,ofs,sz, 1);
				if( sID != 0) {
					m_LoadSeInf[m_Entry_num].m_State = 1;
					m_LoadSeInf[m_Entry_num].m_SeNo = SeNo;
					m_LoadSeInf[m_Entry_num].m_soundID = sID;
					m_Entry_num++;
				}
				
			}

			if(sID == 0) {
				Log.d("TEST :","Se\ufffd\ufffd\ufffd[\ufffdh\ufffdG\ufffd\ufffd\ufffd[");
			}
			return sID;
		}
		
//////////////////////////
	//*****************************************************************************************
	//機能：読み込み済みのSEを全て解放する
	//戻り値：なし
	//*****************************************************************************************
	void UnLoadAll(){
		for(int i=0;i<gInfo.SOUNDPOOL_MAX;i++){
			// Frees every loaded slot and its clip but leaves m_Entry_num unchanged; term resets
			// the count afterwards.
			if(m_LoadSeInf[i].m_State == 1){
				m_LoadSeInf[i].m_State = 0;
				m_SoundPool.unload(m_LoadSeInf[i].m_soundID);
			}
		}
	}
	
	//*****************************************************************************************
	//機能：SE番号からサンプリングIDを取得するにゃ
	//戻り値：soundID(無ければ-1)
	//*****************************************************************************************
	int GetSoundId(int SeNo){
		// Returns the first loaded entry with this number, or -1 if there is none, which differs
		// from the 0 that a failed load returns.
		for(int i=0;i<gInfo.SOUNDPOOL_MAX;i++){
			if(m_LoadSeInf[i].m_State == 1){
				if(m_LoadSeInf[i].m_SeNo == SeNo){
					return m_LoadSeInf[i].m_soundID;
				}
			}
		}
		return -1;
	}
	
	
	
}
