/*
 * Carries the URL prefix that client proxy service URLs start with; the processor fetches it by
 * the bean name "remotePropertisBean" and rejects an empty value. Its order is fixed at lowest
 * precedence.
 */
package cn.com.galtavik.remote.factory.init;

import org.springframework.core.Ordered;

/**
 * prefixUrl从配置文件中映射
 *<bean id="remotePropertisBean" class="cn.com.galtavik.remote.factory.init.DefaultRemotePropertisBean">
 *        <property name="prefixUrl" value="${prefixUrl}"/>
 *</bean>
 *
 */
public class DefaultRemotePropertisBean implements Ordered{

    private int order = Integer.MAX_VALUE;

    private String prefixUrl = "";

    public String getPrefixUrl() {
        return prefixUrl;
    }

    public void setPrefixUrl(String prefixUrl) {
        this.prefixUrl = prefixUrl;
    }

    @Override
    public int getOrder() {
        return order;
    }
}
