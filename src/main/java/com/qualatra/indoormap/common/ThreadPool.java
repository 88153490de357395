package com.qualatra.indoormap.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * a simple kit of thread pool
 * 
 */
public class ThreadPool {

	// the number of available processors
	private static int processorCount;
	// a simple size-fixed thread pool
	private static ExecutorService executor;
	static {
		// initialize
		processorCount = Runtime.getRuntime().availableProcessors();
		// One thread per processor plus one: 4 processors give 5 threads. Excess tasks wait in an
		// unbounded queue, and the threads are never shut down.
		executor = Executors.newFixedThreadPool(processorCount + 1);
	}

	/**
	 * add task to pool, all tasks execute in their way
	 * 
	 * @param runnable
	 */
	public static void execute(Runnable runnable) {
		executor.execute(runnable);
	}

}
