/*
 * Sorts incoming task metadata into two tables: AppGatewayActiveTasks holds one active row per
 * unique identity, and AppGatewaySecondaryTasks queues further task ids with that identity.
 * Callers pass tasks grouped by server id through doFilter. performFilter then looks up the
 * existing active rows for each group's identities and writes the new rows in one batch per table.
 * An hourly job on a background thread first promotes one waiting task for each identity that no
 * longer has an active row. It then re-runs the filter over metadata rows found in neither table.
 */
package com.calvodex.appgateway.cli.components.task;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.appgateway.cli.admin.AgPersistence;
import com.calvodex.appgateway.shared.dataobjects.task.AgTaskMetaData;
import com.calvodex.appgateway.shared.utils.AppGatewayLogger;
import com.calvodex.appgateway.shared.utils.threads.AppGatewayThreadFactory;
import com.zoho.mickey.ds.Records;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

class AgTaskFilter {

    private static final AppGatewayLogger LOGGER = AppGatewayLogger.getLogger(AgTaskFilter.class.getName());
    /**
     * One thread, so hourly sync runs never overlap each other; it is created through the factory
     * with the name task-sync-service.
     */
    protected static final ScheduledExecutorService FILTER_EXECUTOR_SERVICE = Executors.newSingleThreadScheduledExecutor(AppGatewayThreadFactory.getInstance("task-sync-service"));

    static {
        // Runs when the class is first initialized: the first sync comes one hour later and then
        // every hour. scheduleAtFixedRate suppresses later runs once a run throws, so both sync
        // steps catch and log their own exceptions.
        FILTER_EXECUTOR_SERVICE.scheduleAtFixedRate(AgTaskFilter::syncAgTaskTables, 1, 1, TimeUnit.HOURS);
    }

    /**
     * Database helpers; each write method builds a single DataObject and saves it with one
     * updateDataObject call.
     */
    private static class AgTaskFilterDO {

        /**
         * Adds one active row per identity-to-taskid entry; a row that addRow rejects is logged
         * and left out while the rest are still saved.
         */
        private static void addNewActiveTasks(HashMap<String, Long> newActiveTaskMap) throws DataAccessException {
            DataObject allActiveTaskDO = AgPersistence.getNewDataObject();
            newActiveTaskMap
                    .entrySet()
                    .forEach(entry -> {
                        Row row = new Row("AppGatewayActiveTasks");
                        row.set("taskuniqval", entry.getKey());
                        row.set("taskid", entry.getValue());
                        try {
                            allActiveTaskDO.addRow(row);
                        } catch (DataAccessException exception) {
                            LOGGER.exception(exception);
                        }
                    });
            AgPersistence.updateDataObject(allActiveTaskDO);
        }

        /**
         * Adds one secondary row per waiting task id, so an identity with three ids in its list
         * gets three rows sharing its taskuniqval; rows rejected by addRow are logged and skipped.
         */
        private static void addSecondaryTasks(HashMap<String, ArrayList<Long>> newSecondaryTaskMap) throws DataAccessException {
            DataObject allSecondaryDO = AgPersistence.getNewDataObject();
            newSecondaryTaskMap.forEach((taskUnqVal, secondaryList) -> secondaryList.forEach(secTaskId -> {
                Row row = new Row("AppGatewaySecondaryTasks");
                row.set("taskuniqval", taskUnqVal);
                row.set("waitingtaskid", secTaskId);
                try {
                    allSecondaryDO.addRow(row);
                } catch (DataAccessException exception) {
                    LOGGER.exception(exception);
                }
            }));
            AgPersistence.updateDataObject(allSecondaryDO);
        }

        /**
         * Maps identity to taskid for each active row whose taskuniqval is in the given array;
         * identities with no active row are absent, which performFilter uses as its test.
         */
        private static HashMap<String, Long> getActiveTasks(String[] uniqueIdentity) throws DataAccessException {
            HashMap<String, Long> idUnqMap = new HashMap<>();
            SelectQuery select = AgPersistence.getSelectQueryInstance("AppGatewayActiveTasks");
            // comparator 8: IN
            select.setCriteria(new Criteria(Column.getColumn("AppGatewayActiveTasks", "taskuniqval"), uniqueIdentity, 8));
            Records.query(select).stream().forEach(row -> idUnqMap.put(row.getString("taskuniqval"), row.getLong("taskid")));
            return idUnqMap;
        }

    }

    /**
     * Entry point for callers; the map is keyed by server id and each list holds that server's new
     * task metadata.
     */
    protected static synchronized void doFilter(ConcurrentHashMap<Long, ArrayList<AgTaskMetaData>> incomingMetaMaps) {
        performFilter(incomingMetaMaps);
    }

    /**
     * Both result maps span every server, so all rows from one call are written together after the
     * loop. Example: the active table holds identity X; incoming tasks (X, 4) and (Y, 6) give a
     * secondary row X→4 and an active row Y→6.
     */
    private static synchronized void performFilter(ConcurrentHashMap<Long, ArrayList<AgTaskMetaData>> newIncomingTasks) {
        HashMap<String, Long> incomingActiveTaskMap = new HashMap<>();
        HashMap<String, ArrayList<Long>> incomingSecondaryTaskMap = new HashMap<>();
        newIncomingTasks.forEach((serverId, newIncomingTasksForServer) -> {
            // A failure while reading one server's active rows is logged and drops only that
            // server's tasks from this pass; the other servers are still filtered and written.
            try {
                HashSet<String> incomingUnqIdList = new HashSet<>();
                newIncomingTasksForServer
                        .stream()
                        .iterator()
                        .forEachRemaining(metadata -> incomingUnqIdList.add(metadata.uniqueIdentity()));
                // One IN query per server rather than per task; the set removes repeated
                // identities from the query array.
                HashMap<String, Long> activeTasks = AgTaskFilterDO.getActiveTasks(incomingUnqIdList.toArray(new String[0]));
                newIncomingTasksForServer
                        .stream()
                        .iterator()
                        .forEachRemaining(incomingTask -> {
                            String unqIdentity = incomingTask.uniqueIdentity();
                            Long taskId = incomingTask.taskId();
                            // An identity that already has an active row waits behind it.
                            if (activeTasks.containsKey(unqIdentity)) {
                                incomingSecondaryTaskMap.computeIfAbsent(unqIdentity, key -> new ArrayList<>()).add(taskId);
                            } else {
                                incomingActiveTaskMap.put(unqIdentity, taskId);
                            }
                        });
            } catch (Exception exception) {
                LOGGER.exception(exception);
            }
        });
        try {
            // Empty maps are skipped so no empty DataObject is saved. Active rows are written
            // before secondary rows, and if the active write throws, the secondary rows from this
            // call are not written.
            if (!incomingActiveTaskMap.isEmpty()) {
                AgTaskFilterDO.addNewActiveTasks(incomingActiveTaskMap);
            }
            if (!incomingSecondaryTaskMap.isEmpty()) {
                AgTaskFilterDO.addSecondaryTasks(incomingSecondaryTaskMap);
            }
        } catch (Exception exception) {
            LOGGER.exception(exception);
        }
    }

    /**
     * Order matters: promoting waiting tasks first fills the active table, so the following filter
     * pass sees those identities as taken and queues leftover metadata behind them.
     */
    public static void syncAgTaskTables() {
        syncActiveAndWaitingTables();
        syncMetaAndFilterTables();
    }

    /**
     * Re-filters metadata rows whose taskid is in neither the active nor the secondary table,
     * grouping them by server id as doFilter expects before handing them to performFilter.
     */
    private static void syncMetaAndFilterTables() {
        try {
            List<Long> activeTaskList = Records.query(AgPersistence.getSelectQueryInstance("AppGatewayActiveTasks", "taskid")).stream().map(record -> record.getLong("taskid")).collect(Collectors.toList());
            List<Long> waitingTaskList = Records.query(AgPersistence.getSelectQueryInstance("AppGatewaySecondaryTasks", "waitingtaskid")).stream().map(record -> record.getLong("waitingtaskid")).collect(Collectors.toList());
            Criteria criteria = null;
            if (Objects.nonNull(activeTaskList)) {
                // comparator 9: NOT_IN
                criteria = new Criteria(Column.getColumn("AppGatewayTaskMetaData", "taskid"), activeTaskList.toArray(new Long[0]), 9);
            }
            if (Objects.nonNull(waitingTaskList)) {
                if (Objects.isNull(criteria)) {
                    // comparator 5: GREATER_THAN
                    AgPersistence.delete(new Criteria(Column.getColumn("AppGatewaySecondaryTasks", "waitingtaskid"), 0, 5));
                } else {
                    // Adds a second NOT_IN on the waiting ids, so a metadata row must be absent
                    // from both lists to be selected.
                    criteria.and(new Criteria(Column.getColumn("AppGatewayTaskMetaData", "taskid"), waitingTaskList, 9));
                }
            }
            SelectQuery select = AgPersistence.getSelectQueryInstance("AppGatewayTaskMetaData");
            if (Objects.nonNull(criteria)) {
                select.setCriteria(criteria);
            }
            ConcurrentHashMap<Long, ArrayList<AgTaskMetaData>> metaMaps = new ConcurrentHashMap<>();
            Records.query(select)
                    .stream()
                    .map(record -> AgTaskPersistence.recordToMetaObj.apply(record, null))
                    .forEach(metaData -> {
                        // Groups rows by their server id, creating the list on the first row seen
                        // for each server.
                        if (!metaMaps.containsKey(metaData.appGatewayServerId())) {
                            metaMaps.put(metaData.appGatewayServerId(), new ArrayList<>());
                        }
                        metaMaps.get(metaData.appGatewayServerId()).add(metaData);
                    });
            // The selected rows are classified as active or waiting exactly like newly arrived
            // tasks, and the shared class lock keeps this from overlapping a doFilter call.
            performFilter(metaMaps);
        } catch (Exception exception) {
            LOGGER.exception(exception);
        }
    }

    /**
     * Promotes one waiting task for each identity that has secondary rows but no active row,
     * copying its waitingtaskid into a new active row. Example: active holds C; secondary holds
     * (A,5), (A,7), (B,9); if returned in that order, A→5 and B→9 become active and (A,7) keeps
     * waiting.
     */
    private static void syncActiveAndWaitingTables() {
        try {
            List<String> activeUnqList = Records
                    .query(AgPersistence.getSelectQueryInstance("AppGatewayActiveTasks", "taskuniqval"))
                    .stream()
                    .map(record -> record.getString("taskuniqval"))
                    .collect(Collectors.toList());
            SelectQuery select = AgPersistence.getSelectQueryInstance("AppGatewaySecondaryTasks");
            // With no active rows there is nothing to exclude, so every secondary row is read and
            // the list is replaced by a fresh one for the loop to fill.
            if (Objects.nonNull(activeUnqList) && 0 < activeUnqList.size()) {
                // comparator 9: NOT_IN
                select.setCriteria(new Criteria(Column.getColumn("AppGatewaySecondaryTasks", "taskuniqval"), activeUnqList.toArray(new String[0]), 9));
            } else {
                activeUnqList = new ArrayList<>();
            }
            // Effectively final reference so the lambda can use the list; it grows as identities
            // are promoted.
            List<String> activeUnqVals = activeUnqList;
            DataObject dob = AgPersistence.getNewDataObject();
            Records
                    .query(select)
                    .stream()
                    .forEach(record -> {
                        // Identities already active were excluded by the query, so this catches
                        // identities promoted earlier in this same loop, keeping one new active
                        // row per identity.
                        if (activeUnqVals.contains(record.getString("taskuniqval"))) {
                            return;
                        }
                        try {
                            Row row = new Row("AppGatewayActiveTasks");
                            row.set("taskid", record.getLong("waitingtaskid"));
                            row.set("taskuniqval", record.getString("taskuniqval"));
                            dob.addRow(row);
                            activeUnqVals.add(record.getString("taskuniqval"));
                        } catch (Exception exception) {
                            LOGGER.exception(exception);
                        }
                    });
            // All promotions from this pass are saved in one update after the loop.
            AgPersistence.updateDataObject(dob);
        } catch (Exception exception) {
            LOGGER.exception(exception);
        }
    }

}
