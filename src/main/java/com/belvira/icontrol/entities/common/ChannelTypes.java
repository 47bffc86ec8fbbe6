/*
 * Maps numeric channel type ids to membership checks and display names. getChannelTypeIds is the
 * list the other methods read. getChannelName pairs that list by position with a localized string
 * array. Both the membership check and the name lookup fall back to hand-written cases and to a
 * color-temperature test in HexUtils on the type's hex text.
 */
package com.belvira.icontrol.entities.common;

import android.content.Context;

import com.pelmetec.R;
import com.belvira.tools.HexUtils;

public class ChannelTypes {

	
	public static  int[] getChannelTypeIds(){
		// Builds a fresh array on each call; order matters because getChannelName and
		// getChannelTypeAt read it by position.
		int[] channels = new int[]{
				4097,// 单路调光
				4101, 4103, 4612, 4104, 0x1102, 0x1103, // 场景
				4105, // DMX512
				4110, // 环境光光感(0x100E)
				4111, // 七彩灯(0x100F)
				4112, // 负载驱动
				0X1002, // 调光器通道温度传感器
				0x100A, //空调场景器
				0x1011, //改造类调光通道,
				0x1101,//开关通道
                0x2101 // 不屏蔽按键的{面板按键
		};
		return channels;
	}
	
	
	public static boolean isKnownChannelType(int type){
		int[] channles = getChannelTypeIds();
		boolean known = false;
	
		for (int i = 0; i < channles.length; i++) {
			if(channles[i]==type){
				known = true;
				break;
			}
		}
		
		// Integer.toHexString gives lowercase hex without leading zeros, so 0x1204 is tested as
		// "1204".
		if(!known && HexUtils.isColorTemperatureType(Integer.toHexString(type))){
			known = true;
		}
		
		//如果已知类型中未包含，再特殊处理一下
		if(!known){
			// Reached only after the list search failed, and 0x1101 and 0x2101 are in that list,
			// so only 0x1204 and 0x2002 can set known here.
			if(type==0x1101 || type==0x1204 ||type==0x2002||type==0x2101){
				//继电器开关(W202C)  0x1101
				//打屏一补三单火线选件 0x2101
				known = true;
			}
		}
		return known;
	}
	public static int getChannelTypeAt(int index) throws Exception{
		 int[] channels = getChannelTypeIds();
		// Out-of-range positions raise a plain checked Exception that callers must catch; with the
		// current sixteen ids, valid indexes are 0 to 15.
		if(index<0 || index>=channels.length){
			throw new Exception("Channel type index out of range");
		}
		return channels[index];
	}
	
	 /**
	  * 通道名称
	 * @param type 通道类型
	 */
	public static String getChannelName(Context context, int type) {
		int[] channels = getChannelTypeIds();
		String[] channelNames= context.getResources().getStringArray(R.array.setup_add_channel_actuator_h);
		
		// Names pair with ids by position, so the name array must not be longer than the id list,
		// because channels[i] is read for each name index.
		for (int i = 0; i < channelNames.length; i++) {
			if(type==channels[i]){
			   return channelNames[i];
			}
		}
		
		
		String channelName = "";
		if (type == 0x1101) {
			// 双火线开关
			channelName = context.getResources().getString(R.string.channel_controller);
		} else if (type == 0x2101) {
			// 双火线调光器开关
			channelName = context.getResources().getString(R.string.dimmer_channel_controller);
		} else if (type == 0x1204) {
			channelName = context.getResources().getString(R.string.double_pipe_channel_controller);
		} else if (type == 0x01) {
			//智网控制器
			channelName = context.getResources().getString(R.string.UIZhinengKongzhiqi);
		} else if (type == 0x02) {
			//一网关
			channelName = context.getResources().getString(R.string.UIYianWangguan);
		}else if (type == 0x03) {
			//一网关心
			channelName = context.getResources().getString(R.string.UIYianWangguanxin);
		} else if (type == 0x04) {
			//一代家网关
			channelName = context.getResources().getString(R.string.UIYidajiaWangguan);
		} else if (type == 0x05) {
			//网络转发器
			channelName = context.getResources().getString(R.string.UIWangluZhuanfaqi);
		} else if (type == 0x131) {
			//背光8键开关
			channelName = context.getResources().getString(R.string.UIBeiGuangKaiguan8);

		}else if (type == 0x130) {
			//背光开关
			channelName = context.getResources().getString(R.string.UIBeiguang);

		}else if (type == 0x132) {
			//背光单键开关
			channelName = context.getResources().getString(R.string.UIBeiGuangKaiguanDanjian);

		}else if(type == 0x133){
			//双键开关
			channelName = context.getResources().getString(R.string.UIBeiGuangKaiguanShuangjian);

		}
		else if(type == 0x134){
			//三键开关
			channelName = context.getResources().getString(R.string.UIBeiGuangKaiguanSanjian);

		} else if(type == 0x144){
			//六键开关
			channelName = context.getResources().getString(R.string.UIBeiGuangKaiguanLiujian);

		}
		else if(type == 0x122){
			//智能开关
			channelName = context.getResources().getString(R.string.UISmartSwitch);

		}
		else if(HexUtils.isColorTemperatureType(Integer.toHexString(type))){
			// 色温范围，例如 27、65 -> 2700K-6500K
			int[] temps = HexUtils.parseColorTemperatureRange(Integer.toHexString(type));
			if(temps != null){
				// Each bound gets "00K" appended, so the two parsed values are read as hundreds of
				// kelvin; a null range leaves the name empty.
				channelName = temps[0]+"00K-"+temps[1]+"00K";
			}

		}
			
		// An empty string means the type matched neither the list, the fixed cases nor a
		// color-temperature range.
		return channelName;
	}
	
}
