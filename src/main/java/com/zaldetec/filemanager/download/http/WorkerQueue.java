/*
 * A concurrent queue of requests for one dispatcher, drained by at most one QueueWorker at a time.
 * offerTask appends a request and starts a worker when none is running; the worker clears the
 * thread field when it finds the queue empty. add is routed through offerTask, so every insertion
 * can start a worker. removeFailed lets the dispatcher drop requests in ERROR before comparing
 * queue sizes.
 */
package com.zaldetec.filemanager.download.http;

import com.zaldetec.filemanager.crypto.StringDecryptor;

import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 维护任务消息队列，控制任务出队入队操作。
 */
class WorkerQueue extends ConcurrentLinkedQueue {

    final TaskDispatcher dispatcher;
    /**
     * Null while no worker is running; set by offerTask and cleared by QueueWorker on exit.
     */
    Thread thread;
    /**
     * Random per queue and used only to build the toString name.
     */
    private int token = new Random().nextInt();

    public WorkerQueue(TaskDispatcher dispatcher) {
        super();
        this.dispatcher = dispatcher;
    }

    /**
     * The iterator is weakly consistent, so removing entries here is allowed while the worker
     * thread peeks and removes concurrently.
     */
    public void removeFailed() {
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            BaseRequest task = (BaseRequest) iterator.next();
            if (task.getStatus() == BaseRequest.STATUS_ERROR) {
                iterator.remove();
            }
        }
    }

    /**
     * Synchronized so two callers cannot both see a null thread and start two workers. super.add
     * avoids recursing through the add override below.
     */
    public synchronized boolean offerTask(BaseRequest task) {
        boolean added = super.add(task);
        if (added && thread == null) {
            thread = new QueueWorker(this);
            thread.start();
        }
        return added;
    }

    @Override
    public boolean add(Object object) {
        // Casts the element, so anything other than a BaseRequest fails with ClassCastException.
        return offerTask((BaseRequest)object);
    }

    @Override
    public String toString() {
        return StringDecryptor.workerNamePrefix + token;
    }
}
