// Does the engine's part for example/main.lua and no more: under Robolectric, the Android host, it starts the
// stand-in CoronaActivity on main.lua, runs the main looper until no task remains and destroys the activity.
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    @Test
    public void run() {
        // CoronaActivity hands the Intent's path to dofile unchanged, so this relative path is
        // read against the working directory, which must contain example/.
        Intent main = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File("example/main.lua")));
        // setup() drives the activity to resumed, and main.lua runs inside its onCreate, before
        // setup returns.
        ActivityController<CoronaActivity> app = Robolectric.buildActivity(CoronaActivity.class, main).setup();
        // Tasks posted to the main looper while main.lua ran, such as ones sent through the
        // runtime's task dispatcher, run only here.
        shadowOf(Looper.getMainLooper()).idle();
        // Destroying the activity makes the runtime tell every registered listener onExiting.
        app.destroy();
    }
}
