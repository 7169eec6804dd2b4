/*
 * Holds the fallback settings: a required destination, then an optional priority and maxRetries,
 * bound to child elements in that order.
 */
package oracle.iam.platform.async.messaging.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="default-config", propOrder={"destination","priority","maxRetries"})
public class DefaultConfig
{

  @XmlElement(required=true)
  protected String destination;
  // Neither field is marked required, so an absent element leaves it null; Integer keeps a missing
  // retry count distinct from zero.
  protected String priority;
  protected Integer maxRetries;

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
