/*
 * Compound view that inflates a loading layout and, as soon as it is constructed, drives the inner
 * progress view from zero toward its maximum. A Handler bound to the constructing thread resets
 * the progress and starts the inner view's animation. A background thread then posts a step of +10
 * back through that Handler every 250 ms. It stops once the maximum is reached or the thread is
 * interrupted.
 */
package lanvozo.cn.library.views;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import lanvozo.cn.library.R;

public class CircularProgressView extends RelativeLayout {
	CircularProgressViewSrc progressView;
	Thread updateThread;
	public CircularProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_loading, this);
		progressView = (CircularProgressViewSrc) findViewById(R.id.progress_view);
		
		startAnimationThreadStuff(0);
	}
	
	/**
	 * 
	 * @param milliseconds the delay before the animation thread is started.
	 */
	private void startAnimationThreadStuff(long milliseconds){
		// Interrupting a running updater ends its loop at the next check, so two threads are not
		// left adding steps at once.
		if(updateThread != null && updateThread.isAlive()){
			updateThread.interrupt();
		}
		
		Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				progressView.setProgress(0.0f);
				progressView.startAnimation();
				updateThread = new Thread(new Runnable() {

					@Override
					public void run() {
						while (progressView.getProgress() < progressView.getMaxProgress() &&!Thread.interrupted()) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									progressView.setProgress(progressView.getProgress() + 10f);
								}
							});
							SystemClock.sleep(250);
						}
					}
				});
				updateThread.start();
			}
		}, milliseconds);
	}
}
