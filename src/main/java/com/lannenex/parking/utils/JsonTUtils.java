/*
 * Builds a bean from a JSONObject by reflection: parseObject creates it with the no-arg
 * constructor, then, for each non-static, non-final field of the class and its superclasses, sets
 * the value under the field's name when convert can turn it into the field's type. Missing,
 * JSON-null, nested or unconvertible values leave the field at its initial value.
 */
package com.lannenex.parking.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 转实体：按字段名（含父类字段）填充，没有对应字段或无法转换的值跳过
 */
public class JsonTUtils {

	public static <T> T parseObject(JSONObject json, Class<T> clazz) {
		T bean;
		try {
			bean = clazz.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		if (json == null) {
			return bean;
		}
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// isNull is true both for absent keys and for JSON null, so neither overwrites the
				// field.
				if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || json.isNull(field.getName())) {
					continue;
				}
				Object value = convert(json.opt(field.getName()), field.getType());
				if (value != null) {
					try {
						field.setAccessible(true);
						field.set(bean, value);
					} catch (Exception e) {
					}
				}
			}
		}
		return bean;
	}

	/**
	 * 转换为字段类型，不能转换时返回 null
	 */
	private static Object convert(Object value, Class<?> type) {
		if (value instanceof JSONObject || value instanceof JSONArray) {
			return null;
		}
		String text = String.valueOf(value).trim();
		try {
			if (type == String.class) {
				return String.valueOf(value);
			} else if (type == Integer.class || type == int.class) {
				// Numbers are narrowed, e.g. 3.7 becomes 3; strings are trimmed, so " 42 " gives
				// 42, while "abc" throws and yields null.
				return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text);
			} else if (type == Long.class || type == long.class) {
				return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(text);
			} else if (type == Double.class || type == double.class) {
				return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(text);
			} else if (type == Boolean.class || type == boolean.class) {
				// Only "true" or "false", in any case, convert; other text and other field types
				// give null.
				if ("true".equalsIgnoreCase(text)) {
					return Boolean.TRUE;
				} else if ("false".equalsIgnoreCase(text)) {
					return Boolean.FALSE;
				}
			}
		} catch (NumberFormatException e) {
		}
		return null;
	}

}
