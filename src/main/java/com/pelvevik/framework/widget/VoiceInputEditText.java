/*
 * Runs the platform speech recognizer on demand and writes the top result over the current
 * selection. startVoiceInput lazily creates one recognizer and starts a single listening session.
 * The result comes back asynchronously through mListener, and the recognizer is destroyed when the
 * view leaves its window.
 */
package com.pelvevik.framework.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Edit text that can fill itself from the device's speech recognizer.
 */
public class VoiceInputEditText extends EditText {
    private SpeechRecognizer mRecognizer;

    public VoiceInputEditText(Context context) {
        super(context);
    }

    public VoiceInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceInputEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Listens once and puts what was said at the cursor.
     */
    public void startVoiceInput() {
        Context context = getContext();
        // When the device has no recognition service, it shows a toast and returns.
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            Toast.makeText(context, "您的设备不支持语音输入", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mRecognizer == null) {
            // Created once and reused across calls. onDetachedFromWindow destroys it and clears
            // the field, so the next call makes a fresh one.
            mRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
            mRecognizer.setRecognitionListener(mListener);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Asks for Simplified Chinese free-form speech and only the best match.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        // Returns at once; text arrives later in onResults, or onError shows a toast.
        mRecognizer.startListening(intent);
        Toast.makeText(context, "请说话", Toast.LENGTH_SHORT).show();
    }

    private void insertText(String text) {
        Editable editable = getText();
        // Min and max allow for a selection made backwards, and the clamp to 0 covers a field with
        // no selection, whose offsets are -1. Example: selection 5..2 replaces characters 2 to 5,
        // and no selection inserts at the start.
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        editable.replace(start, end, text);
        requestFocus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mRecognizer != null) {
            mRecognizer.destroy();
            mRecognizer = null;
        }
    }

    private final RecognitionListener mListener = new RecognitionListener() {
        @Override
        public void onResults(Bundle results) {
            // Only the first result is used; an empty or missing list changes nothing.
            ArrayList<String> list = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (list != null && !list.isEmpty()) {
                insertText(list.get(0));
            }
        }

        @Override
        public void onError(int error) {
            // Every error code gives the same toast.
            Toast.makeText(getContext(), "没有听清，请再说一次", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    };
}
