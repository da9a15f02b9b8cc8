/*
 * Records microphone audio to a file set beforehand and reads its peak amplitude, while static
 * fields hold values shared across the app, such as location, weather text and a smoothed volume.
 * Call setOutputFile, then startRecording; poll getVolume and feed the results to smoothVolume;
 * finish with stopRecording, or with discardRecording, which also deletes the file.
 */
package com.norvatra.altitude.gauge.util;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    public static String longitude = "";
    public static double altitude = 0.0;
    public static String timeText = "";
    public static String latitude = "";
    /**
     * Within this class, only smoothVolume and stopRecording write it, and stopRecording sets it
     * back to 40.
     */
    public static float smoothedVolume = 40.0F;
    public static String address = "";
    public static String city = "";
    public static String unitText = "";
    public static String weatherText = "";
    public static String temperature = "";
    public static int weatherCode = 0;
    public static String weatherDesc = "";
    public static String statusText = "";
    public static int sampleCount = 0;
    /**
     * The running value behind smoothVolume; stopRecording does not reset it, so smoothing resumes
     * from its last value.
     */
    private static float smoothedBase = 40.0F;
    public boolean recording = false;
    private MediaRecorder recorder;
    public File outputFile;

    /**
     * Moves the base 20% of the way toward the input, using a raw step of at least 0.5 before
     * scaling: from 40, input 100 gives 40 + 60 × 0.2 = 52, input 40.2 gives 40 + 0.5 × 0.2 =
     * 40.1, and an input equal to the base still lowers it by 0.1.
     */
    public static void smoothVolume(float volume) {
        float delta = volume - smoothedBase;
        if (volume > smoothedBase) {
            delta = Math.max(delta, 0.5F);
        } else {
            delta = Math.min(delta, -0.5F);
        }

        smoothedBase += delta * 0.2F;
        smoothedVolume = smoothedBase;
    }

    /**
     * Clearing outputFile makes startRecording return false until a new file is set.
     */
    public void discardRecording() {
        this.stopRecording();

        if (this.outputFile != null) {
            FileUtils.deleteFile(this.outputFile.getAbsolutePath());
            this.outputFile = null;
        }
    }

    /**
     * Returns the peak amplitude MediaRecorder sampled since the previous call, 0 if that call
     * throws, and a fixed 5 when no recorder exists.
     */
    public float getVolume() {
        if (this.recorder != null) {
            try {
                return (float) this.recorder.getMaxAmplitude();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return 0.0F;
            }
        } else {
            return 5.0F;
        }
    }

    public void setOutputFile(File f) {
        this.outputFile = f;
    }

    /**
     * Returns false without touching the microphone when no output file is set; the setter calls
     * follow the order MediaRecorder requires before prepare and start.
     */
    public boolean startRecording() {
        if (this.outputFile == null) {
            return false;
        } else {
            try {
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

                recorder.setOutputFile(this.outputFile.getAbsolutePath());
                recorder.prepare();
                recorder.start();

                this.recording = true;
                return true;
            } catch (IOException e) {
                this.recorder.reset();
                this.recorder.release();
                this.recorder = null;
                this.recording = false;
                e.printStackTrace();
            } catch (IllegalStateException e) {
                // recording is still false here, so stopRecording only releases the recorder and
                // skips stop.
                stopRecording();
                e.printStackTrace();
                recording = false;
            }

            return false;
        }
    }

    /**
     * Can be called when idle; it then only resets the shared smoothed volume to 40. Errors from
     * stop are printed, and the recorder is released and dropped anyway.
     */
    public void stopRecording() {
        if (this.recorder != null) {
            if (this.recording) {
                try {
                    this.recorder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.recorder.release();

            this.recorder = null;
            this.recording = false;
        }

        smoothedVolume = 40.0F;
    }
}
