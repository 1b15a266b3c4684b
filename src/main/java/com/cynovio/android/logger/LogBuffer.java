/*
 * Queues incoming logs and hands them on in groups, either from a daemon worker started by start()
 * or all at once from flush() on the caller's thread. For each log, every preprocessor fills the
 * fields the log lacks, and then the filters run in order. A rejected log goes alone to the
 * forwarder's filter method, and the rest go together to forward. setForwarder must be called
 * before any log is handed on.
 */
package com.cynovio.android.logger;

import com.cynovio.android.logger.filter.LogFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 받은 로그를 전처리하고 필터를 거쳐 넘겨준다.
 */
class LogBuffer {

    static final int CAPACITY = 1024;

    private static final int MAX_LIST_SIZE = 100;

    interface Forwarder {

        void forward(List<LogData> dataList);

        void filter(List<LogData> dataList, LogFilter filter);

    }

    private final BlockingQueue<LogData> queue = new LinkedBlockingQueue<>(CAPACITY);
    private final List<LogPreprocessor.Preprocessor> preprocessors = new CopyOnWriteArrayList<>();
    private final List<LogFilter> filters = new CopyOnWriteArrayList<>();

    private Forwarder forwarder;

    /**
     * Never blocks: when CAPACITY logs are already queued it returns false and the log is not
     * kept.
     */
    boolean add(LogData data) {
        return queue.offer(data);
    }

    void setForwarder(Forwarder forwarder) {
        this.forwarder = forwarder;
    }

    void addPreprocessor(LogPreprocessor.Preprocessor preprocessor) {
        preprocessors.add(preprocessor);
    }

    void addFilter(LogFilter filter) {
        filters.add(filter);
    }

    void start() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        List<LogData> dataList = new ArrayList<>();
                        // Blocks until a log arrives; interrupting the thread ends the loop.
                        dataList.add(queue.take());
                        // Adds at most 99 logs that are already queued, without waiting, so each
                        // group holds 1 to 100 logs.
                        queue.drainTo(dataList, MAX_LIST_SIZE - 1);
                        handOn(dataList);
                    }
                } catch (InterruptedException e) {
                    // Stopped.
                }
            }
        }, "LogBuffer");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * 버퍼에 남은 로그를 바로 넘겨준다.
     */
    void flush() {
        List<LogData> dataList = new ArrayList<>();
        // No size limit applies here, and this can run while the worker thread hands on its own
        // group.
        queue.drainTo(dataList);
        handOn(dataList);
    }

    private void handOn(List<LogData> dataList) {
        List<LogData> passed = new ArrayList<>();
        for (LogData data : dataList) {
            for (LogPreprocessor.Preprocessor preprocessor : preprocessors) {
                Map<String, Object> defaults = preprocessor.fillDefaults(data);
                for (Map.Entry<String, Object> entry : defaults.entrySet()) {
                    // Only absent or null keys are filled, so a value the log already has wins,
                    // and an earlier preprocessor's default wins over a later one's.
                    if (data.get(entry.getKey()) == null) {
                        data.put(entry.getKey(), entry.getValue());
                    }
                }
            }

            if (isLoggable(data)) {
                passed.add(data);
            }
        }

        // An empty drain, or a group in which every log was filtered, forwards nothing.
        if (!passed.isEmpty()) {
            forwarder.forward(passed);
        }
    }

    private boolean isLoggable(LogData data) {
        for (LogFilter filter : filters) {
            if (!filter.isLoggable(data)) {
                // Stops at the first filter that rejects, so a log is reported once and later
                // filters never see it.
                forwarder.filter(Collections.singletonList(data), filter);
                return false;
            }
        }
        return true;
    }
}
