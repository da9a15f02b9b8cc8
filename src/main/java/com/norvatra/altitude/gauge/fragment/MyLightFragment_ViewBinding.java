/*
 * Wires a MyLightFragment to its inflated layout. Each field the fragment marks with @BindView is
 * looked up by id in source, cast and assigned. The steady, strobe and flash buttons get click
 * listeners that call the fragment's onClick. Assigning the package-private fields directly needs
 * this class to share the fragment's package.
 */
package com.norvatra.altitude.gauge.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatra.altitude.gauge.R;

public class MyLightFragment_ViewBinding implements Unbinder {
  @UiThread
  public MyLightFragment_ViewBinding(final MyLightFragment target, View source) {
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.img_light_on_shine = Utils.findRequiredViewAsType(source, R.id.img_light_on_shine, "field 'img_light_on_shine'", ImageView.class);
    target.img_light_jj = Utils.findRequiredViewAsType(source, R.id.img_light_jj, "field 'img_light_jj'", ImageView.class);
    target.img_light_on_off = Utils.findRequiredViewAsType(source, R.id.img_light_on_off, "field 'img_light_on_off'", ImageView.class);
    target.img_status = Utils.findRequiredViewAsType(source, R.id.img_status, "field 'img_status'", ImageView.class);
    target.fl = Utils.findRequiredViewAsType(source, R.id.fl, "field 'fl'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.light_steady, "method 'onClick'");
    // ButterKnife's debouncing listener calls doClick for a click and ignores further clicks that
    // arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.light_strobe, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.light_flash, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
