/*
 * Wraps one ThreadPoolExecutor with a bounded queue behind a lazily created singleton. Tasks go in
 * through execute and can be withdrawn with remove while they are still queued. shutdown stops the
 * pool and clears the singleton, so the next getInstance call builds a fresh pool.
 */
package com.ixvavel.sixninexiu.common.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

	/**
	 * Integer division: 8 processors give 4 core threads, and one processor gives 0. With 0, tasks
	 * wait in the queue and the executor starts a thread only when none is running.
	 */
	private static final int CORE_POOL_SIZE = Runtime.getRuntime()
			.availableProcessors() / 2; // 线程池中保持核心的线程的数量，它总是保持存活，即使是在闲置的状态。如果所有的核心线程都在工作的时候，新加入的任务会进入等待队列。
	private static final int MAX_POOL_SIZE = 20; // 线程池中最大同时存活的线程数量
	private static final long KEEP_ALIVE_SECONDS = 30; // 当核心线程是工作状态的时候，新的任务被提交，加入到等待队列。当队列满了，只有非核心线程被创建，并立即启动处理执行新的任务。
													   // 因此，该参数指定了非核心线程空闲的时候，等待新的任务的最长时间。超过这个时间没有新的任务到来，非核心线程将被终止。
													   // 如果线程池的包含的线程的数量小于核心线程数，新的线程将被创建并立即启动。
	private static ThreadPoolManager instance;

	public ThreadPoolExecutor executor = null;

	private BlockingQueue<Runnable> workQueue;

	private ThreadPoolManager() {
		// With 30 tasks queued and 20 threads busy, further execute calls are refused by the
		// executor's default handler, which throws RejectedExecutionException.
		workQueue = new ArrayBlockingQueue<Runnable>(30);

		executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
				KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, workQueue);
	}

	public static ThreadPoolManager getInstance() {
		if (null == instance) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	/**
	 * 执行线程任务
	 */
	public void execute(Runnable r) {
		executor.execute(r);
	}

	/**
	 * 从线程池中移除执行队列中的任务。如果不在等待队列中(任务已经在执行了)，是移除不了的
	 */
	public void remove(Runnable r) {
		executor.remove(r);
	}

	/**
	 * 线程池是否忙
	 */
	public boolean isBusy() {
		// True as soon as one thread is running a task; getActiveCount is an approximate count.
		return executor.getActiveCount() >= 1 ? true : false;
	}

	/**
	 * 关闭所有线程
	 */
	public void shutdown() {
		// 关闭线程池，当任务数为0时，销毁所有线程
		// shutdownNow()会立即停止线程池，正在跑的和正在等待的任务都会停下,开启的线程  强制终止,
		// 返回类型为任务队列
		executor.shutdown();
		// Clearing the field lets the next getInstance create a new pool, while code still holding
		// the old executor sees it shut down.
		instance = null;
	}
}
