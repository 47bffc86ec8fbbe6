/*
 * Lists controller configurations held as maps, each row showing its "controlleraddr" as an .xml
 * file name. A row click, through ServerItemClickListener, opens a prompt from showDownloadPrompt.
 * The prompt's cancel callback in ConfirmDialogListener calls downloadConfig, which sends the
 * stored token and the address through HttpRequestTask. DownloadResultCallback then saves the
 * reply under rootPath and reports to the DownloadListener; rootPath, listener and context are
 * package-visible for that callback.
 */
package com.PelmeTec.shezhi.kongzhiqi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.sync.HttpRequestTask;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.pelmetec.R;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.PrefsUtil;

import java.util.List;
import java.util.Map;

public class ServerListAdapter extends BaseAdapter
{
  /**
   * Target folder "en" under external storage, fixed at construction; DownloadResultCallback
   * writes <address>.xml into it.
   */
  String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/en/";
  /**
   * May be null; DownloadResultCallback checks it before each call.
   */
  DownloadListener listener;
  Context context;
  private List<Map<String, Object>> items;
  private LayoutInflater inflater;
  private Bitmap rootIcon;
  private Bitmap parentIcon;
  private Bitmap folderIcon;
  private Bitmap fileIcon;

  public ServerListAdapter(Context paramContext, List<Map<String, Object>> paramList)
  {
    this.context = paramContext;
    this.items = paramList;
    this.inflater = LayoutInflater.from(paramContext);
    this.rootIcon = BitmapFactory.decodeResource(paramContext
      .getResources(), R.drawable.backroot);
    this.parentIcon = BitmapFactory.decodeResource(paramContext
      .getResources(), R.drawable.backparent);
    this.folderIcon = BitmapFactory.decodeResource(paramContext
      .getResources(), R.drawable.folder);
    this.fileIcon = BitmapFactory.decodeResource(paramContext
      .getResources(), R.drawable.doc);
  }

  public int getCount()
  {
    return this.items.size();
  }

  public Object getItem(int paramInt)
  {
    return this.items.get(paramInt);
  }

  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ServerViewHolder localServerViewHolder;
    if (paramView == null)
    {
      paramView = this.inflater.inflate(R.layout.server_item, null);
      localServerViewHolder = new ServerViewHolder();
      localServerViewHolder.nameText = ((TextView)paramView.findViewById(R.id.filetext));
      localServerViewHolder.nameText.setTextColor(this.context
        .getResources().getColor(R.color.black));
      localServerViewHolder.iconView = ((ImageView)paramView.findViewById(R.id.fileicon));

      localServerViewHolder.itemsLayout = ((LinearLayout)paramView.findViewById(R.id.file_items));

      paramView.setTag(localServerViewHolder);
    }
    else
    {
      localServerViewHolder = (ServerViewHolder)paramView.getTag();
    }

    // A null map leaves the row as it was recycled, without a new position tag or click listener.
    Map localMap = (Map)this.items.get(paramInt);
    if (localMap != null)
    {
      try
      {
        String str1 = (String)localMap.get("controlleraddr");
        String str2 = (String)localMap.get("controllertype");

        // The shown name, the address plus ".xml", matches the file name that
        // DownloadResultCallback saves; a non-String value is caught and logged.
        localServerViewHolder.nameText.setText(str1 + ".xml");
        localServerViewHolder.iconView.setImageBitmap(this.fileIcon);
      } catch (Exception localException) {
        localException.printStackTrace();
      }

      // Keyed by R.id.file_items, the key ServerItemClickListener reads back to find the row
      // position.
      localServerViewHolder.itemsLayout.setTag(R.id.file_items, Integer.valueOf(paramInt));
      localServerViewHolder.itemsLayout.setOnClickListener(new ServerItemClickListener(this));
    }

    return paramView;
  }

  void showDownloadPrompt(int paramInt)
  {
    // Each prompt gets its own holder, which ConfirmDialogListener uses to dismiss the dialog; the
    // listener is attached before show.
    DialogHolder2 localDialogHolder2 = new DialogHolder2(this.context);
    TianjiachangyongDialogView localTianjiachangyongDialogView = new TianjiachangyongDialogView(this.context, this.context.getResources()
      .getString(R.string.msg_xiazai_peizhi), null);
    localTianjiachangyongDialogView.setClick_Listener(new ConfirmDialogListener(this, localDialogHolder2, paramInt));
    localDialogHolder2.show(localTianjiachangyongDialogView);
  }

  final void downloadConfig(int paramInt)
  {
    // The token falls back to an empty string when none is stored; the token and address are
    // passed to the task in that order.
    String str1 = PrefsUtil.getString(this.context, "wenjiantoken", "");
    Map localMap = (Map)this.items.get(paramInt);
    if (localMap != null)
    {
      String str2 = (String)localMap.get("controlleraddr");
      HttpRequestTask localHttpRequestTask = new HttpRequestTask(this.context);
      localHttpRequestTask.requestType = 2;
      localHttpRequestTask.setListener(new DownloadResultCallback(this, str2));
      localHttpRequestTask.execute(new String[] { str1, str2 });
    }
  }

  public void setListener(DownloadListener paramDownloadListener)
  {
    this.listener = paramDownloadListener;
  }

  /**
   * Results of downloadConfig: onSaved gets the written file's path, and DownloadResultCallback
   * always calls error with null.
   */
  public static abstract interface DownloadListener
  {
    public abstract void onSaved(String paramString);

    public abstract void error(Object paramObject);
  }

  public final class ServerViewHolder
  {
    public ImageView iconView;
    public TextView nameText;
    public LinearLayout itemsLayout;
  }
}
