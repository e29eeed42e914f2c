/*
 * Keeps a process-wide static list of activities so that one or all of them can be finished from
 * anywhere. Callers register activities with addActivity and drop them with removeActivity.
 */
package com.talnovex.znfl.Tools.ActivityManager;

import android.app.Activity;

import java.util.ArrayList;

public class ActivityManager {

	/** 紀錄目前存活的Activity **/
	public static ArrayList<Activity> ActivityList = new ArrayList<Activity>();

	/** 新增Activity資料 **/
	public static void addActivity( Activity activity ) {
		// The contains check keeps each activity listed only once.
		if( !ActivityList.contains( activity ) ) {
			ActivityList.add( activity );
		}
	}
	
	/** 移除Activity資料 **/
	public static void removeActivity( Activity activity ){
		ActivityList.remove( activity );
	}

	/** 移除並結束Activity **/
	public static void destroyActivity( Activity activity ) {
		ActivityList.remove( activity );
		if ( !activity.isFinishing() ) {
			activity.finish();
		}
	}
	/** 結束所有Activity **/
	public static void destroyAllActivity() {
		for ( Activity item : ActivityList ) {
		  	if ( !item.isFinishing() ) {
		  		item.finish();
			}
		}
	}

}
