/*
 * Shows one deal and lets the user share it, add it to the cart or mark it as a favourite. The
 * Deal arrives from the intent and is kept across recreation through the saved state. drawUI fills
 * the views from it, and onCreate then asks the server whether the deal is already a favourite.
 * Each request carries the access token and deal id from getJsonRequest, and updateUi sets the
 * favourite icon or shows the server's message according to the event.
 */
package com.lanrelia.cmd.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.constant.ApiEvent;
import com.lanrelia.cmd.model.Deal;
import com.lanrelia.cmd.network.ServiceResponse;
import com.lanrelia.cmd.sharedpreference.AppSharedPreference;
import com.lanrelia.cmd.utils.StringUtils;
import com.lanrelia.cmd.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class DealDetailActivity extends BaseActivity {

	private Deal searchDeal;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deal_detail_layout);
		setActionBarTitle("Detail", true);
		
		// On recreation the deal comes from the bundle written in onSaveInstanceState, not from
		// the intent.
		if(savedInstanceState == null)
			searchDeal = (Deal) getIntent().getSerializableExtra("detail_instance");
		else 
			searchDeal = (Deal) savedInstanceState.getSerializable("detail_instance");
		
		
		findViewById(R.id.share_btn).setOnClickListener(this);
		findViewById(R.id.add_to_cart).setOnClickListener(this);
		findViewById(R.id.fav_btn).setOnClickListener(this);
		findViewById(R.id.cross_btn).setOnClickListener(this);

		drawUI();
		
		// Runs after drawUI, so the icon starts as laid out and is then set from the reply.
		requestToCheckWhetherDealInFav();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("detail_instance", searchDeal);
	}
	
	@Override
	public void updateUi(ServiceResponse response) {
		super.updateUi(response);
		// The event is checked before success, so each event decides on its own how to treat a
		// failure.
		switch(response.getEvent()) {
		case ApiEvent.FAV_MARK_EVENT:
			// add to favourites
			if(response.isSuccess()){
				showToast(response.getErrorMessage());
				((ImageView)findViewById(R.id.fav_btn)).setImageResource(R.drawable.fav);
			}
			else {
				showToast(response.getErrorMessage());
			}
			break;
		// The server message is shown whether adding succeeded or not.
		case ApiEvent.ADD_TO_CART_EVENT:
			// add to cart
			showToast(response.getErrorMessage());
			break;
		case ApiEvent.LIST_FAV_EVENT:
			// favourite check for this deal
			if(response.isSuccess()) {
				ArrayList<Deal> searchDeals = (ArrayList<Deal>) response.getResponse();
				// A non-empty reply means the deal is among the favourites; an empty reply or a
				// failed request shows the unmarked icon.
				if(searchDeals.size() > 0)
					((ImageView)findViewById(R.id.fav_btn)).setImageResource(R.drawable.fav);
				else
					((ImageView)findViewById(R.id.fav_btn)).setImageResource(R.drawable.un_fav);
				
			} else {
				((ImageView)findViewById(R.id.fav_btn)).setImageResource(R.drawable.un_fav);
			}
			break;
		}
		
	}
	
	private void drawUI() {
		// With no deal, the whole main layout is hidden and nothing else is drawn.
		if(searchDeal != null) {
			setActionBarTitle(searchDeal.getVdTitle(), true);
			findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
			// A deal with this promo code, matched ignoring case, gets a fixed background and
			// hideActionBar(true). Other deals use their own colour if it is valid; otherwise the
			// layout keeps its default background.
			if(!StringUtils.isNullOrEmpty(searchDeal.getPromoCode()) && searchDeal.getPromoCode().equalsIgnoreCase("KP1PRKS5")) {
				findViewById(R.id.bg_layout).setBackgroundResource(R.drawable.killam_bg);
				hideActionBar(true);
			}
			else {
				if(Utils.isValidColorCode(searchDeal.getDealColor())){
					findViewById(R.id.bg_layout).setBackgroundColor(Color.parseColor(searchDeal.getDealColor()));
					hideActionBar(false);
				}
			}
			
			((TextView) findViewById(R.id.deal_title)).setText(searchDeal.getVdTitle());
			// The font colour is applied only when valid, since Color.parseColor throws on a
			// string it cannot parse.
			if(Utils.isValidColorCode(searchDeal.getDealFontColor())){
				((TextView) findViewById(R.id.deal_title)).setTextColor(Color.parseColor(searchDeal.getDealFontColor()));
			}
			((TextView) findViewById(R.id.deal_summary)).setText(searchDeal.getVdSummary());
			((TextView) findViewById(R.id.txtv_start_date)).setText(searchDeal.getVdStartDate());
			((TextView) findViewById(R.id.txtv_end_date)).setText(searchDeal.getVdEndDate());
			((TextView) findViewById(R.id.txtv_deal_description)).setText(searchDeal.getVdDescription());
			((TextView) findViewById(R.id.txtv_deal_location)).setText(searchDeal.getDealLocation());
			picassoLoad(searchDeal.getVdImageBig(),
					(ImageView) findViewById(R.id.deal_detail_img));
		} else {
			findViewById(R.id.main_layout).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()) {
		case R.id.cross_btn:
			finish();
			break;
		case R.id.share_btn:
			Utils.shareWithFriends(this, searchDeal.getDealUrl());
			break;
		case R.id.add_to_cart:
			// Adding to the cart and marking a favourite both need a login; otherwise the login
			// dialog is shown and nothing is posted.
			if(Utils.isLoggedIn(this)) {
				requestForAddToCart();
			} else {
				showLoggedInDialog();
			}
			break;
		case R.id.fav_btn:
			if(Utils.isLoggedIn(this)) {
				requestForFav();
			} else {
				showLoggedInDialog();
			}
			break;
		}
	}
	
	private void requestForFav() {
		postData("https://www.shopapp.example/websvc/index.php?service=bookmarkDeal", ApiEvent.FAV_MARK_EVENT, getJsonRequest());
	}
	
	private void requestForAddToCart() {
		postData("https://www.shopapp.example/websvc/index.php?service=addToCartDeal", ApiEvent.ADD_TO_CART_EVENT, getJsonRequest());
	}
	
	private void requestToCheckWhetherDealInFav() {
		postData("https://www.shopapp.example/websvc/index.php?service=listFavorite", ApiEvent.LIST_FAV_EVENT, getJsonRequest());
	}
	
	private String getJsonRequest() {
		String request = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.putOpt("access_token", AppSharedPreference.getString(
					"app_member_access_token", "",
					this));
			// putOpt leaves out null values, so a deal with no id sends only the token.
			jsonObject.putOpt("vd_id", searchDeal.getVdId());
			request = jsonObject.toString();
		} catch (Exception e) {

		}
		return request;
	}
}
