/*
 * Checks CacheApplication's two stores: a shared-preference value read back by key with a default,
 * and database entries written from another thread and read by key, including one whose cache time
 * has run out and so reads as null.
 */
package com.bm001.arena.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bm001.arena.ArenaBasisApplication;
import com.bm001.arena.cache.address.AddressDataItem;
import com.bm001.arena.cache.db.DataCacheKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CacheApplicationTest {

    @Before
    public void setUp() {
        // Initialises the base application with the share_data preference name before
        // CacheApplication is used.
        ArenaBasisApplication.getInstance().init(RuntimeEnvironment.getApplication(), "share_data");
    }

    @Test
    public void spAndDbValuesAreReadBackAndExpiredDbEntriesAreNot() throws Exception {
        CacheApplication cache = CacheApplication.getInstance();
        cache.addSpCache("debugCompanyId", String.class, "1001", false);
        assertEquals("1001", cache.readSpCache("debugCompanyId", String.class, ""));

        AddressDataItem item = new AddressDataItem();
        item.name = "北京市";
        Thread writer = new Thread(() -> cache.refreshDBCache("addressData", Collections.singletonList(item)));
        writer.start();
        // join makes the write finish before the read below.
        writer.join();
        List<AddressDataItem> read = cache.loadDBCache("addressData", AddressDataItem.class);
        assertEquals("北京市", read.get(0).name);

        // a cache time of 0 s makes the entry expired as soon as it is written
        DataCacheKey expired = new DataCacheKey(1, "staleKey", 0L, null, false, true);
        Thread staleWriter = new Thread(() -> cache.refreshDBCache(expired, Collections.singletonList(item)));
        staleWriter.start();
        // The same join ordering holds for the expired entry.
        staleWriter.join();
        // An expired entry reads as null, not as an empty list.
        assertNull(cache.loadDBCache(expired, "staleKey", AddressDataItem.class));
    }
}
