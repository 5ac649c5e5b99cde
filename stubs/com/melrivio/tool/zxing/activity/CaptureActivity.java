/*
 * Stand-in for the camera barcode scanner (a device that is not here): there is no camera, so it
 * finishes at once with no result.
 */
package com.melrivio.tool.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
