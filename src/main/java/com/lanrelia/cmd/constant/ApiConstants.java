/*
 * Builds complete web-service request addresses by appending a service name to one shared base
 * address whose query string ends in "service=". Each constant differs from the others only in
 * that final parameter value. All fields are static final strings, computed once when the class
 * initializes, and the class holds no other state.
 */
package com.lanrelia.cmd.constant;

public class ApiConstants {

	/**
	 * Kept private so callers see only the finished endpoints. Editing it changes every constant
	 * below at once, because each is concatenated from it during class initialization.
	 */
	private static final String BASE_URL = "https://www.shop-service.example/websvc/index.php?service=";

	/**
	 * Each constant is BASE_URL plus a literal service name; this one ends in
	 * "service=createUser". The suffix goes out exactly as written, with no escaping or encoding
	 * applied.
	 */
	public static final String SIGN_UP_URL = BASE_URL + "createUser";

	public static final String FORGOT_PWD_URL = BASE_URL + "forgotPassword";

	public static final String LOGIN_URL = BASE_URL + "loginUser";

	public static final String LOGIN_WITH_FB_GMAIL_URL = BASE_URL + "loginWithFbGmail";

	public static final String CHANGE_PWD_URL = BASE_URL + "changePassword";

	/**
	 * Produces the same string as GET_ALL_CATEGORIES further down, since both append
	 * "getAllCategory". They are separate fields, so editing one literal does not change the
	 * other.
	 */
	public static final String ALL_CATEGORY_LIST_URL = BASE_URL + "getAllCategory";

	public static final String CATEGORY_LIST_URL = BASE_URL + "getCategoryList";

	public static final String ADD_TO_CART_URL = BASE_URL + "addToCartDeal";

	public static final String MEMBER_DETAILS_URL = BASE_URL + "getMemberDetails";

	public static final String UPDATE_USER_URL = BASE_URL + "updateUser";

	public static final String UPDATE_MEMBER_TYPE_URL = BASE_URL + "updateMemberType";

	public static final String LOGIN_WITH_TWITTER = BASE_URL + "loginWithTwitter";

	public static final String SEARCH_DEAL_URL = BASE_URL + "searchDeals";

	public static final String LIST_FAV_URL = BASE_URL + "listFavorite";

	public static final String FAV_MARK_DEAL_URL = BASE_URL + "bookmarkDeal";

	public static final String CHANGE_RADIUS_URL = BASE_URL + "changeRadius";

	public static final String HOME_LIST_URL = BASE_URL + "homeList";

	public static final String ADD_DEAL_URL = BASE_URL + "addDeal";

	public static final String SHOW_VENDOR_LIST_URL = BASE_URL + "showVendorsList";

	public static final String UPDATE_VENDOR_LIST = BASE_URL + "setMyVendorsList";

	public static final String UPDATE_CATEGORY_LIST = BASE_URL + "setMyCategory";

	public static final String ADD_NEW_ADDRESS = BASE_URL + "addAddresses";

	public static final String GET_ADDRESS_URL = BASE_URL + "getAddressList";

	public static final String DELETE_DEAL_URL = BASE_URL + "deleteDeal";

	public static final String DELETE_ADDRESS_URL = BASE_URL + "deleteAddresses";

	public static final String GET_CART_LIST_URL = BASE_URL + "listCart";

	public static final String ADD_SENSOR_URL = BASE_URL + "addVendorSensor";

	public static final String GET_SENSOR_LIST_URL = BASE_URL + "getSensorsList";

	public static final String DELETE_SENSOR_URL = BASE_URL + "deleteSensor";

	/**
	 * The literal "approveUpprove" is the service value actually sent. Renaming the constant is
	 * harmless, but altering the literal changes the request.
	 */
	public static final String CHANGE_DEAL_REQUEST_STATUS_URL = BASE_URL + "approveUpprove";

	public static final String GET_VENDORS_DEALS_URL = BASE_URL + "getVendorsDealsView";

	public static final String SEND_NOTIFICATION_URL = BASE_URL + "sendAndroidNotification";

	public static final String SHOW_DEAL_CART_URL = BASE_URL + "showMyDealsCart";

	public static final String GET_SELECTED_DEALS_URL = BASE_URL + "getSelectedDeals";

	public static final String GET_COUNTRY_URL = BASE_URL + "getCountryList";

	public static final String GET_STATE_URL = BASE_URL + "getStatesList";

	public static final String GET_CITY_URL = BASE_URL + "getcityList";

	public static final String LOCATION_UPDATE_URL = BASE_URL + "updateLatLong";

	public static final String LOCATION_GET_URL = BASE_URL + "getCityLatLong";

	/**
	 * Equal by value to ALL_CATEGORY_LIST_URL, so equals() on the two returns true.
	 */
	public static final String GET_ALL_CATEGORIES=BASE_URL+"getAllCategory";

}
