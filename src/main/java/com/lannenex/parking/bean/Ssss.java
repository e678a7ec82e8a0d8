/*
 * Leaf of the Brand, City tree; the Integer id stays null until set.
 */
package com.lannenex.parking.bean;

/**
 * 4S店
 */
public class Ssss {

	public Integer id;
	public String shortName; // 4S店简称

	public Integer getId() {
		return id;
	}

	public String getShortName() {
		return shortName;
	}

}
