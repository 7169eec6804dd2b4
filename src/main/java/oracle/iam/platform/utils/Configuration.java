/*
 * Wraps the Properties that Platform reads once and hands out two views of it: DiscoveryConfig
 * gives the JMS provider URL and DeploymentConfig gives the initial context factory. Both views
 * are inner classes that read the shared Properties on every call. A key missing from the file
 * gives null.
 */
package oracle.iam.platform.utils;

import java.util.Properties;

/**
 * The platform's settings, read from the shipped settings file: where the JMS server is and how
 * its JNDI tree is reached.
 */
public class Configuration {
	private static final String JMSSERVER_PROVIDER_URL = "Discovery.JMSServer.java.naming.provider.url";
	private static final String JMSSERVER_INITIAL_CONTEXT_FACTORY = "Discovery.JMSServer.java.naming.factory.initial";

	private final Properties settings;

	public Configuration(Properties settings) {
		this.settings = settings;
	}

	public DiscoveryConfig getDiscoveryConfig() {
		return new DiscoveryConfig();
	}

	public DeploymentConfig getDeploymentConfig() {
		return new DeploymentConfig();
	}

	public class DiscoveryConfig {
		/** The JNDI provider URL of the JMS server. */
		public String getBackOfficeURL() {
			return settings.getProperty(JMSSERVER_PROVIDER_URL);
		}
	}

	public class DeploymentConfig {
		/** The initial context factory of the JMS server's JNDI tree. */
		public String getInitialContextFactory() {
			return settings.getProperty(JMSSERVER_INITIAL_CONTEXT_FACTORY);
		}
	}
}
