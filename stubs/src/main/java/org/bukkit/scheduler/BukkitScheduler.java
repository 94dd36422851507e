// Stand-in for the Bukkit API: tasks that run on the ticks the server is asked for.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final Map<Integer, Task> tasks = new TreeMap<Integer, Task>();
    private int lastId;
    private long currentTick;

    private static class Task {
        final Runnable runnable;
        final long period;
        long next;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }

    /** A delay of 0 runs on the next tick. */
    public int runTaskLater(Plugin plugin, Runnable task, long delay) {
        return scheduleSyncRepeatingTask(plugin, task, delay, -1);
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        tasks.put(++lastId, new Task(task, currentTick + Math.max(delay, 1), period));
        return lastId;
    }

    public void cancelTask(int id) {
        tasks.remove(id);
    }

    public void cancelAllTasks() {
        tasks.clear();
    }

    /** Runs the tasks that are due; a task cancelled by an earlier one this tick does not run. */
    public void tick() {
        currentTick++;
        for (Integer id : new ArrayList<Integer>(tasks.keySet())) {
            Task task = tasks.get(id);
            if (task != null && task.next <= currentTick) {
                if (task.period < 0) {
                    tasks.remove(id);
                }
                task.next += task.period;
                task.runnable.run();
            }
        }
    }
}
