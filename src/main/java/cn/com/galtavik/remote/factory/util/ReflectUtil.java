/*
 * Reads and writes a named field of an object by reflection, locating it with Spring's
 * ReflectionUtils and making it accessible before each get or set.
 */
package cn.com.galtavik.remote.factory.util;

import java.lang.reflect.Field;

import org.springframework.util.ReflectionUtils;

public class ReflectUtil {

	public static Object getFieldValue(Object obj, String fieldName) {
		return ReflectionUtils.getField(getAccessibleField(obj, fieldName), obj);
	}

	public static void setFieldValue(Object obj, String fieldName, Object value) {
		ReflectionUtils.setField(getAccessibleField(obj, fieldName), obj, value);
	}

	//在类及其父类中查找字段, 私有字段也可访问
	private static Field getAccessibleField(Object obj, String fieldName) {
		// findField returns null when no field of that name exists anywhere in the hierarchy.
		Field field = ReflectionUtils.findField(obj.getClass(), fieldName);
		ReflectionUtils.makeAccessible(field);
		return field;
	}
}
