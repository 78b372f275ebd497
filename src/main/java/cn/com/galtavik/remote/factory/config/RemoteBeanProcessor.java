/*
 * Post-processes each initialized bean on two paths. A @RemoteExport bean gets an
 * HttpInvokerServiceExporter bean for each directly implemented interface under the shared package
 * prefix, mapped in the "dynamicHandler" bean at "/" plus the interface's service key. Each
 * @RemoteAutowired field is set to an HTTP invoker proxy at prefixUrl plus that key. Both maps
 * hold one object per interface, so each exporter and proxy is built once and shared.
 */
package cn.com.galtavik.remote.factory.config;

import cn.com.galtavik.remote.factory.annotation.RemoteAutowired;
import cn.com.galtavik.remote.factory.annotation.RemoteExport;
import cn.com.galtavik.remote.factory.constants.ConstantCommon;
import cn.com.galtavik.remote.factory.exception.ServiceRegisterException;
import cn.com.galtavik.remote.factory.init.DefaultRemotePropertisBean;
import cn.com.galtavik.remote.factory.util.ReflectUtil;
import cn.com.galtavik.remote.factory.util.ServiceRegisterHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.PriorityOrdered;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;
import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.handler.AbstractHandlerMapping;

@Component
public class RemoteBeanProcessor implements BeanPostProcessor, PriorityOrdered, ApplicationContextAware {
	private static final Log logger = LogFactory.getLog(RemoteBeanProcessor.class);
	private ApplicationContext applicationContext;
	/**
	 * Interface to client proxy; every field of the same interface type gets the same proxy.
	 */
	private Map<Class, Object> remoteClientMap = new HashMap<>();
	private Map<Class, Object> remoteServerMap = new HashMap<>();
	private AbstractHandlerMapping handlerMapping;
	DefaultRemotePropertisBean remotePropertisBean = null;

	@Override
	public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
		return bean;
	}

	@Override
	public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
		//处理需要暴露的接口
		Class beanClass = bean.getClass();
		// RemoteExport is not @Inherited, so only a runtime class annotated directly matches.
		if (beanClass.getAnnotation(RemoteExport.class) != null) {
			List<Class> remoteInterfaceList = new ArrayList<>();
			// getInterfaces lists only interfaces the class itself declares, not those of
			// superclasses.
			for (Class ifClass : beanClass.getInterfaces()) {
				String interfaceName = ifClass.getName();
				//登录中心统一定义接口
				if (interfaceName.startsWith(ConstantCommon.PACKAGE_PREFIX)) {
					remoteInterfaceList.add(ifClass);
					logger.info("<<<Remote Bus>>> export interface detected : " + interfaceName + "@" + beanClass.getName());
				}
			}
			//远程接口定义不在cn.com.galtavik.login.interfaces包下
			if (remoteInterfaceList.size() == 0) {
				throw new ServiceRegisterException("RemoteService[" + beanClass.getName() + "] must implements interfaces that is under login package...");
			}
			for (Class ifClass : remoteInterfaceList) {
				Object serverBean = remoteServerMap.get(ifClass);
				if (serverBean == null) {
					// Example: cn.com.galtavik.login.interfaces.user.UserService gives key
					// user/UserService, bean name server_user_UserService and path
					// /user/UserService.
					String serviceKey = ServiceRegisterHelper.getServiceKey(ifClass.getName());
					String beanKey = "server_" + serviceKey.replace('/', '_');
					BeanDefinitionBuilder bdb = BeanDefinitionBuilder.genericBeanDefinition(HttpInvokerServiceExporter.class);
					bdb.addPropertyValue("service", bean);
					bdb.addPropertyValue("serviceInterface", ifClass);
					// The cast needs the context's factory to be a DefaultListableBeanFactory,
					// which is what allows bean definitions to be registered at runtime.
					DefaultListableBeanFactory acf = (DefaultListableBeanFactory) applicationContext.getAutowireCapableBeanFactory();
					acf.registerBeanDefinition(beanKey, bdb.getBeanDefinition()); //注册bean
					// getBean creates the exporter now, so it is fully initialized before being
					// mapped.
					serverBean = acf.getBean(beanKey);
					remoteServerMap.put(ifClass, serverBean);
					if (handlerMapping == null) {
						handlerMapping = (AbstractHandlerMapping)applicationContext.getBean("dynamicHandler");
					}
					// The handler map is read out by field name so the exporter can be added under
					// its path.
					Map<String, Object> handlerMap = (Map<String, Object>)ReflectUtil.getFieldValue(handlerMapping, "handlerMap");
					assert handlerMap != null;
					handlerMap.put("/" + serviceKey, serverBean); //配置访问路径的映射

				}
			}
		}

		//处理客户端需要远程请求的接口
		for (Field field : bean.getClass().getDeclaredFields()) {
			// getDeclaredFields covers fields declared on the runtime class only, not inherited
			// ones.
			RemoteAutowired ra = field.getAnnotation(RemoteAutowired.class);
			if (ra != null) {
				if (remotePropertisBean == null) {
					remotePropertisBean = (DefaultRemotePropertisBean) applicationContext.getBean("remotePropertisBean");
					// prefixUrl defaults to the empty string, so leaving it unset fails here.
					if (remotePropertisBean.getPrefixUrl().length() == 0) {
						throw new ServiceRegisterException("remotePropertisBean login url or listUrl must be can't null.");
					}
				}
				Class ifClass = field.getType();
				Object clientBean = remoteClientMap.get(ifClass);
				if (clientBean == null) {
					String serviceKey = ServiceRegisterHelper.getServiceKey(ifClass.getName());
					String beanKey = "client_" + serviceKey.replace('/', '_');
					// The prefix is joined with no separator, so it needs its own trailing slash;
					// prefix P/ and key user/UserService give P/user/UserService.
					String serviceUrl = remotePropertisBean.getPrefixUrl() + serviceKey;
					BeanDefinitionBuilder bdb = BeanDefinitionBuilder.genericBeanDefinition(HttpInvokerProxyFactoryBean.class);
					bdb.addPropertyValue("serviceUrl", serviceUrl);
					bdb.addPropertyValue("serviceInterface", ifClass);
					DefaultListableBeanFactory acf = (DefaultListableBeanFactory) applicationContext.getAutowireCapableBeanFactory();
					acf.registerBeanDefinition(beanKey, bdb.getBeanDefinition());
					// Asking for a FactoryBean's name returns the proxy it produces, not the
					// factory itself.
					clientBean = acf.getBean(beanKey);
					remoteClientMap.put(ifClass, clientBean);
				}
				ReflectUtil.setFieldValue(bean, field.getName(), clientBean);
			}
		}
		return bean;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	@Override
	public int getOrder() {
		// This is 214748364: a PriorityOrdered processor that runs after priority processors with
		// smaller order values.
		return Integer.MAX_VALUE / 10;
	}
}
