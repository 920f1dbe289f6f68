/*
 * Starts whichever activity the package's launch intent names, as a device launcher would, and
 * checks the menu it shows. Its two buttons must start TicTocGameActivity, with gameType true for
 * one player and false for two. The banner must load once on setup and once more after 30 seconds
 * of the main looper. After the activity is destroyed, a further 90 seconds must bring no new
 * load.
 */
package com.prisavio.easymoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** Jobs 1 to 3; the README starts the app by running this test. */
@RunWith(RobolectricTestRunner.class)
public class TicTocMenuActivityTest {

    @Test
    public void launcherOpensMenuWhoseButtonsStartBothGamesAndWhoseBannerReloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the activity that the app's manifest marks as the launcher entry, so the test
        // follows the manifest rather than a fixed class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(launcher, launch).setup();
        Activity menu = controller.get();

        Button onePlayer = menu.findViewById(R.id.one_player);
        Button twoPlayers = menu.findViewById(R.id.two_player);
        assertEquals("One Player", onePlayer.getText().toString());
        assertEquals("Two Players", twoPlayers.getText().toString());
        // Each banner load writes one log under the AdView tag, so the count equals the number of
        // loads.
        assertEquals(1, ShadowLog.getLogsForTag("AdView").size());

        onePlayer.performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees only the
        // two-player start.
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(TicTocGameActivity.class.getName(), started.getComponent().getClassName());
        // The default is false, so reading true shows the extra was set; the two-player check
        // below uses the opposite default.
        assertTrue(started.getBooleanExtra("gameType", false));
        twoPlayers.performClick();
        started = shadowOf(menu).getNextStartedActivity();
        assertEquals(TicTocGameActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra("gameType", true));

        // Runs tasks due within 30 seconds, which must include exactly one more banner load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(2, ShadowLog.getLogsForTag("AdView").size());

        controller.pause().stop().destroy();
        // After destroy, no further load may run, so the count stays at 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertEquals(2, ShadowLog.getLogsForTag("AdView").size());
    }
}
