/*
 * Shows categories as an expandable list and opens SearchActivity for the chosen one.
 * requestForCategoryList asks the server for the tree, and updateUi stores it in categories and
 * builds the adapter. The click listeners read categories to find the id to pass on: a top-level
 * id for a category without subcategories, or a subcategory id otherwise.
 */
package com.lanrelia.cmd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.adapter.CategoryExpandableAdapter;
import com.lanrelia.cmd.constant.ApiEvent;
import com.lanrelia.cmd.model.Category;
import com.lanrelia.cmd.network.ServiceResponse;

import java.util.ArrayList;

public class CategoryActivity extends BaseActivity  {

	private ExpandableListView listView;
	private ArrayList<Category> categories;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_layout);
		setActionBarTitle("Category", true);
		
		listView = (ExpandableListView)findViewById(R.id.categoryListview);
		// Passing null removes the default expand arrow.
		listView.setGroupIndicator(null);
		
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View view,
					int position, long id) {
				// A category with zero subcategories has nothing to expand, so it navigates
				// straight away. Returning true consumes the click, while false lets the list
				// expand the group.
				if(categories.get(position).getSubCategoryList().size() == 0) {
					String key = categories.get(position).getCatId();
					navigateToSearchActivity(key);
					return true;
				}
				return false;
			}
		});
		
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				String key = categories.get(groupPosition).getSubCategoryList().get(childPosition).getCatId();
				navigateToSearchActivity(key);
				return true;
			}
		});
		requestForCategoryList();
	}
	
	private void navigateToSearchActivity(String id) {
		Intent intent = new Intent(this, SearchActivity.class);
		// SearchActivity reads the id under this key.
		intent.putExtra("search_catg_id", id);
		startActivity(intent);
	}

	

	private void requestForCategoryList() {
		// The list is requested with an empty string as the body.
		postData("http://www.shopapp.example/websvc/index.php?service=getAllCategory", ApiEvent.CATEGORY_LIST_EVENT, "");
	}
	
	@Override
	public void updateUi(ServiceResponse response) {
		super.updateUi(response);
		// Any successful response is taken as the category list, since this screen posts no other
		// request.
		if(response.isSuccess()) {
			categories = (ArrayList<Category>)response.getResponse();
			listView.setAdapter(new CategoryExpandableAdapter(this, categories));
		} else {
			showToast(response.getErrorMessage());
		}
	}

}
