/*
 * Searches deals by keyword or by category and lists the results. Intent extras pick the mode: a
 * "search_key" starts a keyword search at once; failing that, a "search_catg_id" starts a category
 * search. Both of those hide the search box; with neither extra the box is shown and its button
 * runs a keyword search. Each search posts the token, keyword, category id and stored coordinates.
 * updateUi fills the list from the returned deals, which item clicks pass on to the detail screen.
 */
package com.lanrelia.cmd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.adapter.SearchDealAdapter;
import com.lanrelia.cmd.constant.ApiEvent;
import com.lanrelia.cmd.model.Deal;
import com.lanrelia.cmd.network.ServiceResponse;
import com.lanrelia.cmd.sharedpreference.AppSharedPreference;
import com.lanrelia.cmd.utils.StringUtils;
import com.lanrelia.cmd.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
	private EditText searchEditText;
	private ListView listView;
	/**
	 * Null until the first successful reply; it is set together with the adapter, so row positions
	 * index it directly.
	 */
	private ArrayList<Deal> searchDeals;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_layout);
		searchEditText = (EditText) findViewById(R.id.search_edit_text);

		listView = (ListView) findViewById(R.id.search_deal_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SearchActivity.this, DealDetailActivity.class);
				intent.putExtra("detail_instance", searchDeals.get(position));
				startActivity(intent);
			}
		});
		findViewById(R.id.search_screen_btn).setOnClickListener(this);
		String searchKey = getIntent().getStringExtra("search_key");
		String id = getIntent().getStringExtra("search_catg_id");
		// The keyword takes priority when both extras are present, and the unused criterion is
		// sent as an empty string.
		if(!StringUtils.isNullOrEmpty(searchKey)){
			doSearch(searchKey, "");
			setActionBarTitle(searchKey, true);
			findViewById(R.id.search_layout).setVisibility(View.GONE);
		}else if(!StringUtils.isNullOrEmpty(id)){
			doSearch("", id);
			setActionBarTitle("Category Search", true);
			findViewById(R.id.search_layout).setVisibility(View.GONE);
		}else{
			setActionBarTitle("Search", true);
			findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.search_screen_btn:
			// Nothing is posted while the box is empty.
			if (!StringUtils.isNullOrEmpty(searchEditText.getText().toString())) {
				doSearch(searchEditText.getText().toString(), "");
			}
			break;
		default:
			break;
		}
	}

	private void doSearch(String searchKey, String id) {
		// The soft keypad is hidden before each request, whichever path started it.
		hideSoftKeypad();
		postData("https://www.offers-api.example/websvc/index.php?service=searchDeals", ApiEvent.SEARCH_DEAL_EVENT,
				getJSonStringRequest(searchKey, id));
	}

	@Override
	public void updateUi(ServiceResponse response) {
		super.updateUi(response);
		// Check response status
		if (response.isSuccess()) {
			searchDeals = (ArrayList<Deal>) response.getResponse();
			listView.setAdapter(new SearchDealAdapter(this, searchDeals));
	        // An empty result is still a success; the server's message is shown as a toast.
	        if(searchDeals.size() == 0){ 
	        	showToast(response.getErrorMessage());
	        }
		} else {
			showToast(response.getErrorMessage());
		}

	}

	private String getJSonStringRequest(String searchKey, String id) {
		String request = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("access_token", Utils.getAccessToken(this));
			jsonObject.put("cat_id", id);
			// deal_id and vendor_id are always sent empty from this screen.
			jsonObject.put("deal_id", "");
			jsonObject.put("vendor_id","");
			jsonObject.put("keyword", searchKey);
			// Coordinates are read from preferences as strings, with fixed fallback strings when
			// none are stored.
			jsonObject.put("long", AppSharedPreference.getString("longitude", "24345768", this));
			jsonObject.put("lat", AppSharedPreference.getString("latitude", "54345768", this));
			request = jsonObject.toString();
		} catch (Exception e) {
		}
		// Returns an empty string if building the JSON threw, because the exception is swallowed.
		return request;
	}
}
