/*
 * Activity that defers all creation work to BaseActivity and adds no behaviour of its own.
 */
package com.lanrelia.cmd.adapter;

import android.os.Bundle;

import com.lanrelia.cmd.ui.BaseActivity;

public class DealActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
