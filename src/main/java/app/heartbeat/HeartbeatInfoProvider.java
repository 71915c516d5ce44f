/*
 * Reports whether SDK-specific and global heartbeats are active right now, folding the two into
 * one status. It is registered through component(), which declares a required Context and an
 * optional set of HeartbeatSubscriber; the registry factory then builds an instance holding a
 * provider that yields HeartbeatStorage.getInstance for that context, plus a single-thread
 * background executor. Each status call reads storage through that provider.
 */
package app.heartbeat;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import provider.Provider;

import app.registry.CacheModule;
import app.registry.Component;
import app.registry.LazyProvider;
import app.registry.Registry;

public class HeartbeatInfoProvider implements HeartbeatInfo {

    private Provider<HeartbeatStorage> storage;
    private final Set<HeartbeatSubscriber> subscribers;
    private final Executor executor;

    private HeartbeatInfoProvider(Context applicationContext, Set<HeartbeatSubscriber> subscribers) {
        // Core size 0, max 1 and an unbounded queue mean at most one worker thread runs queued
        // tasks in order; it is started on demand and ends after 30 idle seconds.
        this(
                new LazyProvider<>(() -> lazyStorage(applicationContext)),
                subscribers,
                new ThreadPoolExecutor(
                        0,
                        1,
                        30,
                        TimeUnit.SECONDS,
                        new LinkedBlockingQueue<>(),
                        THREAD_FACTORY));
    }

    public static Component<HeartbeatInfo> component() {
        return Component.builder(HeartbeatInfo.class)
                .add(CacheModule.required(Context.class))
                .add(CacheModule.optional(HeartbeatSubscriber.class))
                .factory(c -> create(c))
                .build();
    }

    @Override
    public Status getHeartbeatInfo(String id) {
        // One timestamp is used for both checks so they judge the same instant.
        long now = System.currentTimeMillis();
        boolean sdkHeartbeat = this.storage.get().isSdkActive(id, now);
        boolean globalHeartbeat = this.storage.get().isGlobalActive(now);

        // For example, SDK active and global inactive skips the first two branches and returns
        // SDK.
        if (sdkHeartbeat && globalHeartbeat) {
            return Status.COMBINED;
        }
        if (globalHeartbeat) {
            return Status.GLOBAL;
        }
        if (sdkHeartbeat) {
            return Status.SDK;
        }
        return Status.NONE;
    }

    /**
     * Lets code in this package supply the storage provider and executor directly instead of
     * building them from a Context.
     */
    HeartbeatInfoProvider(
            Provider<HeartbeatStorage> storage,
            Set<HeartbeatSubscriber> subscribers,
            Executor executor) {
        this.storage = storage;
        this.subscribers = subscribers;
        this.executor = executor;
    }

    private static HeartbeatInfo create(Registry c) {
        return new HeartbeatInfoProvider(
                c.get(Context.class), c.getAll(HeartbeatSubscriber.class));
    }

    private static HeartbeatStorage lazyStorage(Context applicationContext) {
        return HeartbeatStorage.getInstance(applicationContext);
    }

    private static final ThreadFactory THREAD_FACTORY =
            r -> newThread(r);

    private static Thread newThread(Runnable r) {
        return new Thread(r, "heartbeat-information-executor");
    }
}
