/*
 * Holds one calendar cell's int date and four boolean flags: today, has_arrange, last_month and
 * next_month.
 */
package com.zenmelia.dbdoctor.model;

import java.io.Serializable;

public class CalendarModel implements Serializable {
	private boolean has_arrange;
	private boolean last_month;
	private boolean next_month;

	public boolean isHas_arrange() {
		return has_arrange;
	}

	public void setHas_arrange(boolean has_arrange) {
		this.has_arrange = has_arrange;
	}

	public boolean isLast_month() {
		return last_month;
	}

	public void setLast_month(boolean last_month) {
		this.last_month = last_month;
	}

	public boolean isNext_month() {
		return next_month;
	}

	public void setNext_month(boolean next_month) {
		this.next_month = next_month;
	}

	/**
	 * A new instance has date 0 and every flag false. The flags are independent, and nothing stops
	 * two of them being true at once.
	 */
	private int date;
	private boolean today;

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public boolean isToday() {
		return today;
	}

	public void setToday(boolean today) {
		this.today = today;
	}

}
