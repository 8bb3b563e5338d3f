package com.calvodex.appgateway.shared.constants.task;

import java.util.Arrays;

/**
 * The states of a task, each with the numeric code that is stored in a state column.
 */
public enum AgTaskState {
    WORK_CREATED(1),
    IN_WORKER_QUEUE(2),
    WORK_IN_EXECUTION(3),
    COMPLETED(4),
    COMPLETED_IN_GATEWAY_RUNNER(5);

    private final long code;

    AgTaskState(long code) {
        this.code = code;
    }

    public long get() {
        return code;
    }

    public static AgTaskState getInstance(long code) {
        return Arrays.stream(values()).filter(state -> state.code == code).findFirst().orElse(null);
    }
}
