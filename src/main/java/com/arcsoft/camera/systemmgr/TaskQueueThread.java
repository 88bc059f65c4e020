/*
 * Runs queued MyRunnable tasks one at a time, in FIFO order, on this thread. Callers add tasks
 * with addTask, optionally discarding pending ones, and can pause, resume and stop the loop. All
 * queue access and the running and paused flags go through mLock's monitor, and notifyAll wakes
 * the worker or any waitDone caller. Listener callbacks run on the worker thread around these
 * state changes and after each task.
 */
package com.arcsoft.camera.systemmgr;

import com.arcsoft.camera.debug.LogUtil;

import java.util.LinkedList;
import java.util.Queue;

public class TaskQueueThread extends Thread{
	private final LogUtil.Tag TAG = new LogUtil.Tag(TaskQueueThread.class.getSimpleName());
	private final Queue<MyRunnable> mTaskQueue = new LinkedList<MyRunnable>();
	private final byte[] mLock = new byte[0];
	private volatile boolean mbRunning = false;
	private volatile boolean mbPaused = false;
	
	private final Listener mListener;
	
	public TaskQueueThread(Listener l) {
		mListener = l;
	}
	
	public TaskQueueThread() {
		this(null);
	}
	
	public boolean addTask(MyRunnable r) {
		return addTask(r, false);
	}
	
	/**
	 * A null task adds nothing and returns false. No notify is sent while paused, because a worker
	 * woken from its paused wait goes straight on to poll and run a task; the new task instead
	 * waits for resumeThread.
	 */
	public boolean addTask(MyRunnable r, boolean bClearPreviousTask) {
		LogUtil.d(TAG, "addTask   <---");
		
		LogUtil.d(TAG, "addTask   removePreviousTask: " + bClearPreviousTask);
		boolean res = false;
		if (r == null) {
			LogUtil.e(TAG, "addTask   task is null");
		}else {
			synchronized (mLock) {
				if (bClearPreviousTask) {
					mTaskQueue.clear();
				}
				res = mTaskQueue.offer(r);
				if (!mbPaused) {
					mLock.notifyAll();
				}
			}
			LogUtil.d(TAG, "addTask   res = " + res);
			LogUtil.d(TAG, "addTask   --->");
		}

		return res;
	}
	
	@Override
	public synchronized void start() {
		LogUtil.d(TAG, "start   <---");
		// Set before super.start so the run loop's first check sees true instead of exiting at
		// once.
		mbRunning = true;
		super.start();
		LogUtil.d(TAG, "start   --->");
	}
	
	public void pauseThread(){
		LogUtil.d(TAG, "pauseThread   <---");

		synchronized (mLock) {
			boolean old = mbPaused;
			mbPaused = true;
			// Notifying only on a change wakes a worker idle on an empty queue, so it loops round
			// into the paused branch and reports onPause.
			if (!old) {
				mLock.notifyAll();
			}
		}

		LogUtil.d(TAG, "pauseThread   --->");
	}
	
	public void resumeThread() {
		LogUtil.d(TAG, "resumeThread   <---");

		synchronized (mLock) {
			boolean old = mbPaused;
			mbPaused = false;
			if (old) {
				mLock.notifyAll();
			}
		}

		LogUtil.d(TAG, "resumeThread   --->");
	}

	/**
	 * Without bConsumeAllTask, pending tasks are dropped. stop does not wait for the worker to
	 * exit: a task already running finishes, then the loop ends and onStop is called.
	 */
	public void stop(boolean bConsumeAllTask) {
		LogUtil.d(TAG, "stop   <---");

		LogUtil.d(TAG, "stop   bWaitDone = " + bConsumeAllTask);
		//waitDone may block this thread.
		//make the queue thread jump out of state: paused.
        if (bConsumeAllTask) {
            waitDone();
        }
		synchronized (mLock) {
			mbRunning = false;
			mTaskQueue.clear();
			mLock.notifyAll();
		}
		
		LogUtil.d(TAG, "stop   --->");
	}
	
	/**
	 * Checks only that the queue is empty, so a task the worker has already taken may still be
	 * running when this returns. An interrupt is logged and the wait resumes.
	 */
	private void waitDone() {
		LogUtil.d(TAG, "waitDone   <---");
		
        synchronized (mLock) {
            while (!mTaskQueue.isEmpty()) {
            	try {
					mLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
            }
        }
		LogUtil.d(TAG, "waitDone   --->");
	}
	
	@Override
	public void run() {
		LogUtil.d(TAG, "run   <---");
		safeOnStart();
		while (mbRunning) {
			MyRunnable task = null;

			synchronized (mLock) {
				if (mbPaused) {
					try {
						safeOnPause();
						mLock.wait();
						safeOnResume();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Leaves at once when the wake came from stop rather than from resumeThread.
					if (!mbRunning) {
						break;
					}
				}
				
				task = mTaskQueue.poll();
			}

			if (task == null) {
				synchronized (mLock) {
					// Wakes waitDone callers now that the queue has drained. A task, stop or pause
					// that came since the poll is taken up without waiting.
					mLock.notifyAll();
					try {
						safeOnWaitNewTask();
						if (mTaskQueue.isEmpty() && mbRunning && !mbPaused) {
							mLock.wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else {
				// Runs outside mLock, so addTask, pause and stop are not blocked by a long task.
				task.run();
				if (mListener != null) {
					mListener.onTaskDone(task);
				}
			}
		}
		
		safeOnStop();
		
		LogUtil.d(TAG, "run   --->");
	}
	
	private void safeOnStart() {
		if (mListener != null) {
			mListener.onStart();
		}
	}



    private void safeOnStop() {
		if (mListener != null) {
			mListener.onStop();
		}
	}

	private void safeOnResume() {
		if (mListener != null) {
			mListener.onResume();
		}
	}

	private void safeOnPause() {
		if (mListener != null) {
			mListener.onPause();
		}
	}



	private void safeOnWaitNewTask() {
		if (mListener != null) {
			mListener.onWaitNewTask();
		}		
	}
	
	/**
	 * Every callback runs on the worker thread. onWaitNewTask fires each time the queue is found
	 * empty, before the worker may wait.
	 */
	public static interface Listener {
		void onStart();
        void onStop();
		void onPause();
		void onResume();
		void onWaitNewTask();
		void onTaskDone(MyRunnable r);
	}
}
