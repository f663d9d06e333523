/*
 * Routes touch input to the renderer created in the constructor, as up to two tap slots. For
 * multi-touch events the pointer index is taken from the action bits, and pointer-down and
 * pointer-up are treated as plain down and up. Down stores type 1, while up and cancel store type
 * 0 for that one pointer. Move passes the position of every pointer with type -1. Every event is
 * consumed.
 */
package jp.elritec.DGunsSP;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

//-------------------------------------------------------------------------------------------------
// GLサーフェースビュークラス
//-------------------------------------------------------------------------------------------------
class shdGLSurfaceView extends GLSurfaceView
{
	shdGLRenderer mRenderer;                      // GLレンダラーオブジェクト
	
	//-----------------------------------------------------------------------------------------
	// コンストラクタ
	//-----------------------------------------------------------------------------------------
	public shdGLSurfaceView(Context context) 
	{
		super(context);
		mRenderer = new shdGLRenderer();
		setRenderer(mRenderer);
	}
	//-----------------------------------------------------------------------------------------
	// タッチイベント処理
	//-----------------------------------------------------------------------------------------
	public boolean onTouchEvent(MotionEvent event) 
	{
		int tap_typ = 0;
		int action = event.getAction();
		int pcount = event.getPointerCount();
		int pidx = event.getPointerId(0);
		float fx = event.getX();
		float fy = event.getY();
		
		if( pcount > 1 ){
			// The pointer index is decoded from the action's high bits, so a second finger's
			// ACTION_POINTER_DOWN gives 1. The nidx < pcount check keeps getX/getY within range.
			int nidx = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			if( nidx < pcount ){
				pidx = nidx;
				fx = event.getX(pidx);
				fy = event.getY(pidx);
			}
		}
		
		action &= MotionEvent.ACTION_MASK;
		if( action == MotionEvent.ACTION_POINTER_DOWN )action = MotionEvent.ACTION_DOWN;
		if( action == MotionEvent.ACTION_POINTER_UP )action = MotionEvent.ACTION_UP;
		switch(action)
		{
		case MotionEvent.ACTION_DOWN:		// 押す
			tap_typ = 1;
		// Down falls through here with tap_typ 1. Up and cancel arrive with 0, which marks the
		// slot released.
		case MotionEvent.ACTION_UP:			// 離す
		case MotionEvent.ACTION_CANCEL:		// キャンセル
			mRenderer.set_tap_pos( pidx, tap_typ, fx, fy );
			break;
		case MotionEvent.ACTION_MOVE:		// 移動
			tap_typ = -1;
			// Pointer index j is used as the slot, and the renderer stores only slots 0 and 1.
			for( int j=0; j<pcount; j++ ){
				mRenderer.set_tap_pos( j, tap_typ, event.getX(j), event.getY(j) );
			}
			break;
		}
		//0:ACTION_DOWN,1:ACTION_UP,2:ACTION_MOVE,3:ACTION_CANCEL,
		//4:ACTION_OUTSIDE,5:ACTION_POINTER_DOWN, 6:ACTION_POINTER_UP
		return true;
	}
}
