/*
 * Shows the category list from the deal web service, lets the user toggle categories by tapping
 * rows, and posts the selected ids back. onCreate wires the list and the update button, then
 * requests the list. updateUi stores the returned list in categories and builds the adapter around
 * that same list. Row taps flip a category's selected flag and pass the list back to the adapter.
 * The update button sends only once categories is non-empty; a successful update shows the
 * returned message and closes the screen.
 */
package com.lanrelia.cmd.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.adapter.CategoryAdapter;
import com.lanrelia.cmd.constant.ApiEvent;
import com.lanrelia.cmd.model.Category;
import com.lanrelia.cmd.network.ServiceResponse;
import com.lanrelia.cmd.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class FilterCategoryActivity extends BaseActivity
{

    private ListView         listView;
    private ArrayList<Category> categories;
    private CategoryAdapter    categoryAdapter;




    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_filter_layout);
        setActionBarTitle("Filter Category", true);
        listView = (ListView) findViewById(R.id.category_list_view);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after updateUi has set an adapter, and that same step fills
                // categories, so a tap never sees a null list.
                Category category = categories.get(position);
                // Only the value 1 counts as selected; any other value becomes 1 and a 1 becomes
                // 0.
                if(category.getSelected() == 1){
                    category.setSelected(0);

                }else{
                    category.setSelected(1);

                }
                categories.set(position, category);

                // Passes the updated list to the adapter behind this list view so it works from
                // the new flags.
                CategoryAdapter adapt = (CategoryAdapter) parent.getAdapter();
                adapt.setCategories(categories);
            }
        });

        findViewById(R.id.update_btn).setOnClickListener(this);
        requestForCategoryList();
    }




    @Override
    public void updateUi(ServiceResponse response) {
        super.updateUi(response);
        if (response.isSuccess()) {
            switch (response.getEvent()) {
                case ApiEvent.CATEGORY_LIST_EVENT:
                    // Unchecked cast of the response; each list response replaces the previous
                    // list and adapter.
                    categories =  (ArrayList<Category>) response.getResponse();
                    categoryAdapter = new CategoryAdapter(this, categories);
                    listView.setAdapter(categoryAdapter);
                    break;

                case ApiEvent.UPDATE_CATEGORY_LIST_EVENT:
                    // On a successful update the server's text comes through getErrorMessage and
                    // is shown before the screen closes.
                    showToast(response.getErrorMessage());
                    finish();
                    break;
                default:
                    break;

            }
        } else {
            showToast(response.getErrorMessage());
        }
    }

    private void requestForCategoryList() {
        String url = "https://www.dealservice.example/websvc/index.php?service=getCategoryList";
        postData(url, ApiEvent.CATEGORY_LIST_EVENT, getJSonStringRequest());
    }


    /**
     * Returns an empty string if building the JSON throws.
     */
    private String getJSonStringRequest(){
        String request = "";
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("access_token", Utils.getAccessToken(FilterCategoryActivity.this));
            request = jsonObject.toString();
        }catch(Exception ex){

        }
        return request;
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.update_btn:
                requestForFilterCategoryUpdate();
                break;

            default:
                break;
        }
    }

    private void requestForFilterCategoryUpdate() {
        // The list is only set once the category request has returned
        if(categories != null && categories.size() != 0){
            String url = "https://www.dealservice.example/websvc/index.php?service=setMyCategory";
            postData(url, ApiEvent.UPDATE_CATEGORY_LIST_EVENT, updateCategoryRequest());
        }

    }

    private String updateCategoryRequest() {
        String request = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("access_token", Utils.getAccessToken(FilterCategoryActivity.this));
            // The ids are read from the adapter's list, which updateUi creates from the same list
            // as categories.
            jsonObject.put("categorys_list", getCategoryList(categoryAdapter.getCategory()));

            request = jsonObject.toString();

        } catch (Exception ex) {

        }

        return request;
    }

    /**
     * Joins the ids of selected items with "::". Example: ids 3 and 7 selected builds "::3::7",
     * and removing the first two characters gives "3::7"; with nothing selected the result is "".
     */
    private String getCategoryList(ArrayList<Category> categoryList) {
        StringBuilder selectedIds = new StringBuilder();

        for (int index = 0; index < categoryList.size(); index++) {
            Category item = categoryList.get(index);
            if (item.getSelected() == 1) {
                selectedIds.append("::" + item.getCatId());
            }
        }
        String ids = selectedIds.toString();
        // The length test leaves an empty string untouched; any non-empty result starts with "::",
        // so this strips exactly that prefix.
        if (ids.length() > 2) {
            ids = ids.substring(2);
        }
        return ids;

    }
}
