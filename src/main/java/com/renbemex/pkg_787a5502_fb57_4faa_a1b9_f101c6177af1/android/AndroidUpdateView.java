package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.services.IUpdateService;
import com.renbemex.uniplatform.specs.UpdateSpecs;
import com.renbemex.uniplatform.update.IUpdateEventListener;
import com.renbemex.uniplatform.update.UpdateTask;

/**
 * Form that starts an update from the spec URL and shows its progress and messages while it runs.
 */
public class AndroidUpdateView extends AndroidForm {
	private static final ILog LOG = LogFactory.getLog(AndroidUpdateView.class.getSimpleName());	
	private LinearLayout mLayout;
	private ProgressBar mProgressBar;
	private TextView mText;
	/**
	 * Bound to the thread that builds the activity. Listener callbacks post through it so that
	 * views are only changed on that thread.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Get the application's update service.
	 * @return the update service.
	 */
	protected IUpdateService getUpdateService() {
		return getApplicationCore().getUpdateService();
	}
	
	/**
	 * Get the UpdateSpecs instance.
	 * @return UpdateSpecs instance.
	 */
	public UpdateSpecs getUpdateSpecs() {
		return (UpdateSpecs) getSpecs();
	}
	
	/**
	 * Run update.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		UpdateSpecs specs = getUpdateSpecs();
		LOG.debug("Attempting Update");
		mLayout = (LinearLayout) View.inflate(this, R.layout.update_view, null);
		mProgressBar = (ProgressBar) mLayout.findViewById(R.id.progress_horizontal);
		mText = (TextView) mLayout.findViewById(R.id.update_text);
		mContentFrame.addView(mLayout);
		UpdateTask task = getUpdateService().attemptUpdate(getUpdateSpecs().getUrl());
		// The spec message only sets the initial text. The first update event replaces it.
		if(specs.hasMessage()) {
			mText.setText(getUpdateSpecs().getMessage());
		}
		
		task.addUpdateEventListener(new UpdateAwareGaugeField());
		task.addUpdateEventListener(new UpdateAwareLabelField());
	}
	
	/**
	 * Shows each event's message. The progress percentage is ignored here.
	 */
	protected class UpdateAwareLabelField implements IUpdateEventListener {
		public void onUpdateEvent(final String msg, int progressPercentage) {
			handler.post(new Runnable(){
				public void run() {
					mText.setText(msg);
				}
			});
		}
	}

	/**
	 * Uses each event's progress percentage as the bar's progress. The message is ignored here.
	 * ProgressBar clamps the value to its 0..max range.
	 */
	protected class UpdateAwareGaugeField implements IUpdateEventListener {
		public void onUpdateEvent(final String msg, final int progressPercentage) {
			handler.post(new Runnable(){
				public void run() {
					mProgressBar.setProgress(progressPercentage);
				}
			});
		}
	}
}
