// Stand-in for BrokenView's BrokenCallback (not served here): told when a held view falls or is let go.
package com.zys.brokenview;

import android.view.View;

public abstract class BrokenCallback {
    public void onFalling(View v) {
    }

    public void onFallingEnd(View v) {
    }

    public void onCancel(View v) {
    }
}
