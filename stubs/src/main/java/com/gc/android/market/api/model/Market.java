/*
 * Stand-in for android-market-api (com.gc.android.market.api), which no registry serves: only the
 * members this project calls.
 */
package com.gc.android.market.api.model;

import java.util.List;

/** The request and response messages of the market protocol that this project uses. */
public final class Market {

    private Market() {
    }

    /** A search of the store. */
    public static final class AppsRequest {
        private final String query;
        private final long startIndex;
        private final int entriesCount;
        private final boolean withExtendedInfo;

        private AppsRequest(Builder builder) {
            query = builder.query;
            startIndex = builder.startIndex;
            entriesCount = builder.entriesCount;
            withExtendedInfo = builder.withExtendedInfo;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String query = "";
            private long startIndex;
            private int entriesCount = 10;
            private boolean withExtendedInfo;

            public Builder setQuery(String query) {
                this.query = query;
                return this;
            }

            public Builder setStartIndex(long startIndex) {
                this.startIndex = startIndex;
                return this;
            }

            public Builder setEntriesCount(int entriesCount) {
                this.entriesCount = entriesCount;
                return this;
            }

            public Builder setWithExtendedInfo(boolean withExtendedInfo) {
                this.withExtendedInfo = withExtendedInfo;
                return this;
            }

            public AppsRequest build() {
                return new AppsRequest(this);
            }
        }

        @Override
        public String toString() {
            // This stub prints its own one-line summary. A generated protobuf message would
            // instead print its set fields in protobuf text format, so log lines built from it
            // read differently.
            return "AppsRequest{query=" + query + ", startIndex=" + startIndex + ", entriesCount=" + entriesCount
                    + ", withExtendedInfo=" + withExtendedInfo + '}';
        }
    }

    /** The apps a search found. */
    public static final class AppsResponse {
        private final List<App> apps;

        public AppsResponse(List<App> apps) {
            this.apps = apps;
        }

        public int getAppCount() {
            return apps.size();
        }

        public App getApp(int index) {
            return apps.get(index);
        }
    }

    public static final class App {
        private final String version;

        public App(String version) {
            this.version = version;
        }

        public String getVersion() {
            return version;
        }
    }

    /** The context of a response (the real protocol's status and timing, none here). */
    public static final class ResponseContext {
    }
}
