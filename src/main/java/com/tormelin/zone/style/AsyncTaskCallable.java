/*
 * Runs a task's background work on a worker thread: it marks the task invoked, lowers the thread
 * priority, calls doInBackground with the inherited params, flushes pending Binder commands, then
 * returns what postResult gives.
 */
package com.tormelin.zone.style;

import android.os.Binder;
import android.os.Process;

class AsyncTaskCallable extends AsynTask19.WorkerCallable {
    final AsynTask19 task;

    AsyncTaskCallable(AsynTask19 task){
        this.task = task;
    }

    @Override
    public Object call () throws Exception {
        task.taskInvoked.set(true);
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        Object result = task.doInBackground(params);
        Binder.flushPendingCommands();

        return task.postResult(result);
    }
}
