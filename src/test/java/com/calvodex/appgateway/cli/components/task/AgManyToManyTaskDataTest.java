/*
 * Checks how sub-job updates roll up into the parent task's cached state. Three sub-job rows start
 * in WORK_CREATED and the parent starts with a count of 3. After each step the test reads the
 * parent's state for server 5 from AgTaskCacheUtilFactory.
 */
package com.calvodex.appgateway.cli.components.task;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calvodex.appgateway.StoredRows;
import com.calvodex.appgateway.shared.constants.task.AgTaskState;

import org.junit.jupiter.api.Test;

class AgManyToManyTaskDataTest {

    private static final Long TASK_ID = 500L;

    private static final Long SERVER_ID = 5L;

    /**
     * Throws NullPointerException when nothing has been cached yet for server 5.
     */
    private static AgTaskState cachedParentState() {
        return AgTaskCacheUtilFactory.getInstance().taskStatesByServerId.get(SERVER_ID).get(TASK_ID);
    }

    @Test
    void parentStateMovesOnlyForwardAndCountsEachSubJobOnce() throws Exception {
        for (String subJobId : new String[] {"a", "b", "c"}) {
            StoredRows.store("AppGatewayManyToManyJobsState", "taskId", TASK_ID, "subJobId", subJobId, "state", AgTaskState.WORK_CREATED.get());
        }
        AgManyToManyTaskData.initParentTask(TASK_ID, 3L);
        for (String subJobId : new String[] {"a", "b", "c"}) {
            AgManyToManyTaskData.updateSubJobState(TASK_ID, subJobId, AgTaskState.IN_WORKER_QUEUE, SERVER_ID);
        }
        // The parent is IN_WORKER_QUEUE once all three sub-jobs are queued.
        assertEquals(AgTaskState.IN_WORKER_QUEUE, cachedParentState());

        AgManyToManyTaskData.updateSubJobState(TASK_ID, "a", AgTaskState.WORK_IN_EXECUTION, SERVER_ID);
        // A single sub-job in execution moves the parent to WORK_IN_EXECUTION.
        assertEquals(AgTaskState.WORK_IN_EXECUTION, cachedParentState());

        AgManyToManyTaskData.updateSubJobState(TASK_ID, "a", AgTaskState.COMPLETED, SERVER_ID);
        // Completing a twice counts once. With a and b done, only two of three are complete, so
        // the parent stays WORK_IN_EXECUTION.
        AgManyToManyTaskData.updateSubJobState(TASK_ID, "a", AgTaskState.COMPLETED, SERVER_ID);
        AgManyToManyTaskData.updateSubJobState(TASK_ID, "b", AgTaskState.COMPLETED, SERVER_ID);
        assertEquals(AgTaskState.WORK_IN_EXECUTION, cachedParentState());
        // The sub-job row itself stores COMPLETED's code.
        assertEquals(AgTaskState.COMPLETED.get(), StoredRows.rows("AppGatewayManyToManyJobsState", "subJobId", "a").get(0).getLong("state"));

        AgManyToManyTaskData.updateSubJobState(TASK_ID, "c", AgTaskState.COMPLETED_IN_GATEWAY_RUNNER, SERVER_ID);
        // COMPLETED_IN_GATEWAY_RUNNER counts as done, so with all three finished the parent
        // becomes COMPLETED.
        assertEquals(AgTaskState.COMPLETED, cachedParentState());
    }
}
