package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ObjectHashMapTest {

	@Test
	public void keepsItsEntriesAcrossARehash() {
		// 4 buckets index by bit mask, 5 buckets by remainder
		ObjectHashMap[] maps = { new ObjectHashMap(3, 75), new ObjectHashMap(4, 80) };
		for (int m = 0; m < maps.length; m++) {
			ObjectHashMap map = maps[m];
			int buckets = map.buckets.length;
			for (int i = 0; i < 40; i++) {
				assertNull(map.put("key" + i, new Integer(i)));
			}
			assertEquals(true, map.buckets.length > buckets);
			assertEquals(new Integer(7), map.put("key7", "seven"));
			assertEquals(40, map.size());
			for (int i = 0; i < 40; i += 2) {
				assertEquals(i == 7 ? "seven" : (Object) new Integer(i), map.remove("key" + i));
			}
			assertNull(map.remove("key0"));
			assertEquals(20, map.size());
			assertEquals(20, map.values().length);
			for (int i = 0; i < 40; i++) {
				assertEquals(i % 2 == 0 ? null : i == 7 ? "seven" : (Object) new Integer(i), map.get("key" + i));
			}
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesANullValue() {
		new ObjectHashMap().put("key", null);
	}
}
