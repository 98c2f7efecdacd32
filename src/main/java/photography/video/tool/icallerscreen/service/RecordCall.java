/*
 * Runs one MediaRecorder on the microphone from the service's start until it is destroyed. The
 * "type" and "number" extras form the file name, and a start while recording is ignored.
 */
package photography.video.tool.icallerscreen.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;

import photography.video.tool.icallerscreen.R;

/**
 * Records the call while it runs, as AMR, into the folder RecordingCallList lists:
 * &lt;external storage&gt;/.&lt;app_name&gt;/record&lt;in|out&gt;&lt;number&gt;_&lt;time&gt;.amr.
 */
public class RecordCall extends Service {

    MediaRecorder _Recorder;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (_Recorder != null || intent == null) {
            return START_NOT_STICKY;
        }
        // The leading dot makes this a hidden folder on Unix-like systems.
        File folder = new File(Environment.getExternalStorageDirectory(), "." + getString(R.string.app_name));
        folder.mkdirs();
        // Type "in" and number 555 give recordin555_<millis>.amr.
        File file = new File(folder, "record" + intent.getStringExtra("type") + intent.getStringExtra("number")
                + "_" + System.currentTimeMillis() + ".amr");
        _Recorder = new MediaRecorder();
        // MediaRecorder needs source, format, encoder and output file set in this order before
        // prepare and start.
        _Recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        _Recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        _Recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        _Recorder.setOutputFile(file.getAbsolutePath());
        try {
            _Recorder.prepare();
            _Recorder.start();
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            // On failure the recorder is released and nulled, so onDestroy skips stop.
            _Recorder.release();
            _Recorder = null;
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (_Recorder != null) {
            _Recorder.stop();
            _Recorder.release();
            _Recorder = null;
        }
        super.onDestroy();
    }
}
