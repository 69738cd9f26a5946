/*
 * A plain holder filled by the reply parsers: PullSingleParser sets cmd, status, value and string,
 * while PullStatusParser sets only cmd and status. Any field a reply leaves out stays 0 or null.
 */
package com.welnorel.wearcam.safefirst.models;

/**
 * One camera reply: the command, its status, and the value or string it carries; settings also
 * get their name and string array.
 */
public class CmdModel {
	private int cmd;
	private int status;
	/**
	 * Stored as trimmed text, while PullSingleParser keeps the surrounding spaces of string.
	 */
	private String value;
	private String string;
	private String name;
	private int arraysR;

	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getString() {
		return string;
	}

	public void setString(String string) {
		this.string = string;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getArraysR() {
		return arraysR;
	}

	public void setArraysR(int arraysR) {
		this.arraysR = arraysR;
	}

	@Override
	public String toString() {
		// Leaves out arraysR.
		return "CmdModel [cmd=" + cmd + ", status=" + status + ", value=" + value + ", string="
				+ string + ", name=" + name + "]";
	}
}
