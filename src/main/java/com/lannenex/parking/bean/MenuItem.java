/*
 * Fixed data for one menu entry: an icon resource id, a title and a message, all set once by the
 * constructor.
 */
package com.lannenex.parking.bean;

public class MenuItem {
	/**
	 * 菜单item bean
	 */
	public int menuIconRes;
	public String menuTitle;
	public String menuMsg;

	/**
	 * Stores the three values as given; nothing is checked, so a zero icon id or null text is kept
	 * as is.
	 */
	public MenuItem(int menuIconRes, String menuTitle, String menuMsg) {
		this.menuIconRes = menuIconRes;
		this.menuTitle = menuTitle;
		this.menuMsg = menuMsg;
	}

}
