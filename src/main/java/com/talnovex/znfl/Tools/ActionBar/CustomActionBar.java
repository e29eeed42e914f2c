/*
 * Styles an AppCompat action bar with a solid background and a centred custom title view.
 * resetActionBar sets the colour, display options and elevation, then hands off to one of two
 * builders that differ only in the layout they inflate. Each builder puts the given title into
 * that layout's title view and, when asked, turns on an up arrow with a custom icon.
 */
package com.talnovex.znfl.Tools.ActionBar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.talnovex.znfl.R;
import com.talnovex.znfl.Tools.Values.ConstantValue;

/** ======================================================== 設定自訂ActionBar ========================================================  **/
public class CustomActionBar {

	/**
	 * flagActionbarShow picks the custom title view: FLAG_NORMAL_ACTIONBAR uses the normal layout
	 * and FLAG_UPDATE_ACTIONBAR the update layout. Any other value sets only the colour, display
	 * options and elevation, with no custom view. bgroundColor is a colour resource id, not a colour value.
	 */
	public void resetActionBar(Activity activity, ActionBar actionBar, int flagActionbarShow, boolean showBack, int bgroundColor, String title) {
			/** 設定actionBar背景顏色 **/
			actionBar.setBackgroundDrawable( new ColorDrawable( activity.getResources().getColor( bgroundColor ) ) );
			// setDisplayOptions replaces every display flag, leaving only the custom view shown.
			// It must run before the builders, because it would otherwise clear the up flag they
			// set.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) { 
				actionBar.setElevation(0);
			}
			/** actionBar 顯示形式 normalActionBar or updateActionBar  **/
			if( flagActionbarShow == ConstantValue.FLAG_NORMAL_ACTIONBAR ) {
				normalActionBar( activity, actionBar, showBack, title );
			}else if( flagActionbarShow == ConstantValue.FLAG_UPDATE_ACTIONBAR ) {  /** 更新資料Actionbar **/
				updateActionBar( activity, actionBar, showBack, title );
			}

	}


	public void normalActionBar(Activity activity,ActionBar actionBar, boolean showBack, String title) {
		// Inflating with a null parent drops the layout's own root parameters, so these
		// wrap-content, centred parameters decide where the title sits.
		final ActionBar.LayoutParams actionBarLayout = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,  Gravity.CENTER);
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mCustomView =inflater.inflate(R.layout.actionbar_normal, null);

		TextView actionbarTitle = (TextView) mCustomView.findViewById(R.id.title);
		actionbarTitle.setText( title );
		actionBar.setCustomView(mCustomView, actionBarLayout);

		// Home and the default title are turned off so only the custom view shows. The up arrow is
		// turned on again only when showBack is true.
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		if( showBack ) {
			actionBar.setDisplayHomeAsUpEnabled( true );
			actionBar.setHomeAsUpIndicator( R.drawable.img_back); /** 自訂圖示覆蓋Back圖示 **/
		}
	}

	public void updateActionBar(Activity activity,ActionBar actionBar, boolean showBack, String title) {
		// Same steps as normalActionBar apart from the inflated layout, so both layouts need a
		// TextView with id title or the setText call fails.
		final ActionBar.LayoutParams actionBarLayout = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mCustomView =inflater.inflate(R.layout.actionbar_update, null);

		TextView actionbarTitle = (TextView) mCustomView.findViewById(R.id.title);
		actionbarTitle.setText( title );

		actionBar.setCustomView(mCustomView, actionBarLayout);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		if( showBack ) {
			actionBar.setDisplayHomeAsUpEnabled( true );
			actionBar.setHomeAsUpIndicator( R.drawable.img_back); /** 自訂圖示覆蓋Back圖示 **/
		}
	}
	

}
