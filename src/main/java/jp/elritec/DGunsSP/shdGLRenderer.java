/*
 * Drives the game's native renderer from GLSurfaceView callbacks and carries input from the UI
 * thread to the GL thread. setSndMng must run before the surface is created, because first
 * creation uses m_Activity and m_Snd. On a cold start, that first creation compares the packaged
 * bin.tm stamp with a saved copy and unpacks bin.zip into app-private files when they differ. It
 * then starts sound and ads, and sets init_f. Each frame after a short warm-up passes the latest
 * key and two touch slots to native drawing, ticks sound, and turns the screen-command and
 * system-error flags into messages for the activity handler.
 */
package jp.elritec.DGunsSP;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

//-------------------------------------------------------------------------------------------------
// GLレンダラークラス
//-------------------------------------------------------------------------------------------------
class shdGLRenderer implements GLSurfaceView.Renderer
{
	private Activity		m_Activity;					///< Activityオブジェクト
	private shdSndMng		m_Snd = null;				///< サウンドマネージャオブジェクト
	/**
	 * 0 until the first surface creation succeeds. It is set to 1 there, then counted up to 20 by
	 * onDrawFrame as a warm-up. While it stays 0, the size-change and draw callbacks do nothing.
	 */
	private int				init_f = 0;					///< 初期化済みフラグ
	private int				keyD = 0;					///< キーデータ
	private int				tap_typ0 = 0;				///< タッチタイプ 0:無し, 1:押した, -1:移動
	private int				tappos_x0 = 0;				///< タッチ座標X
	private int				tappos_y0 = 0;				///< タッチ座標Y
	private int				tap_typ1 = 0;				///< タッチタイプ 0:無し, 1:押した, -1:移動
	private int				tappos_x1 = 0;				///< タッチ座標X
	private int				tappos_y1 = 0;				///< タッチ座標Y
	private int				mem_disp_f = 0;				///< メモリ表示フラグ(デバックフラグ)
	private int				opf_cmd_f = 0;				///< 画面コマンドフラグ
	private int				opf_cmd_v1 = 0;				///< 画面コマンドパラメータ1
	private int				opf_cmd_v2 = 0;				///< 画面コマンドパラメータ2
	private int				sys_err_f = 0;				///< システムエラーフラグ
	public int				focus_f = 0;				///< フォーカスフラグ
	
	/**
	 * Holds the packaged bin.tm bytes read by chk_zip_new, so that bin_tm_save can write the same
	 * bytes out afterwards.
	 */
	private byte[]	bin_tm_buf;
	private int		bin_tm_sz = 0;
	//-----------------------------------------------------------------------------------------
	// ログコンソールへ文字列を出力
	//-----------------------------------------------------------------------------------------
	private void cprintf( String s )
	{
		gInfo.cprintf( s );
	}
	//-----------------------------------------------------------------------------------------
	// キーデータの設定
	//-----------------------------------------------------------------------------------------
	public void set_key_data( int _keyD )
	{
		keyD = _keyD;
	}
	//-----------------------------------------------------------------------------------------
	// タップポジションの設定
	//-----------------------------------------------------------------------------------------
	public void set_tap_pos( int idx, int tap_typ, float x, float y )
	{
		// A move (negative type) aimed at slot 0 while slot 0 is released is written to slot 1
		// instead, so a remaining finger keeps updating slot 1.
		if( tap_typ < 0 && idx == 0 && tap_typ0 == 0 ){
			idx = 1;
		}
		
		if( idx == 0 ){
			tappos_x0 = (int)x;
			tappos_y0 = (int)y;
			// Moves update only the coordinates and keep the stored down/up state. Indexes other
			// than 0 and 1 are dropped.
			if( tap_typ >= 0 ){
				tap_typ0 = tap_typ;
			}
		} else if( idx == 1 ){
			tappos_x1 = (int)x;
			tappos_y1 = (int)y;
			if( tap_typ >= 0 ){
				tap_typ1 = tap_typ;
			}
		}
	}
	//-----------------------------------------------------------------------------------------
	// サーフェース生成処理
	//-----------------------------------------------------------------------------------------
	public void onSurfaceCreated( GL10 glUnused, EGLConfig config )
	{
		cprintf( "onSurfaceCreated()" );
		if( init_f == 0 )
		{
			if( DGunsSP.hot_start == 0 )
			{
				// chk_zip_new must run before bin_tm_save, because it fills bin_tm_buf and
				// bin_tm_sz.
				int rt = chk_zip_new();
				if( rt == 0 ){
					int rt2 = extractZipFiles( "bin.zip" );
					if( rt2 == 1 ){
						// リソース読み込み失敗表示
						gInfo.m_DGunsSP.handler.sendEmptyMessage(3);
						// Returning here leaves init_f at 0, so later size changes and frames are
						// ignored.
						return ;
					}
					rt2 = bin_tm_save();
					if( rt2 != 0 ){
						// リソース読み込み失敗表示
						gInfo.m_DGunsSP.handler.sendEmptyMessage(3);
						return ;
					}
				} else if( rt == 1 ){
					// 変更なし、解凍不要
				} else if( rt == 2 ){
					// リソース読み込み失敗表示
					gInfo.m_DGunsSP.handler.sendEmptyMessage(3);
					return ;
				}
			}
			
			m_Snd.InitSnd( m_Activity ); // サウンドマネージャーの初期化
			if( DGunsSP.hot_start == 0 ){
				DGunsSP.shdAdInit( DGunsSP.dir_path, DGunsSP.sdcard_path, DGunsSP.sdsave_path ); // 広告表示の初期化
			} else {
				DGunsSP.shdAdHotstart();
			}
			init_f = 1;
		}
		
		// Native code receives the hot_start value from before it is raised to 1, so the first
		// creation sees 0 and later recreations see 1.
		onNdkSurfaceCreated( DGunsSP.dir_path, DGunsSP.hot_start );
		System.gc();
		
		if( DGunsSP.hot_start == 0 ){
			DGunsSP.hot_start = 1;
		}
		// オープニング開始(カード選択画面表示)
		gInfo.m_DGunsSP.handler.sendEmptyMessage(2);
	}
	//-----------------------------------------------------------------------------------------
	// サーフェースサイズ変更処理
	//-----------------------------------------------------------------------------------------
	public void onSurfaceChanged( GL10 glUnused, int width, int height )
	{
		cprintf( "onSurfaceChanged()" );
		if( init_f == 0 ){
			return ;
		}
		// gInfo's screen size is updated only after the native side has handled the new size.
		onNdkSurfaceChanged( width, height );
		System.gc();
		
		gInfo.screen_width = width;
		gInfo.screen_height = height;
		cprintf( "onSurfaceChanged() end" );
	}
	//-----------------------------------------------------------------------------------------
	// フレーム描画処理
	//-----------------------------------------------------------------------------------------
	public void onDrawFrame( GL10 glUnused )
	{
		if( init_f == 0 )
		{
			return ;
		}
		
		// The first 19 frames after init are skipped. For example, init_f goes 1→2 on the first
		// frame and 19→20 on the nineteenth, so drawing starts on the twentieth.
		if( init_f < 20 ){
			init_f++;
			return ;
		}
		
		
		onNdkDrawFrame( focus_f, keyD, tap_typ0, tappos_x0, tappos_y0, tap_typ1, tappos_x1, tappos_y1 );
		// サウンドマネージャーの更新
		if( m_Snd != null ){
			m_Snd.UpData();
		}
		
		// メモリの空き容量を表示
		if( mem_disp_f != 0 ){
			System.gc();
			DeviceMemoryInfo.cprintInternalMemorySize();
			mem_disp_f = 0;
		}
		// 画面コマンドフラグ
		if( opf_cmd_f != 0 ){
			if( opf_cmd_f == 1 ){
				// デモ開始
				gInfo.m_DGunsSP.handler.sendEmptyMessage(10);
			} else if( opf_cmd_f == 2 ){
				// プレイ終了＋リザルト開始
				gInfo.m_DGunsSP.score_val1 = opf_cmd_v1;
				gInfo.m_DGunsSP.score_val2 = opf_cmd_v2;
				gInfo.m_DGunsSP.handler.sendEmptyMessage(11);
			} else if( opf_cmd_f == 3 ){
				// プレイ終了＋一覧表示開始
				gInfo.m_DGunsSP.score_val1 = opf_cmd_v1;
				gInfo.m_DGunsSP.handler.sendEmptyMessage(12);
			} else if( opf_cmd_f == 4 ){
				// データ保存
				gInfo.m_DGunsSP.handler.sendEmptyMessage(13);
			} else if( opf_cmd_f == 5 ){
				// データ読み込み
				gInfo.m_DGunsSP.handler.sendEmptyMessage(14);
			} else if( opf_cmd_f == 6 ){
				// カードデータクリア
				gInfo.m_DGunsSP.handler.sendEmptyMessage(15);
			} else if( opf_cmd_f == 100 ){
				// プレイ終了＋リザルト(途中落ち)画面＋広告
				gInfo.m_DGunsSP.score_val1 = opf_cmd_v1;
				gInfo.m_DGunsSP.handler.sendEmptyMessage(100);
			} else if( opf_cmd_f == 101 ){
				// プレイ終了＋一覧画面（カードデータ消滅）＋広告
				gInfo.m_DGunsSP.score_val1 = opf_cmd_v1;
				gInfo.m_DGunsSP.handler.sendEmptyMessage(101);
			} else if( opf_cmd_f == 200 ){
				// 保存データ再構築表示
				gInfo.m_DGunsSP.handler.sendEmptyMessage(200);
			}
			// Clearing the flag makes each command post only one message. Unrecognised values are
			// simply cleared.
			opf_cmd_f = 0;
		}
		// システムエラー処理
		if( sys_err_f != 0 ){
			// 10 is never cleared here, so message 1 is posted on every frame while it holds.
			if( sys_err_f == 10 ){
				// デモに戻る（タイトル）
				gInfo.m_DGunsSP.handler.sendEmptyMessage(1);
			} else {
				// Any other nonzero value counts up to 3 and then posts message 0 on every frame.
				// For example, starting at 1, two frames raise it to 3, and the third frame posts.
				if( sys_err_f < 3 ){
					sys_err_f++;
				} else {
					// アプリ終了
					gInfo.m_DGunsSP.handler.sendEmptyMessage(0);
				}
			}
		}
		
	}
	//-----------------------------------------------------------------------------------------
	// 圧縮ファイルに変更があるか調べる
	//	0:変更あり(解凍が必要)、1:変更なし、2:エラー
	//-----------------------------------------------------------------------------------------
	private int chk_zip_new()
	{
		String s1,s2;
		int n1,n2;
		InputStream is = null;
		FileInputStream inp = null;
		FileInputStream input = null;
		
		try {
			is = m_Activity.getResources().getAssets().open("zip/bin.tm");
			// The whole asset is read into one buffer sized from available(). bin_tm_sz records
			// how many bytes read() returned.
			n1 = is.available();
			bin_tm_buf = new byte[n1];
			bin_tm_sz = is.read(bin_tm_buf);
			is.close();
			s1 = new String(bin_tm_buf);
			cprintf("read1 [" + s1 +"]");
		} catch (IOException e) {
			cprintf("err1 : " + e.getMessage());
			DGunsSP.java_err_string = "File copy error! (1) " + e.getMessage();
			try { if( is != null ) is.close(); } catch (IOException e2) {}
			return 2;
		}
		
		try {
			// This only checks that dat.bin exists among the app's private files. If it is absent,
			// extraction is needed (0).
			inp = m_Activity.openFileInput("dat.bin");
			byte[] buf = new byte[16];
			n2 = inp.read(buf);
			cprintf("n2="+n2);
			inp.close();
		} catch (FileNotFoundException e) {
			return 0;
		} catch (IOException e) {
			cprintf("err40 : " + e.getMessage());
			DGunsSP.java_err_string = "File copy error! (40) " + e.getMessage();
			try { if( inp != null ) inp.close(); } catch (IOException e2) {}
			return 2;
		}
		
		
		try {
			File file = new File( DGunsSP.sdsave_path + "bin.tm" );
			input = new FileInputStream(file);
			byte[] buf = new byte[input.available()];
			n2 = input.read(buf);
			input.close();
			
			s2 = new String(buf);
			cprintf("read2 [" + s2 +"]");
			
			// Unchanged (1) only when the byte count and text both match. A missing saved stamp
			// returns 0 through FileNotFoundException, and a different one falls through to 0.
			if( bin_tm_sz == n2 && s1.equals(s2) ){
				return 1;
			}
		} catch (FileNotFoundException e) {
			return 0;
		} catch (IOException e) {
			cprintf("err41 : " + e.getMessage());
			DGunsSP.java_err_string = "File copy error! (41) " + e.getMessage();
			try { if( input != null ) input.close(); } catch (IOException e2) {}
			return 2;
		}
		return 0;
	}
	//-----------------------------------------------------------------------------------------
	// [bin.tm]ファイルを保存
	//-----------------------------------------------------------------------------------------
	private int bin_tm_save()
	{
		cprintf( "SAVE bin.tm" );
		OutputStream  dstStream = null;
		try {
			// The stamp is saved under sdsave_path, the same place chk_zip_new reads it from on
			// the next start.
			File dstFile = new File( DGunsSP.sdsave_path + "bin.tm" );
			dstStream = new FileOutputStream(dstFile);
			dstStream.write(bin_tm_buf, 0, bin_tm_sz );
			dstStream.close();
		} catch (IOException e) {
			cprintf("err2 : " + e.getMessage());
			DGunsSP.java_err_string = "File copy error! (2) " + e.getMessage();
			try { if( dstStream != null ) dstStream.close(); } catch (IOException e2) {}
		}
		return 0;
	}
	//-----------------------------------------------------------------------------------------
	// assets/zip/bin.zipを解凍して、アプリの情報フォルダに保存
	//-----------------------------------------------------------------------------------------
	private int extractZipFiles(String zfname)
	{
		cprintf( "MELT bin.zip" );
		ZipInputStream zipStream = null;
		OutputStream  dstStream = null;
		try
		{
			InputStream fis = m_Activity.getResources().getAssets().open("zip/bin.zip",AssetManager.ACCESS_STREAMING);
			
			zipStream = new ZipInputStream(fis);
			ZipEntry zipEntry = zipStream.getNextEntry();
			
			// 4096*32 = 131072-byte copy buffer, reused for every entry.
			byte[] buffer = new byte[4096*32]; // バッファ
			while( zipEntry != null )
			{
				String entryName = zipEntry.getName();
				// Each entry is written by its own name into the app's files directory through
				// openFileOutput, replacing any earlier file.
				dstStream = m_Activity.openFileOutput( entryName, Context.MODE_WORLD_READABLE );
				int size;
				// read returns -1 at the end of the current entry, which ends this entry's copy
				// loop.
				while( (size = zipStream.read(buffer, 0, buffer.length)) > -1 )
				{
					dstStream.write(buffer, 0, size );
				}
				dstStream.close();
				zipStream.closeEntry();
				zipEntry = zipStream.getNextEntry();
			}
			zipStream.close();
		}
		catch (Exception e)
		{
			// Any failure, I/O or otherwise, ends extraction with 1 after recording the message in
			// java_err_string.
			cprintf("err : " + e.getMessage());
			DGunsSP.java_err_string = "File unzip error! " + e.getMessage();
			try { if( zipStream != null ) zipStream.close(); } catch (IOException e2) {}
			try { if( dstStream != null ) dstStream.close(); } catch (IOException e2) {}
			return 1;
		}
		return 0;
	}
	//-----------------------------------------------------------------------------------------
	// サウンドマネージャのセット
	//-----------------------------------------------------------------------------------------
	public void setSndMng( shdSndMng snd, Activity actvt )
	{
		m_Snd = snd;
		m_Activity = actvt;
	}
	/** ネイティブ側のサーフェース生成処理 */
	private native void onNdkSurfaceCreated( String pfile, int hotstart );
	/** ネイティブ側のサーフェースサイズ変更処理 */
	private native void onNdkSurfaceChanged( int width, int height );
	/** ネイティブ側のフレーム描画処理 */
	private native void onNdkDrawFrame( int focus, int key, int typ0, int x0, int y0, int typ1, int x1, int y1 );
	
}
