/*
 * Exercises the JMS path through the Spring wiring from SpringBeanFactory, and TaskRouter's
 * routing on a config built by hand. The first test sees a failure from the queue saved, then sees
 * the task run once FIXED holds its id. The router test records what the router would send instead
 * of sending it. The last test sends a real message and reads its priority back.
 */
package oracle.iam.platform.async;

import static oracle.iam.platform.async.Tasks.FIXED;
import static oracle.iam.platform.async.Tasks.RAN;
import static oracle.iam.platform.async.Tasks.await;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.jms.Message;

import oracle.iam.platform.async.Tasks.Fails;
import oracle.iam.platform.async.messaging.MessageSender;
import oracle.iam.platform.async.messaging.TaskRouter;
import oracle.iam.platform.async.messaging.jaxb.AsyncConfig;
import oracle.iam.platform.async.messaging.jaxb.DefaultConfig;
import oracle.iam.platform.async.messaging.jaxb.TaskConfig;
import oracle.iam.platform.utils.SpringBeanFactory;

import org.junit.jupiter.api.Test;
import org.springframework.jms.core.JmsTemplate;

/** Job 2: tasks sent through JMS by the production wiring, and the routing rules. */
class MessagingJobsTest {

	@Test
	void tasksSubmittedThroughTheQueueRunAndFailuresAreSavedAndResubmitted() throws Exception {
		AsyncService service = (AsyncService) SpringBeanFactory.getBean("asyncService");
		service.purge();
		service.submit(new Tasks.Succeeds("jms-ok"));
		service.submit(new Fails("jms-fails", "c"));
		// Submitted tasks run asynchronously, so the test waits for both the success in RAN and
		// the one failure row.
		await(() -> RAN.containsKey("jms-ok") && service.getAllFailedTasks().size() == 1);
		assertEquals("jms-fails", service.getAllFailedTasks().get(0).getInstanceID());

		FIXED.add("jms-fails");
		service.resubmitAll();
		await(() -> RAN.containsKey("jms-fails"));
		assertTrue(service.getAllFailedTasks().isEmpty());
	}

	@Test
	void routerSendsEachTaskClassToItsDestinationAtItsPriority() {
		AsyncConfig config = new AsyncConfig();
		DefaultConfig defaultConfig = new DefaultConfig();
		defaultConfig.setDestination("jms/default");
		defaultConfig.setPriority("LOW");
		config.setDefaultConfig(defaultConfig);
		TaskConfig high = new TaskConfig();
		high.setClazz(Fails.class.getName());
		high.setDestination("jms/high");
		high.setPriority("HIGH");
		TaskConfig unset = new TaskConfig();
		unset.setClazz(Tasks.Succeeds.class.getName());
		unset.setDestination("jms/unset");
		TaskConfig lowerCase = new TaskConfig();
		lowerCase.setClazz(Tasks.OptsOut.class.getName());
		lowerCase.setPriority("high");
		TaskConfig unknown = new TaskConfig();
		unknown.setClazz(Tasks.ThrowsPlain.class.getName());
		unknown.setPriority("URGENT");
		config.getTaskConfig().add(high);
		config.getTaskConfig().add(unset);
		config.getTaskConfig().add(lowerCase);
		config.getTaskConfig().add(unknown);
		List<String> sent = new ArrayList<>();
		TaskRouter router = new TaskRouter();
		// A lambda is given as the sender, so route only records each destination and priority.
		router.setMsgSender((task, destination, priority) -> sent.add(destination + " " + priority));
		router.setAsyncConfig(config);

		router.route(new Fails("r", "c"));
		router.route(new Tasks.Succeeds("r"));
		router.route(new Tasks.Unmanaged());
		router.route(new Tasks.OptsOut("r"));
		router.route(new Tasks.ThrowsPlain("r", null));
		// Traced: Fails matches its task-config, jms/high at HIGH, giving 9. Succeeds has no
		// priority, giving 4. Unmanaged has no task-config and takes the default, jms/default at
		// LOW, giving 0. OptsOut's lower-case high still gives 9, and with no destination of its
		// own it gets null, not the default's. ThrowsPlain's unknown URGENT gives 4.
		assertEquals(List.of("jms/high 9", "jms/unset 4", "jms/default 0", "null 9", "null 4"), sent);
	}

	@Test
	void taskIsSentAtTheRoutedPriorityAndAnUnknownDestinationIsRefused() {
		MessageSender sender = (MessageSender) SpringBeanFactory.getBean("messageSender");
		sender.send(new Tasks.Succeeds("high"), "dynamicQueues/priorityCheck", 9);
		JmsTemplate jms = (JmsTemplate) SpringBeanFactory.getBean("jmsTemplate");
		// true starts the connection so receive can deliver. receive returns null after 5000 ms,
		// and the assertion below then fails.
		Message message = jms.execute(session -> session.createConsumer(session.createQueue("priorityCheck")).receive(5000), true);
		assertEquals(9, assertDoesNotThrow(message::getJMSPriority));

		// A destination name that cannot be resolved is refused with AsyncException rather than
		// dropped.
		assertThrows(AsyncException.class, () -> sender.send(new Tasks.Succeeds("lost"), "jms/noSuchQueue", 4));
	}
}
