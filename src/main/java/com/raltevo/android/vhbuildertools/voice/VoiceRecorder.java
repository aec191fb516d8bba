package com.raltevo.android.vhbuildertools.voice;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.raltevo.android.vhbuildertools.codec.Base64Util;
import com.raltevo.android.vhbuildertools.sdkfactory.AudioInputResponseImpl;
import com.ts.mobile.sdk.AudioInputResponse;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records the voice authenticator's passphrase from the microphone while the user holds the record
 * button: 16 kHz mono 16-bit PCM, handed on as a WAV sample (Base64, key "sample"). Results and
 * errors reach the listener on the main thread. Needs the RECORD_AUDIO permission.
 */
public class VoiceRecorder {
    private static final int SAMPLE_RATE = 16000;

    public interface VoiceRecorderListener {
        void onRecordingStarted();

        void onResponse(AudioInputResponse response);

        void onError(Throwable error);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private VoiceRecorderListener listener;
    private volatile boolean recording;
    private Thread worker;

    public VoiceRecorder(Context context) {
    }

    public void setListener(VoiceRecorderListener listener) {
        this.listener = listener;
    }

    public synchronized void startRecording() {
        if (recording) {
            return;
        }
        recording = true;
        worker = new Thread(this::record, "voice-recorder");
        worker.start();
    }

    public synchronized void stopRecording() {
        recording = false;
    }

    private void record() {
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
        AudioRecord recorder = null;
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("microphone unavailable");
            }
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            byte[] buffer = new byte[bufferSize];
            recorder.startRecording();
            mainHandler.post(() -> listener.onRecordingStarted());
            while (recording) {
                int read = recorder.read(buffer, 0, buffer.length);
                if (read > 0) {
                    pcm.write(buffer, 0, read);
                }
            }
            recorder.stop();
            JSONObject sample = new JSONObject();
            sample.put("sample", Base64Util.encodeToString(wav(pcm.toByteArray()), 2));
            final AudioInputResponse response = new AudioInputResponseImpl(sample);
            mainHandler.post(() -> listener.onResponse(response));
        } catch (final Exception e) {
            recording = false;
            mainHandler.post(() -> listener.onError(e));
        } finally {
            if (recorder != null) {
                recorder.release();
            }
        }
    }

    private static byte[] wav(byte[] pcm) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes()).putInt(pcm.length);
        byte[] out = new byte[44 + pcm.length];
        System.arraycopy(header.array(), 0, out, 0, 44);
        System.arraycopy(pcm, 0, out, 44, pcm.length);
        return out;
    }
}
