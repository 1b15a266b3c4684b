package com.cynovio.android.logger;

import java.util.Map;

public class LogPreprocessor {

    /**
     * Gives the fields to fill in a log. A field the log already has is kept.
     */
    public interface Preprocessor {

        /**
         * Must not return null, since handOn iterates the result; an empty map fills nothing.
         */
        Map<String, Object> fillDefaults(LogData data);

    }
}
