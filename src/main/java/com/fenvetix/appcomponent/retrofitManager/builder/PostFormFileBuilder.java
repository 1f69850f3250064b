/*
 * Builds a multipart form POST in which every param becomes a text field and each file becomes a
 * binary part, all sent with the shared url and headers. Files and their part names are kept in
 * two lists of the same length, and build() walks them together by index. A file uses its own part
 * name when one was given and the builder's file key otherwise. Because that key is only read in
 * build(), fileKey() renames every file added without its own key, whether it is called before or
 * after those files are added.
 */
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
 * Multipart form POST: the params as fields, each file as a part named by its own key, else by the
 * file key.
 */
public class PostFormFileBuilder extends OkHttpRequestBuilder<PostFormFileBuilder> {

    private static final MediaType STREAM = MediaType.parse("application/octet-stream");

    /**
     * Default part name, used for each file whose entry in fileKeys is null.
     */
    private String fileKey = "file";
    private final List<File> files = new ArrayList<>();
    /** The part name of each file; null for the builder's file key. */
    private final List<String> fileKeys = new ArrayList<>();
    private final Map<String, String> params = new HashMap<>();

    public PostFormFileBuilder fileKey(String fileKey) {
        this.fileKey = fileKey;
        return this;
    }

    public PostFormFileBuilder addFile(File file) {
        files.add(file);
        // Keeps fileKeys the same length as files; null means the builder's file key, read at
        // build time.
        fileKeys.add(null);
        return this;
    }

    public PostFormFileBuilder files(List<File> files) {
        for (File file : files) {
            addFile(file);
        }
        return this;
    }

    /** Each file sent under the key of the same index. */
    public PostFormFileBuilder files(List<File> files, List<String> fileKeys) {
        this.files.addAll(files);
        // Both lists are appended as given, and a null entry in fileKeys falls back to the
        // builder's file key.
        this.fileKeys.addAll(fileKeys);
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
            // String.valueOf turns a null param value into the text null instead of failing.
            body.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
        }
        for (int i = 0; i < files.size(); i++) {
            String key = fileKeys.get(i) == null ? fileKey : fileKeys.get(i);
            // The part's file name is only the last path segment, e.g. a/b/photo.jpg is sent as
            // photo.jpg, and the type is octet-stream whatever the file holds.
            body.addFormDataPart(key, files.get(i).getName(), RequestBody.create(files.get(i), STREAM));
        }
        return new RetrofitCall(RetrofitManager.getService().post(url, headers, body.build()));
    }
}
