/*
 * Handles the server reply to the file request for `DialogWenjianKaiguanhuifuView`. Focus is
 * restored and the spinner hidden first, whatever the outcome. A null reply just shakes the view.
 * A reply starting with "<" is saved as XML and its path passed to the view's listener. Anything
 * else is read as JSON carrying an error `message`.
 */
package com.PelmeTec.view;

import android.view.View;

import com.pelmetec.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.PelmeTec.sync.HttpRequestTask;
import com.PelmeTec.ui.CustomToast;

class FileUploadResponseHandler implements HttpRequestTask.ResponseListener
{
    final DialogWenjianKaiguanhuifuView view;
    
    FileUploadResponseHandler(DialogWenjianKaiguanhuifuView view)
    {
        this.view = view;
    }

    @Override
    public void onResponse(String result)
    {
        view.setfocus(true);
        view.defaultPB.setVisibility(View.GONE);
        
        if (result == null)
        {
            view.shakeView();
            return;
        }
        
        if (result.startsWith("<"))
        {
            // 返回的是 XML，保存到本地文件
            try
            {
                // The file is `<entity name>.xml` under `basePath`, and an existing file of that
                // name is overwritten. The bytes use the platform default charset.
                File sd = new File(view.basePath, view.entity.getName() + ".xml");
                FileOutputStream fos = new FileOutputStream(sd);
                try
                {
                    fos.write(result.getBytes());
                } finally
                {
                    // Closing in `finally` releases the stream even if the write throws. An IO
                    // failure is only printed, and the listener is not called.
                    fos.close();
                }
                if (view.listener != null)
                {
                    view.listener.onSuccess(sd.getPath());
                }
                return;
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
                return;
            } catch (IOException e)
            {
                e.printStackTrace();
                return;
            }
        }
        
        try
        {
            // A reply that is not valid JSON, or lacks a "message" key, falls to the network-error
            // toast. Both paths end in a shake.
            JSONObject josnObj = new JSONObject(result);
            String message = josnObj.getString("message");
            CustomToast.showCenterToast(view.context, message);
            view.shakeView();
        } catch (JSONException e)
        {
            e.printStackTrace();
            CustomToast.showCenterToast(view.context, view.getResources().getString(R.string.check_your_network));
            view.shakeView();
        }
        
    }
}
