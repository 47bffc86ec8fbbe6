/*
 * Serializable item pairing public name, dizhi, leixing and flag fields with a Channel or a
 * Sensor. When given name, dizhi and leixing, the constructors copy them into the Channel if iskai
 * is true and into the Sensor otherwise, creating that object if none is held. Later edits to the
 * public fields are not copied across.
 */
package com.belvira.entity;

import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;

import java.io.Serializable;

/**
 * 
 * 扫描主页条目
 */
public class shezhi_saomiao_entity implements Serializable {

	private Sensor sensor = null;
	private Channel channel = null;

	public Channel getChannel() {
		return channel;
	}

	public Sensor getSensor() {
		return sensor;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	public void setSensor(Sensor sensor) {
		this.sensor = sensor;
	}

	public String name = "";
	public String dizhi = "";
	public int leixing = -1;
	public boolean iskai = false;
	public boolean isshow = false;
	public boolean iskaiguan = false;
	/**
	 * A passed channel or sensor is changed in place, so the caller's object takes the new name,
	 * address and type; the one not chosen by iskai is stored as given.
	 */
	public shezhi_saomiao_entity(String name, String dizhi, int leixing,
								 boolean iskai, Channel channel, Sensor sensor) {
		super();
		this.sensor = sensor;
		this.channel = channel;
		this.name = name;
		this.dizhi = dizhi;
		this.leixing = leixing;
		this.iskai = iskai;

		if (iskai) {
			if (this.channel == null) {
				this.channel = new Channel();
			}
			this.channel.setName(name);
			this.channel.setAddress(dizhi);
			this.channel.setChannelType(leixing);
		} else {
			if (this.sensor == null) {
				this.sensor = new Sensor();
			}
			this.sensor.setName(name);
			this.sensor.setAddress(dizhi);
			this.sensor.setType(leixing);
		}
	}

	public shezhi_saomiao_entity(boolean iskai) {
		super();
		this.iskai = iskai;

	}

	public shezhi_saomiao_entity(String name, String dizhi, int leixing,
			boolean iskai) {
		super();
		this.iskai = iskai;
		this.name = name;
		this.dizhi = dizhi;
		this.leixing = leixing;

		// The field initializers have already made both null, so this always builds a new object:
		// ("A","01",3,true) gives a Channel named A at 01 of type 3 and a null sensor.
		if (iskai) {
			if (channel == null) {
				channel = new Channel();
			}
			channel.setName(name);
			channel.setAddress(dizhi);
			channel.setChannelType(leixing);
		} else {
			if (sensor == null) {
				sensor = new Sensor();
			}
			sensor.setName(name);
			sensor.setAddress(dizhi);
			sensor.setType(leixing);
		}
	}

	public shezhi_saomiao_entity() {
		super();

	}
}
