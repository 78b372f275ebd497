/*
 * Delegates greet to a UserService field it never assigns itself; @RemoteAutowired marks that
 * field for injection.
 */
package cn.com.galtavik.remote.example;

import cn.com.galtavik.login.interfaces.user.UserService;
import cn.com.galtavik.remote.factory.annotation.RemoteAutowired;

public class UserClient {
	@RemoteAutowired
	private UserService userService;

	public String greet(String name) {
		return userService.greet(name);
	}
}
