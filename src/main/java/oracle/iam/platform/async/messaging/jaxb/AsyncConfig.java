/*
 * Maps the async-config XML element through JAXB: one or more task-config entries, followed by a
 * single default-config entry, in that order.
 */
package oracle.iam.platform.async.messaging.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="async-config", propOrder={"taskConfig","defaultConfig"})
public class AsyncConfig
{
  @XmlElement(name="task-config",required=true)
  protected List<TaskConfig> taskConfig;
  @XmlElement(name="default-config",required=true)
  protected DefaultConfig defaultConfig;

  // The list is created on first call, so callers never get null. With no setter, entries are
  // added to the returned live list.
  public List<TaskConfig> getTaskConfig()
  {
    if (this.taskConfig == null) {
      this.taskConfig = new ArrayList();
    }
    return this.taskConfig;
  }

  public DefaultConfig getDefaultConfig()
  {
    return this.defaultConfig;
  }

  public void setDefaultConfig(DefaultConfig value)
  {
    this.defaultConfig = value;
  }
}
