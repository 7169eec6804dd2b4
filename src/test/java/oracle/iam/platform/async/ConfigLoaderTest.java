/*
 * Checks both config loaders against async-messaging documents. ClasspathConfigLoader reads the
 * shipped file through the thread's context class loader and lets a schema failure escape as
 * JAXBException. MDSConfigLoader reads file/async-messaging.xml from a metadata store rooted in a
 * temporary folder and reports a bad document as AsyncException. config() builds a document in the
 * async-messaging namespace from task-config and default-config fragments.
 */
package oracle.iam.platform.async;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.bind.JAXBException;

import oracle.iam.platform.async.messaging.ClasspathConfigLoader;
import oracle.iam.platform.async.messaging.MDSConfigLoader;
import oracle.iam.platform.async.messaging.jaxb.AsyncConfig;
import oracle.iam.platform.async.messaging.jaxb.TaskConfig;
import oracle.iam.platform.async.resources.LRB;
import oracle.mds.core.MDSInstance;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 10 and 11: the config from the classpath and from the metadata store. */
class ConfigLoaderTest {
	/**
	 * The only content is a default-config priority of URGENT, and the schema refuses it, so this
	 * document fails whichever loader reads it.
	 */
	private static final String INVALID = config("", "<default-config><priority>URGENT</priority></default-config>");

	@TempDir
	File store;

	private static String config(String taskConfigs, String defaultConfig) {
		return "<ac:async-config xmlns:ac=\"http://www.oracle.com/schema/oim/async-messaging\">" + taskConfigs
				+ defaultConfig + "</ac:async-config>";
	}

	private void write(String name, String xml) throws Exception {
		File file = new File(store, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
	}

	private AsyncConfig loadFromStore() {
		MDSConfigLoader loader = new MDSConfigLoader();
		// The store is JUnit's temporary folder, fresh for each test method.
		loader.setMdsInstance(new MDSInstance(store));
		return loader.getAsyncConfig();
	}

	@Test
	void shippedConfigIsLoadedAndAnInvalidOneIsRefusedByTheSchema() throws Exception {
		AsyncConfig config = new ClasspathConfigLoader().getAsyncConfig();
		assertEquals("jms/oimDefaultQueue", config.getDefaultConfig().getDestination());
		assertEquals("NORMAL", config.getDefaultConfig().getPriority());
		assertEquals(5, config.getDefaultConfig().getMaxRetries());

		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		// Serves INVALID for async-messaging.xml and delegates every other name, so only the
		// config document changes. The original loader is restored in finally so that later tests
		// on this thread see the shipped file again.
		Thread.currentThread().setContextClassLoader(new ClassLoader(classLoader) {
			@Override
			public InputStream getResourceAsStream(String name) {
				return name.equals("async-messaging.xml") ? new ByteArrayInputStream(INVALID.getBytes(StandardCharsets.UTF_8))
						: super.getResourceAsStream(name);
			}
		});
		try {
			// The constructor does the loading, so the constructor reference alone is enough to
			// trigger the failure.
			assertThrows(JAXBException.class, ClasspathConfigLoader::new);
		} finally {
			Thread.currentThread().setContextClassLoader(classLoader);
		}
	}

	@Test
	void configIsReadFromTheMatchingDocumentOfTheStore() throws Exception {
		// A document at the store root and an unrelated one under file/ are both ignored. Only
		// file/async-messaging.xml is read, so the destination is jms/d, not jms/elsewhere.
		write("async-messaging.xml", config("", "<default-config><destination>jms/elsewhere</destination></default-config>"));
		write("file/notes.xml", "<notes/>");
		write("file/async-messaging.xml", config(
				"<task-config><class>a.Task</class><destination>jms/a</destination><priority>HIGH</priority></task-config>",
				"<default-config><destination>jms/d</destination><priority>LOW</priority><maxRetries>2</maxRetries></default-config>"));

		AsyncConfig config = loadFromStore();
		TaskConfig taskConfig = config.getTaskConfig().get(0);
		// A task-config that leaves out maxRetries reads back as null, not as the default's 2.
		assertEquals("a.Task jms/a HIGH null", taskConfig.getClazz() + " " + taskConfig.getDestination() + " "
				+ taskConfig.getPriority() + " " + taskConfig.getMaxRetries());
		assertEquals("jms/d LOW 2", config.getDefaultConfig().getDestination() + " " + config.getDefaultConfig().getPriority()
				+ " " + config.getDefaultConfig().getMaxRetries());
	}

	@Test
	void storedConfigThatDoesNotUnmarshalRaisesAsyncException() throws Exception {
		write("file/async-messaging.xml", INVALID);
		AsyncException e = assertThrows(AsyncException.class, this::loadFromStore);
		assertEquals(LRB.DEFAULT.getString("IAM-0050002"), e.getMessage());
	}
}
