package com.belvira.icontrol.jsonentities;

/**
 * IP地址参数（ip、子网掩码、网关、DNS）；字段名即 JSON 键名。
 */
public class JsonArgsNetworkAddress {
	private String ip;
	private String netmask;
	private String gateway;
	private String dnssrv1;

	public JsonArgsNetworkAddress() {
		super();
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getNetmask() {
		return netmask;
	}

	public void setNetmask(String netmask) {
		this.netmask = netmask;
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public String getDnssrv1() {
		return dnssrv1;
	}

	public void setDnssrv1(String dnssrv1) {
		this.dnssrv1 = dnssrv1;
	}
}
