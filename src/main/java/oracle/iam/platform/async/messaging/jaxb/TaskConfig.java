/*
 * Describes one task's entry: a required class name and destination, then an optional priority and
 * maxRetries, bound to child elements in that order.
 */
package oracle.iam.platform.async.messaging.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="task-config", propOrder={"clazz","destination","priority","maxRetries"})
public class TaskConfig
{
  // The element is named class, which Java reserves, so the field is clazz with an explicit
  // element name.
  @XmlElement(name="class",required=true)
  protected String clazz;
  @XmlElement(required=true)
  protected String destination;
  // Both fields are optional and stay null when their element is absent.
  protected String priority;
  protected Integer maxRetries;

  public String getClazz()
  {
    return this.clazz;
  }

  public void setClazz(String value)
  {
    this.clazz = value;
  }

  public String getDestination()
  {
    return this.destination;
  }

  public void setDestination(String value)
  {
    this.destination = value;
  }

  public String getPriority()
  {
    return this.priority;
  }

  public void setPriority(String value)
  {
    this.priority = value;
  }

  public Integer getMaxRetries()
  {
    return this.maxRetries;
  }

  public void setMaxRetries(Integer value)
  {
    this.maxRetries = value;
  }
}
