/** Stand-in for FastBle's BleScanRuleConfig (not served): which device names a scan keeps, and how long it runs. */
package com.clj.fastble.scan;

public class BleScanRuleConfig {
    private String[] deviceNames;
    private boolean fuzzy;
    private long scanTimeOut;

    /** Null or empty names keep every device. */
    public String[] getDeviceNames() {
        return deviceNames;
    }

    /** True: a name matches when it contains one of the names; false: when it equals one. */
    public boolean isFuzzy() {
        return fuzzy;
    }

    /** Milliseconds; zero or less means the scan runs until it is cancelled (or, for scanAndConnect, until a match). */
    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public static class Builder {
        private final BleScanRuleConfig config = new BleScanRuleConfig();

        public Builder setDeviceName(boolean fuzzy, String... names) {
            config.fuzzy = fuzzy;
            config.deviceNames = names;
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            config.scanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            return config;
        }
    }
}
