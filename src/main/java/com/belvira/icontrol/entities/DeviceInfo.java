package com.belvira.icontrol.entities;

/**
 * 设备详细情况
 */
public class DeviceInfo {
	// 设备类型
	private int deviceType;
	// 设备索引号
	private int deviceIndex;
	// 设备状态
	private int deviceState;
	// 设备型号
	private String model = "";
	// 设备百分比
	private int level ;
	// 设备亮度
	private int brightness ;
	// 设备序列号
	private String serialNumber = "";
	/**
	 * Text fields start as empty strings, so getters return "" rather than null until set to null
	 * explicitly.
	 */
	private String version = "";
	// 设备制造商
	private String manufacturer = "";
	// 温控器模式
	private int mode ;
	// 温控器风速
	private int speed ;
	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}
	/**
	 * @param deviceState the deviceState to set
	 */
	public void setDeviceState(int deviceState) {
		this.deviceState = deviceState;
	}
	/**
	 * @return the deviceState
	 */
	public int getDeviceState() {
		return deviceState;
	}
	/**
	 * @param brightness the brightness to set
	 */
	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}
	/**
	 * @param level the level to set
	 */
	public void setLevel(int level) {
		this.level = level;
	}
	/**
	 * @param deviceIndex the deviceIndex to set
	 */
	public void setDeviceIndex(int deviceIndex) {
		this.deviceIndex = deviceIndex;
	}
	/**
	 * @param deviceType the deviceType to set
	 */
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
	/**
	 * @return the deviceType
	 */
	public int getDeviceType() {
		return deviceType;
	}
	/**
	 * @return the serialNumber
	 */
	public String getSerialNumber() {
		return serialNumber;
	}
 
	/**
	 * @return the model
	 */
	public String getModel() {
		return model;
	}
	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * @param serialNumber the serialNumber to set
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	/**
	 * @param model the model to set
	 */
	public void setModel(String model) {
		this.model = model;
	}
	/**
	 * @return the mode
	 */
	public int getMode() {
		return mode;
	}
	/**
	 * @return the brightness
	 */
	public int getBrightness() {
		return brightness;
	}
	/**
	 * @return the level
	 */
	public int getLevel() {
		return level;
	}
	/**
	 * @return the deviceIndex
	 */
	public int getDeviceIndex() {
		return deviceIndex;
	}
	/**
	 * 设置温控器风速
	 * @param speed 风速
	 */
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	/**
	 * 温控器风速
	 * @return 风速
	 */
	public int getSpeed() {
		return speed;
	}
	/**
	 * 设置温控器模式
	 * @param mode 模式
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
}
