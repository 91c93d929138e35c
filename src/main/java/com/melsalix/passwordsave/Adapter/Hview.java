/*
 * Caches the four views of one list row so that PsdAdapter looks them up only once per inflated
 * row.
 */
package com.melsalix.passwordsave.Adapter;

import android.widget.Button;
import android.widget.TextView;

/**
 * VIewHolder - 优化ListView的使用
 */
class Hview {
	public Button mButton_psdShow;
	public TextView mTextView_psdMark;
	public TextView mTextView_psdType;
	public TextView mTextView_psdName;
}
