/*
 * Builds the platform's shared services from oim-platform.properties on the classpath: a
 * Configuration view over the settings, a Spring transaction template on an H2 connection pool,
 * and an EclipseLink server session that maps FailedTask rows. Both lazy getters are synchronized
 * on the class, build their object once and read the same database URL from the settings. The
 * settings are loaded while the class initializes, so a settings file that cannot be read makes
 * the class fail to initialize.
 */
package oracle.iam.platform;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import oracle.iam.platform.async.FailedTask;
import oracle.iam.platform.tx.OIMTransactionManager;
import oracle.iam.platform.utils.Configuration;

import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.h2.jdbcx.JdbcConnectionPool;
import org.eclipse.persistence.logging.SessionLog;
import org.eclipse.persistence.mappings.DirectToFieldMapping;
import org.eclipse.persistence.mappings.converters.SerializedObjectConverter;
import org.eclipse.persistence.platform.database.H2Platform;
import org.eclipse.persistence.sequencing.NativeSequence;
import org.eclipse.persistence.sessions.DatabaseLogin;
import org.eclipse.persistence.sessions.Project;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.server.ServerSession;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DataSourceUtils;

/**
 * Entry point to the platform's shared services, each created once from the shipped settings file.
 */
public final class Platform {
	private static final String SETTINGS_FILE = "oim-platform.properties";
	private static final String DATABASE_URL = "Database.url";
	private static final String FAILED_TASK_SEQUENCE = "FAILED_TASK_SEQ";
	/**
	 * Must stay above CONFIGURATION: static fields initialize in text order, and Configuration
	 * would otherwise receive null.
	 */
	private static final Properties SETTINGS = loadSettings();

	private static final Configuration CONFIGURATION = new Configuration(SETTINGS);
	private static OIMTransactionManager txManager;
	private static ServerSession toplinkSession;

	private Platform() {
	}

	public static Configuration getConfiguration() {
		return CONFIGURATION;
	}

	/**
	 * Transactions of the platform's database, on pooled connections so that the schema script of
	 * the URL runs once a connection, not once a task. The first connection is opened here, under the
	 * same lock as the session's login, so the schema exists before connections are opened at once.
	 * The TopLink session commits on connections of its own, so its writes do not take part in these
	 * transactions.
	 */
	public static synchronized OIMTransactionManager getOIMTransactionManager() {
		if (txManager == null) {
			// Built once; the DataSourceTransactionManager takes connections from this pool and
			// binds one to the thread for each transaction.
			JdbcConnectionPool pool = JdbcConnectionPool.create(SETTINGS.getProperty(DATABASE_URL), "", "");
			DataSourceUtils.releaseConnection(DataSourceUtils.getConnection(pool), pool);
			txManager = new OIMTransactionManager(new DataSourceTransactionManager(pool));
		}
		return txManager;
	}

	/**
	 * One server session on the platform's database, shared by all threads and logged in once.
	 */
	public static synchronized Session getToplinkSession() {
		if (toplinkSession == null) {
			DatabaseLogin login = new DatabaseLogin(new H2Platform());
			login.setDriverClassName("org.h2.Driver");
			login.setConnectionString(SETTINGS.getProperty(DATABASE_URL));
			// Preallocation size 1 and no identity columns: each insert takes one value from the
			// FAILED_TASK_SEQ database sequence rather than a preallocated block.
			login.addSequence(new NativeSequence(FAILED_TASK_SEQUENCE, 1, false));
			Project project = new Project(login);
			project.addDescriptor(getFailedTaskDescriptor());
			ServerSession session = (ServerSession) project.createServerSession();
			session.setLogLevel(SessionLog.WARNING);
			// The field is assigned only after login succeeds, so a failed login leaves it null
			// and the next call tries again.
			session.login();
			toplinkSession = session;
		}
		return toplinkSession;
	}

	/**
	 * Maps FailedTask on the FAILED_TASKS table of the shipped schema; the task, its exception and
	 * its messages are stored serialized.
	 */
	private static RelationalDescriptor getFailedTaskDescriptor() {
		RelationalDescriptor descriptor = new RelationalDescriptor();
		descriptor.setJavaClass(FailedTask.class);
		descriptor.setTableName("FAILED_TASKS");
		// No shared cache: callers change the tasks they read, and only update() may write them.
		descriptor.useNoIdentityMap();
		// With no identity map there is no cache to consult, so a query on the table decides
		// whether an object exists.
		descriptor.getQueryManager().checkDatabaseForDoesExist();
		descriptor.setPrimaryKeyFieldName("ID");
		// ID is both the primary key and the column filled from FAILED_TASK_SEQ when a new
		// FailedTask is inserted.
		descriptor.setSequenceNumberFieldName("ID");
		descriptor.setSequenceNumberName(FAILED_TASK_SEQUENCE);
		descriptor.addDirectMapping("id", "ID");
		descriptor.addDirectMapping("taskName", "TASK_NAME");
		descriptor.addDirectMapping("taskInstanceID", "TASK_INSTANCE_ID");
		descriptor.addDirectMapping("taskCategory", "TASK_CATEGORY");
		descriptor.addDirectMapping("executionTime", "EXECUTION_TIME");
		descriptor.addDirectMapping("contextVal", "CONTEXT_VAL");
		descriptor.addDirectMapping("retryCount", "RETRY_COUNT");
		descriptor.addDirectMapping("stacktrace", "STACKTRACE");
		for (String attribute : new String[] { "task", "exception", "causeMsg", "actionMsg" }) {
			DirectToFieldMapping mapping = new DirectToFieldMapping();
			mapping.setAttributeName(attribute);
			// Column names are the upper-cased attribute names, e.g. causeMsg is stored in
			// CAUSEMSG. The converter uses Java serialization, so each stored value and everything
			// it refers to must be Serializable.
			mapping.setFieldName(attribute.toUpperCase());
			mapping.setConverter(new SerializedObjectConverter(mapping));
			descriptor.addMapping(mapping);
		}
		return descriptor;
	}

	private static Properties loadSettings() {
		Properties settings = new Properties();
		// Read through Platform's own class loader, not the thread's context class loader.
		try (InputStream in = Platform.class.getClassLoader().getResourceAsStream(SETTINGS_FILE)) {
			settings.load(in);
		} catch (IOException e) {
			// Thrown during class initialization, so the first caller sees
			// ExceptionInInitializerError and later uses of Platform fail with
			// NoClassDefFoundError.
			throw new IllegalStateException("Cannot read " + SETTINGS_FILE, e);
		}
		return settings;
	}
}
