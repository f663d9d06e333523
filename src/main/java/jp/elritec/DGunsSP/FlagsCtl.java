/*
 * Stores a fixed number of on/off flags packed eight to a byte, with flag No held in bit No%8 of
 * byte No/8.
 */
package jp.elritec.DGunsSP;

/* ビットフラグの状態管理クラス */
class FlagsCtl  {
	int m_FlagNum;	// フラグ数を格納
	byte[] m_FlagBuff;	// フラグ本体用バッファ

//*****************************************************************************************
//機能：コンストラクタ
//戻り値：なし
//*****************************************************************************************
FlagsCtl(int FlagNum){
	// Rounds up to whole bytes: 10 flags need (10+7)/8 = 2 bytes.
	m_FlagNum = FlagNum;
	//フラグ数を整数倍のバイト数に変換
	int byteNum = (m_FlagNum + (8-1)) / 8;
	
	m_FlagBuff = new byte[byteNum];

	
		//バッファをクリアする
		for(int i=0;i<byteNum;i++){
			m_FlagBuff[i] = 0x00;
		}
}

/**
 * A No past the last byte, such as 16 when there are 2 bytes, throws
 * ArrayIndexOutOfBoundsException.
 */
void SetFlag(int No){
    int idx;
    byte bit;
	idx = No / 8;
	bit = (byte) (0x01 << (No % 8));
	m_FlagBuff[idx] |= bit;
}

void ClrFlag(int No){
    int idx;
    byte bit;
	idx = No / 8;
	bit = (byte) ( ~(0x01 << (No % 8)) );
	m_FlagBuff[idx] &= bit;
}

Boolean ChkFlag(int No){
    int idx;
    byte bit;
	idx = No / 8;
	bit = (byte) (0x01 << (No % 8));
	return (m_FlagBuff[idx] & bit)!=0;
}
	

}
