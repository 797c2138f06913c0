/*
 * Two-level map in which each Ck key owns an inner map of Mk to Mv, created on first use by
 * resolveMap. When constructed with sync true, the outer map and every inner map are wrapped with
 * Collections.synchronizedMap, and outer lookups, removals and clears lock on the outer map.
 */
package co.melnoria.components.structure.map;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Map2Map<Ck, Mk, Mv> {

	private boolean sync;
	
	private Map<Ck, Map<Mk, Mv>> cache;
	
	public Map2Map() {
		buildCacheMap();
	}
	
	public Map2Map(boolean sync) {
		this.sync = sync;
		buildCacheMap();
	}
	
	protected void buildCacheMap() {
		cache = new HashMap<>();
		if (sync) cache = Collections.synchronizedMap(cache);
	}
	
	protected Map<Mk, Mv> resolveMap(Ck cacheKey) {
		synchronized(cache) {
			// computeIfAbsent means any get, put, remove or clear on an unknown Ck leaves an empty
			// inner map stored behind it.
			return cache.computeIfAbsent(cacheKey, k -> sync ? Collections.synchronizedMap(new HashMap<Mk, Mv>()) : new HashMap<Mk, Mv>());
		}
	}
	
	public void put(Ck cacheKey, Mk mapKey, Mv mapValue) {
		resolveMap(cacheKey).put(mapKey, mapValue);
	}
	
	public Map<Mk, Mv> get(Ck cacheKey) {
		return resolveMap(cacheKey);
	}
	
	public Mv get(Ck cacheKey, Mk mapKey) {
		return resolveMap(cacheKey).get(mapKey);
	}
	
	public Map<Mk, Mv> remove(Ck cacheKey) {
		synchronized(cache) {
			return cache.remove(cacheKey);
		}
	}
	
	public Mv remove(Ck cacheKey, Mk mapKey) {
		synchronized(cache) {
			return resolveMap(cacheKey).remove(mapKey);
		}
	}
	
	public void clear() {
		synchronized(cache) {
			cache.clear();
		}
	}
	
	public void clear(Ck cacheKey) {
		synchronized(cache) {
			resolveMap(cacheKey).clear();
		}
	}
	
}
