/*
 * Binds a list of files to list rows, showing each file's name, its size in kilobytes, and an icon
 * and note chosen by its extension. getView reuses recycled rows through a ViewHolder stored as
 * the view's tag, so the findViewById lookups run only once per inflated row.
 */
package com.melsalix.passwordsave;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

class FileAdapter extends BaseAdapter {

	LayoutInflater inflater;

	Context context;

	List<File> list;

	public FileAdapter(Context context, List<File> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public FileAdapter() {
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so an id follows the row slot, not the file, when the
		// list changes.
		return i;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_rec_file_list, null);

			holder.mFileImg = view.findViewById(R.id.fileImg);
			holder.mFileName = view.findViewById(R.id.fileName);
			holder.mFileSize = view.findViewById(R.id.fileSize);
			holder.mFileMark = view.findViewById(R.id.fileMark);

			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}
		File file = list.get(i);
		holder.mFileName.setText("文件:" + file.getName());
		// Integer division truncates, so a 2047-byte file shows 1Kb and anything under 1024 bytes
		// shows 0Kb.
		holder.mFileSize.setText("大小:" + file.length() / 1024 + "Kb");
		// The check ignores case. Names ending in _e.pws get the lock icon, other .pws names get
		// the checked icon, and all other files get the plain document icon.
		if (list.get(i).getName().toLowerCase().endsWith(".pws")) {

			if (list.get(i).getName().toLowerCase().endsWith("_e.pws")) {

				holder.mFileMark.setText("验证失败的重置备份");

				holder.mFileImg.setImageResource(R.drawable.ic_lock_black_24dp);
			} else {
				holder.mFileMark.setText("您主动备份的文件");

				holder.mFileImg.setImageResource(R.drawable.ic_assignment_turned_in_black_24dp);
			}

		} else {

			holder.mFileMark.setText("不是密码管家备份文件格式");

			holder.mFileImg.setImageResource(R.drawable.ic_description_black_24dp);

		}
		return view;
	}

	class ViewHolder {
		private TextView mFileName;
		private TextView mFileSize;
		private TextView mFileMark;
		private ImageView mFileImg;
	}
}
