package net.syvovel.relaxsounds;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void resources() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Nature Sounds", app.getString(net.syvovel.naturesounds.R.string.app_name));
        assertEquals(2131951712, net.syvovel.naturesounds.R.string.app_name);
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        a.setContentView(new androidx.recyclerview.widget.RecyclerView(a));
    }
}
