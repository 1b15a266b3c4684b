package com.cynovio.android.logger.filter;

import com.cynovio.android.logger.LogData;

/**
 * Called on the buffer's worker or the flushing caller's thread.
 */
public interface LogFilter {

    /**
     * @return {@code true} if the log passes, {@code false} if it is filtered out
     */
    boolean isLoggable(LogData data);
}
