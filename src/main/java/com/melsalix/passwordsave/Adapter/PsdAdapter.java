/*
 * Binds PassWord records to list rows in reverse list order. getView inflates item_psdlist only
 * for rows it cannot recycle and caches their views in an Hview tag. It then fills the name, mark
 * and type texts, makes the button copy the first password, and animates each bound row. All
 * methods read the list, inflater and clipboard set by the two-argument constructor.
 */
package com.melsalix.passwordsave.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import com.melsalix.passwordsave.Bean.PassWord;
import com.melsalix.passwordsave.R;
import com.melsalix.passwordsave.Utils.T;

import java.util.List;

/**
 * 适配器
 */
public class PsdAdapter extends BaseAdapter {
	private List<PassWord> list;
	private Activity context;
	ClipboardManager clipboardManager;
	LayoutInflater inflater;
	AlertDialog.Builder builderDialog;

	public PsdAdapter() {
		super();
	}

	/**
	 * 新建
	 * @param context
	 * @param list
	 */
	public PsdAdapter(Activity context, List<PassWord> list) {
		super();
		this.list = list;
		this.context = context;
		clipboardManager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Reports zero rows when the list is empty, or when the first entry's name is null, the
		// text "null", or empty. Only the first entry is checked, so later entries are counted
		// whatever their names.
		if (list.size() != 0) {
			if (null != list.get(0).getPsdName()
					&& !"null".equals(list.get(0).getPsdName())
					&& !"".equals(list.get(0).getPsdName())) {
				return list.size();
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Reverses the index: position 0 maps to the last element, so with 5 items, position 1
		// returns index 3.
		return list.get(list.size() - position - 1);
	}

	@Override
	public long getItemId(int position) {
		return list.get(list.size() - position - 1).getId();
	}

	/*
	 * 列表适配
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hview viewHolder = null;
		// Only a freshly inflated row needs the findViewById lookups; a recycled row gets its
		// views back from the tag set below.
		if (convertView == null) {
			viewHolder = new Hview();
			convertView = inflater.inflate(R.layout.item_psdlist, null);

			viewHolder.mButton_psdShow = convertView
					.findViewById(R.id.psdShow);
			viewHolder.mTextView_psdMark = convertView
					.findViewById(R.id.psdMark);
			viewHolder.mTextView_psdName = convertView
					.findViewById(R.id.psdName);

			viewHolder.mTextView_psdType = convertView
					.findViewById(R.id.psdType);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (Hview) convertView.getTag();
		}

		// Uses the same reversed index as getItem, so each row shows the item the list reports for
		// that position.
		final PassWord passWord = list.get(list.size() - position - 1);

		viewHolder.mTextView_psdMark.setText("备注: " + passWord.getPsdMark());
		viewHolder.mTextView_psdName.setText("密码名(帐号): " + passWord.getPsdName());
		viewHolder.mTextView_psdType.setText("密码类型: "
				+ PassWord.getPsdTypeString(passWord.getPsdType()));

		// 一级密码复制
		viewHolder.mButton_psdShow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is replaced on every bind, so a recycled row copies its current
				// record's first password, not an earlier one; the clip label is null.
				clipboardManager.setPrimaryClip(ClipData.newPlainText(null,
						passWord.getPsd1()));
				T.showShort(context, "一级密码已经复制");
			}
		});

		// Even positions use list_enter_up and odd ones list_enter_down; the animation plays on
		// every bind, recycled rows included.
		if (position % 2 == 0) {
			convertView.startAnimation(AnimationUtils.loadAnimation(
					context, R.anim.list_enter_up));
		} else {
			convertView.startAnimation(AnimationUtils.loadAnimation(
					context, R.anim.list_enter_down));
		}

		return convertView;
	}
}
