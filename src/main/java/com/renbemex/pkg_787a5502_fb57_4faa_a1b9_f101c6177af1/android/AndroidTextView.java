/*
 * Renders the spec's text as HTML in a WebView placed inside a scroll view in the form's content
 * frame. Text without an "<html>" tag is wrapped in a minimal page using an Arial font.
 */
package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.renbemex.uniplatform.specs.TextViewSpecs;

public class AndroidTextView extends AndroidForm {
	private WebView mText;
	private ScrollView mScroller;
	
	private TextViewSpecs getTextViewSpecs() {
		return (TextViewSpecs) getSpecs();
	}
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextViewSpecs specs = getTextViewSpecs();
		mScroller = (ScrollView) View.inflate(this, R.layout.text_view, null);
		mText = (WebView) mScroller.findViewById(R.id.text);
		// Newlines become line breaks even when the text is already HTML.
		String data = specs.getText().replaceAll("\n", "<br />");
		if (!data.contains("<html>")) {
			data = "<html><head><body><font face=\"arial\">"+data+"</font></html>";
		}
		mText.loadData(data, "text/html", "utf-8");
		mContentFrame.addView(mScroller);
	}
}
