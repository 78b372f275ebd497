/*
 * Checks the remote factory end to end. A real Jetty server and client context from RemoteExample
 * must give the same greeting as a direct UserServiceImpl call. Three bad setups must end in
 * ServiceRegisterException, even when Spring wraps it.
 */
package cn.com.galtavik.remote.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.galtavik.remote.example.RemoteExample;
import cn.com.galtavik.remote.example.UserClient;
import cn.com.galtavik.remote.example.UserServiceImpl;
import cn.com.galtavik.remote.factory.annotation.RemoteExport;
import cn.com.galtavik.remote.factory.config.RemoteBeanProcessor;
import cn.com.galtavik.remote.factory.exception.ServiceRegisterException;
import cn.com.galtavik.remote.factory.util.ServiceRegisterHelper;

import org.eclipse.jetty.server.Server;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.NestedExceptionUtils;

public class RemoteBeanProcessorTest {

	/**
	 * Exported bean whose only interface is java.lang.Runnable, used to provoke a registration
	 * error.
	 */
	@RemoteExport
	public static class NotUnderInterfacePackage implements Runnable {
		@Override
		public void run() {
		}
	}

	@Test
	public void callThroughRemoteAutowiredFieldRunsOnServingSide() throws Exception {
		Server server = RemoteExample.startServer();
		try (AnnotationConfigApplicationContext client = RemoteExample.openClient(RemoteExample.prefixUrl(server))) {
			assertEquals(new UserServiceImpl().greet("carol"), client.getBean(UserClient.class).greet("carol"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void registrationErrorsStopWithServiceRegisterException() {
		assertRegisterError(() -> new AnnotationConfigApplicationContext(RemoteBeanProcessor.class, NotUnderInterfacePackage.class));
		// An empty prefixUrl has to be rejected while the client context refreshes.
		assertRegisterError(() -> RemoteExample.openClient(""));
		// Deriving a service key from a JDK interface name has to fail when called directly,
		// without any context.
		assertRegisterError(() -> ServiceRegisterHelper.getServiceKey("java.lang.Runnable"));
	}

	private static void assertRegisterError(Runnable action) {
		try {
			action.run();
			// fail() throws AssertionError, which is not a RuntimeException, so the catch below
			// does not swallow it.
			fail("expected ServiceRegisterException");
		} catch (RuntimeException e) {
			// Unwraps nested Spring exceptions to the root cause, so both direct and wrapped
			// throws pass, while any other root cause fails the assertion.
			Throwable cause = NestedExceptionUtils.getMostSpecificCause(e);
			assertTrue(String.valueOf(cause), cause instanceof ServiceRegisterException);
		}
	}
}
