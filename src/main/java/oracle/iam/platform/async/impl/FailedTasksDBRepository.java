/*
 * Stores failed tasks in the database through a TopLink session: reads run directly on the
 * session, while each write acquires a fresh unit of work, registers, deletes or merges objects in
 * it and commits. Filter lookups build one selection expression that ANDs case-insensitive
 * substring matches on name, instance ID and category with optional strict bounds on execution
 * time. The session is fetched from the platform at construction and can be replaced through its
 * setter.
 */
package oracle.iam.platform.async.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import oracle.iam.platform.Platform;
import oracle.iam.platform.async.FailedTask;
import oracle.iam.platform.async.NoSuchFailedTaskException;
import oracle.iam.platform.async.TaskFilter;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.UnitOfWork;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * Concrete implementation of FailedTasksRepository which uses a TopLink 
 * session to manage FailedTask objects in the database.
 * 
 */
public class FailedTasksDBRepository implements FailedTasksRepository {
	/**
	 * Attribute names of the FailedTask mapping used in selection expressions, so they must match
	 * the mapped attribute names.
	 */
	private static final String FAILEDTASK_ID = "id";
	private static final String EXECUTION_TIME = "executionTime";
	private static final String TASK_CATEGORY = "taskCategory";
	private static final String TASK_INSTANCE_ID = "taskInstanceID";
	private static final String TASK_NAME = "taskName";
	private static final String WILDCARD_CHAR = "%";

	private Session session = Platform.getToplinkSession();
	private PlatformTransactionManager txManager;
	
	public FailedTasksDBRepository() {
	}

	@Override
	public void add(FailedTask failedTask) {
		UnitOfWork unitOfWork = getUnitOfWork();
		unitOfWork.registerObject(failedTask); // Persist
		// The registered object is written only on commit.
		unitOfWork.commit();
	}

	@Override
	public List<FailedTask> findAll() {
		ReadAllQuery query = new ReadAllQuery(FailedTask.class);
		// The query returns a Vector of mapped objects, which getAsList copies into a typed list.
		Vector results = (Vector) session.executeQuery(query);
		return getAsList(results);
	}

	private List<FailedTask> getAsList(Vector results) {
		List<FailedTask> failedTasks = new ArrayList<FailedTask>();
		for (Object object : results) { failedTasks.add((FailedTask)object); }
		return failedTasks;
	}

	@Override
	public List<FailedTask> find(TaskFilter filter) {
		ExpressionBuilder builder = new ExpressionBuilder();

		// Each text criterion is a LIKE pattern from getAttrValue, so name "Recon" matches both
		// "UserReconTask" and "RECON".
		Expression selectionExpression = builder.get(TASK_NAME).likeIgnoreCase(getAttrValue(TASK_NAME, filter));
		selectionExpression = selectionExpression.and(builder.get(TASK_INSTANCE_ID).likeIgnoreCase(getAttrValue(TASK_INSTANCE_ID, filter)));
		selectionExpression = selectionExpression.and(builder.get(TASK_CATEGORY).likeIgnoreCase(getAttrValue(TASK_CATEGORY, filter)));

		// Time bounds are strict and added only when set, so a task executed exactly at a bound is
		// excluded.
		if(filter.getExecutedAfter() != null) {
			selectionExpression = selectionExpression.and(builder.get(EXECUTION_TIME).greaterThan(filter.getExecutedAfter()));
		}

		if(filter.getExecutedBefore() != null) {
			selectionExpression = selectionExpression.and(builder.get(EXECUTION_TIME).lessThan(filter.getExecutedBefore()));
		}
		ReadAllQuery query = new ReadAllQuery(FailedTask.class);
		query.setSelectionCriteria(selectionExpression);
		Vector results = (Vector) session.executeQuery(query);
		return getAsList(results);
	}

	/**
	 * Wraps the chosen filter field in wildcards, e.g. "Recon" gives "%Recon%"; a null field, or
	 * an attribute other than the three text ones, gives the bare wildcard, so that criterion does
	 * not narrow by text.
	 */
	private String getAttrValue(String attrName, TaskFilter filter) {
		String value = null;
		if(attrName.equals(TASK_NAME)) { value = filter.getName(); }
		else if(attrName.equals(TASK_INSTANCE_ID)) { value = filter.getInstanceID(); }
		else if(attrName.equals(TASK_CATEGORY)) { value = filter.getCategory(); }

		if(value == null) { return WILDCARD_CHAR; }
		return WILDCARD_CHAR+value+WILDCARD_CHAR;
	}

	@Override
	public FailedTask find(long failedTaskID) throws NoSuchFailedTaskException {
		ReadObjectQuery query = new ReadObjectQuery(FailedTask.class);
		ExpressionBuilder builder = new ExpressionBuilder();
		query.setSelectionCriteria(builder.get(FAILEDTASK_ID).equal(failedTaskID));

		Object result = session.executeQuery(query);
		// A read-object query yields null when no row matches, which becomes
		// NoSuchFailedTaskException.
		if(result == null) { throw new NoSuchFailedTaskException(failedTaskID); }
		return (FailedTask)result;
	}

	private UnitOfWork getUnitOfWork() {
		UnitOfWork unitOfWork = session.acquireUnitOfWork();
		return unitOfWork;
	}

	@Override
	public void remove(long failedTaskID) {
		UnitOfWork unitOfWork = getUnitOfWork();
		// The task is read through the unit of work so the object deleted is the one that unit of
		// work tracks.
		FailedTask failedtask = readFailedTask(failedTaskID, unitOfWork);		
		unitOfWork.deleteObject(failedtask);
		unitOfWork.commit();
	}

	@Override
	public void purge() {
		// Tasks are read on the session first, then deleted together in one unit of work and a
		// single commit.
		List<FailedTask> failedTasks = findAll();
		UnitOfWork unitOfWork = getUnitOfWork();
		unitOfWork.deleteAllObjects(failedTasks);
		unitOfWork.commit();
	}

	/**
	 * Same id query as find(long) but run on the unit of work; it returns null when absent instead
	 * of throwing.
	 */
	private FailedTask readFailedTask(long failedTaskID, UnitOfWork unitOfWork) {
		ReadObjectQuery readObjectQuery = new ReadObjectQuery(FailedTask.class);		
		ExpressionBuilder builder = new ExpressionBuilder();
		readObjectQuery.setSelectionCriteria(builder.get(FAILEDTASK_ID).equal(failedTaskID));
		FailedTask failedtask = (FailedTask)unitOfWork.executeQuery(readObjectQuery);
		return failedtask;
	}

	@Override
	public void update(FailedTask failedTask) {
		UnitOfWork unitOfWork = getUnitOfWork();
		// Merging an existing task writes its changes on commit.
		unitOfWork.mergeClone(failedTask);
		unitOfWork.commit();
	}
	
	/*Dependency injection setters*/
	public void setTxManager(PlatformTransactionManager txManager) {
		this.txManager = txManager;
	}
	public void setToplinkSession(Session toplinkSession) {
		// Replaces the session taken from the platform at construction; every later query and unit
		// of work uses this one.
		session = toplinkSession;
	}
}
