/*
 * Spring JndiTemplate that builds its InitialContext from the platform configuration when a
 * back-office URL and an initial context factory are both usable. Otherwise it uses the template's
 * own environment. A failed lookup of jms/oimQueueConnectionFactory is retried once under
 * jms/QueueConnectionFactory. Any other failure is logged and rethrown.
 */
package oracle.iam.platform.async.messaging;

import java.util.Properties;
import java.util.logging.Level;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import oracle.iam.platform.Platform;
import oracle.iam.platform.async.AsyncLogger;
import oracle.iam.platform.utils.Configuration;

import org.springframework.jndi.JndiTemplate;

public class JMS_JNDITemplate extends JndiTemplate{
    private static final String OIM_QUEUE_CONNECTION_FACTORY = "jms/oimQueueConnectionFactory";
    private static final String OLD_JMS_QUEUE_CONNECTION_FACTORY = "jms/QueueConnectionFactory";
    private static final String TAGGED_VALUE_START_CHARACTER = "@";
    private static final String JAVA_NAMING_PROVIDER_URL = "java.naming.provider.url";
    private static final String JAVA_NAMING_FACTORY_INITIAL = "java.naming.factory.initial";
    private static final String JMSSERVER_INITIAL_CONTEXT_FACTORY_CONFIG_PROPERTY = "Discovery.JMSServer.java.naming.factory.initial";
    private static final String JMSSERVER_PROVIDER_URL_CONFIG_PROPERTY = "Discovery.JMSServer.java.naming.provider.url";

    @Override
    protected Context createInitialContext() throws NamingException {
        // getEnv returns null when the configured values are not usable, and in that case the
        // inherited behaviour is kept.
        Properties env =  getEnv();
        if (env == null){
            return super.createInitialContext();
        }else{
            return new InitialContext(env);
        }
    }

    /**
     * Overrides method from JndiTemplate. Internally uses <tt>lookup</tt>
     * from JndiTemplate to perform the actual lookup.
     * If OIM_QUEUE_CONNECTION_FACTORY is not found, the lookup
     * falls back to OLD_JMS_QUEUE_CONNECTION_FACTORY.
     *
     * @param name to search for in the JNDI tree
     * @return JNDI object
     */
    @Override
    public Object lookup(final String name) throws NamingException {
        try {
            return super.lookup(name);
        } catch (final NamingException e) {
            if (name !=null && name.equals(OIM_QUEUE_CONNECTION_FACTORY)) {
                // The retry goes through this same override, but under a different name. If it
                // fails too, it takes the else branch and is logged and thrown, so the chain ends
                // after one retry.
                return lookup(OLD_JMS_QUEUE_CONNECTION_FACTORY);
            }else{
                AsyncLogger.LOGGER.log(Level.SEVERE, "IAM-0050009", new Object[]{name} );
                AsyncLogger.LOGGER.log(Level.SEVERE, "IAM-0050010", e );
                throw e;
            }
        }
    }

    public Properties getEnv(){
        final Configuration config = Platform.getConfiguration();
        final String providerUrl = config.getDiscoveryConfig().getBackOfficeURL();
        final String ctxFactory = config.getDeploymentConfig().getInitialContextFactory();

        if (!jmsServerPropertiesNotSet(providerUrl, ctxFactory)) return null;

        final Properties env = new Properties();
        env.put(JAVA_NAMING_FACTORY_INITIAL, ctxFactory);
        env.put(JAVA_NAMING_PROVIDER_URL, providerUrl);
        return env;
    }

	/**
	 * Returns true only when both values are non-null and neither starts with '@'. getEnv builds
	 * an environment only in that case.
	 */
	private boolean jmsServerPropertiesNotSet(final String providerUrl,
			final String ctxFactory) {
		return !(providerUrl == null ||
		ctxFactory == null ||
		providerUrl.startsWith(TAGGED_VALUE_START_CHARACTER) ||
		ctxFactory.startsWith(TAGGED_VALUE_START_CHARACTER));
	}


}
