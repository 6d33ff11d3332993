/*
 * Writes each message to Android's error-level log under one fixed tag.
 */
package com.lanrelia.cmd.utils;

import android.util.Log;

public class Logger {
    public static void print(String msg){
        Log.e("Exp",msg);
    }

}
