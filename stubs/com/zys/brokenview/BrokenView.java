// Stand-in for BrokenView (not served here), a renderer of a glass-break effect: it draws nothing and
// only passes the falls of the views that its listeners watch to the callback.
package com.zys.brokenview;

import android.app.Activity;
import android.view.View;

public class BrokenView extends View {
    private BrokenCallback callback = new BrokenCallback() {
    };

    private BrokenView(Activity activity) {
        super(activity);
    }

    public static BrokenView add2Window(Activity activity) {
        return new BrokenView(activity);
    }

    public void setCallback(BrokenCallback callback) {
        this.callback = callback;
    }

    BrokenCallback getCallback() {
        return callback;
    }
}
