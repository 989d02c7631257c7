/*
 * Holds a single process-wide bitmap cache with least-recently-used eviction. A WeakHashMap maps
 * keys to soft references, so the garbage collector may also drop entries, and a LinkedList orders
 * keys oldest first. putBitmap evicts the head once twelve keys are tracked, while getBitmap moves
 * the key it reads to the tail. Both methods lock the one instance, which keeps the two structures
 * in step.
 */
package com.cn.zenritix.forecast.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.WeakHashMap;

public class BitmapLRU {
	private static BitmapLRU bitmapLRU = null;

	private WeakHashMap<String, SoftReference<Bitmap>> hashMap = new WeakHashMap<String, SoftReference<Bitmap>>();
	// 键集合
	private LinkedList<String> keys = new LinkedList<String>();
	private final int size = 12;

	private BitmapLRU() {
	}

	public synchronized static BitmapLRU getInstance() {
		if (bitmapLRU == null) {
			bitmapLRU = new BitmapLRU();
		}
		return bitmapLRU;
	}

	/**
	 * 存放bitmap
	 */
	public synchronized void putBitmap(String key, Bitmap bitmap) {
		// A repeated put moves the key to the tail, so one key takes one slot.
		keys.remove(key);
		if (keys.size() >= size) {
			String oldkey = keys.removeFirst();
			if (oldkey != null) {
				hashMap.remove(oldkey);
			}
		}
		SoftReference<Bitmap> bitReference = new SoftReference<Bitmap>(bitmap);
		hashMap.put(key, bitReference);
		keys.add(key);
	}

	public synchronized Bitmap getBitmap(String key) {
		Bitmap bitmap = null;
		if (key != null) {
			SoftReference<Bitmap> biReference = hashMap.get(key);
			keys.remove(key);
			keys.add(key);
			if (biReference != null) {
				// This is null once the soft reference has been cleared.
				bitmap = biReference.get();
			}
		}
		return bitmap;
	}

}
