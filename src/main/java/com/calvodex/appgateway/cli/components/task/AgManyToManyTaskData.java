/*
 * Tracks the combined state of a parent task that is split into many sub jobs. initParentTask
 * registers an in-memory tracker holding the sub job total. Each updateSubJobState call reads a
 * sub job's previous state from AppGatewayManyToManyJobsState, writes the new one, then moves the
 * tracker's counters from the old state to the new. The parent state derived from the counters
 * only moves forward by priority, and each forward move is pushed to the task cache.
 */
package com.calvodex.appgateway.cli.components.task;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.appgateway.cli.admin.AgPersistence;
import com.calvodex.appgateway.shared.constants.task.AgTaskState;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import lombok.Data;

import org.json.JSONArray;

@Data
public class AgManyToManyTaskData {
    private Long subJobIdsCount;

    private JSONArray subJobIdsArray;

    protected static ConcurrentHashMap<Long, AgTaskState> parentTaskStates;
    /**
     * Holds one tracker per parent task id; initParentTask adds entries, and nothing in this class
     * removes them.
     */
    private static final ConcurrentHashMap<Long, ParentTaskTracker> PARENT_TASK_TRACKERS = new ConcurrentHashMap<>();

    // Initialize tracker BEFORE creating tasks
    public static void initParentTask(Long taskId, Long subtaskCount) {
        // Only total is set from the argument; the other counters start at 0 and parentState at
        // WORK_CREATED. Calling again for the same id replaces the tracker and loses its counts.
        ParentTaskTracker tracker = new ParentTaskTracker();
        tracker.total.set(subtaskCount);
        PARENT_TASK_TRACKERS.put(taskId, tracker);
    }

    // Reads the old sub job state from DB, stores the new one, then updates the parent in memory
    protected static void updateSubJobState(Long taskId, String subJobId, AgTaskState newState, Long serverId) throws DataAccessException {
        // Read before the update so the old state's counter can be decremented; null means no row
        // exists, so only the new state is counted.
        String oldState = getSubJobStateFromDB(taskId, subJobId);
        Criteria criteria = new Criteria(Column.getColumn("AppGatewayManyToManyJobsState", "subJobId"), subJobId, 0);
        Criteria c2 = new Criteria(Column.getColumn("AppGatewayManyToManyJobsState", "taskId"),taskId,0);

        // created a update query to update the many to many table state based on task's sub job id
        UpdateQuery updateQueryInstance = new UpdateQueryImpl("AppGatewayManyToManyJobsState");
        updateQueryInstance.setUpdateColumn("state",newState.get());
        updateQueryInstance.setCriteria(criteria.and(c2));
        // The database update runs before the in-memory step, so a failing update throws
        // DataAccessException and leaves the counters untouched.
        AgPersistence.persistenceBean().update(updateQueryInstance);
        updateParentSubJobState(taskId, oldState == null ? null : AgTaskState.valueOf(oldState), newState, serverId);
    }

    // State calculation in memory. O(1). Synchronized so that the compare and write of parentState and the cache write happen as one step.
    protected static synchronized void updateParentSubJobState(Long taskId, AgTaskState oldState, AgTaskState newState, Long serverId) {
        ParentTaskTracker tracker = PARENT_TASK_TRACKERS.get(taskId);
        // For a parent with no tracker, the database write above still happens but nothing is
        // aggregated.
        if (tracker == null) return;

        // --- Adjust counters ---
        if (oldState != null) {
            decrementCounter(tracker, oldState);
        }
        // For example, with total 3, a sub job moving from IN_WORKER_QUEUE to WORK_IN_EXECUTION
        // takes queued from 1 to 0 and inProgress from 0 to 1.
        incrementCounter(tracker, newState);

        // --- Compute desired parent state ---
        AgTaskState computed = computeParentState(tracker);
        // For example, if parentState is WORK_IN_EXECUTION (priority 2) and the counters now give
        // IN_WORKER_QUEUE (priority 1), effective stays WORK_IN_EXECUTION.
        AgTaskState effective = maxState(tracker.parentState, computed); // never regress

        // --- Apply if progressed ---
        if (effective != tracker.parentState) {
            tracker.parentState = effective;

            // Runs only when the parent state changes, and still inside the lock, so the cache
            // sees the changes in order.
            AgTaskCacheUtilFactory.getInstance().updateTaskStateInCache(effective, new Long[]{taskId}, serverId);

        }
    }

    private static void incrementCounter(ParentTaskTracker tracker, AgTaskState state) {
        // Any state outside these four is not counted, so moving into one only decrements the old
        // counter.
        if (state == AgTaskState.COMPLETED || state == AgTaskState.COMPLETED_IN_GATEWAY_RUNNER) {
            tracker.completed.incrementAndGet();
        } else if (state == AgTaskState.WORK_IN_EXECUTION) {
            tracker.inProgress.incrementAndGet();
        } else if (state == AgTaskState.IN_WORKER_QUEUE) {
            tracker.queued.incrementAndGet();
        }
    }

    private static void decrementCounter(ParentTaskTracker tracker, AgTaskState state) {
        if (state == AgTaskState.COMPLETED || state == AgTaskState.COMPLETED_IN_GATEWAY_RUNNER) tracker.completed.decrementAndGet();
        else if (state == AgTaskState.WORK_IN_EXECUTION) tracker.inProgress.decrementAndGet();
        else if (state == AgTaskState.IN_WORKER_QUEUE) tracker.queued.decrementAndGet();
    }

    private static AgTaskState computeParentState(ParentTaskTracker tracker) {
        // Uses equality, so the parent becomes COMPLETED only when completed exactly matches
        // total, e.g. 3 of 3. Completion is checked before in-progress work.
        if (tracker.completed.get() == tracker.total.get())
            return AgTaskState.COMPLETED;
        if (tracker.inProgress.get() > 0)
            return AgTaskState.WORK_IN_EXECUTION;
        if (tracker.queued.get() > 0)
            return AgTaskState.IN_WORKER_QUEUE;
        return AgTaskState.WORK_CREATED;
    }

    private static AgTaskState maxState(AgTaskState current, AgTaskState computed) {
        // On a tie, computed is returned, and it has the same priority as current.
        return getPriority(computed) >= getPriority(current) ? computed : current;
    }

    private static int getPriority(AgTaskState state) {
        if (state == AgTaskState.COMPLETED) {
            return 3;
        }
        if (state == AgTaskState.WORK_IN_EXECUTION) {
            return 2;
        }
        if (state == AgTaskState.IN_WORKER_QUEUE) {
            return 1;
        }
        return 0;
    }

    private static String getSubJobStateFromDB(Long taskId, String subJobId) throws DataAccessException {
        SelectQuery sq = new SelectQueryImpl(Table.getTable("AppGatewayManyToManyJobsState"));
        sq.addSelectColumn(Column.getColumn("AppGatewayManyToManyJobsState","*"));
        Criteria criteria = new Criteria(Column.getColumn("AppGatewayManyToManyJobsState","taskId"), taskId, 0)
                .and(new Criteria(Column.getColumn("AppGatewayManyToManyJobsState","subJobId"),subJobId, 0));
        sq.setCriteria(criteria);
        DataObject dobj = AgPersistence.getDataObject(sq);
        // With no matching row the table is absent from the DataObject and null is returned; if
        // several rows match, only the first is read.
        if(dobj.containsTable("AppGatewayManyToManyJobsState")) {
            Row row = dobj.getFirstRow("AppGatewayManyToManyJobsState");
            // The stored long code is mapped through AgTaskState.getInstance and returned as a
            // string, which updateSubJobState turns back into a constant with valueOf.
            return String.valueOf(AgTaskState.getInstance(row.getLong("state")));
        }
        return null;
    }

    // Internal tracker — single instance per parent
    static class ParentTaskTracker {
        /**
         * All changes to these counters happen inside the synchronized updateParentSubJobState;
         * parentState is volatile, so any thread reads its latest write.
         */
        final AtomicLong total = new AtomicLong();
        final AtomicLong completed = new AtomicLong();
        final AtomicLong inProgress = new AtomicLong();
        final AtomicLong queued = new AtomicLong();
        volatile AgTaskState parentState = AgTaskState.WORK_CREATED;
    }
}
