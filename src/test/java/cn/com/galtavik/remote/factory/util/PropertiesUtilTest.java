/*
 * Checks that PropertiesUtil reads /remote.properties from the classpath: the keys are exactly
 * prefixUrl and serviceName, and serviceName maps to user/UserService.
 */
package cn.com.galtavik.remote.factory.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class PropertiesUtilTest {

	@Test
	public void readsKeysAndValueFromClasspathFile() {
		assertEquals(new HashSet<>(Arrays.asList("prefixUrl", "serviceName")), new HashSet<>(PropertiesUtil.getKeysByfileName("/remote.properties")));
		assertEquals("user/UserService", PropertiesUtil.getValueByfileName("/remote.properties", "serviceName"));
	}
}
