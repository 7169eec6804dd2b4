/*
 * Picks the destination and priority for each AsyncTask, then passes it to the MessageSender.
 * Per-task settings are keyed by the task's fully qualified class name and built from the
 * AsyncConfig in setAsyncConfig. A task class with no entry falls back to the default
 * configuration. setAsyncConfig and setMsgSender must both be called before route.
 */
package oracle.iam.platform.async.messaging;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oracle.iam.platform.async.AsyncTask;
import oracle.iam.platform.async.messaging.jaxb.AsyncConfig;
import oracle.iam.platform.async.messaging.jaxb.DefaultConfig;
import oracle.iam.platform.async.messaging.jaxb.TaskConfig;

public class TaskRouter {
	private static final int JMS_PRIORITY_NORMAL = 4;
	private static final int JMS_PRIORITY_HIGH = 9;
	private static final int JMS_PRIORITY_LOW = 0;
	private static final String TASK_PRIORITY_HIGH = "HIGH";
	private static final String TASK_PRIORITY_LOW = "LOW";
	private static final String TASK_PRIORITY_NORMAL = "NORMAL";
	/**
	 * Built once when the class loads; HIGH, NORMAL and LOW map to JMS priorities 9, 4 and 0.
	 */
	private static final Map<String,Integer> PRIORITY_MAPPING = getPriorityMapping();

	private MessageSender msgSender;
	private AsyncConfig asyncConfig;
	private Map<String,TaskConfig> tasksConfig;
	private DefaultConfig defaultConfig;

    private static Map<String, Integer> getPriorityMapping() {
    	Map<String, Integer> priorityMapping = new HashMap<String, Integer>();
    	priorityMapping.put(TASK_PRIORITY_HIGH,JMS_PRIORITY_HIGH);
    	priorityMapping.put(TASK_PRIORITY_NORMAL,JMS_PRIORITY_NORMAL);
    	priorityMapping.put(TASK_PRIORITY_LOW,JMS_PRIORITY_LOW);

        return priorityMapping;
    }

	public void route(AsyncTask task) {
		msgSender.send(task,getDestination(task),getPriority(task));
	}

	private int getPriority(AsyncTask task) {
		String taskName = task.getClass().getName();
		if(tasksConfig.containsKey(taskName)){
			return  getJMSPriority(tasksConfig.get(taskName).getPriority());
		}
		return getJMSPriority(defaultConfig.getPriority());
	}
	
	private int getJMSPriority(String priority){
		if(priority == null){
			return JMS_PRIORITY_NORMAL;
		}
		Integer jmsPriority = PRIORITY_MAPPING.get(priority.toUpperCase(Locale.ENGLISH));
		return jmsPriority == null ? JMS_PRIORITY_NORMAL : jmsPriority;
	}

	private String getDestination(AsyncTask task) {
		String taskName = task.getClass().getName();
		if(tasksConfig.containsKey(taskName)){
			return tasksConfig.get(taskName).getDestination();
		}
		return defaultConfig.getDestination();
	}
	/**
	 * @param msgSender the msgSender to set
	 */
	public void setMsgSender(MessageSender msgSender) {
		this.msgSender = msgSender;
	}

	private void init() {
		defaultConfig = asyncConfig.getDefaultConfig();
		tasksConfig = new HashMap<String,TaskConfig>();

		List<TaskConfig> config = asyncConfig.getTaskConfig();

		for (TaskConfig taskConfig : config) {
			// A duplicate class entry overwrites the earlier one, so the last occurrence in the
			// config wins.
			tasksConfig.put(taskConfig.getClazz(),taskConfig);
		}
	}

	/**
	 * @param asyncConfig the asyncConfig to set
	 */
	public void setAsyncConfig(AsyncConfig asyncConfig) {
		this.asyncConfig = asyncConfig;
		// Rebuilds the lookup map on every call, so setting a new configuration replaces all
		// routing.
		init();
	}

}
