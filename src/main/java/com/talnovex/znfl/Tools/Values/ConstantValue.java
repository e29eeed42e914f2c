/*
 * Holds the app's shared constants: string flags for request kinds and stored arrays, server
 * endpoint URLs, integer message codes, MQTT broker settings and a builder for the banner list.
 * Other classes read these fields directly, and SendToMcu reads the four MQTT fields on every
 * send. Most fields are final, but the MQTT settings and JUMP_TIME are plain statics that can be
 * reassigned while the app runs.
 */
package com.talnovex.znfl.Tools.Values;

import com.talnovex.znfl.Tools.Banner.DataBean;

import java.util.ArrayList;
import java.util.List;

public class ConstantValue
{

	/**
	 * No two string flags in this group share a value, so comparing them with equals always tells
	 * request kinds apart.
	 */
	public static final String FLAG_BAND_IC = "BAND_IC_CARD";
	public static final String FLAG_BAND_LITTER = "BAND_LITTER";
	public static final String FLAG_GET_DEVICE_ID = "GET_DEVICE_ID";
	public static final String FLAG_USER_REGISTER = "USER_REGISTER";
	public static final String FLAG_GET_EXCHANGE_RECORD = "GET_EXCHANGE_RECORD";
	public static final String FLAG_GET_VIOLATE = "GET_VIOLATE_RECORD";
	public static final String FLAG_GET_DISTANCE = "GET_DISTANCE";
	public static final String FLAG_GET_NOTES = "GET_NOTES";
	public static final String FLAG_GET_RANK = "GET_POINTS_RANK";
	public static final String FLAG_GET_DELIVER_RECORD = "GET_DELIVER_RECORD";
	public static final String FLAG_GET_DELIVER_SUM = "GET_RECORD_SUM";
	public static final String FLAG_SAVE_EXCHANGE = "SAVE_EXCHANGE";
	public static final String FLAG_ADDRESS = "FLAG_ADDRESS";
	public static final String FLAG_ADDRESS_ADD = "ADDRESS_ADD";
	public static final String FLAG_ADDRESS_UPDATE = "ADDRESS_UPDATE";
	public static final String FLAG_ADDRESS_GET = "ADDRESS_GET";
	public static final String FLAG_ADDRESS_DELETE = "ADDRESS_DELETE";
	public static final String FLAG_ORDER = "FLAG_ORDER";
	public static final String FLAG_ORDER_ADD = "ORDER_ADD";
	public static final String FLAG_ORDER_UPDATE = "ORDER_UPDATE";
	public static final String FLAG_ORDER_GET = "ORDER_GET";
	public static final String FLAG_ORDER_DELETE = "ORDER_DELETE";
	/**
	 * 86 is the international dialling prefix for China, stored without a leading plus sign.
	 */
	public static final String FLAG_COUNTRY_CODE_CHINA = "86";
	public static final String USER_INFO_ARRAY = "USER_INFO_ARRAY";
	public static final String BAND_ICCard_ARRAY = "BAND_ICCard_ARRAY";
	public static final String D_GOU_USER_ARRAY = "D_GOU_USER_ARRAY";
	public static final String ORDER_RECORD_ARRAY = "ORDER_RECORD_ARRAY";
	/**
	 * 86400 is 24 × 60 × 60, the number of seconds in one day.
	 */
	public static final long ONE_DAY_MILLION_SECONDS = 86400;
	//////////////////////////////////////////////////URL//////////////////////////////////////////////////
	public static final String URL_REGISTER = "http://www.sorting-app.example/hhhb_app/user/register.php";
	/**
	 * Each endpoint is a full literal rather than being built from URL_BASE, so moving the server
	 * means editing every string; most of them share the hhhb_app path on the same host.
	 */
	public static final String URL_BAND_LITTER = "http://www.sorting-app.example/hhhb_app/user/user_band_bag.php";
	public static final String URL_BAND_IC = "http://www.sorting-app.example/hhhb_app/user/user_band_IC_card.php";
	public static final String URL_GET_DEVICE_ID = "http://www.sorting-app.example/hhhb_app/qrcode/get_deviceid.php";
	public static final String URL_ALI = "http://www.sorting-app.example:6300";
	/**
	 * Uses the same host and port as URL_ALI with /sendMessage appended, so the two must be
	 * changed together.
	 */
	public static final String URL_ALI_VERIFY = "http://www.sorting-app.example:6300/sendMessage";
	public static final String URL_GET_EXCHANGE_RECORD = "http://www.sorting-app.example/hhhb_app/user/get_exchange_record.php";
	public static final String URL_GET_RANK = "http://www.sorting-app.example/hhhb_app/user/get_user_points_rank.php";
	public static final String URL_GET_DELIVER_RECORD = "http://www.sorting-app.example/hhhb_app/user/get_user_deliver_record.php";
	public static final String URL_GET_DELIVER_SUM = "http://www.sorting-app.example/hhhb_app/user/get_user_deliver_sum.php";
	public static final String URL_GET_VIOLATE = "http://www.sorting-app.example/hhhb_app/user/get_user_violate_record.php";
	public static final String URL_GET_DISTANCE = "http://www.sorting-app.example/hhhb_app/user/get_device_distance.php";
	public static final String URL_GET_NOTES = "http://www.sorting-app.example/hhhb_app/user/get_notes.php";
	public static final String URL_SAVE_EXCHANGE = "http://www.sorting-app.example/hhhb_app/user/save_exchange.php";
	/**
	 * This is the only endpoint on a different host and the only one that uses HTTPS.
	 */
	public static final String URL_D_GOU_EXCHANGE = "https://www.points-partner.example/point/doExchange";
	public static final String URL_ADDRESS_SAVE = "http://www.sorting-app.example/hhhb_app/address/address_save.php";
	public static final String URL_ADDRESS_GET = "http://www.sorting-app.example/hhhb_app/address/address_get.php";
	public static final String URL_ADDRESS_DELETE = "http://www.sorting-app.example/hhhb_app/address/address_delete.php";
	public static final String URL_ORDER_SAVE = "http://www.sorting-app.example/hhhb_app/order/order_save.php";
	public static final String URL_ORDER_GET = "http://www.sorting-app.example/hhhb_app/order/order_get.php";
	public static final String URL_ORDER_DELETE = "http://www.sorting-app.example/hhhb_app/order/order_delete.php";
	public static final String URL_GET_IMG_START = "http://www.sorting-app.example/open/img_start/img_start.php";
	/**
	 * The banner URLs point straight at PNG files, and getBannerData reads them.
	 */
	public static final String URL_BANNER_FIRST = "http://www.sorting-app.example/hhhb_app/banner/banner_fir.png";
	public static final String URL_BANNER_SECOND = "http://www.sorting-app.example/hhhb_app/banner/banner_sec.png";
	//////////////////////////////////////////////////URL//////////////////////////////////////////////////
	public static final int FLAG_ADD_DEVICE_NAME = 10;
	/**
	 * The integer codes fall in separate ranges (10–15, 20–21, 30, 1001–1004) and no two share a
	 * value, so they can be handled together in one switch.
	 */
	public static final int FLAG_GO_SET = 11;
	public static final int FLAG_UPDATE_IMMEDATE = 12;
	public static final int FLAG_CANCEL = 13;
	public static final int FLAG_DELETE_ADDRESS = 14;
	public static final int FLAG_DELETE_ORDER = 15;
	public static final int FLAG_IC_BAND = 20;
	public static final int FLAG_LITTER_BAND = 21;
	public static final int FLAG_ORDER_RECOVER = 30;
	public static final int FLAG_NORMAL_ACTIONBAR = 1001;
	public static final int FLAG_UPDATE_ACTIONBAR = 1002;
	public static final int FLAG_SCAN_SUCCESS = 1003;
	public static final int FLAG_EXCHANGE_SUCCESS = 1004;
	/**
	 * 6378.137 is the Earth's equatorial radius in kilometres, so a distance computed with it
	 * comes out in kilometres.
	 */
	public static final double EARTH_RADIUS = 6378.137;
	public static final String URL_BASE = "http://www.sorting-app.example";
	/**
	 * This is the directory of URL_GET_IMG_START with a trailing slash, so a file name can be
	 * appended directly.
	 */
	public static final String URL_DOWN_IMG_START = "http://www.sorting-app.example/open/img_start/";
	public static final String URL_APP_PATH = "http://www.sorting-app.example/upgrade/android/app/version_android.xml";
//---------------------------------------------------------MQTT---------------------------------------------------
	public static String MQTT_URL = "203.0.113.10";
	/**
	 * The broker host, port, user and password are non-final Strings, and the port is stored as
	 * text. SendToMcu passes them unchanged on each call, so reassigning them redirects every
	 * later send.
	 */
	public static String MQTT_PORT = "1883";
	public static String MQTT_USERNAME = "MQTT_USERNAME_PLACEHOLDER";
	public static String MQTT_PASSWORD = "MQTT_PASSWORD_PLACEHOLDER";


	/**
	 * Not final, so any class can change it for the whole process.
	 */
	public static int JUMP_TIME = 4000;

	/**
	 * Builds a new two-item list on every call, first banner then second, so a caller may modify
	 * it without affecting others; both entries pass the same null and 4 arguments.
	 */
	public static List<DataBean> getBannerData()
	{
		//轮播条数据设置
		List<DataBean> list = new ArrayList<>();

		list.add(new DataBean(URL_BANNER_FIRST,null,4));
		list.add(new DataBean(URL_BANNER_SECOND,null,4));
		return list;
	}
}
