/*
 * The start command (see README): under Robolectric, which plays the device, it starts the stand-in
 * backend, launches the manifest's launcher activity, lets the app run until it settles
 * (-Dstart.seconds, default 8), prints the texts of the screen it reached and saves a screenshot to
 * target/start-screen.png.
 */
package com.zenvevel.sm.standin;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = Device.prepare();
        System.out.println("stand-in backend on 127.0.0.1:" + server.port());
        Activity front = Device.launch();
        front = Device.run(front, Long.getLong("start.seconds", 8) * 1000);
        File shot = Device.screenshot(front, new File("target/start-screen.png"));
        System.out.println("screen: " + front.getClass().getName());
        for (String text : Device.visibleTexts(front)) {
            System.out.println("  " + text);
        }
        System.out.println("screenshot: " + shot.getPath());
    }
}
