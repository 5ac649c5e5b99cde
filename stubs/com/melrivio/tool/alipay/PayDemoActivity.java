/*
 * Stand-in for the Alipay billing screen (a payment service that is not rebuilt here): it always
 * answers unpaid (extra pay_result = "fail"); only a test's own call to answerPaidInTests makes it
 * answer "success".
 */
package com.melrivio.tool.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayDemoActivity extends Activity {

    private static boolean paid;

    public static void answerPaidInTests(boolean paidInTests) {
        paid = paidInTests;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", paid ? "success" : "fail"));
        finish();
    }
}
