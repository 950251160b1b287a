/*
 * Runs repeating timers keyed by integer id and delivers each tick to one listener on the thread
 * that built the scheduler. A shared java.util.Timer runs ScheduledTask, which posts the id
 * through TimerHandler as a message. onTaskFired then forwards the id only if it is still
 * registered, so ticks already queued before cancel are dropped. The Timer is created on demand
 * and stopped once no tasks remain.
 */
package com.telralor.game.util;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class TimerScheduler {
	public interface TimerListener {
		void onTick(int id);
    }

	HashMap<Integer, TimerTask> tasks = null;
	private TimerListener listener = null;
	private Handler handler = null;
	Timer timer = null;

	public TimerScheduler(TimerListener listener) {
		this.listener = listener;
		// The handler binds to the constructing thread's Looper, so the scheduler must be built on
		// a thread that has one.
		this.handler = new TimerHandler(this);
	}

	public void schedule(int id, int startTime, int interval) {
		// Delay and period are in milliseconds. Example: schedule(3, 1000, 500) ticks id 3 after
		// one second, then every half second. Scheduling an id again replaces its task.
		scheduleTask(id, startTime, interval);
	}

	TimerTask getOrCreateTask(int id, boolean create) {
		// With create false this only looks up: it returns null for unknown ids and never creates
		// the map.
		if (tasks == null) {
			if (!create) {
				return null;
            }
			tasks = new HashMap<>();
		}

		TimerTask task = tasks.get(id);
		if (task == null && create) {
			task = new ScheduledTask(this, id);
			tasks.put(id, task);
        }

		return task;
    }

	private void removeTask(int id) {
		if (tasks != null) {
			tasks.remove(id);
        }
    }

	private void scheduleTask(int id, int startTime, int interval) {
		if (timer == null) {
			timer = new Timer();
        }

		TimerTask task = getOrCreateTask(id, false);
		if (task != null) {
			cancel(id);
			// a cancelled task cannot be scheduled again, and cancel may have stopped the timer
			if (timer == null) {
				timer = new Timer();
			}
		}
		task = getOrCreateTask(id, true);

		if (timer != null && task != null) {
			timer.schedule(task, startTime, interval);
        }
    }

	final void onTaskFired(int id) {
		if (getOrCreateTask(id, false) != null) {
			if (listener != null) {
				listener.onTick(id);
            }
        }
    }

	public void cancel(int id) {
		TimerTask task = getOrCreateTask(id, false);
		if (task != null) {
			task.cancel();
			removeTask(id);
		}
		// This also runs when the id was unknown, so any cancel that finds an empty map stops the
		// Timer thread.
		if (tasks != null && tasks.size() == 0) {
			// no task left
			if (timer != null) {
				timer.cancel();
				timer = null;
            }
        }
    }

	public void postTick(int id) {
		if (handler != null) {
			Message msg = Message.obtain(handler, id);
			handler.sendMessage(msg);
        }
    }
}
