/*
 * Shows the game's help page from the app assets in a WebView. The page is chosen from the
 * device's default language: French gets nback_fr.html, and every other language falls back to
 * nback.html.
 */
package com.dorravia.mars.DualNBackV5;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import java.util.Locale;

public class Help extends AppCompatActivity {
	
	ActionBar ab;
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		ab = getSupportActionBar();
		ab.setTitle(getApplicationContext().getResources().getString(
				R.string.title_activity_help));

		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		this.setContentView(R.layout.activity_help);
		// The second setContentView inflates a fresh layout, so the WebView is fetched and set up
		// again; loadHtmlFile uses this later instance.
		webView = (WebView) this.findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		loadHtmlFile();
	}

	void loadHtmlFile() {
		// getLanguage gives a code such as "fr" or "en"; an "en" device and a "de" device both
		// reach nback.html.
		String language = Locale.getDefault().getLanguage();
		if (language.equals("fr"))
			webView.loadUrl("file:///android_asset/nback_fr.html");
		else if (language.equals("en"))
			webView.loadUrl("file:///android_asset/nback.html");
		else
			webView.loadUrl("file:///android_asset/nback.html");
	}
}
