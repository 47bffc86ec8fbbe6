package com.PelmeTec.shezhi.kongzhiqi;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.PelmeTec.shezhi.kongzhiqi.adapter.FileBrowserAdapter;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.pelmetec.R;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.jichuActivity;
import app.store.SyncManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 该类为系统设置菜单中文件浏览展示目录文件夹内所有文件和文件夹的集合类
 * 点中向上、根的条目进行文件夹的跳转
 *
 */
public class ShezhiBeifeiActivity extends jichuActivity
{
	private ListView fileListView;
	private FileBrowserAdapter fileListAdapter;
	EditText fileNameEdit;
	//shows the current path
	TextView pathView ;
	//this list stores the name of the files in the current path(displayed on screen)
	List<String> fileNames = null;
	//this list stores the name of the files from the current path(displayed on screen) with full paths
	List<String> filePaths = null;
	//外部存储根目录
	private String rootPath =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	//默认路径
	private String defaultPath =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/en/";


	/**
	 * mkdir creates only the last folder, so it fails when the parent folder does not exist, and
	 * its result is ignored.
	 */
	private void ensureDirectory(String backupDir) {
        File dir = new File(backupDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
    }




	/**
	 * 该方法为载入文件，并用List进行file集合保存，包括路径，以及内容排序
	 * @param path 所展示文件路径
	 *
	 */
 final void loadDirectory(String path)
	{
		File currentDir = new File(path);
		if(currentDir.exists() && currentDir.canWrite())
		{
			pathView.setText(path);
			fileNames = new ArrayList<String>();
			filePaths = new ArrayList<String>();
			File[] dirContents = currentDir.listFiles();
			int i = 0;
			// listFiles returns null when the folder cannot be listed, and then this loop throws.
			for(i = 0; i < dirContents.length; i++)
			{
				File f = dirContents[i];
				fileNames.add(f.getName());
				filePaths.add(f.getPath());
			}
			//put the elements that are folders in front of the rest
			try {

				// filePaths is sorted and fileNames is then rebuilt from it, so a name and a path at
				// the same index refer to the same entry.
				Collections.sort(filePaths, new DirectoryFirstComparator2(this));
				fileNames.clear();
				for (String filePath : filePaths) {
					fileNames.add(new File(filePath).getName());
				}
			} catch (Exception e) {
				// the list stays unsorted
			}

			//outside the root directory add entries for the parent folder and the root
			if(!(path.endsWith("/") ? path : path + "/").equals(rootPath))
			{
				fileNames.add(0, "goparent");
				filePaths.add(0, currentDir.getParent());

				fileNames.add(0, "goroot");
				filePaths.add(0, rootPath);
				
			}
			fileListAdapter = new FileBrowserAdapter(this, fileNames, filePaths);
			fileListView.setAdapter(fileListAdapter);
			fileListView.setOnItemClickListener(new FileBrowserItemClickListener(this));
		}
		else
		{

			LinearLayout permissonDenied = new LinearLayout(this);
			permissonDenied.setOrientation(LinearLayout.HORIZONTAL);
			ImageView denied = new ImageView(this);
			TextView red = new TextView(this);
			red.setTextColor(Color.RED);
			red.setTextSize(20);
			red.setText(getResources().getString(R.string.str_unable_to_download));
			Toast errorToast = Toast.makeText(this, red.getText().toString(), Toast.LENGTH_LONG);
			denied.setImageResource(android.R.drawable.stat_sys_warning);
			permissonDenied.addView(denied);permissonDenied.addView(red);
			errorToast.setView(permissonDenied);
			errorToast.show();

			finish();
		}
	}
	/* called when this Activity is created */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filelist);
		pathView = (TextView) findViewById(R.id.mPath);
		fileListView = (ListView) findViewById(R.id.filelists);
		fileNameEdit = (EditText) findViewById(R.id.txtFileName);
		fileNameEdit.setSelection(fileNameEdit.getText().toString().length());
		/* create the default folder if it does not exist */
		ensureDirectory(defaultPath);
		/* load the files in the default directory */
		loadDirectory(defaultPath);
		setTitle(getResources().getString(R.string.select_catalogue));
        Button quedingBut =  (Button) findViewById(R.id.fileok_queding);
        quedingBut.setOnClickListener(new SaveConfigClickListener(this));


	} 
 /**
* 用于备份文件用于所保存的文件以及操作输出流进行通信
* @param backupFile 需要保存数据的文件本体
*
* */
	void saveBackup(final File backupFile) {

		// The stream is closed afterwards. The success toast and finish() run only when the export
		// succeeds.
		try {
			FileOutputStream output = new FileOutputStream(backupFile);
			try {
				SyncManager bao = new SyncManager(
						YtlAppliction.getInstance());
				bao.exportToStream(YtlAppliction.getInstance(), output);
			} finally {
				output.close();
			}
			CustomToast.showCenterToast(this,
					getString(R.string.UI_BaocunChenggong));
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 用于显示文件的备份是否覆盖已有文件
	 * @param backupFile 选中的文件
	 */

	public void showOverwriteConfirm(final File backupFile) {
		DialogHolder2 dialogHelper = new DialogHolder2(this);
		TianjiachangyongDialogView dialog = new TianjiachangyongDialogView(
				this, getString(R.string.UI_tishi_fugai), null);
		dialog.setanniu(getString(R.string.UI_fugai),
				getString(R.string.cancel));
		dialog.setClick_Listener(new FileOverwriteCallback(this, dialogHelper, backupFile));
		dialogHelper.show(dialog, false);
	}
}
