/*
 * Checks Map2Map, which keeps one inner map per outer key. The test covers put and get by one or
 * both keys, removing one inner entry or a whole inner map, and clearing one outer key.
 */
package co.melnoria.components.structure.map;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.entry;

import org.junit.jupiter.api.Test;

class Map2MapTest {

	@Test
	void keepsOneInnerMapPerOuterKey() {
		Map2Map<String, String, Integer> map = new Map2Map<>(true);
		map.put("a", "x", 1);
		map.put("a", "y", 2);
		map.put("b", "x", 3);
		assertThat(map.get("a")).containsOnly(entry("x", 1), entry("y", 2));
		assertThat(map.get("b", "x")).isEqualTo(3);
		// Removing one inner entry returns its value and keeps the other entries under a.
		assertThat(map.remove("a", "x")).isEqualTo(1);
		assertThat(map.remove("a")).containsOnly(entry("y", 2));
		// An outer key with nothing under it gives an empty map, not null.
		assertThat(map.get("a")).isEmpty();
		map.clear("b");
		assertThat(map.get("b")).isEmpty();
	}

}
