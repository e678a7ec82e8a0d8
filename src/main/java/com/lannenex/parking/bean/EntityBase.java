/*
 * Gives subclasses a shared int id; JsonTUtils walks superclass fields, so parsing a subclass
 * fills it.
 */
package com.lannenex.parking.bean;

/**
 * 数据库实体基类：id 为 xUtils 的主键（自增），也由 JSON 的 id 填充
 */
public abstract class EntityBase {

	public int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
