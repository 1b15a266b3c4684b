/*
 * Sends batches of log records to a log server from one background thread and keeps undelivered
 * batches in local storage for replay. Batches enter a bounded queue through enqueue(), and
 * SendThread takes them one at a time. On a connection or I/O error it moves that batch and
 * everything queued into storage. After any other outcome it removes the batch from storage,
 * reports per-record results and loads one stored batch back into the queue. A network-connected
 * broadcast puts an empty batch on an idle queue to restart that replay.
 */
package com.cynovio.android.logger;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.api.LoggingException;
import com.cynovio.android.logger.api.LogRequest;
import com.cynovio.android.logger.api.LogResponse;
import com.cynovio.android.logger.api.LogResponseItem;
import com.cynovio.android.logger.api.LogApiClient;
import com.cynovio.android.logger.api.LogUrlFactory;
import com.cynovio.android.logger.storage.LogStorage;
import com.cynovio.android.logger.storage.LogStorageException;
import com.cynovio.android.network.NetworkManager;
import com.cynovio.android.network.NetworkReceiver;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 로그 데이터를 전송하는 기능을 담당한다.
 */
class LogTransfer {

    private static final String TAG = "LogTransfer";

    /**
     * Counted in batches, not records; enqueue() blocks once 2048 batches are waiting.
     */
    private static final int QUEUE_CAPACITY = 2048;

    interface TransferListener {

        void onStored(List<LogData> dataList);

        void onTransmitted(List<LogData> dataList);

        void onFailed(List<LogData> dataList, Exception e);

    }

    private final Context context;
    private final URL url;
    /**
     * Key under which this transfer's batches are saved, loaded and removed in LogStorage.
     */
    private final String storageKey;
    private final BlockingQueue<LogBatch> queue;

    /**
     * Guarded by this; startSendThread creates it once.
     */
    private SendThread sendThread;
    private NetworkReceiver networkReceiver;
    private TransferListener transferListener;

    /**
     * 큐에 있는 batch 를 로컬 저장소에 저장하는 기능을 담당한다.
     */
    private void saveToStorage(LogBatch batch) throws InterruptedException {
        // Empty batches, such as the wake-up marker from requestFlush, are never written.
        if (batch.isEmpty()) {
            return;
        }

        try {
            LogStorage.getInstance().save(context, storageKey, batch);

            // A successful save is reported through onTransmitted; onStored is used only for
            // records the server accepted.
            notifyTransmitted(batch);
        } catch (LogStorageException e) {
            notifyFailed(batch, e);
        }
    }

    /**
     * 큐와 로컬 저장소의 데이터를 로그서버로 전송하는 기능을 담당한다.
     */
    private LogResponse sendBatch(LogBatch batch) throws LoggingException, InterruptedException {
        // 로그 전송 시간을 업데이트 한다.
        batch.setCreateTime(System.currentTimeMillis());

        // 요청을 생성하고 전송한다.
        LogRequest request = LogRequest.builder(url).body(batch).build();

        return LogApiClient.getInstance().send(request);
    }

    private void removeFromStorage(LogBatch batch) throws InterruptedException {
        try {
            // Called for every batch not kept for retry, including fresh ones never stored. A
            // storage error is only printed, so the send loop carries on.
            LogStorage.getInstance().remove(context, storageKey, batch);
        } catch (LogStorageException e) {
            e.printStackTrace();
        }
    }

    /**
     * 큐가 비어있으면 빈 batch 를 추가한다.
     */
    void requestFlush() {
        // Only an idle queue gets the marker. The empty batch wakes SendThread, which skips the
        // network but still runs restoreFromStorage, starting replay of stored logs. A busy queue
        // reaches that step anyway.
        if (!queue.isEmpty()) {
            return;
        }

        queue.offer(new LogBatch());
    }

    /**
     * 큐를 비우며 남은 batch 를 로컬 저장소에 저장한다.
     */
    private void drainQueue() throws InterruptedException {
        // Each remaining batch goes through saveToStorage, so it is reported like any other saved
        // batch.
        while (!queue.isEmpty()) {
            LogBatch batch = queue.poll();
            if (batch != null) {
                saveToStorage(batch);
            }
        }
    }

    private void startSendThread() {
        synchronized (this) {
            // The null check makes repeated start() calls reuse the running thread.
            if (sendThread == null) {
                sendThread = new SendThread();
                sendThread.start();
            }
        }
    }

    private void stopSendThread() {
        synchronized (this) {
            if (sendThread != null) {
                sendThread.stopThread();
            }
        }
    }

    void enqueue(List<LogData> dataList) throws InterruptedException {
        // put waits for space when the queue is full; an interrupt during the wait propagates to
        // the caller.
        queue.put(new LogBatch(dataList));
    }

    void setTransferListener(TransferListener transferListener) {
        this.transferListener = transferListener;
    }

    private void notifyStored(List<LogData> dataList) {
        if (transferListener != null) {
            transferListener.onStored(dataList);
        }
    }

    private void notifyTransmitted(List<LogData> dataList) {
        if (transferListener != null) {
            transferListener.onTransmitted(dataList);
        }
    }

    private void notifyFailed(List<LogData> data, Exception e) {
        if (transferListener != null) {
            transferListener.onFailed(data, e);
        }
    }

    LogTransfer(Context context, URL url, String storageKey) {
        // Keeps the application context because this object and its thread outlive any single
        // component.
        this.context = context.getApplicationContext();
        this.url = url;
        this.storageKey = storageKey;
        this.queue = new LinkedBlockingDeque<>(QUEUE_CAPACITY);
    }

    LogTransfer(Context context, String url, String storageKey) throws MalformedURLException {
        this(context, new URL(url), storageKey);
    }

    LogTransfer(Context context, String url, ApiVersion apiVersion, String storageKey) throws MalformedURLException {
        this(context, LogUrlFactory.create(url, apiVersion), storageKey);
    }

    LogTransfer(Context context, ApiVersion apiVersion, ServiceZone zone,
                String storageKey) throws MalformedURLException {
        this(context, LogUrlFactory.create(apiVersion, zone), storageKey);
    }

    private class SendThread extends Thread {

        private final Object lock = new Object();

        @Override
        public void run() {
            while (true) {
                try {
                    // Blocks until a batch arrives. An interrupt here, or in any later wait in
                    // this loop, ends the loop through the outer catch.
                    LogBatch batch = queue.take();
                    LogResponse response = null;
                    boolean retry = false;

                    LoggingException exception = null;

                    try {
                        // Empty batches skip the network and leave response and exception null, so
                        // they fall through to the replay step.
                        if (!batch.isEmpty()) {
                            response = sendBatch(batch);
                        }
                    } catch (LoggingException e) {
                        exception = e;

                        // 명백한 오류가 아니면 로컬에 저장한다.
                        int errorCode = e.getError().getCode();
                        // Only these two codes count as transient: the batch is kept for retry and
                        // no failure is reported. Any other code is a final failure for the whole
                        // batch.
                        if (errorCode == LogApiClient.ERROR_NO_CONNECTION || errorCode == LogApiClient.ERROR_IO) {
                            exception = null;
                            retry = true;
                        }
                    }

                    if (retry) {
                        // No stored batch is reloaded on this path, so the loop does not spin
                        // while offline; it waits in take() for new data or a reconnect marker.
                        saveToStorage(batch);
                        drainQueue();
                    } else {
                        // Removed whether or not it came from storage, since it has either been
                        // answered or failed for good.
                        removeFromStorage(batch);

                        if (response != null) {
                            handleResponse(response, batch);
                        }

                        if (exception != null) {
                            notifyFailed(batch, exception);
                        }

                        // 로컬 저장소에 남은 로그를 읽어 큐에 넣는다.
                        restoreFromStorage();

                        // queue 가 즉각적으로 회수되는 것을 방지하기 위해 대기한다.
                        synchronized (lock) {
                            lock.wait(10);
                        }
                    }
                } catch (InterruptedException e) {
                    try {
                        // Queued batches are saved before the thread exits; an interrupt while
                        // saving abandons the rest.
                        drainQueue();
                    } catch (InterruptedException ignored) {
                    }
                    break;
                }
            }
        }

        void stopThread() {
            // Whichever blocking call the thread is in throws, and run() then saves the queue and
            // exits.
            interrupt();
        }

        /**
         * Matches reply items to records by transaction ID, skipping items with an empty or
         * unknown ID; if two records share an ID, the later one wins. Example: a batch of a and b
         * with replies a success and b failure gives onStored([a]) and one onFailed for b.
         */
        private void handleResponse(LogResponse response, LogBatch batch) {
            if (response.isSuccess()) {
                Map<String, LogData> batchMap = new HashMap<>();
                for (LogData data : batch) {
                    batchMap.put(data.getTransactionId(), data);
                }

                List<LogResponseItem> responseList = response.getItems();
                if (responseList == null) {
                    // A successful reply without an item list reports nothing for this batch.
                    return;
                }

                List<LogData> storedDataList = new ArrayList<>();

                for (LogResponseItem item : responseList) {
                    String transactionId = item.getString("transactionID");
                    if (TextUtils.isEmpty(transactionId)) {
                        continue;
                    }

                    LogData data = batchMap.get(transactionId);
                    if (data == null) {
                        continue;
                    }

                    if (item.isSuccess()) {
                        storedDataList.add(data);
                    } else {
                        notifyFailed(Collections.singletonList(data), new LoggingException(item.getErrorCode(), item.getErrorMessage()));
                    }
                }

                // Called even when no item succeeded, with an empty list.
                notifyStored(storedDataList);
            } else {
                // A failed reply marks every record in the batch with the reply's error code and
                // message.
                notifyFailed(batch, new LoggingException(response.getErrorCode(), response.getErrorMessage()));
            }
        }

    }

    void start() {
        // The thread starts first so that reconnect markers have a consumer.
        startSendThread();
        registerNetworkReceiver();
    }

    void stop() {
        stopSendThread();
        unregisterNetworkReceiver();
    }

    private void registerNetworkReceiver() {
        synchronized (this) {
            networkReceiver = new NetworkReceiver() {
                @Override
                public void onReceive(NetworkInfo networkInfo) {
                    if (networkInfo == null) {
                        // No network information.
                        return;
                    }

                    // Each connected broadcast asks for a flush; requestFlush ignores it unless
                    // the queue is idle.
                    if (networkInfo.isConnected()) {
                        requestFlush();
                    }
                }
            };

            NetworkManager.registerReceiver(context, networkReceiver);
        }
    }

    private void unregisterNetworkReceiver() {
        synchronized (this) {
            if (networkReceiver != null) {
                NetworkManager.unregisterReceiver(context, networkReceiver);
            }
        }
    }

    private LogBatch loadBatch() throws InterruptedException {
        try {
            // A storage error is printed and yields null, so restoreFromStorage queues nothing.
            return LogStorage.getInstance().load(context, storageKey);
        } catch (LogStorageException e) {
            e.printStackTrace();
        }

        return null;
    }

    private void restoreFromStorage() throws InterruptedException {
        LogBatch batch = loadBatch();
        if (batch != null) {
            // offer does not block; when the queue is full, the loaded batch is not queued this
            // round.
            queue.offer(batch);
        }
    }

}
