/*
 * Renders file-browser rows from two parallel lists, kinds and paths, indexed by position. The
 * kinds "goroot" and "goparent" give navigation rows with fixed labels and back icons. Any other
 * kind shows the file's name with a folder or document icon, chosen by what is on disk. The
 * checkbox state and visibility for each position come from maps filled in the constructor, all
 * unchecked and GONE, and the four icons are decoded once and shared by all rows.
 */
package com.PelmeTec.shezhi.kongzhiqi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetec.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileBrowserAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;

	/**
	 * Parallel to paths: the entry at each position names the row's kind, so kinds needs at least
	 * as many entries as paths.
	 */
	private List<String> kinds;
	private List<String> paths;

	/**
	 * Created only when kinds has entries, keyed by positions 0 to kinds.size() - 1; nothing in
	 * this class changes them after construction.
	 */
	private Map<Integer, Boolean> checkedStates;
	/**
	 * Holds View visibility constants that are passed straight to the checkbox; every entry starts
	 * as GONE.
	 */
	private Map<Integer, Integer> visibilityStates;
	private List<FileViewHolder> holders = new ArrayList<FileViewHolder>();

	private Bitmap backrootDrawable, backParentDrawable, folderDrawable,
			fileDrawable;

	public FileBrowserAdapter(Context context, List<String> kinds,
			List<String> paths) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		if (kinds != null && kinds.size() > 0) {
			checkedStates = new HashMap<Integer, Boolean>();
			visibilityStates = new HashMap<Integer, Integer>();
			for (int i = 0; i < kinds.size(); i++) {
				checkedStates.put(i, false);
				visibilityStates.put(i, View.GONE);
			}
		}
		this.kinds = kinds;
		this.paths = paths;
		backrootDrawable = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.backroot);
		backParentDrawable = BitmapFactory.decodeResource(context
				.getResources(), R.drawable.backparent);
		folderDrawable = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.folder);
		fileDrawable = BitmapFactory.decodeResource(context
				.getResources(), R.drawable.doc);
	}

	public int getCount() {
		return paths.size();
	}

	public Object getItem(int position) {
		return paths.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		FileViewHolder holder = null;
		// Inflation and view lookup happen only for a new row; the text colour is set once there
		// and kept when the view is recycled.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.file_row, null);
			holder = new FileViewHolder();
			holders.add(holder);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.filetext);
			holder.nameText.setTextColor(context.getResources().getColor(
					R.color.black));
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.fileicon);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.file_check);
			convertView.setTag(holder);
		} else {
			holder = (FileViewHolder) convertView.getTag();
		}

		// For ordinary entries, only the file's name and whether it is a directory on disk are
		// used, and that disk check runs on each bind.
		File file = new File(paths.get(position).toString());
		if (this.kinds.get(position).toString().equals("goroot")) {
			holder.nameText.setText(context
					.getString(R.string.Back_root_diretcoty));
			holder.iconView.setImageBitmap(backrootDrawable);
			holder.checkBox.setChecked(checkedStates.get(position));
			holder.checkBox.setVisibility(visibilityStates.get(position));
		} else if (this.kinds.get(position).toString().equals("goparent")) {
			holder.nameText.setText(context.getString(R.string.Previous_page_Return_previous));
			holder.iconView.setImageBitmap(backParentDrawable);
			holder.checkBox.setChecked(checkedStates.get(position));
			holder.checkBox.setVisibility(visibilityStates.get(position));
		} else {
			holder.nameText.setText(file.getName());
			if (file.isDirectory()) {
				holder.iconView.setImageBitmap(folderDrawable);
				// The checkbox gets the same stored state in every branch; only the text and icon
				// differ by kind.
				holder.checkBox.setChecked(checkedStates.get(position));
				holder.checkBox.setVisibility(visibilityStates.get(position));
			} else {
				holder.iconView.setImageBitmap(fileDrawable);
				holder.checkBox.setChecked(checkedStates.get(position));
				holder.checkBox.setVisibility(visibilityStates.get(position));
			}
		}
		return convertView;
	}

	public final class FileViewHolder {
		public ImageView iconView;
		public TextView nameText;
		public CheckBox checkBox;
	}
}
