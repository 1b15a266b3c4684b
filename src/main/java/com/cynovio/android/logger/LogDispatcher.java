/*
 * Accepts log records, queues them in a LogBuffer, and passes the batches it forwards to a
 * LogTransfer, which sends them or keeps them in local storage. The private constructor connects
 * three adapters. BufferForwarder moves buffered batches into the transfer queue and reports
 * filtered ones. MetadataFiller supplies defaults for fields a record leaves unset.
 * TransferForwarder relays send and storage results. Each result reaches the single Listener one
 * record at a time on a dedicated single-thread executor, so callbacks run in the order they were
 * posted and never on the buffer or send thread.
 */
package com.cynovio.android.logger;

import android.content.Context;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.filter.LogFilter;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 로그 데이터를 받아서 처리하는 기능을 담당한다.
 * <p>
 * 큐를 이용하여 로그 데이터를 전송하거나<br>
 * 로컬 저장 모듈을 이용하여 로컬 저장 기능을 담당한다.
 */
public class LogDispatcher {

    private static final String LOG_TAG = "CoreLogger";

    private static final String DEFAULT_LOG_TYPE = "DEFAULT";
    private static final String DEFAULT_LOG_SOURCE = "cynovio-sdk";

    /**
     * Per-record callbacks; each batch-level event from the buffer or transfer is split into one
     * call per record.
     */
    interface Listener {

        void onStored(LogData data);

        void onTransmitted(LogData data);

        void onFiltered(LogData data, LogFilter filter);

        void onFailed(LogData data, Exception e);

    }

    /**
     * Read on the executor thread when each callback task runs, so it can be set after start();
     * while it is null, events are dropped.
     */
    private Listener listener;

    private final LogBuffer buffer;
    private final LogTransfer transfer;
    /**
     * Runs every listener callback, which keeps slow listener code off the buffer and send
     * threads.
     */
    private final ExecutorService executor;

    private final ApiVersion apiVersion;
    private final String projectName;
    private final String projectVersion;

    /**
     * Posts one task that reports each record of the batch with the same exception; the listener
     * is checked per record, so clearing it partway through skips the rest.
     */
    private void notifyFailed(List<LogData> data, Exception e) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (LogData log : data) {
                    if (listener != null) {
                        listener.onFailed(log, e);
                    }
                }
            }
        });
    }

    /**
     * 버퍼에서 넘어온 로그를 전송 큐에 넣고, 필터링된 로그는 리스너에게 알린다.
     */
    private class BufferForwarder implements LogBuffer.Forwarder {

        @Override
        public void forward(List<LogData> dataList) {
            try {
                // Blocks while the transfer queue is full; if that wait is interrupted, the whole
                // batch is reported as failed instead of queued.
                transfer.enqueue(dataList);
            } catch (InterruptedException e) {
                notifyFailed(dataList, e);
            }
        }

        @Override
        public void filter(List<LogData> dataList, LogFilter filter) {
            // Filtered records are never queued; they reach the listener only through onFiltered.
            notifyFiltered(dataList, filter);
        }

    }

    /**
     * Registered as the first preprocessor; it returns only the fields a record lacks and leaves
     * set values alone.
     */
    private class MetadataFiller implements LogPreprocessor.Preprocessor {

        @Override
        public Map<String, Object> fillDefaults(LogData data) {
            Map<String, Object> defaults = new HashMap<>();

            if (data.getProjectName() == null) {
                defaults.put("projectName", projectName);
            }

            if (data.getProjectVersion() == null) {
                defaults.put("projectVersion", projectVersion);
            }

            if (data.getLogType() == null) {
                defaults.put("logType", DEFAULT_LOG_TYPE);
            }

            if (data.getLogVersion() == null) {
                // The log version defaults to the enum constant name of the API version chosen at
                // construction.
                defaults.put("logVersion", apiVersion.name());
            }

            if (data.getLogSource() == null) {
                defaults.put("logSource", DEFAULT_LOG_SOURCE);
            }

            // A createTime of 0 counts as unset, so a record built without a time gets the current
            // clock value here.
            if (data.getCreateTime() == 0) {
                defaults.put("createTime", System.currentTimeMillis());
            }

            if (data.getTransactionId() == null) {
                // LogTransfer reads the same transactionID key from server reply items to match
                // results to records, so every record needs an ID; one without an ID gets a random
                // UUID.
                defaults.put("transactionID", UUID.randomUUID().toString());
            }

            return defaults;
        }

    }

    /**
     * 전송 계층의 결과를 리스너에게 전달한다.
     */
    private class TransferForwarder implements LogTransfer.TransferListener {

        @Override
        public void onStored(List<LogData> data) {
            notifyStored(data);
        }

        @Override
        public void onTransmitted(List<LogData> data) {
            notifyTransmitted(data);
        }

        @Override
        public void onFailed(List<LogData> data, Exception e) {
            notifyFailed(data, e);
        }

    }

    public LogDispatcher(Context context, String url, ApiVersion apiVersion,
                         String projectName, String projectVersion) throws MalformedURLException {
        // The project name is also passed to the transfer as its local storage key.
        this(apiVersion, projectName, projectVersion, new LogBuffer(), new LogTransfer(context, url, apiVersion, projectName));
    }

    public LogDispatcher(Context context, ApiVersion apiVersion, ServiceZone serviceZone,
                         String projectName, String projectVersion) throws MalformedURLException {
        this(apiVersion, projectName, projectVersion, new LogBuffer(), new LogTransfer(context, apiVersion, serviceZone, projectName));
    }

    private LogDispatcher(ApiVersion apiVersion,
                          String projectName, String projectVersion,
                          LogBuffer buffer, LogTransfer transfer) {
        this.apiVersion = apiVersion;
        this.projectName = projectName;
        this.projectVersion = projectVersion;

        this.buffer = buffer;
        this.buffer.setForwarder(new BufferForwarder());
        this.buffer.addPreprocessor(new MetadataFiller());

        this.transfer = transfer;
        this.transfer.setTransferListener(new TransferForwarder());

        executor = Executors.newSingleThreadExecutor();
    }

    public void start() {
        // Batches the buffer forwards before the send thread runs wait in the transfer's bounded
        // queue.
        buffer.start();
        transfer.start();
    }

    void flush() {
        // Flushing the buffer first gives its pending records a chance to reach the transfer
        // queue. Stopping the transfer then interrupts the send thread, which saves whatever is
        // still queued to local storage.
        buffer.flush();
        transfer.stop();
    }

    public void log(LogData data) {
        // A rejected record is only written to the error log; the listener hears nothing about it.
        if (!buffer.add(data)) {
            Logger.e(LOG_TAG, "Receiver queue is full.");
        }
    }

    private void notifyStored(List<LogData> data) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (LogData log : data) {
                    if (listener != null) {
                        listener.onStored(log);
                    }
                }
            }
        });
    }

    private void notifyTransmitted(List<LogData> data) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (LogData log : data) {
                    if (listener != null) {
                        listener.onTransmitted(log);
                    }
                }
            }
        });
    }

    private void notifyFiltered(List<LogData> data, LogFilter filter) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (LogData log : data) {
                    if (listener != null) {
                        listener.onFiltered(log, filter);
                    }
                }
            }
        });
    }

    public void addFilter(LogFilter filter) {
        // Filters live in the buffer; records they reject come back through
        // BufferForwarder.filter.
        buffer.addFilter(filter);
    }

    public void addPreprocessor(LogPreprocessor.Preprocessor preprocessor) {
        // Runs in the buffer alongside MetadataFiller, which the constructor added first.
        buffer.addPreprocessor(preprocessor);
    }

    public void setListener(Listener listener) {
        // Also applies to callbacks already posted to the executor but not yet run.
        this.listener = listener;
    }

}
