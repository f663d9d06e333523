/*
 * Wraps the inherited sound manager with guards for initialisation, focus changes and timed
 * updates. InitSnd loads the bgm.bin and se.bin data, loads every sound effect and marks the
 * manager ready. Until that happens, focus changes and updates are not passed on. Focus is
 * forwarded only when it actually changes. UpData feeds the elapsed milliseconds into UpDate,
 * throttled to more than 7 ms per step and capped at 1000 ms.
 */
package jp.elritec.DGunsSP;

import android.app.Activity;

//-------------------------------------------------------------------------------------------------
// サウンドマネージャークラス
//-------------------------------------------------------------------------------------------------
class shdSndMng extends JavaSndMng
{
	private boolean focus_f = false;
	private boolean m_init_f = false;
	private long m_Time = 0;
	
	//-----------------------------------------------------------------------------------------
	// コンストラクタ
	//-----------------------------------------------------------------------------------------
	shdSndMng()
	{
		focus_f = false;
	}
	//-----------------------------------------------------------------------------------------
	// ログコンソールへ文字列を出力
	//-----------------------------------------------------------------------------------------
	private void cprintf( String s )
	{
		gInfo.cprintf( s );
	}
	//-----------------------------------------------------------------------------------------
	// 初期化
	//-----------------------------------------------------------------------------------------
	public void InitSnd( Activity actvt )
	{
		String bgmfile = "bgm.bin";
		String sefile = "se.bin";
		
		SetUp( actvt, bgmfile, sefile );
		
		m_SeMng.LoadSeAll();
		// -1 makes the first UpData see a huge elapsed time, which is then clamped to 1000 ms.
		m_Time = -1;
		m_init_f = true;
	}
	//-----------------------------------------------------------------------------------------
	// 終了
	//-----------------------------------------------------------------------------------------
	public void onDestroy()
	{
		// The flag is cleared before term() runs, so repeated calls release the sound resources
		// only once.
		if( m_init_f )
		{
			m_init_f = false;
			term();
		}
	}
	//-----------------------------------------------------------------------------------------
	// フォーカス処理
	//-----------------------------------------------------------------------------------------
	public void onWindowFocusChanged( boolean hasFocus )
	{
		if( hasFocus ){
			// Forwarded only on a real change, so repeated focus events with the same value have
			// no effect.
			if( !focus_f ){
				cprintf( "snd onWindowFocusChanged(1)" );
				focus_f = true;
				if( m_init_f )
				{
					super.onWindowFocusChanged( true );
				}
			}
		} else {
			if( focus_f ){
				cprintf( "snd onWindowFocusChanged(0)" );
				focus_f = false;
				if( m_init_f )
				{
					super.onWindowFocusChanged( false );
				}
			}
		}
	}
	//-----------------------------------------------------------------------------------------
	// サウンドマネージャーの更新
	//-----------------------------------------------------------------------------------------
	public void UpData()
	{
		if( m_init_f )
		{
			long time = System.currentTimeMillis();
			long frame_msec = time - m_Time;
			// m_Time moves forward only when an update runs, so skipped time adds up. For example,
			// from a last update at t, a call at t+5 is skipped and a call at t+12 passes 12.
			if( frame_msec > 7 )
			{
				// 経過時間は最大1秒に制限
				if( frame_msec > 1000 )
				{
					frame_msec = 1000;
				}
				super.UpDate( frame_msec );
				m_Time = time;
			}
		}
	}
	
}
