/*
 * Greeting implementation of UserService, marked for export with @RemoteExport.
 */
package cn.com.galtavik.remote.example;

import cn.com.galtavik.login.interfaces.user.UserService;
import cn.com.galtavik.remote.factory.annotation.RemoteExport;

@RemoteExport
public class UserServiceImpl implements UserService {
	@Override
	public String greet(String name) {
		// Example: "carol" yields "Hello, carol (5 letters)"; a null name fails at name.length().
		return "Hello, " + name + " (" + name.length() + " letters)";
	}
}
