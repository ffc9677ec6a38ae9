// Stand-in for okhttputils' PostRequest under its obfuscated name g.d: params as a form, or with files as
// multipart form data.
package com.lzy.okhttputils.g;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class d extends b<d> {
    private final List<String> fileKeys = new ArrayList<>();
    private final List<File> files = new ArrayList<>();

    public d(String url) {
        super(url);
    }

    /** addFileParams(key, files) */
    public d a(String key, List<File> fileList) {
        for (File f : fileList) {
            fileKeys.add(key);
            files.add(f);
        }
        return this;
    }

    @Override
    protected Request.Builder request() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                form.add(p.getKey(), p.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> p : params.entrySet()) {
                multi.addFormDataPart(p.getKey(), p.getValue());
            }
            for (int i = 0; i < files.size(); i++) {
                File f = files.get(i);
                multi.addFormDataPart(fileKeys.get(i), f.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), f));
            }
            body = multi.build();
        }
        return new Request.Builder().url(url).post(body);
    }
}
