/*
 * Passes tasks between threads under the object lock: producers call addLast, a consumer blocks in
 * getLast, and release empties both structures.
 */
package com.qualatra.indoormap.common;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Keyed task queue: a key already queued is not added again; getLast blocks until a task is
 * queued, then removes and returns the newest one.
 */
public class TaskQueue {

	private LinkedList keyQueue = new LinkedList();
	private Map valueMap = new HashMap();

	public synchronized boolean addLast(Object key, Object task) {
		if (valueMap.containsKey(key)) {
			return false;
		}
		keyQueue.addLast(key);
		valueMap.put(key, task);
		notifyAll();
		return true;
	}

	/**
	 * Waits for a task; returns null when the waiting thread is interrupted.
	 */
	public synchronized Object getLast() {
		while (keyQueue.isEmpty()) {
			try {
				wait();
			} catch (InterruptedException e) {
				return null;
			}
		}
		// Newest first: after addLast(a) and addLast(b), calls return b's task, then a's. A
		// removed key can be queued again.
		Object key = keyQueue.removeLast();
		return valueMap.remove(key);
	}

	/**
	 * Waiting threads are not woken here.
	 */
	public synchronized void release() {
		keyQueue.clear();
		valueMap.clear();
	}
}
