/*
 * Shows an online repair web page in a WebView, passing the stored login name as a URL parameter.
 * The back key steps back through the page history before it closes the screen.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.storage.PreferenceStore;

public class LineServiceActivity extends Activity {
	WebView webView = null;
	ProgressBar progressBar;
	private TextView repairReturnText;

	public void OnCloseOnlineRepairButtonClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.service_web_view);
		webView = (WebView) findViewById(R.id.webView_service);
		repairReturnText = (TextView) findViewById(R.id.onlineRepair_return_text);
		// The chrome client is set before loading so it receives progress from the first page;
		// progressBar is limited to a maximum of 100.
		webView.setWebChromeClient(new LineServiceChromeClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		progressBar = (ProgressBar) findViewById (R.id.pdf_webview_pb);
		progressBar.setMax(100);
		PreferenceStore store = new PreferenceStore(this);
		String phoneNum = store.getUserLoginName();
		// 用户名作为URL参数需编码
		String url = "http://repair.example:6819/SA_OSS_WEB/APP_Repairs/vendor/fault.jsp?userId="
				+ Uri.encode(String.valueOf(phoneNum));
		Log.v("LineServiceActivity", "url : " + url);
		try {
			webView.loadUrl(url);
			// The WebView client is set only after loading has started.
			webView.setWebViewClient(new LineServiceWebViewClient(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only when there is page history; otherwise the default handling closes
		// the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
			this.webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
