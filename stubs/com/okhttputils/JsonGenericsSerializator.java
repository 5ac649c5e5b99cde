/*
 * Stand-in for the com.okhttputils library (see OkHttpUtils): turns a JSON body into a bean with Gson.
 */
package com.okhttputils;

import com.google.gson.Gson;
import com.okhttputils.callback.IGenericsSerializator;

import java.lang.reflect.Type;

public class JsonGenericsSerializator implements IGenericsSerializator {

    private final Gson gson = new Gson();

    @Override
    public <T> T transform(String response, Type type) {
        return gson.fromJson(response, type);
    }
}
