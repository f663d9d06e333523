/*
 * Reads four bytes at idx as a little-endian 32-bit int; &0xff keeps each byte unsigned, so bytes
 * 01 02 03 04 give 0x04030201.
 */
package jp.elritec.DGunsSP;

/* 
*  とりあえず入れ替えクラス
*/
class Revers {
	
//////////////////////////////////////
// byte列のオフセットにある32bitを入れ替える
////////////////////////////////////
public static int Rev32(byte[] src,int idx) {
	int re;

	int dat0=src[idx+0]&0xff;
	int dat1=src[idx+1]&0xff;
	int dat2=src[idx+2]&0xff;
	int dat3=src[idx+3]&0xff;
	
	re= (dat3<<24)+(dat2<<16)+(dat1<<8)+(dat0);
	
	return(re);
}

}
