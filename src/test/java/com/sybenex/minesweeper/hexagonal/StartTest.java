/*
 * Builds MainActivity under Robolectric and checks that the logo view exists right after creation.
 * It then runs the activity to visible and lets two seconds of main-thread time pass, expecting
 * the logo to be gone and the Play and New game buttons in its place.
 */
package com.sybenex.minesweeper.hexagonal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
  @Test
  public void startsOnTheLogoAndReachesTheMainMenu()
  {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
    MainActivity activity = controller.get();
    assertNotNull(activity.findViewById(R.id.imLogoSybenex));

    controller.start().resume().visible();
    // Runs the main looper's tasks that fall due within two simulated seconds, so delayed posts
    // fire before the checks below.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

    // findViewById gives null once the logo view is no longer in the hierarchy.
    assertEquals(null, activity.findViewById(R.id.imLogoSybenex));
    assertEquals("Play", ((Button) activity.findViewById(R.id.btnPlay)).getText().toString());
    assertEquals("New game", ((Button) activity.findViewById(R.id.btnNewGame)).getText().toString());
  }
}
