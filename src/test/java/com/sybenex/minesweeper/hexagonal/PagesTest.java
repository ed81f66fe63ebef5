/*
 * Checks MainActivity's pages away from the board itself: records, winner, language, about, vote,
 * audio, share, develop mode, the gunshot intro and the back key, driven through AppDriver under
 * Robolectric. The records list is read with the helpers here, which walk the recordSurface
 * layout. Each row there is a LinearLayout whose first child holds rank, name and points and whose
 * second child is the separator. Records are put into the table by RecordConnector calls the test
 * makes itself. The short idle after each call lets the main looper run queued work before the
 * page is read.
 */
package com.sybenex.minesweeper.hexagonal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qcervol.myrecord.jdk.RecordConnector;
import com.sybenex.minesweeper.hexagonal.classes.Mapa;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PagesTest extends AppDriver
{
  /** A records row: its line, then the separator under it. */
  private static LinearLayout line(MainActivity activity, int row)
  {
    return (LinearLayout) ((LinearLayout) activity.findViewById(R.id.recordSurface)).getChildAt(row);
  }

  /** The rank (0), name (1) or points (2) of a records row. */
  private static TextView cell(MainActivity activity, int row, int column)
  {
    return (TextView) ((LinearLayout) line(activity, row).getChildAt(0)).getChildAt(column);
  }

  private static int rows(MainActivity activity)
  {
    return ((LinearLayout) activity.findViewById(R.id.recordSurface)).getChildCount();
  }

  private static boolean separated(MainActivity activity, int row)
  {
    // The test expects this to be true under the last table row and false under the player's own
    // row.
    return line(activity, row).getChildAt(1).getVisibility() == View.VISIBLE;
  }

  private static void addRecord(MainActivity activity, String idUser, String name, long score)
  {
    // A connector built with one user's id, name and score is given an addRecord request, which is
    // how the tests put that user into the table; the idle lets the result be handled.
    new RecordConnector(activity, idUser, name, score, MainActivity.CODI_RECORD_TABLE).onGetRecords("addRecord");
    idle(10);
  }

  private static int resourceId(ImageView view)
  {
    // Robolectric's shadow reports the resource id the drawable was loaded from, which tells which
    // selector an image button is showing.
    return shadowOf(view.getDrawable()).getCreatedFromResId();
  }

  private static boolean onMainMenu(MainActivity activity)
  {
    // Only the main menu has the version text, so its presence marks that page.
    return activity.findViewById(R.id.eVersion) != null;
  }

  @Test
  public void recordsPageLoadsAndListsTheTable()
  {
    MainActivity activity = start();
    // performClick is used without idling so the page is seen while its list is still loading,
    // with the busy text in the first name cell; after an idle, an empty table shows the empty
    // text instead.
    activity.findViewById(R.id.btnRecords).performClick();
    assertEquals(activity.getString(R.string.listBussy), text(cell(activity, 0, 1)));
    idle(10);
    assertEquals(activity.getString(R.string.listEmpty), text(cell(activity, 0, 1)));
    // On the records page, the records button is disabled.
    assertFalse(activity.findViewById(R.id.btnRecords).isEnabled());

    // Twenty records with scores from 100 down to 81 fill the table.
    for (int i = 0; i < 20; i++)
      addRecord(activity, "user" + i, "Player" + i, 100 - i);
    // The player's name and 12 points are saved, below every table score. The restarted activity's
    // own connector then adds the player's record.
    settings().edit().putString(MainActivity.SETTING_NAME, "Me").putLong(MainActivity.SETTING_PUNTS, 12).commit();
    activity = start();
    ((RecordConnector) field(activity, "records")).onGetRecords("addRecord");
    click(activity, R.id.btnRecords);
    idle(10);

    // There are 20 table rows plus the player's row, ranked +20 to show it lies outside the table
    // and drawn in its own colour, while table names are white.
    assertEquals(21, rows(activity));
    assertEquals("#1", text(cell(activity, 0, 0)));
    assertEquals("Player0", text(cell(activity, 0, 1)));
    assertEquals("100", text(cell(activity, 0, 2)));
    assertEquals(Color.WHITE, cell(activity, 0, 1).getCurrentTextColor());
    assertEquals("#20", text(cell(activity, 19, 0)));
    assertEquals("+20", text(cell(activity, 20, 0)));
    assertEquals("Me", text(cell(activity, 20, 1)));
    assertEquals(Color.argb(255, 191, 255, 255), cell(activity, 20, 1).getCurrentTextColor());
    assertTrue(separated(activity, 19));
    assertFalse(separated(activity, 20));

    click(activity, R.id.btnBack);
    assertTrue(onMainMenu(activity));
    // From the records page, Play starts a board directly.
    click(activity, R.id.btnRecords);
    click(activity, R.id.btnPlay);
    assertNotNull(activity.findViewById(R.id.gameSurface));
  }

  @Test
  public void winnerPageRenamesAndScoresOnce()
  {
    settings().edit().putString(MainActivity.SETTING_NAME, "Me").commit();
    MainActivity activity = start();
    Mapa mapa = win(activity);

    // The winner text is the winnerScore string with #MINES# replaced by the board's mine count.
    assertEquals(activity.getString(R.string.winnerScore).replace("#MINES#", Integer.toString(mapa.numMines)),
        text(activity.findViewById(R.id.eWinner2)));
    assertNotNull(((ImageView) activity.findViewById(R.id.imTitleGameOver)).getDrawable());
    assertNotNull(((ImageView) activity.findViewById(R.id.imTitleNickname)).getDrawable());
    EditText name = (EditText) activity.findViewById(R.id.eNewName);
    // The name box starts with the saved name.
    assertEquals("Me", name.getText().toString());

    name.setText("Ann");
    // Finishing under a new name shows the records table: its top row has the new name and one
    // point more than the mine count.
    click(activity, R.id.btnFinish);
    idle(10);
    assertEquals("Ann", text(cell(activity, 0, 1)));
    assertEquals(Integer.toString(mapa.numMines + 1), text(cell(activity, 0, 2)));
  }

  @Test
  public void finishWithTheSameNameInAnotherCaseAddsNothing()
  {
    // The saved name is Ann with 7 points, and the winner page is opened directly, without a game.
    settings().edit().putString(MainActivity.SETTING_NAME, "Ann").putLong(MainActivity.SETTING_PUNTS, 7).commit();
    MainActivity activity = start();
    activity.refresh(MainActivity.PAGE_WINNER);
    ((EditText) activity.findViewById(R.id.eNewName)).setText("ANN");
    // Finishing with the same name in another case leaves the record as it was, still 7 points and
    // still spelled Ann.
    click(activity, R.id.btnFinish);
    idle(10);
    assertEquals(7, ((RecordConnector) field(activity, "records")).getScore());
    assertEquals("Ann", ((RecordConnector) field(activity, "records")).getName());
  }

  @Test
  public void languagePageSwitchesTheAppLanguage()
  {
    MainActivity activity = start();
    click(activity, R.id.btnLanguage);
    // Before the pick, the Catalan entry is drawn black.
    assertEquals(Color.BLACK, ((TextView) activity.findViewById(R.id.idiomaCa)).getCurrentTextColor());
    // Picking Catalan relabels the menu, swaps the language button's icon, recolours the title
    // image and stores IDIOMA_CATALA.
    pick(activity, R.id.caSurface);

    assertEquals("Jugar", text(activity.findViewById(R.id.btnPlay)));
    assertEquals(R.drawable.boto_idioma_ca_selector, resourceId((ImageView) activity.findViewById(R.id.btnLanguage)));
    int titleColor = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imTitle)).getDrawable()).getBitmap().getPixel(10, 10);
    assertEquals(0xfff9a825, titleColor);
    assertEquals(MainActivity.IDIOMA_CATALA, settings().getInt(MainActivity.SETTING_IDIOMA, -1));

    // A restart keeps the stored language.
    activity = start();
    assertEquals("Jugar", text(activity.findViewById(R.id.btnPlay)));
  }

  @Test
  @Config(qualifiers = "es")
  public void deviceLanguagePicksTheStartLanguage()
  {
    // With the device language set to es and nothing saved, the Play button starts with the label
    // Jugar.
    assertEquals("Jugar", text(start().findViewById(R.id.btnPlay)));
  }

  @Test
  @Config(qualifiers = "de")
  public void otherDeviceLanguagesStartInEnglish()
  {
    // A device language with no choice of its own, here de, starts in English and stores that
    // choice.
    assertEquals("Play", text(start().findViewById(R.id.btnPlay)));
    assertEquals(MainActivity.IDIOMA_ANGLES, settings().getInt(MainActivity.SETTING_IDIOMA, -1));
  }

  @Test
  public void aboutPageOpensItsFourLinks()
  {
    MainActivity activity = start();
    click(activity, R.id.btnSybenex);
    assertEquals(activity.getString(R.string.aboutus_title1), text(activity.findViewById(R.id.eAnalisisTitle)));
    assertEquals(activity.getString(R.string.aboutus_title2), text(activity.findViewById(R.id.eDissenyTitle)));
    // The two arrays are parallel: the i-th link must open the i-th address with ACTION_VIEW. Each
    // getNextStartedActivity call takes the intent started by that click.
    int[] links = {R.id.eAnalisisWeb, R.id.eAnalisisFacebook, R.id.eDissenyInstagram, R.id.eDissenyFacebook};
    String[] urls = {MainActivity.WEB_PAGE, MainActivity.FACEBOOK_URL, MainActivity.AUREALISTIC_INSTAGRAM_URL, MainActivity.AUREALISTIC_FACEBOOK_URL};
    for (int i = 0; i < links.length; i++)
    {
      click(activity, links[i]);
      Intent intent = shadowOf(activity).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, intent.getAction());
      assertEquals(urls[i], intent.getDataString());
    }
  }

  @Test
  public void votePageVotesOnceOrGoesBack()
  {
    // With the counter at 4, the first Play opens the vote page, and back from it returns to the
    // menu without storing a vote.
    settings().edit().putInt(MainActivity.SETTING_CONTADOR_PARTIDES, 4).commit();
    MainActivity activity = start();
    click(activity, R.id.btnPlay);
    click(activity, R.id.btnBack);
    assertTrue(onMainMenu(activity));
    assertFalse(settings().getBoolean(MainActivity.SETTING_GOOGLE_PLAY_VOTED, false));

    // Four more games started and left with back move the count on, so the next Play shows the
    // vote page again.
    for (int game = 0; game < 4; game++)
    {
      click(activity, R.id.btnPlay);
      activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }
    click(activity, R.id.btnPlay);
    // Voting opens the store address, stores the vote and returns to the menu.
    click(activity, R.id.btnVote);
    assertEquals(MainActivity.GOOGLE_PLAY, shadowOf(activity).getNextStartedActivity().getDataString());
    assertTrue(settings().getBoolean(MainActivity.SETTING_GOOGLE_PLAY_VOTED, false));
    assertTrue(onMainMenu(activity));
  }

  @Test
  public void audioButtonTogglesSound()
  {
    MainActivity activity = start();
    // Switching audio off changes the button's icon.
    click(activity, R.id.btnAudio);
    assertEquals(R.drawable.boto_audio_off_selector, resourceId((ImageView) activity.findViewById(R.id.btnAudio)));

    Mapa mapa = firstTap(activity);
    clearSounds(activity);
    // With audio off, a long press on a mine plays no button sound.
    press(gameView(activity), mapa, find(mapa, true, true), 350);
    assertFalse(played(activity, R.raw.boto));

    // finish stores the audio setting as off.
    activity.finish();
    assertFalse(settings().getBoolean(MainActivity.SETTING_AUDIO, true));
  }

  @Test
  public void shareButtonOpensAChooserWithTheShareText()
  {
    MainActivity activity = start();
    click(activity, R.id.btnShare);
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The chooser carries the plain-text send intent in EXTRA_INTENT.
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    String message = send.getStringExtra(Intent.EXTRA_TEXT);
    assertTrue(message.contains(MainActivity.GOOGLE_PLAY));
    assertTrue(message.contains(activity.getString(R.string.app_name)));
    // No # may remain, so every #...# placeholder in the share text must have been filled.
    assertFalse(message.contains("#"));
  }

  @Test
  public void tenTapsOnTheVersionToggleDevelopMode()
  {
    MainActivity activity = start();
    // Nine taps on the version leave develop mode off. The tenth turns it on, adds (Debug) to the
    // version, shows the info row and lets Info open a dialog.
    for (int tap = 0; tap < 9; tap++)
      click(activity, R.id.eVersion);
    assertFalse(text(activity.findViewById(R.id.eVersion)).endsWith("(Debug)"));
    click(activity, R.id.eVersion);
    assertTrue(text(activity.findViewById(R.id.eVersion)).endsWith("(Debug)"));
    assertEquals(View.VISIBLE, activity.findViewById(R.id.infoLayout).getVisibility());
    click(activity, R.id.btnInfo);
    assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

    // For a record with a 20-character user id and no name, develop mode shows the id cut to 15
    // characters followed by three dots.
    addRecord(activity, "0123456789abcdefghij", null, 3);
    click(activity, R.id.btnRecords);
    idle(10);
    assertEquals("0123456789abcde...", text(cell(activity, 0, 1)));

    click(activity, R.id.btnBack);
    // Once develop mode is on, a single tap turns it off and hides the info row.
    click(activity, R.id.eVersion);
    assertFalse(text(activity.findViewById(R.id.eVersion)).endsWith("(Debug)"));
    assertEquals(View.GONE, activity.findViewById(R.id.infoLayout).getVisibility());
  }

  @Test
  public void gunShotIntroShowsThreeHolesOneByOne()
  {
    // The activity is built without start, so the intro is watched from one second in instead of
    // after it has run.
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    idle(1000);
    View[] holes = {activity.findViewById(R.id.imShoot1), activity.findViewById(R.id.imShoot2), activity.findViewById(R.id.imShoot3)};
    SoundPool sounds = (SoundPool) field(activity, "soundPool");
    int shown = 0;
    // One hundred steps of 100 ms cover ten seconds. At each step at most one more hole may
    // appear, and the number of gunshots played must equal the holes shown.
    for (int step = 0; step < 100; step++)
    {
      int now = 0;
      for (View hole : holes)
        now += hole.getVisibility() == View.VISIBLE ? 1 : 0;
      assertTrue(now == shown || now == shown + 1);
      assertEquals(now, shadowOf(sounds).getResourcePlaybacks(R.raw.gun_shoot).size());
      shown = now;
      idle(100);
    }
    assertEquals(3, shown);
  }

  @Test
  public void backReturnsEveryPageToTheMainMenuAndExitsFromIt()
  {
    MainActivity activity = start();
    // Each of these pages is opened from the menu and closed with back.
    int[] buttons = {R.id.btnRecords, R.id.btnNewGame, R.id.btnLanguage, R.id.btnSybenex};
    for (int button : buttons)
    {
      click(activity, button);
      assertFalse(onMainMenu(activity));
      activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
      assertTrue(onMainMenu(activity));
    }
    // The winner and vote pages, otherwise reached only through play, are opened with refresh and
    // closed with back.
    int[] pages = {MainActivity.PAGE_WINNER, MainActivity.PAGE_VOTE};
    for (int page : pages)
    {
      activity.refresh(page);
      activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
      assertTrue(onMainMenu(activity));
    }

    // Audio is switched off and the small size chosen. The first back returns to the menu, and the
    // second, on the menu, finishes the activity, which stores size 0, audio off and a user id.
    click(activity, R.id.btnAudio);
    click(activity, R.id.btnNewGame);
    click(activity, R.id.btnPetit1);
    activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    idle(10);
    assertTrue(activity.isFinishing());
    assertEquals(0, settings().getInt(MainActivity.SETTING_TAMANY, -1));
    assertNotNull(settings().getString(MainActivity.SETTING_ID_USER, null));

    // A restart shows the audio button off, and Play is a Button.
    activity = start();
    assertEquals(R.drawable.boto_audio_off_selector, resourceId((ImageView) activity.findViewById(R.id.btnAudio)));
    assertTrue(activity.findViewById(R.id.btnPlay) instanceof Button);
  }
}
