package com.telrodor.gamebooster.database;

import java.util.ArrayList;

/**
 * Runs a DatabaseHelper query on its own thread and hands the result to the dispatcher given to
 * execute, on the main thread. An empty table arrives as null.
 */
public class QueryTask extends BackgroundTask {
    private final DatabaseHelper helper;
    private final CacheKind cacheKind;
    private final int trysLeft;

    public QueryTask(DatabaseHelper helper, DatabaseOperation operation, CacheKind cacheKind, int trysLeft) {
        super(operation.ordinal());
        this.helper = helper;
        this.cacheKind = cacheKind;
        this.trysLeft = trysLeft;
    }

    @Override
    public void runTask() {
        switch (DatabaseOperation.values()[getTaskType()]) {
            case GETALLOBJECTSFROMTABLE:
                ArrayList result = helper.loadAllObjects(cacheKind, trysLeft);
                fireCallback(cacheKind.name(), result);
                break;
        }
    }
}
