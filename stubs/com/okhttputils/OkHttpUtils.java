/*
 * Stand-in for the com.okhttputils HTTP helper library, which no registry serves under this package:
 * a small working replacement over real OkHttp and Gson with the members the app calls.
 */
package com.okhttputils;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpClient client = new OkHttpClient();

    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    static OkHttpClient client() {
        return client;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
