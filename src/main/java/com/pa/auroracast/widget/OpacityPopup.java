/*
 * Popup holding a seek bar that lets the user pick an opacity value, starting from the value
 * passed in. The bar's progress is tracked in mOpacity while dragging. The listener hears the
 * final value once per drag, when the touch is released.
 */
package com.pa.auroracast.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.pa.auroracast.R;

public class OpacityPopup extends PopupWindow {

    public interface OnOpacityChangeListener {
        void onOpacityChange(int opacity);
    }

    private int mOpacity;
    private SeekBar mBarOpacity;
    private OnOpacityChangeListener mListener;

    public OpacityPopup(Context context, int opacity, OnOpacityChangeListener listener) {
        super(context);
        mListener = listener;
        mOpacity = opacity;
        onCreateViews(context);
    }

    private void onCreateViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_opacity, null, false);

        mBarOpacity = view.findViewById(R.id.seek_opacity);
        mBarOpacity.setProgress(mOpacity);
        // setProgress runs before the change listener is attached, so the initial value triggers
        // no callback.
        mBarOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mOpacity = progress;
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) mListener.onOpacityChange(mOpacity);
            }
        });

        setContentView(view);
        // A background drawable is set so that, with outside touch enabled, taps outside the popup
        // dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
