/*
 * Turns interface class names into slash-separated service keys, and holds a settable context path
 * and a concurrent cache map.
 */
package cn.com.galtavik.remote.factory.util;

import cn.com.galtavik.remote.factory.constants.ConstantCommon;
import cn.com.galtavik.remote.factory.exception.ServiceRegisterException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceRegisterHelper {

	public static final Map<String, Object> infoCacheMap = new ConcurrentHashMap<>();
	private static String serverContextPath;

	public static void setServerContextPath(String contextPath) {
		serverContextPath = contextPath;
	}

	public static String getServiceKey(String className) {
		if (className.startsWith(ConstantCommon.PACKAGE_PREFIX)) {
			// Example: cn.com.galtavik.login.interfaces.user.UserService becomes user/UserService.
			return className.substring(ConstantCommon.PACKAGE_PREFIX.length()).replace(".", "/");
		} else {
			// Any class outside the prefix fails registration here.
			throw new ServiceRegisterException("register target must be in package : " + ConstantCommon.PACKAGE_PREFIX);
		}

	}

}
