/*
 * Handles the server reply for HuifuServerActivity, and a null reply does nothing. The first
 * character decides the path: "<" means the text is stored as a file and opened, anything else is
 * parsed as JSON. Errors on either path are printed, and then nothing further happens.
 */
package com.PelmeTec.shezhi.gaoji;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.PelmeTec.sync.HttpRequestTask;
import com.PelmeTec.ui.CustomToast;

// Response callback of HuifuServerActivity: an XML reply is saved as a file and opened,
// any other reply is read as JSON and its message is shown.

class FileSaveCallback implements HttpRequestTask.ResponseListener

{
    final HuifuServerActivity activity;
    final String fileName;

    FileSaveCallback(HuifuServerActivity activity, String fileName)
    {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void onResponse(String response)
    {
        if(response != null)
        
            if(response.startsWith("<"))
            {
                try
                {
                    // Writes fileName plus ".xml" under rootPath, replacing any file of that name,
                    // using the platform default charset; downloadFile runs only after close
                    // succeeds, so a failed write never opens the file.
                    File f = new File(activity.rootPath, fileName + ".xml");
                    FileOutputStream fos = new FileOutputStream(f);
                    try
                    {
                        fos.write(response.getBytes());
                    }
                    finally
                    {
                        fos.close();
                    }

                    activity.downloadFile(f.getPath());
                }
                catch(FileNotFoundException e)
                {
                    e.printStackTrace();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            } else
            {
                try
                {
                    // The reply must be a JSON object with a "message" key; malformed text or a
                    // missing key throws JSONException and no toast is shown.
                    JSONObject jObject = new JSONObject(response);
                    String status = jObject.getString("message");
                    CustomToast.showCenterToast(activity, status);
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                }
            }
    }
}
