/*
 * Test helper that reaches private fields by reflection: reset() writes null into the static field
 * named instance of four database access classes, and backStackListeners() reads the size of the
 * support FragmentManager's private listener list.
 */
package org.dalrera.writingtask1;

import org.dalrera.writingtask1.AWL.DBProgressAccess;
import org.dalrera.writingtask1.AWL.DBUserWordsAccess;
import org.dalrera.writingtask1.AWL.DictionaryAWLAccess;

import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The database access classes are singletons that keep the first context they get, and
 * Robolectric keeps static fields from test to test: each test that reaches a database calls
 * reset() first, so that it gets its own application's files.
 */
public final class Singletons {
    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{DictionaryAWLAccess.class, DictionaryTermsAccess.class,
                DBUserWordsAccess.class, DBProgressAccess.class}) {
            // getDeclaredField throws NoSuchFieldException for a class without that field, which
            // stops the calling test in setUp.
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** How many back-stack listeners the activity's FragmentManager holds. */
    public static int backStackListeners(FragmentActivity a) throws Exception {
        // Reads the private list by its field name, so the count depends on the fragment library's
        // own naming.
        Field listeners = a.getSupportFragmentManager().getClass().getDeclaredField("mBackStackChangeListeners");
        listeners.setAccessible(true);
        return ((List<?>) listeners.get(a.getSupportFragmentManager())).size();
    }
}
