package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ScrollView;

/**
 * Shows the HTML in the MESSAGE extra, with the TITLE extra as the window title.
 */
public class SimpleMsgView extends Activity {
	public static final String MESSAGE = "Message";
	public static final String TITLE = "Title";
	private WebView mText;
	private ScrollView mScroller;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_view);
		mScroller = (ScrollView) findViewById(R.id.scroller_msg);
		// Opaque white behind the web view.
		mScroller.setBackgroundColor(Color.WHITE);
		mText = (WebView) findViewById(R.id.msgview);
		setTitle(getIntent().getStringExtra(TITLE));
		mText.loadData(getIntent().getStringExtra(MESSAGE), "text/html", "utf-8");
	}
}
