/*
 * Eagerly created, process-wide fixed-size thread pool for background work. Core size and maximum
 * size are both twice the processor count plus one, e.g. 9 threads on a 4-core device. The queue
 * is unbounded, so extra tasks wait instead of starting new threads or being rejected.
 */
package app.network;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static TaskExecutor instance = new TaskExecutor();
    private ThreadPoolExecutor executor;
    private long keepAliveTime = 1; // 保持时间
    private TimeUnit timeUnit = TimeUnit.HOURS; // 保存时间单位
    private int corePoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
    private int maxPoolSize = corePoolSize;

    private TaskExecutor() {
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, timeUnit,
                new LinkedBlockingQueue<>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        executor.execute(runnable);
    }

    /**
     * Removes the task only while it is still waiting in the queue. A task that is already running
     * keeps running.
     */
    public void remove(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        executor.remove(runnable);
    }

}
