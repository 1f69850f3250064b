/*
 * Stand-in for the video compressor com.fenvetix.videoprocessor.VideoProcessor (a MediaCodec
 * transcoder that can't run on a JVM). process() writes the input video to the output path
 * unchanged; the size, time range and bitrate are not applied.
 */
package com.fenvetix.videoprocessor;

import android.content.Context;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoProcessor {

    public static Processor processor(Context context) {
        return new Processor(context);
    }

    public static class Processor {
        private final Context mContext;
        private Uri mInput;
        private String mOutput;

        Processor(Context context) {
            mContext = context;
        }

        public Processor input(Uri input) {
            mInput = input;
            return this;
        }

        public Processor output(String output) {
            mOutput = output;
            return this;
        }

        public Processor outWidth(int width) {
            return this;
        }

        public Processor outHeight(int height) {
            return this;
        }

        public Processor startTimeMs(int startTimeMs) {
            return this;
        }

        public Processor endTimeMs(int endTimeMs) {
            return this;
        }

        public Processor bitrate(int bitrate) {
            return this;
        }

        public void process() throws Exception {
            if (mInput == null || mOutput == null) {
                throw new IllegalArgumentException("input and output are required");
            }
            InputStream in = mContext.getContentResolver().openInputStream(mInput);
            if (in == null) {
                throw new IOException("cannot read " + mInput);
            }
            try (InputStream src = in; OutputStream out = new FileOutputStream(mOutput)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = src.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }
}
