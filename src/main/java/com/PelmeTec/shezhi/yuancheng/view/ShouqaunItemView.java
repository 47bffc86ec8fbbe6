/*
 * List row for one authorisation entry of a controller. bindData fills the row from a
 * shouquan_entity and masks long user names. The unbind button opens a confirmation dialog whose
 * cancel callback calls sendRequest. UnbindResponseListener then reads context, shouquanentity and
 * delet_Listener from this view to report the result. bindData must run before that request,
 * because sendRequest reads shouquanentity.
 */
package com.PelmeTec.shezhi.yuancheng.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.sync.HttpRequestTask;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.pelmetec.R;
import com.belvira.entity.shouquan_entity;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.PrefsUtil;
import com.belvira.tools.StringUtils;

public class ShouqaunItemView extends FrameLayout implements View.OnClickListener{

	private LinearLayout kongzhiqi_LL;
	
	private TextView name_TV,zhaungtai_TV,leixing_TV;
	private Button jiebang_TV;
	/**
	 * Package-visible so UnbindResponseListener can show toasts with it.
	 */
	Context context;
	private String controller_addr;
	shouquan_entity shouquanentity;
	/**
	 * Set through setDelectClickListener; it is told the user id after a successful unbind.
	 */
	DeleteListener delet_Listener;
	
	public ShouqaunItemView(Context context) {
		super(context);
		this.context = context;
		// The row layout is inflated into this FrameLayout and its views are looked up at once, so
		// bindData can be called right after construction.
		LayoutInflater.from(context).inflate(R.layout.item_yuancheng_shouqaun, this);
		initViews(this);
	}
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.jiebang_TV1){
			showdialog();
		}
	}
	
	public void setDelectClickListener(DeleteListener l){
		delet_Listener = l;
	}
	
	private void showdialog(){
		DialogHolder2 d2 = new DialogHolder2(context);
		TianjiachangyongDialogView dengluView = new TianjiachangyongDialogView(context, getResources().getString(R.string.ui_title_shouquan_jiechu_tishi), null);
		dengluView.setClick_Listener(new UnbindDialogListener(this, d2));
		d2.show(dengluView);

	}

	public void initViews(View root){
		if(root == null){
			return;
		}
		kongzhiqi_LL = (LinearLayout) root.findViewById(R.id.kongzhiqi_LL);
		name_TV = (TextView) root.findViewById(R.id.name_TV);
		leixing_TV = (TextView) root.findViewById(R.id.leixing_TV);
		jiebang_TV = (Button) root.findViewById(R.id.jiebang_TV1);
		zhaungtai_TV = (TextView) root.findViewById(R.id.zhaungtai_TV);
		jiebang_TV.setOnClickListener(this);;
	}
	
	public void bindData(shouquan_entity entity){
		if(entity == null){
			return;
		}
		shouquanentity = entity;
		controller_addr = entity.getController_addr();
		// A non-empty user name marks the entry as granted, with a green status. An empty one
		// shows the no-user text in grey and an expired status in orange.
		if(!StringUtils.isEmpty(entity.getUsername())){
			try {
				String phone = entity.getUsername();
				// long user names are shown with their middle part masked
				if(phone.length() >9 ){
					int l1 = phone.length();
					int l2 = phone.length()/2-2;
					int l3 = phone.length()/2+2;
					String x1 = phone.substring(0, l2);
					String x2 = phone.substring(l3, l1);
					String x3 = x1+"****"+x2;
					name_TV.setText(x3);
				}else{
					name_TV.setText(phone);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				name_TV.setText(entity.getUsername());
			}
			name_TV.setTextColor(context.getResources().getColor(R.color.bi_88000000));
			zhaungtai_TV.setText(R.string.UI_shouquan_yijing);
			zhaungtai_TV.setTextColor(context.getResources().getColor(R.color.lvse));
		}else{
			name_TV.setText(R.string.StrYonghuxinxiZanwu);
			name_TV.setTextColor(context.getResources().getColor(R.color.huise));
			zhaungtai_TV.setText(R.string.binding_yishixiao);
			zhaungtai_TV.setTextColor(context.getResources().getColor(R.color.chengse));
		}
		// The create time is written only when present, so an empty value leaves whatever text the
		// view already had.
		if(!StringUtils.isEmpty(entity.getCreatetime())){
			leixing_TV.setText(entity.getCreatetime()+"");
		}
		
	}
	
	/**
	 * Sends request type 7 with the stored token (empty when none is saved), the controller
	 * address and the user id, in that order.
	 */
	final void sendRequest(){
		HttpRequestTask httpRequestTask = new HttpRequestTask(context);
		httpRequestTask.requestType = 7;
		String token = PrefsUtil.getString(context, "token", "");
		httpRequestTask.setListener(new UnbindResponseListener(ShouqaunItemView.this));
		httpRequestTask.execute(new String[]{token,shouquanentity.getController_addr(),shouquanentity.getUserid()});
		 
	}

	/**
	 * Callback for the row's owner, receiving the user id whose authorisation was removed.
	 */
	public interface DeleteListener{
		public void onUnbound(String userid);
	}
}
