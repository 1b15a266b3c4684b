/*
 * Pairs the target URL with the batch to send; the Builder fixes the URL when it is created and
 * takes the body afterwards.
 */
package com.cynovio.android.logger.api;

import com.cynovio.android.logger.LogBatch;

import java.net.URL;

public class LogRequest {

    private final URL url;
    private final LogBatch body;

    private LogRequest(URL url, LogBatch body) {
        this.url = url;
        this.body = body;
    }

    public static Builder builder(URL url) {
        return new Builder(url);
    }

    public URL getUrl() {
        return url;
    }

    public LogBatch getBody() {
        return body;
    }

    public static class Builder {

        private final URL url;
        private LogBatch body;

        private Builder(URL url) {
            this.url = url;
        }

        public Builder body(LogBatch body) {
            this.body = body;
            return this;
        }

        /**
         * body() must be called first, since LogApiClient serializes the body when sending.
         */
        public LogRequest build() {
            return new LogRequest(url, body);
        }
    }
}
