package com.rd.android.appprod;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test of the app as a device runs it: a fresh process, permissions granted, the web service stand-in up. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void startDevice() throws Exception {
        Host.freshProcess();
        Host.grantPermissions();
        Host.server();
    }

    /** Lets the background work the app left end before the next test, and puts the company's data back. */
    @After
    public void tearDown() throws Exception {
        Host.drain();
        Empresa.restore();
    }
}
