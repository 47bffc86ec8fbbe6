package com.belvira.entity;

/**
 * 远程授权：一个用户对一台控制器的授权记录（服务器返回的 JSON，字段名即键名）。
 */
public class shouquan_entity {
	private String userid;
	private String controller_addr;
	private String username;
	private String createtime;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getController_addr() {
		return controller_addr;
	}

	public void setController_addr(String controller_addr) {
		this.controller_addr = controller_addr;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
