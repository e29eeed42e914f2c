/*
 * Builds a screen that shows a remote web page. It inflates the shop layout, gives the host
 * activity's status bar a white background with dark text, then sets up the layout's WebView and
 * loads a page whose query carries the application's package name.
 */
package com.talnovex.znfl.Shop;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.talnovex.znfl.R;
import com.talnovex.znfl.Tools.StatusBar.StatusBar;

public class FragShop extends Fragment{
	private Activity activity;
	private View ViewFlag;
	private final String tag = "FragShop";


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		ViewFlag = inflater.inflate(R.layout.frag_shop, container, false);

		activity = getActivity();

		/** 只修改狀態欄顏色 **/
		StatusBar.setStatusBarBgroundColor( activity, R.color.colorWhite );
		/** 修改狀態欄字體顏色 **/
		StatusBar.setStatusBarDarkMode( activity );

		WebView webView = (WebView) ViewFlag.findViewById(R.id.web_view);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);    //設定 WebView 可與 JavaScript 進行互動
		settings.setBlockNetworkImage(false);  //false:允許 | true:封鎖
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Compatibility mode lets a secure page load some insecure content. The call exists
			// only from API 21, hence the version check.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl("https://www.shop.example?app=" + activity.getApplication().getPackageName());
		
		return ViewFlag;
	}
}
