/*
 * One-method greeting contract that the example server implements and the client calls.
 */
package cn.com.galtavik.login.interfaces.user;

public interface UserService {
	String greet(String name);
}
