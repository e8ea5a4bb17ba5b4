/*
 * Stand-in for Umeng's MobclickAgent (analytics): the served Umeng jar is rejected by the JVM's
 * verifier and reports to Umeng's servers, and analytics is no part of the app's jobs, so this
 * does nothing.
 */
package com.umeng.analytics;

public final class MobclickAgent {
    public enum PageMode {
        AUTO
    }

    private MobclickAgent() {
    }

    /**
     * Does nothing here, while Umeng sets how page views are counted.
     */
    public static void setPageCollectionMode(PageMode mode) {
    }
}
