/*
 * Mutable record of eight string attributes plus integer level, count and a start and end index.
 * Each private field has a plain getter and setter. Two public fields, mode and visible, are read
 * and written directly.
 */
package app.model;

public class DeviceInfo {
	public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    private String label;
	private String title;

	public String getLabel() {
        return label;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setKey(String key) {
		this.key = key;
	}

    private String code;

	public String getIcon() {
		return icon;
	}

	public String getGroup() {
		return group;
	}

	public String getUnit() {
		return unit;
	}

	public String getKey() {
		return key;
	}

	public String getState() {
		return state;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private String unit;
	private String state;

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getTitle() {
		return title;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	private String icon;
	private String group;
	private int count;
	private String key;
	private int level;
	/**
	 * Both range ends start at -1, which is outside any list position, until setStartIndex or
	 * setEndIndex runs.
	 */
	private int startIndex = -1;
	private int endIndex = -1;
	/**
	 * These are public, with defaults 0 and true, so any holder of the object can change them
	 * without going through an accessor.
	 */
	public int mode = 0;
	public boolean visible = true;

	public String getCode() {
		return code;
	}
};
