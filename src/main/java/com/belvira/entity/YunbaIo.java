/*
 * Plain mutable holder for one server connection's settings: a name, an address and port, three
 * topic strings, user and reg name/key pairs, an appkey, a server alias, a state string and two
 * int modes. No method checks or converts anything; each getter returns the field as last set, so
 * unset strings read null and ints read 0, except auto_reg.
 */
package com.belvira.entity;

public class YunbaIo {
	   private String name;
	    private String addr;//服务器地址
	    /**
	     * port takes any int with no range check; 0 is what an instance reports before setPort is
	     * called.
	     */
	    private int port;
	    private String topic;
	    private String state;
	    private int srv_mode;
	    private String user_name;
	    private String user_key;
	    private String reg_addr;
	    private String reg_key;
	    private String appkey;
	    /**
	     * auto_reg is the only field with an initializer, so a fresh instance reads 1 here until
	     * setAuto_reg runs.
	     */
	    private int auto_reg = 1;
	    private String serveralias;
	    private String subscribe_topic;
	 
	    private String publish_topic;

	    public String getName() {
	        return name;
	    }

	    public String getAddr() {
	        return addr;
	    }

	    public int getPort() {
	        return port;
	    }

	    public String getTopic() {
	        return topic;
	    }

	    public String getReg_addr() {
	        return reg_addr;
	    }

	    public String getState() {
	        return state;
	    }

	    public int getSrv_mode() {
	        return srv_mode;
	    }

	    public String getUser_name() {
	        return user_name;
	    }

	    public String getUser_key() {
	        return user_key;
	    }

	    public String getAppkey() {
	        return appkey;
	    }

	    public int getAuto_reg() {
	        return auto_reg;
	    }

	    public String getServeralias() {
	        return serveralias;
	    }

	    public String getSubscribe_topic() {
	        return subscribe_topic;
	    }

	    public String getPublish_topic() {
	        return publish_topic;
	    }

	    public String getReg_key() {
	        return reg_key;
	    }
	    /**
	     * Each setter overwrites exactly one field and accepts null. Nothing links topic with
	     * subscribe_topic or publish_topic, so each one has to be set on its own.
	     */
	    public void setName(String name) {
	        this.name = name;
	    }

	    public void setAddr(String addr) {
	        this.addr = addr;
	    }

	    public void setPort(int port) {
	        this.port = port;
	    }
	    public void setTopic(String topic) {
	        this.topic = topic;
	    }

	    public void setReg_addr(String reg_addr) {
	        this.reg_addr = reg_addr;
	    }

	    public void setState(String state) {
	        this.state = state;
	    }

	    public void setSrv_mode(int srv_mode) {
	        this.srv_mode = srv_mode;
	    }

	    public void setUser_name(String user_name) {
	        this.user_name = user_name;
	    }

	    public void setUser_key(String user_key) {
	        this.user_key = user_key;
	    }

	    public void setReg_key(String reg_key) {
	        this.reg_key = reg_key;
	    }

	    public void setAppkey(String appkey) {
	        this.appkey = appkey;
	    }

	    public void setAuto_reg(int auto_reg) {
	        this.auto_reg = auto_reg;
	    }

	    public void setServeralias(String serveralias) {
	        this.serveralias = serveralias;
	    }

	    public void setSubscribe_topic(String subscribe_topic) {
	        this.subscribe_topic = subscribe_topic;
	    }

	    public void setPublish_topic(String publish_topic) {
	        this.publish_topic = publish_topic;
	    }
}
