/*
 * Inflates a real layout and checks that MultipleTextView builds its text from the layout's
 * attributes, keeping the prefix and suffix when only the middle content changes.
 */
package com.norvatra.altitude.gauge.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;


import com.norvatra.altitude.gauge.App;
import com.norvatra.altitude.gauge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultipleTextViewTest {

    @Test
    public void layoutAttributesBuildTheSegments() {
        Application app = RuntimeEnvironment.getApplication();
        // Confirms Robolectric created the app's own App class, which the inflation may rely on.
        assertEquals(App.class, app.getClass());
        View item = LayoutInflater.from(app).inflate(R.layout.item_alt_1, null);
        MultipleTextView altitude = item.findViewById(R.id.mtv_altitude);
        // Before any content is set, the middle segment shows "--" between the prefix and the
        // unit; setContentText replaces only that middle part.
        assertEquals("海拔：--米", altitude.getText().toString());
        altitude.setContentText("1520.5");
        assertEquals("海拔：1520.5米", altitude.getText().toString());
    }
}
