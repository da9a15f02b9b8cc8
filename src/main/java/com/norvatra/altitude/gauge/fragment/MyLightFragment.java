/*
 * Drives the torch of camera "0" in three modes chosen by buttons: a steady light that toggles on
 * each press, a flash mode whose phase length comes from the seek bar, and a fixed-rate strobe. A
 * click stores the mode and, for flash and strobe, may call showAd first. applyMode then runs on
 * the UI thread from onAdClosed, updates the images and starts or stops a background blink thread.
 * That thread and the UI thread share the blinking flag, blinkInterval and the torch, and
 * stopBlink joins the old thread before a new one starts, so only one loop switches the torch at a
 * time.
 */
package com.norvatra.altitude.gauge.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvatra.altitude.gauge.R;
import com.norvatra.altitude.gauge.ad.AdFragment;
import com.norvatra.altitude.gauge.util.PreferenceStore;

@SuppressLint("NonConstantResourceId")
public class MyLightFragment extends AdFragment implements View.OnClickListener {
    @BindView(R.id.fl)
    FrameLayout fl;
    @BindView(R.id.img_light_jj)
    ImageView img_light_jj;
    @BindView(R.id.img_light_on_off)
    ImageView img_light_on_off;
    @BindView(R.id.img_light_on_shine)
    ImageView img_light_on_shine;
    @BindView(R.id.img_status)
    ImageView img_status;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    /**
     * Length in ms of each on phase and each off phase in flash mode, progress * 500 + 500;
     * progress 3 gives 2000 ms, so one full cycle takes 4 s.
     */
    private int blinkInterval;
    private CameraManager cameraManager;
    private PreferenceStore prefs;
    /**
     * Mode stored by the last click and read by applyMode; it stays -1 until the first click, and
     * applyMode's default branch then does nothing.
     */
    private int mode = -1;
    private boolean torchOn = false;//常亮模式下是否亮着
    /**
     * Loop condition of blinkLoop: whether the shown mode, 0 or 2, blinks. Clearing it ends the
     * loop after the current on/off cycle finishes; stopBlink ends it at once.
     */
    private volatile boolean blinking = false;
    /**
     * Last blink thread started; it is kept after it ends, and stopBlink on a finished thread
     * returns at once.
     */
    private Thread blinkThread;

    /**
     * Runs on a background thread and switches the torch on, then off, until blinking is false
     * or the thread is interrupted. Each phase lasts blinkInterval, which is re-read every phase
     * so seek bar changes apply at once, or the fixed delay. An interrupt cuts the phases short,
     * and the loop ends with the torch off.
     */
    private void blinkLoop(boolean useBlinkInterval, int delay) {
        while (blinking && !Thread.currentThread().isInterrupted()) {
            turnOnTorch();
            try {
                if (useBlinkInterval) {
                    Thread.sleep(blinkInterval);
                } else {
                    Thread.sleep(delay);
                }
            } catch (InterruptedException e) {
                // Thread.sleep clears the interrupt status when it throws; setting it again makes
                // the next sleep throw at once and the loop condition fail, so the loop exits
                // after this cycle.
                Thread.currentThread().interrupt();
            }
            turnOffTorch();
            try {
                if (useBlinkInterval) {
                    Thread.sleep(blinkInterval);
                } else {
                    Thread.sleep(delay);
                }
            } catch (InterruptedException exception) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Runs on the UI thread and acts on mode. Flash and strobe toggle their own image, and that
     * toggle also decides whether the new loop blinks. Steady toggles torchOn and sets the torch
     * directly. The two blinking modes also count each press in prefs under separate keys, which
     * onClick reads to decide on an ad.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void applyMode() {
        //0是背景闪动，1是常亮，2是爆闪
        switch (this.mode) {
            case 0:
                // Counts every flash press, whether it turns flash on or off; onClick skips the ad
                // only while this count is 0.
                prefs.putInt2("v_left", prefs.getInt2("v_left", 0) + 1);
                // True only when this press turns flash on, because the shine image was hidden.
                // When it is false, the thread started below sees the cleared flag and exits at
                // once. By then, stopBlink inside startBlink has already ended the old loop with
                // the torch off.
                blinking = img_light_on_shine.getVisibility() != View.VISIBLE;
                torchOn = false;
                if (img_light_on_shine.getVisibility() != View.VISIBLE) {
                    img_light_on_shine.setVisibility(View.VISIBLE);
                    img_status.setImageResource(R.mipmap.ic_light_on);
                } else {
                    img_light_on_shine.setVisibility(View.GONE);
                    img_status.setImageResource(R.mipmap.ic_light_off);
                }
                img_light_on_off.setVisibility(View.GONE);
                img_light_jj.setVisibility(View.GONE);
                seekBar.setVisibility(View.VISIBLE);
                // With useBlinkInterval true the delay argument goes unused; the loop reads
                // blinkInterval each phase instead.
                startBlink(blinkInterval,true);
                break;
            case 1:
                // Clearing blinking and stopping the loop first keeps a flash or strobe thread
                // from switching the torch after the steady state is set below.
                blinking = false;
                stopBlink();
                // Modes 0 and 2 reset torchOn to false, so a steady press right after flashing
                // always turns the torch on.
                torchOn = !torchOn;
                img_light_jj.setVisibility(View.GONE);
                img_light_on_shine.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);
                if (torchOn) {
                    img_light_on_off.setVisibility(View.VISIBLE);
                    img_status.setImageResource(R.mipmap.ic_light_on);
                    turnOnTorch();
                } else {
                    img_light_on_off.setVisibility(View.GONE);
                    img_status.setImageResource(R.mipmap.ic_light_off);
                    turnOffTorch();
                }
                break;
            case 2:
                // Counted under its own key, apart from flash mode, for the same ad check in
                // onClick.
                prefs.putInt2("v_right", prefs.getInt2("v_right", 0) + 1);
                blinking = img_light_jj.getVisibility() != View.VISIBLE;
                torchOn = false;
                if (img_light_jj.getVisibility() != View.VISIBLE) {
                    img_light_jj.setVisibility(View.VISIBLE);
                    img_status.setImageResource(R.mipmap.ic_light_on);
                } else {
                    img_light_jj.setVisibility(View.GONE);
                    img_status.setImageResource(R.mipmap.ic_light_off);
                }
                img_light_on_off.setVisibility(View.GONE);
                img_light_on_shine.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);
                // Fixed 500 ms phases, on then off, give one cycle a second whatever the seek bar
                // shows.
                startBlink(500,false);
                break;
            default:
                break;
        }
    }

    /**
     * Any failure from setTorchMode, such as the camera being unavailable, is printed and dropped,
     * so the blink loop keeps running.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void turnOnTorch() {
        try {
            cameraManager.setTorchMode("0", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void startBlink(int delay,boolean useBlinkInterval) {
            // Each call ends the running loop, then starts a new thread, which ends on its own
            // once blinking becomes false.
            stopBlink();
            blinkThread = new Thread(() -> blinkLoop(useBlinkInterval,delay));
            blinkThread.start();
    }

    /** Interrupts the blink loop and waits for it, so no later phase switches the torch. */
    private void stopBlink() {
        if (blinkThread == null) {
            return;
        }
        // The interrupt wakes the loop from its sleep, so join waits only for the remaining torch
        // calls rather than a full phase.
        blinkThread.interrupt();
        try {
            // Blocks the caller, which is the UI thread for every call here, until the loop has
            // returned.
            blinkThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        // These preferences hold the v_left and v_right press counters used by applyMode and
        // onClick.
        this.prefs = new PreferenceStore(this.context, "LightVip");
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps blinkInterval in step with the bar; progress 0 gives 500 ms, and each step
                // adds 500 ms.
                blinkInterval = progress * 500 + 500;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The listener fires only on change, so the starting value is computed once here from the
        // bar's current progress.
        this.blinkInterval = seekBar.getProgress() * 500 + 500;
        this.cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
    }

    @OnClick
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        // Steady applies at once. Flash and strobe also apply at once when the press turns them
        // off or their counter is still 0, and otherwise call showAd. applyMode reads the mode
        // stored here when onAdClosed runs.
        switch (v.getId()) {
            case R.id.light_steady:
                this.mode = 1;
                onAdClosed();
                break;
            case R.id.light_flash:
                this.mode = 0;
                // For example, the first press ever finds v_left at 0 and skips the ad; applyMode
                // raises it to 1, so later presses that turn flash on call showAd.
                if (img_light_on_shine.getVisibility() == View.VISIBLE) {
                    onAdClosed();
                } else if (prefs.getInt2("v_left", 0) == 0) {
                    onAdClosed();
                } else {
                    showAd();
                }
                break;
            case R.id.light_strobe:
                this.mode = 2;
                if (img_light_jj.getVisibility() == View.VISIBLE) {
                    onAdClosed();
                } else if (prefs.getInt2("v_right", 0) == 0) {
                    onAdClosed();
                } else {
                    showAd();
                }
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onAdClosed() {
        super.onAdClosed();
        // Posting defers applyMode to the UI thread's queue, after the current call returns,
        // instead of running it inside onAdClosed.
        img_status.post(this::applyMode);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void turnOffTorch() {
        try {
            cameraManager.setTorchMode("0", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Ends the blink thread before the views go away; a running loop turns the torch off as it
        // exits.
        stopBlink();
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_light;
    }
}
