/*
 * Static helpers for the app: reading login state from the stored member access token and member
 * type, offering a URL through the system share chooser, checking colour strings, and turning a
 * picked gallery image into a file path and an upright bitmap. No state is kept here; anything
 * shared lives in AppSharedPreference. A path returned by getPath can be handed to
 * getActualBitmap, which reads EXIF orientation from a file path.
 */
package com.lanrelia.cmd.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanrelia.cmd.constant.Constants;
import com.lanrelia.cmd.sharedpreference.AppSharedPreference;

public class Utils {

    /**
     * Reads the key that AppTestBase.loginAs also writes, with an empty default when nothing is
     * stored.
     */
    public static String getAccessToken(Context context) {
        return AppSharedPreference.getString("app_member_access_token", "", context);
    }

    /**
     * Null, empty or blank all count as logged out, so a cleared token logs the member out.
     */
    public static boolean isLoggedIn(Context context) {
        return !StringUtils.isNullOrEmpty(getAccessToken(context));
    }

    public static boolean isVendor(Context context) {
        // Calling equalsIgnoreCase on the constant, not on the stored value, keeps a null stored
        // value from throwing; case differences in the stored type are ignored.
        return Constants.userType[1].equalsIgnoreCase(
                AppSharedPreference.getString("app_member_type", "", context));
    }

    public static void shareWithFriends(Context context, String url) {
        // BrowseJobsTest.search checks that the chooser wraps a deal_url in EXTRA_TEXT this way.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, url);
        context.startActivity(Intent.createChooser(share, "Share with friends"));
    }

    /**
     * True for a colour that Color.parseColor accepts, so callers can parse it without a catch.
     */
    public static boolean isValidColorCode(String colorCode) {
        // Null or empty input is rejected here because parseColor would fail on it with an
        // exception other than IllegalArgumentException, which the catch below does not handle.
        if (StringUtils.isNullOrEmpty(colorCode)) {
            return false;
        }
        try {
            // For example, "#FF0000" and "#80FF0000" (with alpha) parse, and so does the name
            // "red"; "#12345" (five digits) and "FF0000" (no '#') throw and give false.
            Color.parseColor(colorCode);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * The file path behind a picked gallery image; a file URI is its own path.
     */
    public static String getPath(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        // A file URI already names the file, so no content resolver query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        // When the query gives no cursor, the URI's own path is the fallback.
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            // Returns null when the cursor has no row. getColumnIndexOrThrow throws if the DATA
            // column is absent; the finally block still closes the cursor.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The photo turned upright as its EXIF orientation says; without one it is returned as it is.
     */
    public static Bitmap getActualBitmap(String path, Bitmap bitmap) {
        // Either input missing returns the bitmap as given, so a null bitmap stays null.
        if (bitmap == null || path == null) {
            return bitmap;
        }
        int degrees;
        try {
            // A missing orientation tag reads as ORIENTATION_NORMAL, which maps to 0 below.
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to an angle; mirrored, transposed and unknown
            // values all fall to 0 and leave the photo untouched.
            degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (Exception e) {
            // An unreadable file or EXIF block is treated as upright instead of failing the
            // caller.
            degrees = 0;
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Builds a rotated copy, with filtering on; for example ROTATE_90 on a 400×300 photo gives
        // a 300×400 bitmap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
