package com.caldanor.fakecalllog;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: sets up the device, starts the app from its launcher entry and prints the texts of
 * its first screen. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Device.install();
        Activity activity = Device.launch();
        System.out.println("Started " + activity.getClass().getName());
        for (String text : Device.texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
