package com.calvodex.appgateway.shared.dataobjects.task;

/**
 * A task as the filter sees it: its id, the unique identity it shares with like tasks, and its gateway.
 */
public record AgTaskMetaData(Long taskId, String uniqueIdentity, Long appGatewayServerId) {
}
