package com.qualatra.indoormap.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;

/**
 * 
 * add & read & remove
 * 
 */
public class QueueBasedCache {

	// reentrant read & write locks
	private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	private ReadLock readLock = lock.readLock();
	private WriteLock writeLock = lock.writeLock();

	private LinkedList keyQueue = new LinkedList();
	/**
	 * Entry count, 1048576 by default.
	 */
	private int maxQueueSize = 1024 * 1024;
	private Map valueMap = new HashMap();

	/**
	 * add to queue last
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean addLast(Object key, Object value) {
		try {
			// write lock
			writeLock.lock();

			// A duplicate key is rejected, and its value and queue position stay unchanged.
			if (valueMap.containsKey(key)) {
				return false;
			}

			keyQueue.addLast(key);
			valueMap.put(key, value);
			// Evicts at most one entry, the oldest inserted, per add. Reads never reorder, so this
			// is FIFO rather than LRU.
			if (keyQueue.size() > maxQueueSize) {
				Object keyTmp = keyQueue.removeFirst();
				valueMap.remove(keyTmp);
			}
			return true;
		} finally {
			// release write lock
			writeLock.unlock();
		}
	}

	/**
	 * add to queue last
	 * 
	 * @param key
	 * @param value
	 * @return removed object
	 */
	public Object addLastReturningEvicted(Object key, Object value) {
		try {
			// write lock
			writeLock.lock();

			if (valueMap.containsKey(key)) {
				return null;
			}

			keyQueue.addLast(key);
			valueMap.put(key, value);
			if (keyQueue.size() > maxQueueSize) {
				Object keyTmp = keyQueue.removeFirst();
				Object oldValue = valueMap.remove(keyTmp);
				return oldValue;
			}
			return null;
		} finally {
			// release write lock
			writeLock.unlock();
		}
	}

	public void clearAll() {
		writeLock.lock();
		keyQueue.clear();
		valueMap.clear();
		writeLock.unlock();
	}

	/**
	 * get by key
	 * 
	 * @param key
	 * @return
	 */
	public Object get(Object key) {
		try {
			// read lock
			readLock.lock();
			return valueMap.get(key);
		} finally {
			// release read lock
			readLock.unlock();
		}
	}

	/**
	 * get all obj in cache
	 * 
	 * @return
	 */
	public List getAll() {
		// Copies under the lock, so the returned list does not change with later writes. Order
		// follows HashMap iteration, not the queue.
		writeLock.lock();
		Collection values = valueMap.values();
		List newValues = new ArrayList(values.size());
		newValues.addAll(values);
		writeLock.unlock();
		return newValues;
	}

	/**
	 * read & return last obj
	 * 
	 * @return last obj
	 */
	public Object getLast() {
		try {
			writeLock.lock();
			// An empty queue throws NoSuchElementException; the finally block still releases the
			// lock.
			Object keyTmp = keyQueue.getLast();
			return valueMap.get(keyTmp);
		} finally {
			// release write lock
			writeLock.unlock();
		}
	}

	public int getSize() {
		return keyQueue.size();
	}

	/**
	 * get & remove first obj
	 * 
	 * @return
	 */
	public Object removeFirst() {
		try {
			// write lock
			writeLock.lock();

			// Returns null on empty, which cannot be told apart from a stored null value.
			if (keyQueue.size() == 0) {
				return null;
			}

			Object keyTmp = keyQueue.removeFirst();
			Object value = valueMap.get(keyTmp);
			valueMap.remove(keyTmp);
			return value;
		} finally {
			// release write lock
			writeLock.unlock();
		}
	}

	/**
	 * get & remove last obj
	 * 
	 * @return
	 */
	public Object removeLast() {
		try {
			// write lock
			writeLock.lock();
			// Unlike removeFirst, an empty queue throws NoSuchElementException here.
			Object keyTmp = keyQueue.removeLast();
			return valueMap.remove(keyTmp);
		} finally {
			// release write lock
			writeLock.unlock();
		}
	}

	/**
	 * Lowering the limit does not trim existing entries. Each later add evicts only one.
	 */
	public void setMaxQueueSize(int maxQueueSize) {
		this.maxQueueSize = maxQueueSize;
	}
}
