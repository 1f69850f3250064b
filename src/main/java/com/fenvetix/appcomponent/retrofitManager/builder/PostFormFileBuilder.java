package com.fenvetix.appcomponent.retrofitManager.builder;

import com.fenvetix.appcomponent.retrofitManager.RetrofitManager;
import com.fenvetix.appcomponent.retrofitManager.call.RetrofitCall;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Multipart form POST: the params as fields, each file as a part named by the file key.
 */
public class PostFormFileBuilder extends OkHttpRequestBuilder<PostFormFileBuilder> {

    private static final MediaType STREAM = MediaType.parse("application/octet-stream");

    private String fileKey = "file";
    private final List<File> files = new ArrayList<>();
    private final Map<String, String> params = new HashMap<>();

    public PostFormFileBuilder fileKey(String fileKey) {
        this.fileKey = fileKey;
        return this;
    }

    public PostFormFileBuilder addFile(File file) {
        files.add(file);
        return this;
    }

    public PostFormFileBuilder files(List<File> files) {
        this.files.addAll(files);
        return this;
    }

    public PostFormFileBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    @Override
    public RetrofitCall build() {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
        }
        for (File file : files) {
            body.addFormDataPart(fileKey, file.getName(), RequestBody.create(file, STREAM));
        }
        return new RetrofitCall(RetrofitManager.getService().post(url, headers, body.build()));
    }
}
