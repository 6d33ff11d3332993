/*
 * Shows four entries, and each opens another screen on top of this one. The screen sends no
 * requests and keeps no state. The Up arrow closes it.
 */
package com.lanrelia.cmd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrelia.cmd.R;

/**
 * The home screen's menu: search, categories, favourites and settings.
 */
public class MenuActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // true turns on the Up arrow, which the base class handles by finishing this screen.
        setActionBarTitle("Menu", true);
        findViewById(R.id.menu_search).setOnClickListener(this);
        findViewById(R.id.menu_category).setOnClickListener(this);
        findViewById(R.id.menu_favourite).setOnClickListener(this);
        findViewById(R.id.menu_settings).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base onClick is empty; ids missing from the switch are ignored.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.menu_search:
                // The menu stays on the back stack, so Back from any opened screen returns here.
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.menu_category:
                startActivity(new Intent(this, CategoryActivity.class));
                break;
            case R.id.menu_favourite:
                startActivity(new Intent(this, FavouriteListActivity.class));
                break;
            case R.id.menu_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
    }
}
