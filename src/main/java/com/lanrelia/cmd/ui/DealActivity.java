/*
 * Shows a list of deals handed over in the intent and opens DealDetailActivity for the tapped one.
 * Nothing is fetched here; the title and deals come from the "Title" and "Deals" extras.
 */
package com.lanrelia.cmd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.adapter.DealAdapter;
import com.lanrelia.cmd.model.Deal;

import java.util.ArrayList;

public class DealActivity extends BaseActivity {
	
	private ListView listView;
	private ArrayList<Deal> searchDeals;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deals_layout);
		
		setActionBarTitle(getIntent().getStringExtra("Title"), true);
		searchDeals = (ArrayList<Deal>) getIntent().getSerializableExtra("Deals");
		listView = (ListView) findViewById(R.id.deal_list_view);
		listView.setAdapter(new DealAdapter(this, searchDeals));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent detailIntent = new Intent(DealActivity.this,
						DealDetailActivity.class);
				// DealDetailActivity reads the deal under this same key.
				detailIntent.putExtra("detail_instance",
						searchDeals.get(position));
				startActivity(detailIntent);
				
			}
		});
	}

}
