package com.quarinor.host;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Tests of the app: Robolectric keeps one class loader for many tests, so after each the app's static
 * state is cleared, as the next test's process would start with none.
 */
public abstract class AppTest {

    /** The app's text for a string resource, as the screen shows it. */
    protected static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Work of the last test that ended after it (an HTTP call) may have opened that test's preferences
     * again before this test's app started; this app opens its own.
     */
    @Before
    public void startProcess() {
        FreshProcess.clearPreferences();
    }

    @After
    public void endProcess() {
        FreshProcess.reset();
    }
}
