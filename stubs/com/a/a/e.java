// Stand-in for Gson under its obfuscated name com.a.a.e (another build shrank Gson): hands on to
// com.google.gson.Gson. a(obj) / a(obj, type) = toJson, a(json, class) = fromJson.
package com.a.a;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class e {
    private final Gson gson = new Gson();

    public String a(Object src) {
        return gson.toJson(src);
    }

    public String a(Object src, Type typeOfSrc) {
        return gson.toJson(src, typeOfSrc);
    }

    public <T> T a(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
