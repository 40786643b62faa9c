package com.elrania.dedicatedpress.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens urlOpen: urlTipo "1" is a PDF, handed to a PDF viewer; "2" is any other page, shown here.
 */
public class WebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("urlOpen");
		// Any other urlTipo, including a missing one, opens in the WebView.
		if ("1".equals(getIntent().getStringExtra("urlTipo"))) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "application/pdf"));
				// Finishing keeps Back from the viewer from landing on an empty activity.
				finish();
				return;
			} catch (ActivityNotFoundException e) {
				// no PDF viewer: the page is shown here
			}
		}
		WebView webView = new WebView(this);
		// Without a WebViewClient, a tapped link would open in another app. With one, navigation
		// stays in this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);
		webView.loadUrl(url);
	}
}
