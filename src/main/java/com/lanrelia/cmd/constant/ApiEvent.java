/*
 * Gives each kind of request a distinct integer code as a public static final int, so an operation
 * can be identified with a plain int comparison or switch. The class has no methods or state.
 * Because the values are compile-time constants, they are inlined into any code that uses them.
 */
package com.lanrelia.cmd.constant;

public class ApiEvent {

	/**
	 * Values climb by one from 1 to 39, with 33 left unassigned. Codes must stay unique, so a new
	 * one should take an unused number such as 40 rather than repeat an existing value.
	 */
	public static final int SIGN_UP_EVENT = 1;
	public static final int FORGOT_PWD_EVENT = 2;
	public static final int LOGIN_EVENT = 3;
	public static final int LOGIN_FB_GMAIL_EVENT = 4;
	public static final int CHANGE_PASSWORD_EVENT = 5;
	public static final int SEARCH_DEAL_EVENT = 6;
	public static final int CATEGORY_LIST_EVENT = 7;
	public static final int HOME_LIST_EVENT = 8;
	public static final int LOGIN_TWITTER_EVENT = 9;
	public static final int FAV_MARK_EVENT = 10;
	public static final int ADD_TO_CART_EVENT = 11;
	public static final int LIST_FAV_EVENT = 12;
	public static final int UPDATE_MEMBER_TYPE_EVENT = 13;
	public static final int UPDATE_USER_EVENT = 14;
	public static final int GET_ADDRESS_EVENT = 15;
	public static final int GET_VENDOR_DEAL_EVENT = 16;
	public static final int GET_SENSOR_LIST_EVENT = 17;
	public static final int CHANGE_RADIUS_EVENT = 18;
	public static final int ADD_DEAL_EVENT = 19;
	public static final int SHOW_VENDOR_LIST_EVENT = 20;
	public static final int UPDATE_VENDOR_LIST_EVENT = 21;
	public static final int UPDATE_CATEGORY_LIST_EVENT = 22;
	public static final int ADD_ADDRESS_EVENT = 23;
	public static final int DELETE_DEAL_EVENT = 24;
	public static final int DELETE_ADDRESS_EVENT = 25;
	public static final int CART_LIST_EVENT = 26;
	public static final int ADD_SENSOR_EVENT = 27;
	public static final int CHANGE_DEAL_REQUEST_EVENT = 28;
	public static final int DELETE_SENSOR_EVENT = 29;
	public static final int DEALS_LIST_EVENT = 30;
	public static final int SEND_NOTIFICATION_EVENT = 31;
	public static final int SHOW_DEAL_REQUEST_EVENT = 32;
	public static final int SELECTED_DEAL_EVENT = 34;

	/**
	 * The location codes continue at 35. Because callers hold inlined copies of these values,
	 * changing a number here means those callers must be recompiled.
	 */
	public static final int COUNTRY_EVENT = 35;
	public static final int STATE_EVENT = 36;
	public static final int CITY_EVENT = 37;
	public static final int LOCATION_EVENT = 38;
	public static final int GET_MEMBER_EVENT = 39;

}
