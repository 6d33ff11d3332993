package com.lanrelia.cmd.utils;

import android.util.Patterns;
import android.widget.EditText;

public class Validation {

    /**
     * True when the field holds an email address. An empty field passes only when it is not
     * required.
     */
    public static boolean isEmailAddress(EditText editText, boolean required) {
        String text = editText.getText().toString().trim();
        if (text.length() == 0) {
            return !required;
        }
        return Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static boolean isPasswordMatch(EditText password, EditText confirm) {
        return password.getText().toString().equals(confirm.getText().toString());
    }
}
