/*
 * Lists cart entries fetched from the server and, for vendors, lets each entry's status be
 * changed. onCreate picks one of two list services from the "isDealRequest" extra, and updateUi
 * receives the result under the matching ApiEvent and rebuilds the adapter. When a vendor taps an
 * entry, a status dialog opens and requestForChangeStatus posts the choice with the Cart attached.
 * updateUi then writes that Cart back into carts at the index stored on it.
 */
package com.lanrelia.cmd.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.adapter.CartAdapter;
import com.lanrelia.cmd.constant.ApiEvent;
import com.lanrelia.cmd.model.Cart;
import com.lanrelia.cmd.network.ServiceResponse;
import com.lanrelia.cmd.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class CartActivity extends BaseActivity {

	private boolean isUserDealRequest;
	/**
	 * The index chosen in the status dialog is used directly as an index into this array, so
	 * picking index 1 sends "APPROVED".
	 */
	private String[] STATUS = {"PENDING","APPROVED","DECLINED"};
	
	private ListView mListView;
	/**
	 * Each list response replaces this list wholesale, and the status-change handler then edits
	 * this same list in place.
	 */
	private ArrayList<Cart> carts = new ArrayList<Cart>();
	private CartAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart_list);
		setActionBarTitle(getIntent().getStringExtra("title"), true);
		isUserDealRequest = getIntent().getBooleanExtra("isDealRequest", false);
		mListView = (ListView) findViewById(R.id.cart_list_view);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				// Taps from non-vendors get no reaction.
				if(Utils.isVendor(CartActivity.this)) {
					showSingleSelectionDialog(STATUS, carts.get(position).getStatus(), "Status", new OptionChangeListener() {
						
						@Override
						public void onSelectedOption(int index) {
							requestForChangeStatus(index, position);
						}
					});
				}
			}
		});
		// The extra defaults to false, so without it the plain cart list is requested.
		if(isUserDealRequest){
			postData("https://www.shopapp.example/websvc/index.php?service=showMyDealsCart", ApiEvent.GET_VENDOR_DEAL_EVENT, getRequest());
		} else {
			postData("https://www.shopapp.example/websvc/index.php?service=listCart", ApiEvent.CART_LIST_EVENT, getRequest());
		}
	}
	
	@Override
	public void updateUi(ServiceResponse response) {
		super.updateUi(response);
		if(response.isSuccess()) {
			switch(response.getEvent()) {
			case ApiEvent.GET_VENDOR_DEAL_EVENT:
			case ApiEvent.CART_LIST_EVENT:
				// Both list events return a list of Cart, so they share one branch.
				carts = (ArrayList<Cart>) response.getResponse();
				adapter = new CartAdapter(this, carts);
				mListView.setAdapter(adapter);
				break;
				
			case ApiEvent.CHANGE_DEAL_REQUEST_EVENT:
				// status change of a single cart entry
				showToast(response.getErrorMessage());
				// The Cart read back is the object passed to postData in requestForChangeStatus.
				// The index set on it there, the tapped position, picks the slot to replace.
				Cart cart = (Cart) response.getRequestObj();
				carts.set(cart.getIndex(), cart);
				adapter.setCarts(carts);
				break;
			}
		} else {
			showToast(response.getErrorMessage());
		}
	}
	
	private String getRequest() {
		String request = "";
		try {
			JSONObject jsonObject = new JSONObject();
			// putOpt skips a null value, so with no stored token the key is left out and the body
			// is "{}".
			jsonObject.putOpt("access_token", Utils.getAccessToken(this));
			request = jsonObject.toString();
		} catch (Exception e) {

		}
		// Stays empty if building the JSON throws.
		return request;
	}
	
	private void requestForChangeStatus(int statusIndex, int position) {
		Cart cart = carts.get(position);
		// The status and the list position are set on the list's own Cart object before posting,
		// so both the JSON and the later update in updateUi use them.
		cart.setStatus(STATUS[statusIndex]);
		cart.setIndex(position);
		postData("https://www.shopapp.example/websvc/index.php?service=approveUpprove", ApiEvent.CHANGE_DEAL_REQUEST_EVENT, 
				changeStatusRequestJson(cart), true, cart);
		
	}
	
	private String changeStatusRequestJson(Cart cart) {
		String request = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.putOpt("access_token", Utils.getAccessToken(this));
			jsonObject.putOpt("cart_id", cart.getCartId());
			jsonObject.putOpt("status", cart.getStatus());
			request = jsonObject.toString();
		} catch (Exception e) {

		}
		return request;
	}

}
