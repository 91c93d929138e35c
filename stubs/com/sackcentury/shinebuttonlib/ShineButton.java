// Stand-in for ShineButton (the served 1.0.0 has no setText): a button showing its text whose every tap
// flips its checked state and tells the listener. The shine animation is not rebuilt.
package com.sackcentury.shinebuttonlib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class ShineButton extends Button {
    private boolean checked;
    private OnCheckedChangeListener listener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean checked);
    }

    public ShineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The real button attaches its shine layer to the activity's window here; the stand-in draws none.
     */
    public void init(Activity activity) {
    }

    public void setOnCheckStateChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        checked = !checked;
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
        return super.performClick();
    }
}
