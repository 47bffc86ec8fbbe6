/*
 * Handles the reply of a configuration download that ServerListAdapter.downloadConfig started for
 * one controller address. A null reply reports error to the adapter's listener. An XML reply is
 * saved under the adapter's rootPath and its path is passed to onSaved. Any other reply is parsed
 * as JSON, its "message" is shown as a centred toast, and then error is reported.
 */
package com.PelmeTec.shezhi.kongzhiqi.adapter;

import com.PelmeTec.sync.HttpRequestTask;
import com.PelmeTec.ui.CustomToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class DownloadResultCallback
  implements HttpRequestTask.ResponseListener
{
  final ServerListAdapter adapter;
  final String controllerAddress;

  DownloadResultCallback(ServerListAdapter paramServerListAdapter, String paramString)
  {
    this.adapter = paramServerListAdapter;
    this.controllerAddress = paramString;
  }

  @Override
  public void onResponse(String paramString)
  {
    if (null == paramString)
    {
      if (null != this.adapter.listener)
        this.adapter.listener.error(null);
    }
    // an XML body is the configuration itself, anything else is a JSON error message
    else if (paramString.startsWith("<"))
    {
      try
      {
        // The file is named after the controller address, and an existing file of that name is
        // overwritten.
        File localFile = new File(this.adapter.rootPath, this.controllerAddress + ".xml");
        FileOutputStream localFileOutputStream = new FileOutputStream(localFile);
        byte[] arrayOfByte = paramString.getBytes();
        try
        {
          localFileOutputStream.write(arrayOfByte);
        }
        finally
        {
          // Closing in finally releases the stream even when the write throws; that exception then
          // reaches the IOException branch, which reports error.
          localFileOutputStream.close();
        }

        if (null != this.adapter.listener)
          this.adapter.listener.onSaved(localFile.getPath());
      }
      catch (FileNotFoundException localFileNotFoundException1)
      {
        localFileNotFoundException1.printStackTrace();
        if (null != this.adapter.listener)
          this.adapter.listener.error(null);
      }
      catch (IOException localIOException1)
      {
        localIOException1.printStackTrace();
        if (null != this.adapter.listener)
          this.adapter.listener.error(null);
      }
    }
    else
      try
      {
        // A body that is not JSON, or that lacks "message", only logs the JSONException, and the
        // listener is not told.
        String str = new JSONObject(paramString).getString("message");
        CustomToast.showCenterToast(this.adapter.context, str);

        if (null != this.adapter.listener)
          this.adapter.listener.error(null);
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
  }
}
