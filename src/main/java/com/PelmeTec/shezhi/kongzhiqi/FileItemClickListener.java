package com.PelmeTec.shezhi.kongzhiqi;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetec.R;

import java.io.File;

class FileItemClickListener implements AdapterView.OnItemClickListener
{

	final ShezhiHuifuActivity activity;

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		try
		{
			//goparent and goroot load their directory; otherwise a directory is opened, and for a file with a valid .xml extension the user is asked whether to restore from it
			if (((String)activity.fileNames.get(position)).toString().equals("goparent"))
			{
				activity.loadDirectory((String)activity.filePaths.get(position), null);
				activity.clearSearch();
			}
			else if (((String)activity.fileNames.get(position)).toString().equals("goroot"))
			{
				activity.loadDirectory((String)activity.filePaths.get(position), null);
				activity.clearSearch();
			}
			else
			{
				File selectedFile = new File((String)activity.filePaths.get(position));
				//if can write the element
				if (selectedFile.canWrite())
				{
					//a directory is entered, a file is checked for its extension
					if (selectedFile.isDirectory())
					{
						activity.loadDirectory((String)activity.filePaths.get(position), null);
						activity.clearSearch();
					}

					//if this is an xml file ask before restoring from it
					else if ((selectedFile.getName().endsWith(".XML")) || (selectedFile.getName().endsWith(".xml")))
					{
						activity.showRestoreConfirm(position);
					}
					else
					{
						Toast.makeText(activity, R.string.Please_select_the_correct_configuration_file, Toast.LENGTH_LONG).show();
					}
				}

				//if cannot write the element(for example if you do not have permissions to acces the file or folder)
				else
				{
					LinearLayout permissonDenied = new LinearLayout(activity);
					permissonDenied.setOrientation(LinearLayout.HORIZONTAL);
					ImageView denied = new ImageView(activity);
					TextView red = new TextView(activity);
					red.setTextColor(Color.RED);
					red.setTextSize(20);
					red.setText(activity.getResources().getString(R.string.str_permission_denied));
					Toast errorToast = Toast.makeText(activity, red.getText().toString(), Toast.LENGTH_LONG);
					denied.setImageResource(android.R.drawable.stat_sys_warning);
					permissonDenied.addView(denied);permissonDenied.addView(red);
					errorToast.setView(permissonDenied);
					errorToast.show();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	FileItemClickListener(ShezhiHuifuActivity shezhihuifuactivity)
	{
		super();
		activity = shezhihuifuactivity;
	}
}
