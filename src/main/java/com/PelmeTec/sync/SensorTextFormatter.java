/*
 * Turns hexadecimal sensor and command status strings into display text, mostly localized strings
 * from resources. formatPercent and formatStatusCode look only at the last two characters of their
 * input. formatStatus compares the whole code against values chosen by the sensor's type. The
 * EntryManager built in the constructor is used only to turn type 1537 codes into entry names.
 */
package com.PelmeTec.sync;

import android.content.Context;

import app.store.EntryManager;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.Entrys;
import com.belvira.tools.StringUtils;

/**
 * 格式化传感器显示值
 * */

public class SensorTextFormatter {
	private Context context;
	
	private EntryManager entryDao;
	
	public SensorTextFormatter( Context context ){
		this.context = context;
		
		this.initDao();
	}
	
	private void initDao(){
		entryDao = new EntryManager( context );
	}
	
	/**
	 * 格式化百分比
	 * @param status
	 * @return
	 */
	public String formatPercent( final String status ){
		String target = null;
		if( !StringUtils.isEmpty(status) )
		{
			String tmpStatus = status;
			// Only the last two characters count; for example, "0196" is read as "96".
			if ( status.length() > 2){
				tmpStatus = status.substring( status.length()-2, status.length() );
			}
			// The tail is parsed as hex, so "96" is 150 and becomes 50%. A tail that is not hex
			// throws NumberFormatException out of this method.
			int percentInt = Integer.parseInt(tmpStatus, 16);
			if (percentInt < 0){
				percentInt = 0;
			}else if (percentInt > 100 && percentInt <= 200){
				percentInt = percentInt - 100;
			}
			else if (percentInt > 200){
				percentInt = 100;
			}
			target = "" + percentInt + "%";
		}
		
		return target;
	}
	
	/**
	 * 格式化传感器状态值显示
	 * @param sensor 
	 * @param status  状态码
	 * @return
	 */
	public String formatStatus( Sensor sensor,final String status ){
		// A null sensor or an empty status returns the status unchanged. Otherwise the result is
		// null whenever the type or the code matches no branch.
		if( sensor!=null && !StringUtils.isEmpty(status) ){
			String code = status;
			String target = null;

			String unit = null;
			// The key suffix depends only on whether the locale's country is US.
			if ( context.getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("US"))
			{
				unit = " Key";
			}else{
				unit = "键";
			}
			
			// Every code check ignores case, so "b0" matches "B0".
			switch ( sensor.getType() ) {
			case 324:
				if( "10".equalsIgnoreCase(code) ){
					target = context.getResources().getString( R.string.switch_upper_right );
				}
				else if( "30".equalsIgnoreCase(code) ){
					target = context.getResources().getString( R.string.switch_lower_right );
				}
				else if( "50".equalsIgnoreCase(code) ){
					target = context.getResources().getString( R.string.double_switch_zhong_shang );
				}
				else if( "70".equalsIgnoreCase(code) ){
					target = context.getResources().getString( R.string.double_switch_zhong_xia );
				}
				else if( "90".equalsIgnoreCase(code) ){
					target = context.getResources().getString( R.string.switch_upper_left );
				}
				else if( "B0".equalsIgnoreCase(code) ){
					target = context.getResources().getString( R.string.switch_lower_left );
				}
				break;
			case 263:
				if( "10".equalsIgnoreCase(code) ){
					target = context.getResources().getString( R.string.UI_tishi_dakai_anjian );
				}
				else if( "40".equalsIgnoreCase(code) ){
					target = context.getResources().getString( R.string.UI_tishi_dakai_zuoxuan );
				}
				else if( "20".equalsIgnoreCase(code) ){
					target = context.getResources().getString( R.string.UI_tishi_dakai_youxuan );
				}
				break;
			case 267:
			case 276:
			case 1282:
			case 1283:
			case 1284:{
					//格式转化：有人/无人
					if ("ff".equalsIgnoreCase(code)){				
					target = context.getResources().getString( R.string.UI_tishi_dakai_youren );
				}	else {
					target = context.getResources().getString( R.string.UI_tishi_dakai_wuren );
				}
				break;
			}
			case 274:
				target = "10".equalsIgnoreCase(code) ? context.getResources().getString( R.string.UI_tishi_dakai_open ) : context.getResources().getString( R.string.curtain_button_close );
				break;
			case 272:			
				// Both the padded and unpadded forms are accepted; any other code leaves target
				// null.
				if( "09".equalsIgnoreCase(code) || "9".equalsIgnoreCase(code)){
					target = context.getResources().getString( R.string.curtain_button_close);
				}
				else if( "08".equalsIgnoreCase(code)|| "8".equalsIgnoreCase(code) ){
					target = context.getResources().getString( R.string.UI_tishi_dakai_fenli );
				}
				break;
			case 261:
			case 305:
				//按键编号
				if( "50".equalsIgnoreCase(code) ){
					target = "A" + unit;
				}
				else if( "70".equalsIgnoreCase(code) ){
					target = "B" + unit;
				}
				else if( "10".equalsIgnoreCase(code) ){
					target = "C" + unit;
				}
				else {
					target = "D" + unit;
				}
				//继续执行下面的"10"判断
			case 306:
				// Cases 261 and 305 also reach this check. For them, code "10" replaces the
				// earlier "C" key text with the UI_tishi_dakai_anjian string. By contrast, "50"
				// keeps "A" plus the unit and "12" keeps "D" plus the unit.
				if( "10".equalsIgnoreCase(code) ){
					target = context.getResources().getString( R.string.UI_tishi_dakai_anjian );
				}
				break;
				
			case 1537:{
				// The raw code is used as the entry name; if no entry matches, target stays null.
				Entrys entrys = entryDao.getEntryByName(code);
				if( entrys!=null ){
					target = entrys.getName();
				}
				break;
			}
			case 266:
					target = "ff".equalsIgnoreCase(code) ? context.getResources().getString( R.string.UIBiheStr) : context.getResources().getString( R.string.UIFenliStr);	
				break;	
		
			case 307:
				target = "10".equalsIgnoreCase(code) ? context.getResources().getString( R.string.double_switch_setting_right ) : context.getResources().getString( R.string.double_switch_setting_left );			
				break;
			case 308:
				// Code 10 gives the right-setting string, 30 gives the middle string, and anything
				// else gives the left-setting string.
				target = "10".equalsIgnoreCase(code)? context.getResources().getString( R.string.double_switch_setting_right ) : 
														"30".equalsIgnoreCase(code)? context.getResources().getString( R.string.double_switch_zhongjian ) : context.getResources().getString( R.string.double_switch_setting_left );			
				break;
			default:
				break;
			}
			
			return target;
		}
		
		return status;
	}
	
	/**
	 * 格式化控制命令状态码
	 * @param cmd
	 * @return
	 */
	public String formatStatusCode( final String cmd ){
		if( !StringUtils.isEmpty(cmd) ){
			String tmpCmd = cmd;
			// Only the last two characters are compared; for example, "01FF" is read as "FF" and
			// gives the open string.
			if( cmd.length()>2 ){
				tmpCmd = cmd.substring(cmd.length()-2, cmd.length());
			}

			// A single "0" is accepted as well as "00". Unmatched or empty input returns null.
			if( "00".equalsIgnoreCase(tmpCmd) || "0".equalsIgnoreCase(tmpCmd) ){
				return context.getResources().getString( R.string.close );
			}else if( "FF".equalsIgnoreCase(tmpCmd) ){
				return context.getResources().getString( R.string.open );
			}else if( "FA".equalsIgnoreCase(tmpCmd) ){
				return context.getResources().getString( R.string.curtain_button_open );
			}else if( "FB".equalsIgnoreCase(tmpCmd) ){
				return context.getResources().getString( R.string.curtain_button_close );
			}else if( "FC".equalsIgnoreCase(tmpCmd) ){
				return context.getResources().getString( R.string.UI_tishi_zhuangtai_tiaoliang );
			}else if( "FD".equalsIgnoreCase(tmpCmd) ){
				return context.getResources().getString( R.string.UI_tishi_zhuangtai_tiaoan );
			}
			else if( "F0".equalsIgnoreCase(tmpCmd) ){
				return context.getResources().getString( R.string.UI_tishi_kaiguanqufan );
			}
			else if( "F7".equalsIgnoreCase(tmpCmd) ){
				return context.getResources().getString( R.string.UI_tishi_sewenxunhuan );
			}
			else if( "F8".equalsIgnoreCase(tmpCmd) ){
				return context.getResources().getString( R.string.UI_tishi_sewenzengjia );
			}
			else if( "F9".equalsIgnoreCase(tmpCmd) ){
				return context.getResources().getString( R.string.UI_tishi_sewenjianshao );
			}
		}
		
		return null;
	}
}
