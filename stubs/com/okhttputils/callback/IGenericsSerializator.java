/*
 * Stand-in for the com.okhttputils library (see com.okhttputils.OkHttpUtils): body-to-bean converter.
 */
package com.okhttputils.callback;

import java.lang.reflect.Type;

public interface IGenericsSerializator {
    <T> T transform(String response, Type type);
}
