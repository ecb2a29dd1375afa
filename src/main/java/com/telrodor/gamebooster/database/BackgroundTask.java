package com.telrodor.gamebooster.database;

import com.telrodor.gamebooster.events.EventDispatcher;

/**
 * Work that runs on its own thread. A task may be executed again once it has finished; its
 * events reach the dispatcher given to execute.
 */
public abstract class BackgroundTask {
    private final int taskType;
    private volatile boolean finished = false;
    private volatile boolean cancelled = false;
    private volatile EventDispatcher dispatcher = null;

    public BackgroundTask(int taskType) {
        this.taskType = taskType;
    }

    public abstract void runTask();

    public int getTaskType() {
        return taskType;
    }

    public void execute(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        finished = false;
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    runTask();
                } finally {
                    finished = true;
                }
            }
        }).start();
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isFinished() {
        return finished;
    }

    /** Sends an event to the dispatcher given to execute, which delivers it on the main thread. */
    public void fireCallback(String name, Object data) {
        EventDispatcher target = dispatcher;
        if (target != null) {
            target.dispatch(name, data);
        }
    }

    /** Sleeps about ms (plus up to jitter ms); false when cancelled or interrupted. */
    public boolean waitFor(int ms, int jitter) {
        return !cancelled && NetworkUtils.sleepBetween(ms, jitter) && !cancelled;
    }
}
