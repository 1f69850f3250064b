package com.fenvetix.zf.front.framework.commons.request.params;

import java.io.InputStream;

/**
 * A stream parameter of {@link RequestParams} with its optional file name.
 */
public class StreamWrapper {

    private final InputStream inputStream;
    private final String name;

    public StreamWrapper(InputStream inputStream, String name) {
        this.inputStream = inputStream;
        this.name = name;
    }

    public InputStream getInputStream() {
        return inputStream;
    }
}
