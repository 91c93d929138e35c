// Stand-in for the colour picker library's ColorPickerDialog (not served here): one slider per channel
// (alpha only when its slider is visible) over a preview; confirming hands the colour to the listener.
package net.margaritov.preference.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {
    private final SeekBar[] channels = new SeekBar[4];
    private final View preview;
    private OnColorChangedListener listener;

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        preview = new View(context);
        layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 96);
        int[] values = {Color.alpha(initialColor), Color.red(initialColor),
                Color.green(initialColor), Color.blue(initialColor)};
        for (int i = 0; i < channels.length; i++) {
            channels[i] = new SeekBar(context);
            channels[i].setMax(255);
            channels[i].setProgress(values[i]);
            channels[i].setOnSeekBarChangeListener(this);
            layout.addView(channels[i]);
        }
        channels[0].setVisibility(View.GONE);
        onProgressChanged(null, 0, false);
        setTitle("选择颜色");
        setView(layout);
        // Here the colour is handed over by the positive button, whereas the library's dialog
        // reports it and closes when its new-colour panel is tapped.
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onColorChanged(getColor());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }

    private int getColor() {
        int alpha = channels[0].getVisibility() == View.VISIBLE ? channels[0].getProgress() : 255;
        return Color.argb(alpha, channels[1].getProgress(), channels[2].getProgress(), channels[3].getProgress());
    }

    public void setAlphaSliderVisible(boolean visible) {
        channels[0].setVisibility(visible ? View.VISIBLE : View.GONE);
        onProgressChanged(null, 0, false);
    }

    /**
     * The real dialog can show an editable hex field; the stand-in has none.
     */
    public void setHexValueEnabled(boolean enable) {
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        preview.setBackgroundColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
