/*
 * Persists each batch as one JSON file named by its batch ID, in a folder per storage key under
 * the app's files directory. The three methods are synchronized on the instance, so calls through
 * getInstance() don't interleave. load only reads, and a batch file stays until remove is called
 * with that batch.
 */
package com.cynovio.android.logger.storage;

import android.content.Context;

import com.cynovio.android.logger.LogBatch;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Keeps log batches in the app's own files: a folder for each storage key, a file for each batch.
 */
public class LogStorage {

    private static final LogStorage INSTANCE = new LogStorage();

    public static LogStorage getInstance() {
        return INSTANCE;
    }

    private static File directory(Context context, String storageKey) {
        return new File(new File(context.getFilesDir(), "cynovio-logs"), storageKey);
    }

    public synchronized void save(Context context, String storageKey, LogBatch batch)
            throws LogStorageException {
        File dir = directory(context, storageKey);
        try {
            // Creates any missing parent folders; folders that already exist are fine.
            Files.createDirectories(dir.toPath());
            // Saving a batch whose ID already has a file overwrites that file.
            Files.write(new File(dir, batch.getId()).toPath(),
                    batch.toJson().toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new LogStorageException("Cannot save " + batch.getId(), e);
        }
    }

    /**
     * @return the oldest batch, which stays kept, or {@code null}
     */
    public synchronized LogBatch load(Context context, String storageKey) throws LogStorageException {
        File[] files = directory(context, storageKey).listFiles();
        // listFiles gives null when the folder doesn't exist yet, e.g. before the first save.
        if (files == null || files.length == 0) {
            return null;
        }

        // All IDs share one zero-padded width, so name order puts the lowest, oldest ID first.
        Arrays.sort(files);
        try {
            String json = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
            return LogBatch.fromJson(new JSONObject(json));
        } catch (IOException | JSONException e) {
            throw new LogStorageException("Cannot load " + files[0], e);
        }
    }

    public synchronized void remove(Context context, String storageKey, LogBatch batch)
            throws LogStorageException {
        try {
            // A file that is already gone is not an error.
            Files.deleteIfExists(new File(directory(context, storageKey), batch.getId()).toPath());
        } catch (IOException e) {
            throw new LogStorageException("Cannot remove " + batch.getId(), e);
        }
    }
}
