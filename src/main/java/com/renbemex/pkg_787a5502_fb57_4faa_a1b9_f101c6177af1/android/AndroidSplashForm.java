/*
 * Shows a splash image, then hands control to either the password form or a pass-through activity.
 * onCreate reads whether a password is required, loads the image through the application core's
 * file system service, and starts a worker thread. The worker waits up to mSplashTime milliseconds
 * in 100 ms steps. It stops early once a touch clears mActive, which is the only state shared
 * between the UI thread and the worker. It then finishes this activity and starts the next one.
 */
package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.utils.IOUtils;

import java.io.InputStream;

public class AndroidSplashForm extends Activity {
	private static final ILog LOG = LogFactory.getLog(AndroidSplashForm.class.getSimpleName());
	private static final String SPLASH_PATH = "Images/splash.jpg";  // If the location of the splash image changes it must be updated here.
	private ImageView mSplashImage;
	/**
	 * Written on the UI thread by onTouchEvent and read by the worker thread, so it is volatile to
	 * make the change visible across threads.
	 */
	protected volatile boolean mActive = true;
	protected int mSplashTime = 2000; // time to display the splash screen in ms.
	private boolean passwordRequired;
	private AndroidApplicationCore core;

	@Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        LOG.debug("Launching splash form");
        
        setContentView(R.layout.image);
        
		mSplashImage = (ImageView) findViewById(R.id.image);
		core = ((AndroidApplication)getApplication()).getApplicationCore();
		
		// Read once here, so the worker's choice of next activity reflects the core's state at
		// creation time.
		passwordRequired = core.isPasswordRequired();
		
		// Load the splash image, if available
		InputStream in = core.getFileSystemService().getFile(SPLASH_PATH);
		// A null stream skips decoding and leaves the image view as the layout defines it.
		if ( in != null ) {
			mSplashImage.setImageBitmap(BitmapFactory.decodeStream(in));
			IOUtils.close(in);
		}
		
        // The activity itself is passed as the Context used to build the next activity's Intent.
        AndroidThread thread = new AndroidThread(this);
        thread.start();
    }
    
    /**
     * Only ACTION_DOWN ends the splash early, but returning true consumes every touch event.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mActive = false;
        }
        return true;
    }

    class AndroidThread extends Thread {
        private Context mContext;

        public AndroidThread(Context context) {
            mContext = context;
        }

        public void run() {
            int waited = 0;

            // Splash screen pause time
            try {
                // With the default 2000 ms this runs at most 20 sleeps of 100 ms. After a touch,
                // the loop exits within one sleep.
                while (mActive && (waited < mSplashTime)) {
                    sleep(100);
                    if (mActive) {
                        waited += 100;
                    }
                }
            } catch (InterruptedException e) {
            	// do nothing
            } finally {
            	// The finally block runs after a normal timeout, an early touch or an
            	// interruption, so the next activity starts in each case. Finishing first keeps
            	// the splash out of the back stack.
            	finish();
            	if ( passwordRequired ) {
            		LOG.debug("Password required...");
                	startActivity(new Intent(mContext, AndroidPasswordForm.class));
            	} else {
            		LOG.debug("Password not required...");
            		startActivity(new Intent(mContext, AndroidPassThru.class));        		
            	}        		
            }
            
        }
    }    
}
