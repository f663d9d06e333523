/*
 * Holds one effect-table entry: its state, its effect number and its SoundPool sound ID.
 */
package jp.elritec.DGunsSP;

class LoadSeInf {

//ここには読み込みSE状態とSE番号とサンプリングID を記憶する
	int  m_State;
	int  m_SeNo;
	int  m_soundID;
	
}
