/*
 * Turns JSON text from the server into model objects for the app. parseData builds a
 * ServiceResponse tagged with the request code and reads the status envelope. Only on success does
 * it hand the whole object to parseEventData, which picks a static parser by request code. Each
 * parser reads the envelope's "data" member and builds fresh models, mostly with optString, so
 * absent keys become empty strings rather than errors. The notification, country, state and city
 * parsers are not reached from that dispatch and are called directly; the class keeps no state
 * between calls.
 */
package com.lanrelia.cmd.parser;

import com.lanrelia.cmd.constant.ApiEvent;
import com.lanrelia.cmd.model.Address;
import com.lanrelia.cmd.model.AppLocation;
import com.lanrelia.cmd.model.Cart;
import com.lanrelia.cmd.model.Category;
import com.lanrelia.cmd.model.City;
import com.lanrelia.cmd.model.Country;
import com.lanrelia.cmd.model.Deal;
import com.lanrelia.cmd.model.Member;
import com.lanrelia.cmd.model.Notification;
import com.lanrelia.cmd.model.Sensor;
import com.lanrelia.cmd.model.State;
import com.lanrelia.cmd.model.Vendor;
import com.lanrelia.cmd.network.ServiceResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser implements IParser {
	private static final String TAG = "JsonParser";

	/**
	 * Reads the envelope {status, message, data}: status 1 is success, and the message is kept on
	 * success too. A null body (no connection) or one that is not JSON gives an unsuccessful
	 * response with a message.
	 */
	@Override
	public ServiceResponse parseData(int requestCode, String jsonResponse) {
		// The event is set before any check, so every outcome, including the null and unreadable
		// cases, can be matched by the caller to the request it answers.
		ServiceResponse response = new ServiceResponse();
		response.setEvent(requestCode);
		if( jsonResponse == null ) {
			response.setErrorMessage("Unable to reach the server. Please check your connection.");
			return response;
		}
		try {
			JSONObject json = new JSONObject(jsonResponse);
			// optInt gives 0 when "status" is absent or not a number, so such a reply counts as a
			// failure; only exactly 1 succeeds, so 2 or -1 fail as well.
			response.setSuccess(json.optInt("status") == 1);
			// When "message" is absent, optString stores an empty string rather than null.
			response.setErrorMessage(json.optString("message"));
			if( response.isSuccess() ) {
				// The payload is parsed only on success, so a failed reply leaves the response
				// payload as the ServiceResponse was constructed.
				response.setResponse(parseEventData(requestCode, json));
			}
		} catch( Exception e ) {
			// Reached mainly when the text is not a JSON object, such as a top-level array or an
			// HTML error page; the constructor throws before the success flag is set, so the flag
			// stays as constructed.
			response.setErrorMessage("The server sent an answer that could not be read.");
		}
		return response;
	}

	/**
	 * Passes the whole envelope on, since each parser reads "data" itself. Several codes share one
	 * parser, so their replies must use the same shape. An unknown code returns null, which gives
	 * a successful response with no payload.
	 */
	private static Object parseEventData(int requestCode, JSONObject json) {
		switch( requestCode ) {
		case ApiEvent.SIGN_UP_EVENT:
			return parseSignUpData(json);
		case ApiEvent.LOGIN_EVENT:
		case ApiEvent.UPDATE_USER_EVENT:
		case ApiEvent.GET_MEMBER_EVENT:
			return parseLoginData(json);
		case ApiEvent.SEARCH_DEAL_EVENT:
		case ApiEvent.LIST_FAV_EVENT:
		case ApiEvent.DEALS_LIST_EVENT:
		case ApiEvent.SELECTED_DEAL_EVENT:
			return parseSearchDealList(json);
		case ApiEvent.CATEGORY_LIST_EVENT:
			return parseCategoryList(json);
		case ApiEvent.HOME_LIST_EVENT:
			return parseVendorJsonData(json);
		case ApiEvent.GET_ADDRESS_EVENT:
			return parseAddressList(json);
		case ApiEvent.GET_VENDOR_DEAL_EVENT:
		// Vendor-deal replies are read with the cart layout, so they come back as Cart items.
		case ApiEvent.CART_LIST_EVENT:
			return parseCartList(json);
		case ApiEvent.GET_SENSOR_LIST_EVENT:
			return parseSensorDeviceList(json);
		case ApiEvent.SHOW_VENDOR_LIST_EVENT:
			return parseVendorList(json);
		case ApiEvent.LOCATION_EVENT:
			return parseLocation(json);
		default:
			return null;
		}
	}

	/**
	 * Sign-up yields only the access token, and the other member fields stay as a new Member has
	 * them. Returns null when "data" is absent or not an object.
	 */
	public static Member parseSignUpData(JSONObject signUpJson) {
		Member membObj = null;
		JSONObject signUpJsonData = signUpJson.optJSONObject("data");
		if( signUpJsonData != null ) {
			membObj = new Member();
			membObj.setAccessToken(signUpJsonData.optString("mem_access_token"));
		}
		return membObj;
	}

	/**
	 * Shared by login, profile update and member fetch, so all three replies must carry the same
	 * member keys, and each missing key is stored as an empty string. Returns null when "data" is
	 * absent or not an object.
	 */
	public static Member parseLoginData(JSONObject loginJson) {
		Member membObj = null;
		JSONObject loginJsonData = loginJson.optJSONObject("data");
		if( loginJsonData != null ) {
			membObj = new Member();
			membObj.setAccessToken(loginJsonData.optString("mem_access_token"));
			membObj.setType(loginJsonData.optString("member_type"));
			membObj.setEmailId(loginJsonData.optString("mem_email"));
			membObj.setName(loginJsonData.optString("mem_name"));
			membObj.setAge(loginJsonData.optString("mem_age"));
			membObj.setGender(loginJsonData.optString("mem_gender"));
			membObj.setMemberDes(loginJsonData.optString("mem_description"));
			membObj.setMemberId(loginJsonData.optString("mem_id"));
			membObj.setPromoCode(loginJsonData.optString("member_promo_code"));
			membObj.setMemberImg(loginJsonData.optString("mem_image"));
		}
		return membObj;
	}

	/**
	 * Shared by search, favourites, deal list and selected deal. Returns an empty list when "data"
	 * is absent or not an array, and entries keep server order.
	 */
	public static ArrayList<Deal> parseSearchDealList(JSONObject json) {
		ArrayList<Deal> searchDealsList = new ArrayList<>();
		try {
			JSONArray jsonArray = json.optJSONArray("data");
			if (jsonArray != null) {
				for( int i = 0; i < jsonArray.length(); i++ ) {
					// optJSONObject gives null for an element that is not an object, so the next
					// call throws and the catch ends the loop. The list then keeps only the deals
					// read before that element: for data [{...}, 5, {...}] the result holds one
					// deal.
					JSONObject tempJsonObj = jsonArray.optJSONObject(i);
					Deal sDeal = new Deal();
					sDeal.setVdId(tempJsonObj.optString("vd_id"));
					sDeal.setVdTitle(tempJsonObj.optString("vd_title"));
					sDeal.setVdVendorId(tempJsonObj.optString("vd_vendor_id"));
					sDeal.setVdCatId(tempJsonObj.optString("vd_cat_id"));
					sDeal.setVdSummary(tempJsonObj.optString("vd_summary"));
					sDeal.setDealLocation(tempJsonObj.optString("vd_location"));
					sDeal.setDealColor(tempJsonObj.optString("mem_deal_color"));
					sDeal.setDealFontColor(tempJsonObj.optString("mem_deal_font_color"));

					sDeal.setVdDescription(tempJsonObj.optString("vd_description"));
					sDeal.setVdStartDate(tempJsonObj.optString("vd_start_date"));
					sDeal.setVdEndDate(tempJsonObj.optString("vd_end_date"));
					sDeal.setVdImage(tempJsonObj.optString("vd_image"));
					sDeal.setVdImageBig(tempJsonObj.optString("vd_image_big"));
					sDeal.setVendorName(tempJsonObj.optString("vendor"));
					sDeal.setVendorLogo(tempJsonObj.optString("vd_image_big"));
					sDeal.setPromoCode(tempJsonObj.optString("deal_promo_code"));
					sDeal.setAddressId(tempJsonObj.optString("vd_address_id"));
					sDeal.setDealUrl(tempJsonObj.optString("deal_url"));
					searchDealsList.add(sDeal);
				}
			}
		} catch( Exception e ) {

		}
		return searchDealsList;

	}

	/**
	 * Builds categories with one level of children taken from each entry's "sub_cat" array; deeper
	 * nesting is not read. cat_selected is read as an int and is 0 when absent.
	 */
	public static ArrayList<Category> parseCategoryList(JSONObject jsonObject) {
		ArrayList<Category> categoryList = new ArrayList<>();
		try {
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			if( jsonArray != null ) {
				for( int i = 0; i < jsonArray.length(); i++ ) {
					JSONObject jObj = jsonArray.optJSONObject(i);
					Category category = new Category();
					category.setCatId(jObj.optString("cat_id"));
					category.setCatTitle(jObj.optString("cat_title"));
					category.setCatDesc(jObj.optString("cat_desc"));
					category.setCatCode(jObj.optString("cat_code"));
					category.setSelected(jObj.optInt("cat_selected"));

					JSONArray jsonSubcat = jObj.optJSONArray("sub_cat");
					if( jsonSubcat != null ) {
						for( int j = 0; j < jsonSubcat.length(); j++ ) {
							JSONObject jSub = jsonSubcat.optJSONObject(j);
							Category subCategory = new Category();
							subCategory.setCatId(jSub.optString("cat_id"));
							subCategory.setCatTitle(jSub.optString("cat_title"));
							subCategory.setCatDesc(jSub.optString("cat_desc"));
							subCategory.setCatCode(jSub.optString("cat_code"));
							subCategory.setSelected(jSub.optInt("cat_selected"));
							// Children go into the list the parent Category already holds, so
							// getSubCategoryList must return a non-null list; otherwise the catch
							// returns only the categories added before this one.
							category.getSubCategoryList().add(subCategory);
						}
					}
					categoryList.add(category);
				}
			}
		} catch( Exception e ) {
		}
		return categoryList;
	}

	/**
	 * Reads the home list reply, an array of vendors each carrying its own nested deals, so the
	 * result is grouped by vendor rather than flat.
	 */
	public static ArrayList<Vendor> parseVendorJsonData(JSONObject vendorJson) {
		ArrayList<Vendor> vendorList = new ArrayList<>();
		try {
			JSONArray jsonArray = vendorJson.optJSONArray("data");
			if( jsonArray != null ) {
				for( int i = 0; i < jsonArray.length(); i++ ) {
					// getJSONObject throws on a non-object element, and the catch then returns
					// only the vendors built before it.
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					Vendor vendorObj = new Vendor();
					vendorObj.setVendor(jsonObj.optString("vendor"));
					vendorObj.setVendorId(jsonObj.optString("vendor_id"));
					vendorObj.setVendorLogo(jsonObj.optString("vendor_logo"));
					vendorObj.setVendorDesc(jsonObj.optString("vendor_desc"));
					vendorObj.setVendorBgColr(jsonObj.optString("vendor_bg_color"));
					vendorObj.setVendorDealFontColor(jsonObj.optString("mem_deal_font_color"));
					// A vendor with no "vendor_deals" array is kept with no deals.
					JSONArray dealsArray = jsonObj.optJSONArray("vendor_deals");
					if( dealsArray != null ) {
						for( int j = 0; j < dealsArray.length(); j++ ) {
							JSONObject tempJsonObj = dealsArray.optJSONObject(j);
							// Nested deals are read with fewer keys than in parseSearchDealList:
							// no vendor name, vendor logo or address id is set here.
							Deal sDeal = new Deal();
							sDeal.setVdId(tempJsonObj.optString("vd_id"));
							sDeal.setVdTitle(tempJsonObj.optString("vd_title"));
							sDeal.setVdVendorId(tempJsonObj.optString("vd_vendor_id"));
							sDeal.setVdCatId(tempJsonObj.optString("vd_cat_id"));
							sDeal.setVdSummary(tempJsonObj.optString("vd_summary"));
							sDeal.setDealLocation(tempJsonObj.optString("vd_location"));
							sDeal.setDealColor(tempJsonObj.optString("mem_deal_color"));
							sDeal.setDealFontColor(tempJsonObj.optString("mem_deal_font_color"));

							sDeal.setVdDescription(tempJsonObj.optString("vd_description"));
							sDeal.setVdStartDate(tempJsonObj.optString("vd_start_date"));
							sDeal.setVdEndDate(tempJsonObj.optString("vd_end_date"));
							sDeal.setVdImage(tempJsonObj.optString("vd_image"));
							sDeal.setVdImageBig(tempJsonObj.optString("vd_image_big"));
							sDeal.setPromoCode(tempJsonObj.optString("deal_promo_code"));
							sDeal.setDealUrl(tempJsonObj.optString("deal_url"));
							vendorObj.getVendorDeals().add(sDeal);
						}
					}
					vendorList.add(vendorObj);
				}
			}
		} catch( Exception e ) {

		}
		return vendorList;
	}

	/**
	 * Reads address entries, all keyed with the "vd_" prefix. A bad element prints its stack trace
	 * and the addresses read so far are returned.
	 */
	public static ArrayList<Address> parseAddressList(JSONObject jsonObject) {
		ArrayList<Address> addressList = new ArrayList<Address>();
		try {
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			if( jsonArray != null ) {
				for( int i = 0; i < jsonArray.length(); i++ ) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);

					Address address = new Address();
					address.setId(jsonObj.optString("vd_address_id"));
					address.setAddress(jsonObj.optString("vd_address"));
					address.setCity(jsonObj.optString("vd_city"));
					address.setState(jsonObj.optString("vd_state"));
					address.setCountry(jsonObj.optString("vd_country"));
					address.setPincode(jsonObj.optString("vd_pincode"));
					addressList.add(address);
				}
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
		return addressList;
	}

	/**
	 * Each sensor entry yields three string fields. A non-object element prints its stack trace
	 * and ends the list at that point.
	 */
	public static ArrayList<Sensor> parseSensorDeviceList(JSONObject jsonObject) {
		ArrayList<Sensor> sensorList = new ArrayList<Sensor>();
		try {
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			if( jsonArray != null ) {
				for( int i = 0; i < jsonArray.length(); i++ ) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);

					Sensor sensorDevice = new Sensor();
					sensorDevice.setDeviceCode(jsonObj.optString("device_code"));
					sensorDevice.setDeviceAddedOn(jsonObj.optString("device_added_on"));
					sensorDevice.setDeviceId(jsonObj.optString("device_id"));
					sensorList.add(sensorDevice);
				}
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
		return sensorList;
	}

	/**
	 * Unlike parseVendorJsonData, the name comes from "vendor_title", and only the id and a
	 * selected flag are read.
	 */
	public static ArrayList<Vendor> parseVendorList(JSONObject jobj) {
		ArrayList<Vendor> vendorList = new ArrayList<>();
		try {
			JSONArray array = jobj.optJSONArray("data");
			if( array != null ) {
				for( int i = 0; i < array.length(); i++ ) {
					JSONObject jsonObj = array.getJSONObject(i);
					Vendor vendorObj = new Vendor();
					vendorObj.setVendor(jsonObj.optString("vendor_title"));
					vendorObj.setVendorId(jsonObj.optString("vendor_id"));
					// The explicit fallback makes an absent "vendor_selected" count as 0.
					vendorObj.setVendorSelected(jsonObj.optInt("vendor_selected", 0));
					vendorList.add(vendorObj);
				}
			}
		} catch( Exception e ) {

		}
		return vendorList;
	}
	public static ArrayList<Cart> parseCartList(JSONObject jobj) {
		ArrayList<Cart> carts = new ArrayList<>();
		try {
			JSONArray array = jobj.optJSONArray("data");
			if( array != null ) {
				for( int i = 0; i < array.length(); i++ ) {
					JSONObject jsonObj = array.getJSONObject(i);
					Cart cart = new Cart();
					cart.setVdId(jsonObj.optString("vd_id"));
					cart.setCartId(jsonObj.optString("cart_id"));
					cart.setStatus(jsonObj.optString("status"));
					cart.setAddedOn(jsonObj.optString("added_on"));
					cart.setUpdatedOn(jsonObj.optString("updated_on"));
					cart.setImageUrl(jsonObj.optString("vd_image"));
					// The title falls back to "My Deal" when "vd_title" is absent; other missing
					// keys become empty strings.
					cart.setTitle(jsonObj.optString("vd_title", "My Deal"));
					carts.add(cart);
				}
			}
		} catch( Exception e ) {

		}
		return carts;
	}

	/**
	 * Merges a top-level JSON array (no envelope) into the given list and returns that same list.
	 * Each entry is matched with indexOf, which relies on whatever equality Notification defines.
	 * A match is replaced in place and anything else is appended. If the text is not an array, the
	 * list comes back unchanged.
	 */
	public static ArrayList<Notification> parseNotification(String json, ArrayList<Notification> deals) {

		try{
			JSONArray jsonArray = new JSONArray(json);
			for (int i=0; i< jsonArray.length(); i++){
				JSONObject jsonObject = jsonArray.optJSONObject(i);
                Notification notification = new Notification();
                notification.setDealId(jsonObject.optString("vd_id"));
                notification.setVendorTitle(jsonObject.optString("vd_title"));
                // Example: with deals [A, B] and input entries matching B plus a new C, the list
                // becomes [A, B', C], where B' is the freshly parsed copy.
                int index = deals.indexOf(notification);
                if(index>-1){
                    deals.set(index, notification);
                }else
                    deals.add(notification);

			}
		} catch( Exception e ) {

		}
        return deals;
	}

	/**
	 * Unlike the dispatched parsers, getJSONArray throws when "data" is absent or not an array,
	 * and the catch turns that into an empty list. The state and city parsers below behave the
	 * same way.
	 */
	public static ArrayList<Country> parseCountryJson(JSONObject json) {
		ArrayList<Country> countryArrayLis = new ArrayList<Country>();
		try {
			JSONArray cArray = json.getJSONArray("data");
			for( int i = 0; i < cArray.length(); i++ ) {
				JSONObject cObj = cArray.optJSONObject(i);
				Country country = new Country();
				country.setCountryId(cObj.optString("country_id"));
				country.setCountryName(cObj.optString("country_name"));
				country.setCountyCode(cObj.optString("country_code"));

				countryArrayLis.add(country);
			}
		} catch( Exception e ) {

		}
		return countryArrayLis;
	}

	public static ArrayList<State> parseStateJson(JSONObject json) {
		ArrayList<State> stateArrayList = new ArrayList<>();
		try {
			JSONArray sArray = json.getJSONArray("data");
			for( int i = 0; i < sArray.length(); i++ ) {
				JSONObject sObj = sArray.optJSONObject(i);
				State state = new State();
				state.setCountryId(sObj.optString("country_id"));
				state.setStateId(sObj.optString("state_id"));
				state.setStateName(sObj.optString("state_name"));
				stateArrayList.add(state);
			}
		} catch( Exception e ) {

		}
		return stateArrayList;
	}

	public static ArrayList<City> parseCityJson(JSONObject json) {
		ArrayList<City> cityArrayList = new ArrayList<>();
		try {
			JSONArray cArray = json.getJSONArray("data");
			for( int i = 0; i < cArray.length(); i++ ) {
				JSONObject cObj = cArray.optJSONObject(i);
				City city = new City();
				city.setCityId(cObj.optString("city_id"));
				city.setCityName(cObj.optString("city_name"));
				city.setCityStateId(cObj.optString("city_state_id"));
				cityArrayList.add(city);
			}
		} catch( Exception e ) {

		}
		return cityArrayList;
	}

    /**
     * Reads a single object from "data", not an array. getJSONObject throws rather than returning
     * null when "data" is absent or not an object, and the catch then returns the location with no
     * coordinates set.
     */
    public static AppLocation parseLocation(JSONObject data) {
        AppLocation location = new AppLocation();
        try{
            JSONObject jsonObject = data.getJSONObject("data");
            if(jsonObject!=null){
                // Coordinates are kept as the strings sent, and an absent key gives an empty
                // string.
                location.setLatitude(jsonObject.optString("latitude"));
                location.setLongitude(jsonObject.optString("longitude"));
            }
        }catch (Exception e){}
        return location;
    }
}
