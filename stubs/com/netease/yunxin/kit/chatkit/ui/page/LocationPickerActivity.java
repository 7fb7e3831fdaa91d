/*
 * Stands in for the NetEase IM UIKit's location page, which picks a place on AMap's map (no map SDK
 * in this build): a plain page that answers the chat page with the place it is given (pick), as the
 * latitude, longitude and title extras of its result.
 */
package com.netease.yunxin.kit.chatkit.ui.page;

import android.app.Activity;
import android.content.Intent;

public class LocationPickerActivity extends Activity {
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";
    public static final String EXTRA_TITLE = "title";

    /** The user picks this place: the page closes with it. */
    public void pick(double latitude, double longitude, String title) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_LATITUDE, latitude).putExtra(EXTRA_LONGITUDE, longitude).putExtra(EXTRA_TITLE, title));
        finish();
    }
}
