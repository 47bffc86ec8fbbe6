/*
 * Describes a forwarder channel entry: its address, the address it forwards to, signal strength
 * figures, display fields and four relay booleans. encodeFlag packs those four booleans into a hex
 * string and decodeFlag unpacks one; copyStatus and copyFrom use the pair to move the booleans
 * from another entry. copyStatus copies only live status (forward, RSSI, hidden, online, relay
 * bits), while copyFrom copies identity, addresses, forward, RSSI and relay bits but not hidden,
 * online or the display-row fields.
 */
package com.PelmeTec.shezhi.kongzhiqi.protocol;

import com.belvira.tools.StringUtils;

public class ForwarderEntity {
	private String addr;
	private String forwardAddr;
	private boolean forward;

	private int rssiAvg;
	private int rssiMin;
	private int rssiMax;

	/**
	 * Last hex string produced by encodeFlag or given to decodeFlag; within this class only
	 * toString reads it.
	 */
	private String flagHex;

	private boolean forwardByControl;
	private boolean forwardByControlFlag;
	private boolean controlByForward;
	private boolean controlByForwardFlag;
	
	public int id;
	public String name;
	public String type;
	public String imageId;
	public String uuid;
	public boolean checked;
	public String remark;
	public boolean hidden;
	public boolean online;
	public String forwardName; // 转发目标的名称
	public boolean locked, best, weak; // 移动对话框的行：锁定、信号最佳、信号弱
	
	public String getAddr() {
		return addr;
	}
	public String getForwardAddr() {
		return forwardAddr;
	}
	public void setRssiMin(int rssiMin) {
		this.rssiMin = rssiMin;
	}
	public int getRssiAvg() {
		return rssiAvg;
	}
	public void setForward(boolean isforward) {
		this.forward = isforward;
	}
	public int getRssiMin() {
		return rssiMin;
	}
	public boolean getControlByForward() {
		return controlByForward;
	}

	public boolean getControlByForwardFlag() {
		return controlByForwardFlag;
	}

	public boolean getForwardByControl() {
		return forwardByControl;
	}

	public boolean getForwardByControlFlag() {
		return forwardByControlFlag;
	}

	public boolean isForward() {
		return forward;
	}

	@Override
	public String toString() {
		return "ForwarderByChannelEntity{" +
				"addr='" + addr + '\'' +
				", forwardAddr='" + forwardAddr + '\'' +
				", isforward=" + forward +
				", rssi_avg=" + rssiAvg +
				", rssi_min=" + rssiMin +
				", rssi_max=" + rssiMax +
				", fw_flag='" + flagHex + '\'' +
				", forwarByControl=" + forwardByControl +
				", forwarByControl_flag=" + forwardByControlFlag +
				", controlByForwar=" + controlByForward +
				", controlByForwar_flag=" + controlByForwardFlag +
				", id=" + id +
				", name='" + name + '\'' +
				", type='" + type + '\'' +
				", imageid='" + imageId + '\'' +
				", uuidstr='" + uuid + '\'' +
				'}';
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setForwardAddr(String forwardAddr) {
		this.forwardAddr = forwardAddr;
	}

	/**
	 * Bit 3 is controlByForwardFlag, bit 2 controlByForward, bit 1 forwardByControlFlag and bit 0
	 * forwardByControl, and the upper four bits are always zero. For example, with only
	 * controlByForwardFlag set the string is "00001000", which is 8, so the result is "8"; all
	 * four set gives "f", and none gives "0". The result is lowercase hex with no leading zeros
	 * and also overwrites flagHex.
	 */
	public String encodeFlag() {
		flagHex = padLeft(
				"0000"+(controlByForwardFlag?'1':'0')+(controlByForward?'1':'0')+(forwardByControlFlag?'1':'0')+(forwardByControl?'1':'0')
				,8);
		flagHex = Integer.toHexString(Integer.parseInt(flagHex,2));
		return flagHex;
	}
	public void setForwardByControlFlag(boolean forwardByControlFlag) {
		this.forwardByControlFlag = forwardByControlFlag;
	}

	public int getRssiMax() {
		return rssiMax;
	}

	public void setRssiAvg(int rssiAvg) {
		this.rssiAvg = rssiAvg;
	}
	
	public void setRssiMax(int rssiMax) {
		this.rssiMax = rssiMax;
	}

	public void setControlByForward(boolean controlByForward) {
		this.controlByForward = controlByForward;
	}
	public void setControlByForwardFlag(boolean controlByForwarFlag) {
		this.controlByForwardFlag = controlByForwarFlag;
	}
	
	/**
	 * Pads on the left with zeros up to len, or keeps only the last len characters when longer;
	 * null becomes len zeros. For example padLeft("101", 8) gives "00000101".
	 */
	private String padLeft(String src, int len) {
		if (src == null) {
			src = "";
		}
		String ret = src;
		int srcLen = src.length();
		if (srcLen < len) {
			int tmpLen = len - srcLen;
			for (int i = 0; i < tmpLen; i++) {
				ret = "0" + ret;
			}
		} else if (srcLen > len) {
			ret = src.substring(srcLen - len);
		}
		return ret;
	}

	/**
	 * Calling encodeFlag on d also rewrites d's own flagHex before its bits are decoded here.
	 */
	public void copyStatus (ForwarderEntity d) {
		setForward(d.isForward());
		setRssiAvg(d.getRssiAvg());
		setRssiMin(d.getRssiMin());
		setRssiMax(d.getRssiMax());
		this.hidden = d.hidden;
		this.online = d.online;
		decodeFlag(d.encodeFlag());
	}

	public void copyFrom (ForwarderEntity d) {
		this.id = d.id;
		this.name = d.name;
		this.type = d.type;
		this.imageId = d.imageId;
		this.uuid = d.uuid;
		this.checked = d.checked;
		this.remark = d.remark;
		this.addr = d.getAddr();
		this.forwardAddr = d.getForwardAddr();
		setForward(d.isForward());
		setRssiAvg(d.getRssiAvg());
		setRssiMin(d.getRssiMin());
		setRssiMax(d.getRssiMax());
		decodeFlag(d.encodeFlag());
	}

	/**
	 * Reverses encodeFlag: "f" is 15, binary "1111", padded to "00001111", so all four booleans
	 * become true. Only the low eight bits are read, because a longer binary string is cut to its
	 * last eight characters. A null or empty string leaves the booleans unchanged but still
	 * replaces flagHex, and text that is not hex makes parseInt throw NumberFormatException.
	 */
	public void decodeFlag(String newFlagHex) {
		if(newFlagHex != null && !"".equals(newFlagHex)) {
			String binaryString = padLeft(Integer.toBinaryString(
					Integer.parseInt(newFlagHex,16)),8);
			if(binaryString.length() == 8) {
				String s0 = binaryString.substring(7, 8); //数据中继服务被控端
				String s1 = binaryString.substring(6, 7); //数据中继服务被控端标志
				String s2 = binaryString.substring(5, 6); //数据中继服务控制端
				String s3 = binaryString.substring(4, 5); //数据中继服务控制端标志
				if(!StringUtils.isEmpty(s0))this.forwardByControl = 1 == Integer.parseInt(s0,16);
				if(!StringUtils.isEmpty(s1))this.forwardByControlFlag = 1 == Integer.parseInt(s1,16);
				if(!StringUtils.isEmpty(s2))this.controlByForward = 1 == Integer.parseInt(s2,16);
				if(!StringUtils.isEmpty(s3))this.controlByForwardFlag = 1 == Integer.parseInt(s3,16);

			}
			// Each decoded value is written to standard output through toString.
			System.out.println(toString()) ;
		}
		this.flagHex = newFlagHex;
	}
	public void setForwardByControl(boolean forwardByControl) {
		this.forwardByControl = forwardByControl;
	}


}
