/*
 * Click handler for the file browser list in ShezhiBeifeiActivity. fileNames and filePaths are
 * parallel lists indexed by the clicked position. The special names "goparent" and "goroot"
 * navigate to their stored path, and a writable directory is opened with loadDirectory. An
 * unwritable entry shows a red permission-denied toast with a warning icon. A writable plain file
 * is clicked without effect.
 */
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

class FileBrowserItemClickListener implements AdapterView.OnItemClickListener {
    private final ShezhiBeifeiActivity activity;

    FileBrowserItemClickListener(ShezhiBeifeiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Both special entries load the path stored at the same position, so filePaths decides
            // where navigation goes. The name only marks the entry as navigation.
            if (((String) activity.fileNames.get(position)).toString().equals("goparent")) {
                activity.loadDirectory((String) activity.filePaths.get(position));

            }else if(((String) activity.fileNames.get(position)).toString().equals("goroot")){
                activity.loadDirectory((String) activity.filePaths.get(position));

            } else {
                File file = new File((String) activity.filePaths.get(position));
                // Writability is tested before the directory check, so a read-only directory gets
                // the toast instead of being opened.
                if (file.canWrite()) {
                    if (file.isDirectory()) {
                        activity.loadDirectory((String) activity.filePaths.get(position));
                    }
                } else {
                    LinearLayout linearLayout = new LinearLayout(activity);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    ImageView imageView = new ImageView(activity);
                    TextView textView = new TextView(activity);
                    textView.setTextColor(Color.RED);
                    textView.setTextSize(20);
                    textView.setText(activity.getResources().getString(R.string.str_permission_denied));
                    Toast toast = Toast.makeText(activity, textView.getText().toString(), Toast.LENGTH_LONG);
                    imageView.setImageResource(android.R.drawable.stat_sys_warning);
                    linearLayout.addView(imageView);
                    linearLayout.addView(textView);
                    // The toast's default view is replaced by the horizontal layout holding the
                    // icon and red text.
                    toast.setView(linearLayout);
                    toast.show();
                }
            }
        } catch (Exception e) {
            // Any exception, such as a position outside either list, is printed and the click is
            // ignored.
            e.printStackTrace();
        }
    }
}
