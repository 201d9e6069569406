package com.torrivik.lib.helpers;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class HoleManagerTest {

    @Test
    public void holesAreFiledByTheirNumberWhateverTheOrder() throws Exception {
        String course = "{\"holes\":["
                + "{\"hole\":2,\"front\":{\"lat\":2,\"long\":20},\"middle\":{\"lat\":2.1,\"long\":20},\"back\":{\"lat\":2.2,\"long\":20}},"
                + "{\"hole\":1,\"front\":{\"lat\":1,\"long\":10},\"middle\":{\"lat\":1.1,\"long\":10},\"back\":{\"lat\":1.2,\"long\":10}}]}";
        Context app = RuntimeEnvironment.getApplication();
        // course 0 stays the app's own for the screens tested after this in the same sandbox
        HoleManager.loadHoles(app, com.torrivik.tpcmichigan.R.raw.points);
        Resources real = app.getResources();
        final Resources resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return new ByteArrayInputStream(course.getBytes());
            }
        };
        HoleManager.loadHoles(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        }, 0);

        // other tests in this sandbox load courses too: find this one by its first hole, which
        // the file lists second; getHole throws past the last course
        for (int index = 0; ; index++) {
            if (HoleManager.getHole(index, 1).getFront().getLatatude() == 1.0) {
                assertEquals(2.2, HoleManager.getHole(index, 2).getBack().getLatatude(), 0);
                assertEquals(20.0, HoleManager.getHole(index, 2).getMiddle().getLongatude(), 0);
                return;
            }
        }
    }
}
