/*
 * Holds the package prefix that every remote interface must share.
 */
package cn.com.galtavik.remote.factory.constants;

public class ConstantCommon {
	public static final String PACKAGE_PREFIX = "cn.com.galtavik.login.interfaces.";
}
