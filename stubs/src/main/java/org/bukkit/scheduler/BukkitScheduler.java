// Stand-in for the game server's BukkitScheduler: tasks run on the ticks that the server counts.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private static final class Task {
        final Runnable runnable;
        final long period;
        long nextTick;

        Task(Runnable runnable, long nextTick, long period) {
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }
    }

    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private long currentTick;
    private int lastId;

    /** A delay under one tick runs on the next tick. */
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, -1);
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, Math.max(1, period));
    }

    private int schedule(Runnable runnable, long delay, long period) {
        tasks.put(++lastId, new Task(runnable, currentTick + Math.max(1, delay), period));
        return lastId;
    }

    public void cancelTask(int taskId) {
        tasks.remove(taskId);
    }

    /** Advances one tick and runs the tasks due on it. */
    public void tick() {
        currentTick++;
        for (Map.Entry<Integer, Task> entry : new ArrayList<>(tasks.entrySet())) {
            Task task = entry.getValue();
            if (task.nextTick > currentTick || tasks.get(entry.getKey()) != task) {
                continue;
            }
            if (task.period < 0) {
                tasks.remove(entry.getKey());
            } else {
                task.nextTick = currentTick + task.period;
            }
            task.runnable.run();
        }
    }
}
