/*
 * ThreadFactory whose threads all share the single name given at construction. Each call to
 * newThread wraps the runnable in a new, unstarted Thread.
 */
package cn.com.oblenex.venvy.androidplayer.util;

import java.util.concurrent.ThreadFactory;

final class NamedThreadFactoryAlt implements ThreadFactory {
    private final String threadName;

    NamedThreadFactoryAlt(String name) {
        this.threadName = name;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, this.threadName);
    }
}
