/*
 * Holds one record with an int id, a name, the isqiyong flag, an imageid string and a uuidstr
 * string. name and isqiyong are public as well as having accessors, so code can change them
 * directly; name starts as an empty string, not null.
 */
package com.belvira.entity;

public class changjing_entity{
	private int id;
	private String imageid;
	private String uuidstr; //情景uuidstring
	public String name="";   //名称
	public boolean isqiyong = false;
	
	public changjing_entity(int id, String name,boolean isqiyong) {
		super();
		this.id = id;
		this.name=name;		
		this.isqiyong=isqiyong;
	}


	public changjing_entity() {
		super();
	}


	public int getId() {
		return id;
	}
	public String getImageid() {
		return imageid;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setImageid(String imageid) {
		this.imageid = imageid;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public boolean isIsqiyong() {
		return isqiyong;
	}


	public void setIsqiyong(boolean isqiyong) {
		this.isqiyong = isqiyong;
	}


	public String getUuidstr() {
		return uuidstr;
	}


	public void setUuidstr(String uuidstr) {
		this.uuidstr = uuidstr;
	}
	
	
}
