/*
 * Registry JAXB uses to build the three binding classes, and to bind the async-config root element
 * to AsyncConfig.
 */
package oracle.iam.platform.async.messaging.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory
{
  /**
   * Uses the same namespace as the package's XmlSchema, so the root element and its children share
   * one namespace.
   */
  private static final QName _AsyncConfig_QNAME = new QName("http://www.oracle.com/schema/oim/async-messaging", "async-config");

  public TaskConfig createTaskConfig()
  {
    return new TaskConfig();
  }

  public AsyncConfig createAsyncConfig()
  {
    return new AsyncConfig();
  }

  public DefaultConfig createDefaultConfig()
  {
    return new DefaultConfig();
  }

  /**
   * A null scope makes this a global element declaration, so the element can serve as a document
   * root.
   */
  @XmlElementDecl(namespace="http://www.oracle.com/schema/oim/async-messaging", name="async-config")
  public JAXBElement<AsyncConfig> createAsyncConfig(AsyncConfig value)
  {
    return new JAXBElement(_AsyncConfig_QNAME, AsyncConfig.class, null, value);
  }
}
