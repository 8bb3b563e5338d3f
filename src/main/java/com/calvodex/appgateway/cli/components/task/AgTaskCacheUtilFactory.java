/*
 * Keeps one process-wide cache of task states, reached through getInstance. An outer map goes from
 * gateway id to an inner map, which goes from task id to that task's state.
 */
package com.calvodex.appgateway.cli.components.task;

import com.calvodex.appgateway.shared.constants.task.AgTaskState;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps each task's latest state in memory, by gateway id and task id.
 */
public class AgTaskCacheUtilFactory {

    private static final AgTaskCacheUtilFactory INSTANCE = new AgTaskCacheUtilFactory();

    /**
     * This field is package-private, so classes in this package read the cache directly.
     */
    final ConcurrentHashMap<Long, ConcurrentHashMap<Long, AgTaskState>> taskStatesByServerId = new ConcurrentHashMap<>();

    public static AgTaskCacheUtilFactory getInstance() {
        return INSTANCE;
    }

    public void updateTaskStateInCache(AgTaskState state, Long[] taskIds, Long serverId) {
        // computeIfAbsent creates the gateway's inner map atomically, so two first updates for one
        // gateway share one map.
        ConcurrentHashMap<Long, AgTaskState> taskStates = taskStatesByServerId.computeIfAbsent(serverId, id -> new ConcurrentHashMap<>());
        // Each listed task gets the same state and overwrites any earlier one; an empty array
        // still creates the gateway's map.
        for (Long taskId : taskIds) {
            taskStates.put(taskId, state);
        }
    }
}
