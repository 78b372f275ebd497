/*
 * Unchecked, message-only exception that the tests expect from failed service registrations.
 */
package cn.com.galtavik.remote.factory.exception;

public class ServiceRegisterException extends RuntimeException {

	public ServiceRegisterException(String message) {
		super(message);
	}
}
