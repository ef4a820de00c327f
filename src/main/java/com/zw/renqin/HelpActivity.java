/*
 * Shows the bundled help page help.htm from the app's assets in a WebView, laid out as a single
 * column on a transparent background, with a back button that finishes the screen.
 */
package com.zw.renqin;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;

/**
 * 帮助
 * 
 */
public class HelpActivity extends Activity {

	private WebView webView01 = null;

	/**
	 * Used only as a click target, so it is kept as a plain View.
	 */
	private View backImageButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);
		webView01 = (WebView) findViewById(R.id.webview01);
		backImageButton = findViewById(R.id.back_ib);
		readHtmlFormAssets();
		
		backImageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HelpActivity.this.finish();
				
			}
		});
		
	}

	/**
	 * 读取Assets中的html文件
	 */
	private void readHtmlFormAssets() {
		// Settings are applied before loadUrl so that the first render already uses the
		// single-column layout.
		WebSettings webSettings = webView01.getSettings();

		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		//设置背景的透明度
		webView01.setBackgroundColor(Color.TRANSPARENT);
		
		// 以assets路径的形式
		webView01.loadUrl("file:///android_asset/help.htm");
	}
}
