/*
 * Runs two Spring contexts in one JVM to demonstrate the remote factory. startServer mounts a
 * ServerConfig web context in a DispatcherServlet at the Jetty root. prefixUrl turns the bound
 * port into a base URL. openClient passes that URL into a ClientConfig context as the prefixUrl
 * property. The server must be started before prefixUrl is read, and main stops it even if the
 * client fails.
 */
package cn.com.galtavik.remote.example;

import cn.com.galtavik.remote.factory.init.DefaultRemotePropertisBean;

import java.net.InetSocketAddress;
import java.util.Collections;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.MapPropertySource;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.handler.SimpleUrlHandlerMapping;

/**
 * 示例: 服务端(Jetty + DispatcherServlet)暴露UserService, 客户端通过@RemoteAutowired调用
 */
public class RemoteExample {

	@Configuration
	@ComponentScan("cn.com.galtavik.remote.factory")
	public static class ServerConfig {
		@Bean
		public SimpleUrlHandlerMapping dynamicHandler() {
			return new SimpleUrlHandlerMapping();
		}

		@Bean
		public UserServiceImpl userService() {
			return new UserServiceImpl();
		}
	}

	/**
	 * Client side: scans the same package but declares no UserService implementation, only the
	 * properties bean and UserClient.
	 */
	@Configuration
	@ComponentScan("cn.com.galtavik.remote.factory")
	public static class ClientConfig {
		@Bean
		public DefaultRemotePropertisBean remotePropertisBean(@Value("${prefixUrl}") String prefixUrl) {
			DefaultRemotePropertisBean remotePropertisBean = new DefaultRemotePropertisBean();
			remotePropertisBean.setPrefixUrl(prefixUrl);
			return remotePropertisBean;
		}

		@Bean
		public UserClient userClient() {
			return new UserClient();
		}
	}

	public static Server startServer() throws Exception {
		AnnotationConfigWebApplicationContext webContext = new AnnotationConfigWebApplicationContext();
		webContext.register(ServerConfig.class);
		ServletHolder holder = new ServletHolder(new DispatcherServlet(webContext));
		// A non-negative init order loads the servlet during server.start(), so the web context is
		// refreshed before any request arrives.
		holder.setInitOrder(1);
		ServletContextHandler handler = new ServletContextHandler();
		handler.addServlet(holder, "/");
		// Port 0 lets the operating system pick a free port, which prefixUrl reads back later.
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		server.setHandler(handler);
		server.start();
		return server;
	}

	public static String prefixUrl(Server server) {
		// Assumes the first connector is the ServerConnector created from the address in
		// startServer, and that the server is already started.
		return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
	}

	public static AnnotationConfigApplicationContext openClient(String prefixUrl) {
		AnnotationConfigApplicationContext client = new AnnotationConfigApplicationContext();
		// addFirst puts this source ahead of the others, so ${prefixUrl} in ClientConfig resolves
		// to the argument; it has to be added before refresh().
		client.getEnvironment().getPropertySources().addFirst(new MapPropertySource("remote", Collections.singletonMap("prefixUrl", prefixUrl)));
		client.register(ClientConfig.class);
		client.refresh();
		return client;
	}

	public static void main(String[] args) throws Exception {
		Server server = startServer();
		// try-with-resources closes the client context before the finally block stops the server.
		try (AnnotationConfigApplicationContext client = openClient(prefixUrl(server))) {
			UserClient userClient = client.getBean(UserClient.class);
			for (String arg : args) {
				System.out.println(userClient.greet(arg));
			}
		} finally {
			server.stop();
		}
	}
}
