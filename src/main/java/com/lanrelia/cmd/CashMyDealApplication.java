/*
 * Application subclass that adds nothing to the platform's default startup.
 */
package com.lanrelia.cmd;

import android.app.Application;

public class CashMyDealApplication extends Application{

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
