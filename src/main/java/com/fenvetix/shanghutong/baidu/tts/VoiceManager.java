/*
 * Holds one platform speech engine between initialTts and release. speak queues each text behind
 * any still playing and tags it voice1, voice2 and so on from a running count. speak and release
 * both return at once when no engine is held.
 */
package com.fenvetix.shanghutong.baidu.tts;

import android.content.Context;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.Locale;

/**
 * Speaks notices through the platform's speech engine. Posts FINISH to the handler when the
 * engine is ready and each time a text has been spoken.
 */
public class VoiceManager {

    private static final String TAG = "VoiceManager";
    private TextToSpeech textToSpeech;
    private Handler mainHandler;
    private int utteranceCount;

    public void initialTts(Context context, Handler handler) {
        mainHandler = handler;
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // If release() has already cleared the engine, setLanguage and the FINISH message
                // are skipped and the failure is logged.
                if (status == TextToSpeech.SUCCESS && textToSpeech != null) {
                    textToSpeech.setLanguage(Locale.CHINA);
                    mainHandler.sendEmptyMessage(MainHandlerConstant.FINISH);
                } else {
                    Log.e(TAG, "speech engine init failed: " + status);
                }
            }
        });
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                // This is the same FINISH message as the ready signal, so the handler cannot tell
                // the two apart.
                mainHandler.sendEmptyMessage(MainHandlerConstant.FINISH);
            }

            @Override
            public void onError(String utteranceId) {
                Log.e(TAG, "speak failed: " + utteranceId);
            }
        });
    }

    public void speak(String text) {
        if (textToSpeech == null) return;
        // QUEUE_ADD appends rather than cutting off the current text; the pre-increment makes the
        // first id voice1.
        textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, "voice" + (++utteranceCount));
    }

    public void release() {
        if (textToSpeech == null) return;
        // stop drops queued speech before shutdown frees the engine; clearing the field makes
        // later speak and release calls return early.
        textToSpeech.stop();
        textToSpeech.shutdown();
        textToSpeech = null;
    }
}
