package com.belvira.icontrol.jsonentities;

/**
 * 控制器时间（月份从 1 开始）；字段名即 JSON 键名。
 */
public class JsonArgsTime {
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;

	public JsonArgsTime() {
		super();
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}
}
