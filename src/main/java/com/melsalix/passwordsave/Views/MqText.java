/*
 * Keeps a TextView that always reports itself as focused, so focus-dependent text behaviour like
 * marquee scrolling runs even when another view holds the real focus.
 */
package com.melsalix.passwordsave.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.TextView;

public class MqText extends TextView {
    public MqText(Context context) {
        super(context);
    }

    public MqText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The four-argument super constructor exists only from API 21, which is why the lint warning
     * is suppressed here.
     */
    @SuppressLint("NewApi")
    public MqText(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }
    /**
     * 重写该方法使文本显示成为焦点，方便文本滚动显示
     */
    @Override
    @ViewDebug.ExportedProperty(category = "focus")
    public boolean isFocused() {
        // Returned unconditionally, so the real focus state is never consulted.
        return true;
    }
}
