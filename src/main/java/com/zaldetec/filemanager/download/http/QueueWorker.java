/*
 * Drains one WorkerQueue on its own thread: it peeks at the head request, runs it through the
 * dispatcher if it is still NEW, and removes it once it has run or has used up two extra passes.
 * When the queue is empty it clears queue.thread and exits, so the next offerTask starts a fresh
 * worker.
 */
package com.zaldetec.filemanager.download.http;

/**
 * 异步任务执行线程，实现消息队列的出队和任务执行.
 */
class QueueWorker extends Thread {

    final WorkerQueue queue;

    QueueWorker(WorkerQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        // Counts extra passes over the current head task and is reset when that task is removed.
        int retry = 0;
        while (true) {
            // peek rather than poll keeps the running task in the queue, so it still counts in
            // size() when TaskDispatcher picks the shortest queue.
            BaseRequest job = (BaseRequest) queue.peek();
            if (job == null) {
                queue.thread = null;
                return;
            }
            boolean executed = false;
            // Only a task still at STATUS_NEW is executed; execute moves it off NEW, so later
            // passes over the same head skip execution and just count toward retry until the task
            // is removed.
            if (job.getStatus() == BaseRequest.STATUS_NEW) {
                executed = queue.dispatcher.runTask(job);
            }
            //任务未执行或执行失败时，重试两次
            if (!executed && retry < 2) {
                retry++;
                continue;
            }
            retry = 0;
            queue.remove(job);
        }
    }
}
