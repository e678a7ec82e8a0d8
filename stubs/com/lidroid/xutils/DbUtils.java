// Replaces xUtils 2 DbUtils: stores entities in SQLite, one table per @Table class and one column per field.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The primary key is the entity's field named "id" (it may be inherited): INTEGER PRIMARY KEY
 * AUTOINCREMENT. Values are bound as SQL parameters.
 */
public class DbUtils {

	private static final String DB_NAME = "xUtils.db";
	private static final String ID = "id";

	private final SQLiteDatabase mDb;
	private boolean mDebug;

	private DbUtils(SQLiteDatabase db) {
		mDb = db;
	}

	public static DbUtils create(Context context) {
		return new DbUtils(context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
	}

	/** Every operation here is a single statement, so there is nothing to group in a transaction. */
	public DbUtils configAllowTransaction(boolean allowTransaction) {
		return this;
	}

	/** When on, each SQL statement is logged through LogUtils. */
	public DbUtils configDebug(boolean debug) {
		mDebug = debug;
		return this;
	}

	/** Inserts the entity (a zero or null id lets SQLite assign one) and writes the new id back into it. */
	public boolean saveBindingId(Object entity) throws DbException {
		Class<?> type = entity.getClass();
		createTableIfNotExist(type);
		try {
			List<Field> fields = new ArrayList<Field>();
			for (Field field : columns(type)) {
				Object value = field.get(entity);
				if (!(ID.equals(field.getName()) && (value == null || ((Number) value).longValue() == 0))) {
					fields.add(field);
				}
			}
			StringBuilder names = new StringBuilder();
			StringBuilder marks = new StringBuilder();
			for (Field field : fields) {
				names.append(names.length() > 0 ? "," : "").append('"').append(field.getName()).append('"');
				marks.append(marks.length() > 0 ? ",?" : "?");
			}
			String sql = "INSERT INTO \"" + tableName(type) + "\" (" + names + ") VALUES (" + marks + ")";
			if (fields.isEmpty()) {
				sql = "INSERT INTO \"" + tableName(type) + "\" DEFAULT VALUES";
			}
			log(sql);
			SQLiteStatement statement = mDb.compileStatement(sql);
			try {
				for (int i = 0; i < fields.size(); i++) {
					DatabaseUtils.bindObjectToProgram(statement, i + 1, fields.get(i).get(entity));
				}
				long rowId = statement.executeInsert();
				if (rowId == -1) {
					return false;
				}
				Field idField = idField(type);
				if (idField.getType() == long.class || idField.getType() == Long.class) {
					idField.set(entity, rowId);
				} else {
					idField.set(entity, (int) rowId);
				}
				return true;
			} finally {
				statement.close();
			}
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Returns the entity whose id is idValue, or null when there is none. */
	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		List<T> list = query(entityType, "SELECT * FROM \"" + tableName(entityType) + "\" WHERE \"id\" = ?",
				new String[] { String.valueOf(idValue) });
		return list.isEmpty() ? null : list.get(0);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<T> entityType = (Class<T>) selector.getEntityType();
		return query(entityType, "SELECT * FROM \"" + tableName(entityType) + "\"", null);
	}

	/** Deletes the row with the entity's id. */
	public void delete(Object entity) throws DbException {
		Class<?> type = entity.getClass();
		createTableIfNotExist(type);
		try {
			log("DELETE FROM \"" + tableName(type) + "\" WHERE \"id\" = ?");
			mDb.delete("\"" + tableName(type) + "\"", "\"id\" = ?",
					new String[] { String.valueOf(idField(type).get(entity)) });
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private <T> List<T> query(Class<T> entityType, String sql, String[] args) throws DbException {
		createTableIfNotExist(entityType);
		log(sql);
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(sql, args);
			Constructor<T> constructor = entityType.getDeclaredConstructor();
			constructor.setAccessible(true);
			List<Field> fields = columns(entityType);
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(field.getName());
					if (index >= 0 && !cursor.isNull(index)) {
						field.set(entity, readValue(cursor, index, field.getType()));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	private void createTableIfNotExist(Class<?> type) throws DbException {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + tableName(type) + "\" (");
		List<Field> fields = columns(type);
		idField(type);
		for (int i = 0; i < fields.size(); i++) {
			Field field = fields.get(i);
			sql.append(i > 0 ? ", " : "").append('"').append(field.getName()).append("\" ");
			sql.append(ID.equals(field.getName()) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(field.getType()));
		}
		sql.append(")");
		log(sql.toString());
		try {
			mDb.execSQL(sql.toString());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private static String tableName(Class<?> type) {
		Table table = type.getAnnotation(Table.class);
		return table != null && table.name().length() > 0 ? table.name() : type.getName().replace('.', '_');
	}

	/** The non-static fields of the class and its superclasses. */
	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static Field idField(Class<?> type) throws DbException {
		for (Field field : columns(type)) {
			if (ID.equals(field.getName())) {
				return field;
			}
		}
		throw new DbException(type.getName() + " has no id field");
	}

	private static String sqlType(Class<?> type) {
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return "TEXT";
	}

	private static Object readValue(Cursor cursor, int index, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		}
		if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		}
		if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) != 0;
		}
		if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		}
		if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		}
		return cursor.getString(index);
	}

	private void log(String sql) {
		if (mDebug) {
			LogUtils.i(sql);
		}
	}
}
