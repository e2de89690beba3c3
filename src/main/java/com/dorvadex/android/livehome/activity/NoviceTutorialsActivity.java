/*
 * Shows the tutorial page for the device language in a WebView, choosing a language code that is
 * appended to baseUrl. An "offline" extra decides whether a cached copy is preferred over the
 * network. A progress bar sized to the WebView's 0 to 100 scale sits with the page, and the close
 * handler finishes the activity.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.oem.android.ecold.R;

public class NoviceTutorialsActivity extends Activity {

	private WebView webView;
	ProgressBar  progressBar;
	
	String baseUrl="http://tutorials.example:6819/app/AppHtml-";
	/**
	 * Appended after the language code in every built URL; it is empty, so a device set to de gets
	 * baseUrl followed by DE.
	 */
	String languageSuffix = "";
	/**
	 * English default, kept for any language that no branch below matches, for example ja.
	 */
	String url = "http://tutorials.example:6819/app/AppHtml-EN";
	private boolean offlineMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pdf_layout);
		
	    
	    String language = getResources().getConfiguration().locale.getLanguage();
	    if (language.endsWith("ar")) {
	        url = new StringBuilder(baseUrl).append("AR").append(languageSuffix).toString();
	    } else if (language.endsWith("de")) {
	        url = new StringBuilder(baseUrl).append("DE").append(languageSuffix).toString();
	    } else if (language.endsWith("es")) {
	        url = new StringBuilder(baseUrl).append("ES").append(languageSuffix).toString();
	    } else if (language.endsWith("fr")) {
	        url = new StringBuilder(baseUrl).append("FR").append(languageSuffix).toString();
	    } else if (language.endsWith("it")) {
	        url = new StringBuilder(baseUrl).append("IT").append(languageSuffix).toString();
	    } else if (language.endsWith("nl")) {
	        // Dutch (nl) maps to the code DU, not NL.
	        url = new StringBuilder(baseUrl).append("DU").append(languageSuffix).toString();
	    } else if (language.endsWith("pt")) {
	        url = new StringBuilder(baseUrl).append("PT").append(languageSuffix).toString();
	    } else if (language.endsWith("ru")) {
	        url = new StringBuilder(baseUrl).append("RU").append(languageSuffix).toString();
	    } else if (language.endsWith("zh")) {
	        url = new StringBuilder(baseUrl).append("CN").append(languageSuffix).toString();
	    } else if (language.endsWith("en")) {
	        url = new StringBuilder(baseUrl).append("EN").append(languageSuffix).toString();
	    }else if(language.contains("iw")){
	    	url = new StringBuilder(baseUrl).append("IL").append(languageSuffix).toString();
	    }
		
		
	    Bundle bundle = getIntent().getExtras();
	    if (bundle != null) {
	    	// A missing extras bundle or a missing key both mean online mode.
	    	offlineMode = bundle.getBoolean("offline", false);
	    }

		webView =(WebView)findViewById(R.id.pdf_webview);
		webView.setWebChromeClient(new TutorialWebChromeClient(this));
		
		progressBar=(ProgressBar)findViewById(R.id.pdf_webview_pb);
		// WebView progress runs from 0 to 100, which matches this maximum.
		progressBar.setMax(100);
		
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(false);//取消滚动条
		
		// Offline mode serves any cached copy, even an expired one, and uses the network only when
		// nothing is cached; online mode follows normal HTTP caching.
		if (offlineMode) {          
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }

		
		webView.loadUrl(url);

	}

	/**
	 * Public with a single View parameter, the signature that android:onClick in a layout
	 * requires.
	 */
	public void OnCloseReaderButtonClick(View v) {
		finish();
	}



}
