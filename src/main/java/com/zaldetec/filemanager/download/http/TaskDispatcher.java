/*
 * Spreads requests across WorkerQueues, each drained by its own QueueWorker thread. dispatch
 * resets a request to NEW and appends it to the shortest queue after each queue has dropped its
 * failed entries, or runs it on the caller's thread in synchronous mode. The dispatcher starts
 * with one queue, and ensureWorkers can add more.
 */
package com.zaldetec.filemanager.download.http;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 异步任务调度
 */
public class TaskDispatcher {

    private List workers;

    /**
     * No code here sets it to true.
     */
    private boolean synchronous = false;

    public TaskDispatcher() {
        workers = new ArrayList();
        ensureWorkers(1);
    }

    /**
     * Purges ERROR entries from each queue, then keeps the smallest one; ties keep the earlier
     * queue, so sizes 2, 1, 1 select the second.
     */
    private WorkerQueue pickWorker() {
        WorkerQueue result = null;
        Iterator iterator = workers.iterator();
        while (iterator.hasNext()) {
            WorkerQueue queue = (WorkerQueue) iterator.next();
            queue.removeFailed();
            if (result == null || queue.size() < result.size()) {
                //选择相对空闲的线程(消息队列)
                result = queue;
            }
        }
        return result;
    }

    final boolean runTask(BaseRequest task) {
        return task.execute();
    }

    /**
     * Only grows the pool: with one queue, ensureWorkers(3) adds two, while a smaller number
     * changes nothing. Threads start lazily on the first offer.
     */
    public void ensureWorkers(int workersNum) {
        if (workers.size() < workersNum) {
            int num = workersNum - workers.size();
            for (int i = 0; i < num; i++) {
                WorkerQueue queue = new WorkerQueue(this);
                workers.add(queue);
            }
        }
    }

    public void dispatch(BaseRequest task) {
        // QueueWorker executes only tasks at STATUS_NEW, so this reset is what makes a reused
        // request runnable again.
        task.setStatus(BaseRequest.STATUS_NEW);
        if (synchronous) {
            runTask(task);
        } else {
            WorkerQueue queue = pickWorker();
            if (queue != null) {
                queue.offerTask(task);
            }
        }
    }
}
