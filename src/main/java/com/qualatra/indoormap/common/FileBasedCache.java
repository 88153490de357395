package com.qualatra.indoormap.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;

/**
 * file cache with mem cache
 * 
 */
public class FileBasedCache {
	/**
	 * Bitmaps are stored under cacheDir with the id as the file name, on disk and in memory
	 * separately.
	 */
	private String cacheDir = "/";
	
	/**
	 * Entry count, not bytes.
	 */
	private int maxMemorySize = 32;

	// reentrant read & write locks
	private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	private ReadLock readLock = lock.readLock();
	private WriteLock writeLock = lock.writeLock();

	/**
	 * Insertion order of memoryMap keys; the front is the oldest candidate for eviction.
	 */
	private LinkedList keyQueue = new LinkedList();
	private Map memoryMap = new HashMap();

	// current viewport keys
	private Set currentViewKeys = new HashSet();

	/**
	 * 
	 * @param path
	 * @param maxMemorySize
	 */
	public FileBasedCache(String path, int maxMemorySize) {
		this.cacheDir = path;
		this.maxMemorySize = maxMemorySize;
	}

	// read from memory
	private Bitmap readFromMemory(String id) {
		try {
			// read lock
			readLock.lock();
			return (Bitmap) memoryMap.get(id);
		} finally {
			// release read lock
			readLock.unlock();
		}
	}

	/**
	 * Removes only plain files in cacheDir, not subdirectories, and empties the memory cache.
	 */
	public void clear() {
		releaseMemory();
		File parent = new File(cacheDir);
		File[] files = parent.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			}
		}
		releaseMemory();
	}

	/**
	 * clear current view ids
	 */
	public void clearCurrentView() {
		writeLock.lock();
		currentViewKeys.clear();
		writeLock.unlock();
	}

	/**
	 * Returns null when no file exists for the id.
	 */
	public Bitmap getFromFileSystem(String id) {
		String path = cacheDir + "/" + id;
		// file lock
		synchronized (path.intern()) {
			File file = new File(path);
			// not exist
			if (!file.exists()) {
				return null;
			}
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		}
	}

	/**
	 * read from cache
	 * 
	 * @param id
	 * @return
	 */
	public Bitmap getFromMemory(String id) {
		return readFromMemory(id);
	}

	/**
	 * An existing file is never overwritten, so a changed bitmap under the same id stays stale on
	 * disk. Errors are printed and dropped.
	 */
	public void putToFileSystem(Bitmap bitmap, String id) {
		try {
			// 1. put to file cache
			
			String path = cacheDir + "/" + id;
			//file lock
			synchronized (path.intern()) {
				File file = new File(path);
				// not exist
				if (!file.exists()) {
					// PNG is lossless; the quality argument 100 does not change the output.
					FileOutputStream out = new FileOutputStream(path);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * write to cache
	 * 
	 * @param bitmap
	 * @param id
	 */
	public void putToMemory(Bitmap bitmap, String id) {
		// 2. put to memory cache
		writeLock.lock();
		// id not yet in memory cache
		if (!memoryMap.containsKey(id)) {
			// cache is full
			if (keyQueue.size() > maxMemorySize) {
				// delete the oldest id that is not in current view
				String deletedId = null;
				// Picks the oldest id not in the current view, so bitmaps on screen survive.
				for (Iterator it = keyQueue.iterator(); it.hasNext();) {
					String idTmp = (String) it.next();
					if (!currentViewKeys.contains(idTmp)) {
						deletedId = idTmp;
						break;
					}
				}
				keyQueue.remove(deletedId);
				memoryMap.remove(deletedId);
			}
			keyQueue.addLast(id);
			memoryMap.put(id, bitmap);
		}
		writeLock.unlock();
	}

	/**
	 * Also clears currentViewKeys, so nothing stays protected from eviction afterwards.
	 */
	public void releaseMemory() {
		writeLock.lock();
		keyQueue.clear();
		memoryMap.clear();
		currentViewKeys.clear();
		writeLock.unlock();
	}

	/**
	 * add a file id to current data view
	 * 
	 * @param id
	 */
	public void updateCurrentView(String id) {
		writeLock.lock();
		currentViewKeys.add(id);
		writeLock.unlock();
	}

}
