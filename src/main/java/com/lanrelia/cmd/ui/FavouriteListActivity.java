/*
 * Lists the member's favourite deals and opens DealDetailActivity for a tapped one. onCreate wires
 * up the list and requests the favourites. updateUi stores the returned deals in searchDeals and
 * sets a new adapter, and item clicks read from that same list.
 */
package com.lanrelia.cmd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.adapter.DealAdapter;
import com.lanrelia.cmd.constant.ApiEvent;
import com.lanrelia.cmd.model.Deal;
import com.lanrelia.cmd.network.ServiceResponse;
import com.lanrelia.cmd.sharedpreference.AppSharedPreference;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class FavouriteListActivity extends BaseActivity {

	private ListView listView;
	private ArrayList<Deal> searchDeals;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fav_list_layout);
		setActionBarTitle("Favourites", true);
		listView = (ListView) findViewById(R.id.fav_list_view);
		listView.setAdapter(new DealAdapter(this, searchDeals));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent detailIntent = new Intent(FavouriteListActivity.this,
						DealDetailActivity.class);
				// The deal is passed under the key DealDetailActivity reads.
				detailIntent.putExtra("detail_instance",
						searchDeals.get(position));
				startActivity(detailIntent);
			}
		});
		requestToDealListInFav();
	}
	
	private void requestToDealListInFav() {
		postData("https://www.shopapp.example/websvc/index.php?service=listFavorite", ApiEvent.LIST_FAV_EVENT, getJsonRequest());
	}
	
	@Override
	public void updateUi(ServiceResponse response) {
		super.updateUi(response);
		switch(response.getEvent()) {
		case ApiEvent.LIST_FAV_EVENT:
			// favourite deal list
			if(response.isSuccess()) {
				// Replacing searchDeals keeps later clicks indexing into the list that is shown.
				searchDeals = (ArrayList<Deal>) response.getResponse();
				listView.setAdapter(new DealAdapter(this, searchDeals));
				
			} else {
				showToast(response.getErrorMessage());
			}
			break;
		}
	}
	
	private String getJsonRequest() {
		String request = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.putOpt("access_token", AppSharedPreference.getString(
					"app_member_access_token", "",
					this));
			// vd_id is sent empty here, while DealDetailActivity sends a deal's id to the same
			// service.
			jsonObject.putOpt("vd_id", "");
			request = jsonObject.toString();
		} catch (Exception e) {

		}
		return request;
	}

}
