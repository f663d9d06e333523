/*
 * Runs the game in a full-screen activity: the class loads the native library shd_lib once per
 * class load, and onCreate shows a shdGLSurfaceView and hands its renderer a new shdSndMng.
 * Lifecycle callbacks pass pause and resume on to the view, the renderer's focus_f and the sound
 * manager. Sound resumes only while the window has focus and the activity is not paused, tracked
 * by focus_f and pause_f. The handler takes numbered requests that read their arguments from
 * score_val1 and score_val2. Menu, back and camera keys are kept as a bitmask for the renderer
 * instead of reaching the platform.
 */
package jp.elritec.DGunsSP;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.loader.run.SnailLoader;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;
import com.openfeint.gamefeed.GameFeedSettings;
import com.openfeint.gamefeed.GameFeedView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DGunsSP extends Activity {

	 /**
	  * Set only when init runs with hot_start at 0; being static, these paths outlive the activity
	  * instance.
	  */
	 public static String dir_path; /* /data/data/<package>/files/ */
	 public static String sdcard_path; /* SD CARD path */
	 public static String sdsave_path; /* SD CARD path+/data/<package>/ */
	 /**
	  * init checks this to skip global native setup and path discovery; the static block and
	  * app_finish both reset it to 0.
	  */
	 public static int hot_start = 0;
	 /**
	  * Created in onCreate; m_Renderer is taken from it, so the view must exist before init runs.
	  */
	 shdGLSurfaceView m_View;
	 shdSndMng m_Snd;
	 shdGLRenderer m_Renderer;
	 /**
	  * Handler codes 2 and 3 dismiss this only while progress_f is 1.
	  */
	 ProgressDialog progressDialog;
	 /**
	  * Message text shown by the handler's code 3 error dialog.
	  */
	 static String java_err_string;

	 static {
	  // Loads the native code behind the native methods below before any instance exists; if the
	  // library is missing, class loading fails here.
	  System.loadLibrary("shd_lib");
	  Log.d("debout", "static INIT");
	  hot_start = 0;
	 }
	
	 private final String title_bar_str = "Destroy Gunners SP";
	 /**
	  * Request arguments read by the handler: score_val1 picks a leaderboard or achievement, or
	  * acts as the on/off switch for codes 100 and 101, and score_val2 is the score that code 11
	  * submits. Both must be set before the message is sent.
	  */
	 public int score_val1=0;
	 public int score_val2=0;
	 
	 private void cprintf(String str) {
		  gInfo.cprintf(str);
	 }
	    /** Called when the activity is first created. */
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	  cprintf("-- onCreate --\n");
	  gInfo.m_DGunsSP=this;
	  
	  // Cleared on each creation, so the first code 13 request builds the game feed into this
	  // instance's view tree.
	  gamefeed_init_f=0;
	  gamefeed_f=0;
	  super.onCreate(savedInstanceState);

	  SnailLoader.init(this);
	  
	  
	  getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	  setTitle( title_bar_str );
	  m_View=new shdGLSurfaceView(this);
	  setContentView(m_View);
	  // init must come after this line, because it hands the sound manager to m_Renderer.
	  m_Renderer=m_View.mRenderer;
	  
	  
	  // init
	  init();
	 }

	 @Override
	 public void onStart() {
	  cprintf("-- onStart --\n");
	  super.onStart();
	 }

	 @Override
	 protected void onResume() {
	  cprintf("-- onResume --\n");
	  super.onResume();
	  // Sound resumes here only if the window already has focus; otherwise onWindowFocusChanged
	  // resumes it once focus arrives, since pause_f is cleared just below.
	  m_View.onResume();
	  m_Renderer.focus_f=1;
	  pause_f=0;
	  if(focus_f!=0)m_Snd.onWindowFocusChanged(true);
	 }

	 @Override
	 protected void onPause() {
	  cprintf("-- onPause --\n");
	  // Sound pauses before the view, and pause_f is set so that a later focus gain does not
	  // restart sound while the activity is paused.
	  m_Snd.onWindowFocusChanged(false);
	  m_Renderer.focus_f=0;
	  m_View.onPause();
	  super.onPause();
	  
	  pause_f=1;
	   
	     
	 }
	 
	 
	 @Override
	 public void onStop() {
	  cprintf("-- onStop --\n");
	  super.onStop();
	 }

	 @Override
	 public void onRestart() {
	  cprintf("-- onRestart --\n");
	  super.onRestart();
	 }

	 @Override
	 public void onDestroy() {
	  cprintf("-- onDestroy --\n");
	  // The sound manager is destroyed first, then the renderer is given nulls in place of the
	  // manager and activity.
	  m_Snd.onDestroy();
	  m_Renderer.setSndMng(null, null);
	  
	     
	  super.onDestroy();
	  cprintf("------- end shdLib ---------");
	 }


	@Override
	 public void onWindowFocusChanged(boolean hasWindowFocus) {
	  cprintf("-- onWindowFocusChanged --\n");
	  
	  // Focus alone is not enough: sound resumes only if onResume has already cleared pause_f;
	  // losing focus only records it, because onPause does the actual pausing.
	  if (hasWindowFocus) {
	   
	   focus_f=1;
	   if(pause_f==0) {
		    m_Snd.onWindowFocusChanged(true);
	   }
	   
	  } else {
	   focus_f=0;
	   
	  }
	 }

	 
	 

	 
	 private void init() {
	  System.gc();

	  // Global native init runs only on a cold start and takes the language flag from string
	  // resources.
	  if(hot_start==0) {
	      
	   shdAdGlobalInit(getString(R.string.lang_flag));
	  }
	  
	  
	  // Runs on every init, cold or hot.
	  SndNvIf.StsInit();
	     SndNvIf.SendMesNv(1,  100);
	  

	  if(hot_start==0) {
	   cprintf(" ");
	   cprintf("------- start shdLib ---------");
	   cprintf("android ver "+Build.VERSION.RELEASE);
	  } else {
	   cprintf(" ");
	   cprintf("------- Restart shdLib ---------");
	    
	  }
	  
	  DeviceMemoryInfo.cprintInternalMemorySize();
	  
	  if(hot_start==0) {

	   // Built from the package name; for a package a.b this gives /data/data/a.b/files/.
	   dir_path="/data/data/" + getPackageName() + "/files/";
	   
	   
	   File ExternalStorageDirectory = Environment.getExternalStorageDirectory();
	   sdcard_path=ExternalStorageDirectory.getPath();
	   
	   cprintf("sdcard_path=["+sdcard_path+"]");

	   // For example, sdcard_path /mnt/sdcard and package a.b give /mnt/sdcard/data/a.b/; mkdirs
	   // also creates any missing parent folders.
	   sdsave_path=sdcard_path + "/data/" + getPackageName() + "/";
	   File dirs=new File(sdsave_path);
	   if(!dirs.exists()) {
	    cprintf("make dir ["+sdsave_path+"]");
	    dirs.mkdirs();
	   }
	   
	   
	   
	  }
	  
	  
	     // A new sound manager is built on every init, cold or hot, and passed to the renderer
	     // together with this activity.
	     m_Snd=new shdSndMng();
	     m_Renderer.setSndMng(m_Snd, this);
	      
 
	 }

	 /**
	  * Every exit path in the handler ends here: the native side shuts down, and hot_start returns
	  * to 0 so the next init does full setup before the activity finishes.
	  */
	 private void app_finish() {
	  shdAdFinish();
      

	  hot_start=0;

	  finish();
	 }

	 public native static void shdAdGlobalInit(String lang_flag);
	 public native static void shdAdInit(String dir_path,String sdcard_path ,String sdsave_path);
	 public native static void shdAdHotstart();
	 public native static void shdAdFinish();
	   
	 /**
	  * Supplies the text for the code 0 system error dialog.
	  */
	 public native static String shdAdGetErrString();

	 /**
	  * Dispatches on msg.what and ignores codes it does not know.
	  */
	 public Handler handler = new Handler() {
		  public void handleMessage(Message msg) {
		   // Code 0 pauses rendering and shows the native error text; both EXIT and cancelling the
		   // dialog end the app, so there is no way back into the game.
		   if(msg.what==0) {
		    m_View.onPause();
		    
		    AlertDialog.Builder dlg = new AlertDialog.Builder(DGunsSP.this);
		    dlg.setTitle("sys error");
		    dlg.setMessage(shdAdGetErrString());
		    dlg.setPositiveButton("EXIT", new DialogInterface.OnClickListener(){
		     public void onClick(DialogInterface dialog, int whichButton){
		      app_finish();
		     }
		    });
		    dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
		              public void onCancel(DialogInterface dialog) {
		            	  app_finish();
		            	  
		              } 
		    });
		    dlg.show();
		    
		   } else if(msg.what==1) {
		    app_finish();
		   } else if(msg.what==2) { // loading finished
		    
		    // progress_f prevents dismissing a progress dialog that is not showing, and it is
		    // cleared so a repeated message does nothing.
		    if(progress_f==1) {
		     progressDialog.dismiss();   
		     progress_f=0;
		    }
		    
		   } else if(msg.what==3) { // loading error
		    
		    if(progress_f==1) {
		     progressDialog.dismiss();   
		     progress_f=0;
		    }
		    
		    // Code 3 has the same exit-only behaviour as code 0, but shows java_err_string instead
		    // of the native text.
		    AlertDialog.Builder dlg = new AlertDialog.Builder(DGunsSP.this);
		    dlg.setIcon(R.drawable.icon);
		    dlg.setTitle("error");
		    dlg.setMessage(java_err_string);
		    dlg.setPositiveButton("EXIT", new DialogInterface.OnClickListener(){
		     public void onClick(DialogInterface dialog, int whichButton){
		      app_finish();
		     }
		    });
		    dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
		              public void onCancel(DialogInterface dialog) {
		            	  app_finish();
		            	  
		              } 
		    });
		    dlg.show();
		   } else if(msg.what==10) { // dashboard
			   
			   Dashboard.open();
			   
		   } else if(msg.what==11) { // submit score and show leaderboard
			   // score_val1 indexes nine leaderboard ids and must be 0 to 8; for example, 2
			   // submits score_val2 to the third id and then opens that same board. Any other
			   // index throws ArrayIndexOutOfBoundsException.
			   String[] scr_id={"823676","823686","823696","823706","823716","823726","823736","823746","823756"};
			   
			   Score s = new Score(score_val2, null);
			   Leaderboard leaderboard = new Leaderboard(scr_id[score_val1]);
			   // The callbacks only log; the leaderboard opens right after this call, not from a
			   // callback.
			   s.submitTo(leaderboard, new Score.SubmitToCB() {
				   
				   
				    @Override
				    public void onSuccess(boolean newHighScore) {
				    	cprintf("!!!score send success\n");
				    }
				    @Override
				    public void onFailure(String exceptionMessage) {
				    	cprintf("!!!score send failed\n");
				    }
				});
			   
					
			   Dashboard.openLeaderboard(scr_id[score_val1]);
					
					
			   
		   } else if(msg.what==12) { // achievements
			   // Twelve achievement ids, so score_val1 must be 0 to 11.
			   String[] ach_id={"1084842","1084852","1084862","1084882","1084892","1096592","1096602","1096612","1096622","1096632","1096642","1096652"};
			   Achievement a = new Achievement(ach_id[score_val1]);
			   a.unlock(new Achievement.UnlockCB() {
				   @Override
				   public void onSuccess(boolean newUnlock) {
					   cprintf("!!!Achievement unlock success\n");
				   }
				   @Override
				   public void onFailure(String exceptionMessage) {
					   cprintf("!!!Achievement unlock failed\n");
				   }
				  });
			   
			   
		   } else if(msg.what==13) { // gamefeed show
				// The feed is built once per activity instance, on the first show request; if
				// building does not reach the end, gamefeed_f stays 0 and both show and hide do
				// nothing.
				if (gamefeed_init_f == 0) {
					gamefeed_init_f = 1;
					gamefeed_init();
				}
				if(gamefeed_f!=0) {
					gameFeedView.setVisibility(View.VISIBLE);
				}
				
		   } else if(msg.what==14) { // gamefeed hide
		    	if(gamefeed_f!=0) {
		    		gameFeedView.setVisibility(View.GONE);
				}
		   } else if(msg.what==15) { // open market page
				   
			  // startActivity throws ActivityNotFoundException if no installed app handles a
			  // market: URI.
			  Intent intent2 = new Intent(Intent.ACTION_VIEW); 
			  intent2.setData(Uri.parse("market://details?id=com.example.app"));
			  startActivity(intent2);
		   
		   } else if(msg.what==100) {
		         // score_val1 of 0 lets the screen sleep; any other value keeps it on.
		         if(score_val1==0) {
		        	 getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		         } else {
		          getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		         }
		     } else if(msg.what==101) {
		         // score_val1 of 0 selects SE_WORK_MAX for the sound-effect limit; any other value
		         // selects SE_WORK_MAX_GS2.
		         if(score_val1==0) {
		          gInfo.SE_GEN_MAX=gInfo.SE_WORK_MAX;
		         } else {
		          gInfo.SE_GEN_MAX=gInfo.SE_WORK_MAX_GS2;
		         }
		     } else if(msg.what==200) {

		      // Rendering stays paused while the quit dialog is open; the negative button or
		      // cancelling resumes the view, and the positive button exits through app_finish.
		      m_View.onPause();
		      
		      AlertDialog.Builder dlg = new AlertDialog.Builder(DGunsSP.this);
			    dlg.setIcon(R.drawable.icon);
			    dlg.setTitle(getString(R.string.quit_dlg_ttl));

			    dlg.setMessage(getString(R.string.quit_dlg_msg));
			    dlg.setPositiveButton(getString(R.string.quit_dlg_y), new DialogInterface.OnClickListener(){
			     public void onClick(DialogInterface dialog, int whichButton){
			      app_finish();
			     }
			    });
			    dlg.setNegativeButton(getString(R.string.quit_dlg_n), new DialogInterface.OnClickListener(){
				     public void onClick(DialogInterface dialog, int whichButton){
				    	 
				      m_View.onResume();
				     }
			    });
			     
			    dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			              public void onCancel(DialogInterface dialog) {
			            	  m_View.onResume();
			            	  
			              } 
			    });
			    
			    dlg.show();

		  }
		    
		  }
		 };
		  
	 /**
	  * Set to 1 once the feed has been attempted, while gamefeed_f becomes 1 only after the view
	  * has been added to the layout.
	  */
	 private int gamefeed_init_f = 0;
	 private int gamefeed_f = 0;

		  private GameFeedView gameFeedView = null;
	
	 /**
	  * Settings come from boolean extras on the launching intent, each defaulting to false, so a
	  * plain launch gives a bottom-aligned, non-animated feed; the custom extra swaps in app
	  * drawables and colours.
	  */
	 private void gamefeed_init() {
		  gamefeed_f=0;
		  
		  Intent i = this.getIntent();    
		  
		  Map<String, Object> gameFeedSettings = new HashMap<String, Object>();
		  gameFeedSettings.put("com.openfeint.gamebar.Alignment", i.getBooleanExtra("com.openfeint.example.GameFeedPage.top", false) ? GameFeedSettings.AlignmentType.TOP : GameFeedSettings.AlignmentType.BOTTOM);
		  gameFeedSettings.put("com.openfeint.gamebar.AnimateIn", i.getBooleanExtra("com.openfeint.example.GameFeedPage.animated", false));
		  boolean custom = i.getBooleanExtra("com.openfeint.example.GameFeedPage.custom", false);
		  if(custom) {
		   gameFeedSettings.put("com.openfeint.gamebar.FeedBackgroundImagePortrait", this.getResources().getDrawable(R.drawable.gamefeedbackgroundportrait));
		   gameFeedSettings.put("com.openfeint.gamebar.CellBackgroundImagePortrait", this.getResources().getDrawable(R.drawable.cellbackgroundportrait));
		   gameFeedSettings.put("com.openfeint.gamebar.CellHitImagePortrait", this.getResources().getDrawable(R.drawable.gamefeedhitportrait));
		   gameFeedSettings.put("com.openfeint.gamebar.CellBackgroundImageLandscape", this.getResources().getDrawable(R.drawable.cellbackgroundlandscape));
		   gameFeedSettings.put("com.openfeint.gamebar.CellHitImageLandscape", this.getResources().getDrawable(R.drawable.gamefeedhitlandscape));
		   gameFeedSettings.put("com.openfeint.gamebar.ProfileFrameImage", this.getResources().getDrawable(R.drawable.profileframe));
		   gameFeedSettings.put("com.openfeint.gamebar.CellDividerImagePortrait", this.getResources().getDrawable(R.drawable.celldividerportrait));
		   gameFeedSettings.put("com.openfeint.gamebar.FeedBackgroundImageLandscape", this.getResources().getDrawable(R.drawable.gamefeedbackgroundlandscape));
		   gameFeedSettings.put("com.openfeint.gamebar.CellDividerImageLandscape", this.getResources().getDrawable(R.drawable.celldividerlandscape));
		   gameFeedSettings.put("com.openfeint.gamebar.DisclosureColor", "#FF0000");
		   gameFeedSettings.put("com.openfeint.gamebar.ImageLoadingProgressBar", "of_native_loader_progress");
		   gameFeedSettings.put("com.openfeint.gamebar.ImageLoadingBackground", "of_native_loader_leaf");
		  }
		  

		  gameFeedView = new GameFeedView(DGunsSP.this, gameFeedSettings);
		  if(gameFeedView != null) {

               // Added over the GL view as a full-width strip along the bottom, and hidden until a
               // code 13 request shows it.
               FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
            		   FrameLayout.LayoutParams.FILL_PARENT,
                       FrameLayout.LayoutParams.WRAP_CONTENT);
		       
               fl.gravity=Gravity.BOTTOM;

               addContentView(gameFeedView, fl);
			   gameFeedView.setVisibility(View.GONE);
  
		   gamefeed_f=1;
		  } else {
		   cprintf("feed er2\n");
		  }
	}
	 /**
	  * 1 while the window has focus.
	  */
	 private int focus_f=0;
	 /**
	  * 1 from onPause until the next onResume.
	  */
	 private int pause_f=0;
	 
	 private int progress_f=0;
	
	 
	 
	 /**
	  * Bitmask of keys currently held: menu 0x01, camera 0x02, back 0x04.
	  */
	 private int keyD=0;
	 
	 @Override
	 public boolean dispatchKeyEvent(KeyEvent event) {
		 // Actions other than down and up leave typ at 0, so for a handled key the mask is sent to
		 // the renderer unchanged.
		 int typ=0;
		 boolean f=true;
		 int key=0;
	 
		 switch(event.getAction()) {
		 case KeyEvent.ACTION_DOWN:
			 typ=1;
			 break;
		 case KeyEvent.ACTION_UP:
			 typ=2;
			 break;
		 }

		 switch(event.getKeyCode()) {
		 case KeyEvent.KEYCODE_MENU:
			 key=0x01;
			 break;
		 case KeyEvent.KEYCODE_BACK:
			 key=0x04;
			 break;
		 case KeyEvent.KEYCODE_CAMERA:
			 key=0x02;
			 break;
		 }

	 
		 // Handled keys return true and skip the default handling, so back never closes the
		 // activity directly. For example, pressing back and then menu gives keyD 0x05, and
		 // releasing back leaves 0x01.
		 if(key!=0) {
	   
			 if(typ==1) {
				 keyD|=key;
			 } else if(typ==2) {
				 keyD&=(~key);
			 }
			 m_Renderer.set_key_data(keyD);
		 } else {
			 f=super.dispatchKeyEvent(event);
		 }
		 return f;
	 }
	 
}
