/*
 * Activity that shows the authorization list for the controller address passed in the intent.
 * onCreate calls initAll, which creates the Volley queue, then binds views and reads the address,
 * then builds the list and starts two requests: a saved-code query and a list download. Response
 * listeners hold this activity and update its shared shouquanList and adapter. The share dialog
 * sends its request through sendAuthorize, and the adapter's delete callback removes entries by
 * user id.
 */
package com.PelmeTec.shezhi.yuancheng;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.PelmeTec.sync.HttpRequestTask;
import com.PelmeTec.shezhi.yuancheng.adapter.ShouquanAdapter;
import com.PelmeTec.shezhi.yuancheng.view.ShouqaunItemView;
import com.PelmeTec.ui.AutoListView;
import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.view.DialogWenjiandengluView;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.pelmetec.R;
import com.belvira.entity.shouquan_entity;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.PrefsUtil;
import com.belvira.tools.StringUtils;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.List;

public class ShouquanActivity extends jichuActivity implements View.OnClickListener , ShouqaunItemView.DeleteListener {
	
	private AutoListView listView;
	private TextView nameText;
	ImageView qrImage;
	private TitleBarUI titleBar;
	String authorizeCode;//当前授权码
	String address;//当前地址
	ShouquanAdapter adapter;
	/**
	 * The adapter holds this same list instance, so every change must be followed by
	 * notifyDataSetChanged.
	 */
	List<shouquan_entity> shouquanList;
	private RequestQueue requestQueue;
	/*-------------------
	 * 生命周期方法
	 --------------------*/
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		/*-------------------------
		 * 			初始化
		 -------------------------*/
		super.onCreate( savedInstanceState ); 
		setContentView( R.layout.activity_shouquan ); 
		initAll(); 
	}
	@Override
	protected void onDestroy()
	{
		/*-------------------------
		 *	               生命周期方法
		 -------------------------*/
		super.onDestroy();
		// Stops the queue's dispatchers so queued Volley requests do not run after the activity is
		// gone.
		requestQueue.stop();
	}
	@Override
	protected void onResume()
	{
		/*-------------------------
		 *	               生命周期方法
		 -------------------------*/
		super.onResume(); 
	}
	/*-------------------
	 * 初始化
	 --------------------*/

	/**
	 * 初始化所有
	 */
	private void initAll()
	{
		// The queue must exist before initList, because queryAuthorize adds its request to it.
		requestQueue = Volley.newRequestQueue( this );
		// initViews must run before initList: it sets address, which both requests use, and finds
		// listView, which receives the adapter.
		initViews(); 
		initList(); 
		initListeners(); 
	}
	//初始化标题栏
	private void initTitleBar() {
		titleBar  = (TitleBarUI) findViewById( R.id.titlebarUI );
		titleBar.setZhongjianText( getString( R.string.UI_changjing_shouquan_xinxi ) ); 
		titleBar.setLeftImageResources( R.drawable.back );
		
		titleBar.setRightTextcolor( getResources().getString( R.string.UI_shouquan_kongzhiqi_chakan ), getResources().getColor( R.color.basestyle  ) , 19 );  
		
		// Title bar clicks go to ShouquanCallback.
		titleBar.setListener( new ShouquanCallback( this ) );
	}
  /*-------------------
	 * 初始化
	 * 显示列表
	 --------------------*/
	private void initList()
	{	
		//adapter
		shouquanList=new ArrayList<shouquan_entity>();
		adapter=new ShouquanAdapter(this,shouquanList);	
		adapter.setDeleteListener(this);
		listView.setAdapter( adapter );
		// Type 0 is passed through to QrResponseListener. If no code is saved for this address,
		// nothing is requested.
		queryAuthorize( 0 ); 
		getShouquanlist(); 
	}
	/**
	 * 获取授权列表
	 */
	void getShouquanlist()
	{
		String token=PrefsUtil.get( this , "token", "" );
		HttpRequestTask htt=new HttpRequestTask( this );
		// Request type 5 takes the token (empty string when none is stored) and the address, in
		// that order. ShouquanListResponse gets the result.
		htt.requestType=5;
		htt.setListener( new ShouquanListResponse( this ) ); 
		htt.execute( new String[]{ token , address }); 
	} 
	  /*-------------------
	 * 初始化
	 * 初始化数据
	 --------------------*/
	private void initRead()
	{
		address=getIntent().getStringExtra( "address" ); 
	} 
	/*-------------------
	 * 初始化
	 * 初始化视图
	 --------------------*/
	private void initViews()
	{
		initTitleBar(); 	
		initRead();
		
		listView = ( AutoListView ) findViewById( R.id.ListView );  
		nameText = (TextView) findViewById( R.id.name_TV ); 
		qrImage = (ImageView) findViewById( R.id.erweima_IV );  
		
		if ( !StringUtils.isEmpty( address ))
		{
			nameText.setText( address ); 
		} 

	} 
	/*-------------------
	 * 初始化
	 * 初始化事件
	 --------------------*/
	private void initListeners()
	{
		
	} 
	/*-------------------
	 * 二维码
	 --------------------*/
	/**
	 * 发送二维码
	 */
	void sendAuthorize( String type , DialogHolder2 dia , DialogWenjiandengluView wenjiandengluview )
	{
		String user=PrefsUtil.get( this , "username" , "" );
		HttpRequestTask htt=new HttpRequestTask( this );
		// Request type 4 takes the username, the caller's type string and the address. The
		// listener also gets the dialog view and holder.
		htt.requestType=4;
		htt.setListener( new QrCodeResponseListener( this , wenjiandengluview , dia  ) ); 
		htt.execute( new String[]{ user , type , address }); 
	}
	/**
	 * 查询是否开启授权
	 */
	void queryAuthorize( int Type )
	{
		// The code is stored per address under "ShouquanCode" plus the address. A null address
		// yields the key "ShouquanCodenull".
		authorizeCode=PrefsUtil.get( this, "ShouquanCode"+address, null );
		
		if ( StringUtils.isEmpty( authorizeCode ))
		{
			return;
		}
		
		String url="https://www.service.example/endu/authorizecontroller/QueryAuthorize.action?tokenId="+PrefsUtil.get( this , "token" , "" )+"&Authorizecode="+authorizeCode;
		// 日志中不输出令牌
		LogUtils.logUpid( "==url="+url.substring( 0 , url.indexOf( '?' ) ) ); 	
		// GET with a null body. QrResponseListener gets Type, and ShouquanErrorListener handles
		// failures.
		JsonObjectRequest request=new JsonObjectRequest( Method.GET , url, (org.json.JSONObject) null , new QrResponseListener( this, Type ) , new ShouquanErrorListener( this ));
		requestQueue.add( request );
	}
	/**
	 * 显示授权提示对话框
	 */
	void showShareDialog()
	{
		final DialogHolder2 dia=new DialogHolder2( this );
		final DialogWenjiandengluView wenjiandengluview=new DialogWenjiandengluView( this );
		wenjiandengluview.settitle( getResources().getString( R.string.ui_title_shouquan_tishi ) );
		wenjiandengluview.setShuoming_TV( getResources().getString( R.string.UI_title_shouquan_jieshi ) );
		// Set up as a non-login prompt with the search row hidden.
		wenjiandengluview.setIsdenglu( false ); 
		wenjiandengluview.setSearchVisibility( View.GONE ); 
		// PasswordDialogListener receives the view and the holder, so it can read input and close
		// this dialog.
		wenjiandengluview.setDengluListerner( new PasswordDialogListener( this , wenjiandengluview , dia  ));
		dia.show( wenjiandengluview );
	}
	/*-------------------
	 * 事件回调
	 --------------------*/
	@Override
	public void onUnbound( String UserId )
	{
		/*-------------------------
		 *	               事件回调
		 -------------------------*/
		 
		for ( int i = 0 ; i < shouquanList.size() ; i++ )
		{
			if ( ( shouquanList.get( i ) != null && shouquanList.get( i ).getUserid() != null) || UserId != null )
			{
				if ( UserId.equalsIgnoreCase( shouquanList.get( i ).getUserid()))
				{
					shouquanList.remove( shouquanList.get( i ));
					// Stopping at the first match removes at most one entry, and the loop never
					// reads an index shifted by the removal.
					break;
				} 
			}
		}
		// Refreshes even when nothing matched.
		adapter.notifyDataSetChanged(); 	
	}
	@Override
	public void onClick(View view)
	{
		/*-------------------------
		 *	               事件回调
		 -------------------------*/
	}
	

}
