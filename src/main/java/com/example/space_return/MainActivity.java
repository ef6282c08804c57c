/*
 * Runs the game screen: a GameView fills the window, and a RelativeLayout overlay on top of it
 * holds a banner ad pinned to the bottom. A timer fires every 30 ms and posts work to the main
 * thread that redraws the GameView and mutes or unmutes Sounds according to the ringer mode. The
 * lifecycle callbacks forward to audio control: resume asks GameView to set the music, pause
 * pauses it, stop stops it, and destroy cancels the timer.
 */
package com.example.space_return;

import android.app.Activity;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {

	/**
	 * Tick period in milliseconds, so the view is redrawn about 33 times per second.
	 */
	private static final long MSEC = 30;
	private View view;
	private RelativeLayout layout;

	private FrameLayout fl; 
	private AdView adMobView;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * where views may be touched.
	 */
	private Handler handler = new Handler();
	private Timer timer;
	private Window window;
	private View decorView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		decorView = getWindow().getDecorView();

		fl = new FrameLayout( this );
		view = new GameView(this); 
		layout = new RelativeLayout(this);

		window = getWindow();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			decorView.setBackgroundColor(Color.BLACK);
			window.setStatusBarColor(Color.BLACK);
			window.setNavigationBarColor(Color.BLACK);
		}
		// GameView is added first, so the layout added next draws above it as an overlay.
		fl.addView(view);
		fl.addView(layout);
		setContentView(fl);
		adMobView = new AdView(this);
		createBanner(layout);
		// The Timer runs on its own thread, so it posts the work to the handler instead of calling
		// invalidate directly. The ringer mode is re-read on every tick, so switching to silent
		// takes effect within about 30 ms.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						view.invalidate();
						if(!bgmBol()) {
							Sounds.setVolNothing();
						} else {
							Sounds.setVolOk();
						}
					}
				});
			}
		};
		// false makes this a non-daemon thread, which runs until onDestroy cancels it.
		timer = new Timer(false);
		timer.schedule(task, 0, MSEC);
	}

	@Override
	protected void onResume() {
		super.onResume();
		((GameView)view).bgmSet();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Sounds.pauseBGM();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Sounds.stopBGM();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, the timer would keep posting redraws to the view of a destroyed activity.
		timer.cancel();
	}

	/**
	 * Returns false only for silent mode; vibrate and normal modes both count as sound allowed.
	 */
	public boolean bgmBol() {
		AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
		if(audioManager.getRingerMode()==AudioManager.RINGER_MODE_SILENT) {
			return  false;
		} else {
			return  true;
		}
	}

	private void leanBackMode() {
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	private void stickyImmersiveMode() {
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}
	
	
	protected void createBanner(RelativeLayout _layout) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Pins the banner to the bottom edge.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

		adMobView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adMobView.setAdSize(AdSize.BANNER);

		// The rule set on params still applies even though the params are attached after addView.
		_layout.addView(adMobView);
		adMobView.setLayoutParams(params);

		AdRequest adRequest = new AdRequest.Builder().build();
		adMobView.loadAd(adRequest);
	}

}
