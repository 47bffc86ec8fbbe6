/*
 * Mutable bean for an area: string identifiers and display text, an integer kind, and lists of
 * channel items and sensors. Getters and setters read and replace fields directly, with no checks
 * or copying.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class AreaDetail {
    public void setDescription(String description) {
        this.description = description;
    }

    public void setInitialCt(String initialCt) {
        this.initialCt = initialCt;
    }

    private String description;
	private String initialCt;

	public void setId(String id) {
		this.id = id;
	}

	private String id;
	private String display;
	private String name;
	/**
	 * The three lists start empty rather than null, so callers can add to them before any setter
	 * runs. A setter stores the caller's list object itself, so the caller's later changes show
	 * through here.
	 */
	private List<NamedItem> channels = new ArrayList<>();
	private List<Sensor2> sensors = new ArrayList<>();
	private List<Object> extras = new ArrayList<>();
	public void setName(String name) {
		this.name = name;
	}
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDisplay() {
		return display;
	}

	public List<Sensor2> getSensors() {
		return sensors;
	}

	public String getVirtualAddr() {
		return virtualAddr;
	}

	public List<NamedItem> getChannels() {
		return channels;
	}

	public void setSensors(List<Sensor2> sensors) {
		this.sensors = sensors;
	}

	public String getDescription() {
		return description;
	}

	public String getInitialCt() {
		return initialCt;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public void setVirtualAddr(String virtualAddr) {
		this.virtualAddr = virtualAddr;
	}

	public void setChannels(List<NamedItem> channels) {
		this.channels = channels;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	/**
	 * Stays 0 until setKind is called.
	 */
	private int kind;

	private String virtualAddr;

}
