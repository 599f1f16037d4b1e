/*
 * Checks that PreferenceStore writes strings, ints and longs that a second lookup reads back, that
 * empty and null strings neither overwrite a stored value nor create a key, and that missing keys
 * read as null or zero. The second getInstance uses a different name yet sees the first values, so
 * that later name does not select a different store.
 */
package com.zalteza.zapr.basesdk.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import v.free.call.App;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void valuesPutAreReadBackAndEmptyStringsAreNotWritten() {
        Context context = RuntimeEnvironment.getApplication();
        // The application is App, so App's own startup runs before the store is used.
        assertEquals(App.class, context.getClass());
        PreferenceStore store = PreferenceStore.getInstance(context, "SettingsManager");
        store.putString("name", "value");
        store.putInt("count", 7);
        // A value beyond the int range, to show the long keeps all its digits.
        store.putLong("ttl", 1234567890123L);
        // Neither the empty string nor the null on the next line replaces "value".
        store.putString("name", "");
        store.putString("name", null);
        // An empty string on a new key writes nothing, so it reads back as null.
        store.putString("other", "");

        PreferenceStore again = PreferenceStore.getInstance(context, "ignored");
        assertEquals("value", again.getString("name"));
        assertEquals(7, again.getInt("count"));
        assertEquals(1234567890123L, again.getLong("ttl"));
        assertNull(again.getString("other"));
        assertNull(again.getString("missing"));
        assertEquals(0, again.getInt("missing"));
        assertEquals(0L, again.getLong("missing"));
    }
}
