/*
 * Checks task filtering by unique identity. doFilter takes metadata grouped by gateway, puts the
 * first task of an identity in AppGatewayActiveTasks and queues later ones in
 * AppGatewaySecondaryTasks. syncAgTaskTables then refills the active table from the waiting and
 * the untracked tasks. Each test uses its own identities, so rows from the other test never match.
 */
package com.calvodex.appgateway.cli.components.task;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.Row;
import com.calvodex.appgateway.StoredRows;
import com.calvodex.appgateway.cli.admin.AgPersistence;
import com.calvodex.appgateway.shared.dataobjects.task.AgTaskMetaData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class AgTaskFilterTest {

    private static void filter(Long taskId, String uniqueIdentity) {
        ConcurrentHashMap<Long, ArrayList<AgTaskMetaData>> incoming = new ConcurrentHashMap<>();
        // The list is wrapped in an ArrayList because the map's value type is ArrayList, which
        // List.of does not give.
        incoming.put(1L, new ArrayList<>(List.of(new AgTaskMetaData(taskId, uniqueIdentity, 1L))));
        AgTaskFilter.doFilter(incoming);
    }

    private static List<Long> taskIds(String tableName, String uniqueIdentity, String taskIdColumn) throws Exception {
        // The id column is taskid in the active table and waitingtaskid in the secondary table.
        return StoredRows.rows(tableName, "taskuniqval", uniqueIdentity).stream().map((Row row) -> row.getLong(taskIdColumn)).collect(Collectors.toList());
    }

    @Test
    void doFilterWritesActiveRowsAndQueuesATaskWhoseIdentityIsActive() throws Exception {
        filter(601L, "filter-x");
        filter(602L, "filter-x");
        // Task 602 shares 601's identity, so it waits instead of becoming active.
        assertEquals(List.of(601L), taskIds("AppGatewayActiveTasks", "filter-x", "taskid"));
        assertEquals(List.of(602L), taskIds("AppGatewaySecondaryTasks", "filter-x", "waitingtaskid"));
    }

    @Test
    void syncPromotesAWaitingTaskAndFiltersUntrackedMetadata() throws Exception {
        filter(701L, "sync-x");
        filter(702L, "sync-x");
        // Deleting sync-x's active row leaves 702 waiting with no active task for its identity.
        AgPersistence.delete(new Criteria(Column.getColumn("AppGatewayActiveTasks", "taskuniqval"), "sync-x", 0));
        // Task 703 exists only in the metadata table and is tracked by neither task table.
        StoredRows.store("AppGatewayTaskMetaData", "taskid", 703L, "taskuniqval", "sync-z", "serverid", 2L);

        AgTaskFilter.syncAgTaskTables();

        // The sync promotes the waiting 702 to active and adds the untracked 703 as active for
        // sync-z.
        assertEquals(List.of(702L), taskIds("AppGatewayActiveTasks", "sync-x", "taskid"));
        assertEquals(List.of(703L), taskIds("AppGatewayActiveTasks", "sync-z", "taskid"));
    }
}
