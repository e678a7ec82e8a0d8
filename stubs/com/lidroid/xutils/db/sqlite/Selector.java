// Replaces xUtils 2 Selector: names the entity class DbUtils.findAll reads all rows of.
package com.lidroid.xutils.db.sqlite;

public class Selector {

	private final Class<?> mEntityType;

	private Selector(Class<?> entityType) {
		mEntityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Class<?> getEntityType() {
		return mEntityType;
	}
}
