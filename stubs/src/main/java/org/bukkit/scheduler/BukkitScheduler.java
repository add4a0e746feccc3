// Stand-in for the Paper server API, which no registry reached here serves: only what PlayerDetails and the console call.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Async tasks run on a thread pool; timers run on the main thread as the server's ticks pass,
 * which here is when tick() is called.
 */
public class BukkitScheduler {

    private static final Logger LOGGER = Logger.getLogger("Server");

    private static final class Timer {
        private final Runnable task;
        private final long period;
        private long next;

        private Timer(Runnable task, long next, long period) {
            this.task = task;
            this.next = next;
            this.period = period;
        }
    }

    private final ExecutorService async = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "Server async task");
        thread.setDaemon(true);
        return thread;
    });
    private final Queue<Future<?>> pending = new ConcurrentLinkedQueue<>();
    private final List<Timer> timers = new ArrayList<>();
    private long currentTick;

    /**
     * The plugin argument is ignored and nothing is returned, unlike Bukkit, which returns a
     * BukkitTask tied to the plugin so that disabling the plugin cancels it.
     */
    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) { pending.add(async.submit(task)); }

    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        // The plugin is ignored and no task is returned, so a timer runs until shutdown even after
        // its plugin is disabled, and it advances only when tick is called.
        timers.add(new Timer(task, currentTick + Math.max(1, delay), Math.max(1, period)));
    }

    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            currentTick++;
            for (Timer timer : List.copyOf(timers)) {
                if (timer.next != currentTick) continue;
                timer.next += timer.period;
                try {
                    timer.task.run();
                } catch (RuntimeException e) {
                    LOGGER.log(Level.WARNING, "A timer task failed", e);
                }
            }
        }
    }

    /** Waits for every async task, including those started by the tasks waited for. */
    public void awaitAsync() {
        Future<?> task;
        while ((task = pending.poll()) != null) {
            try {
                task.get();
            } catch (ExecutionException e) {
                LOGGER.log(Level.WARNING, "An async task failed", e.getCause());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public void shutdown() {
        awaitAsync();
        timers.clear();
        async.shutdown();
    }
}
