/*
 * Plays MainActivity's game pages under Robolectric through the helpers inherited from AppDriver.
 * Each test seeds the activity's shared preferences, starts the activity, clicks or touches its
 * views, then reads back the board, the on-screen counters, the sounds played and the saved
 * settings. The board is reached by drawing the GameView onto a bitmap and reading its Mapa field.
 * That draw always comes before any tap, because taps aim at the cell rectangles read from that
 * Mapa. The preferences file is the state a test carries from one started activity to the next,
 * which is how saving and resuming are checked.
 */
package com.sybenex.minesweeper.hexagonal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.qcervol.myrecord.jdk.RecordConnector;
import com.sybenex.minesweeper.hexagonal.classes.Cell;
import com.sybenex.minesweeper.hexagonal.classes.Mapa;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest extends AppDriver
{
  @Test
  public void newGamePagePicksSizeDifficultyAndStyleAndStartsAFreshBoard()
  {
    // A saved 3 by 3 board with one mine is stored first. The checks below expect a board sized
    // from the screen with the chosen settings, which shows that New game on this page discards
    // the saved game instead of resuming it.
    settings().edit().putString(MainActivity.SETTING_PARTIDA, "{\"cols\":3,\"lins\":3,\"numMines\":1,\"mapa\":"
        + "[[{},{},{}],[{},{},{}],[{},{},{}]]}").commit();
    MainActivity activity = start();
    click(activity, R.id.btnNewGame);
    click(activity, R.id.btnPetit1);
    click(activity, R.id.btnGran1);
    pick(activity, R.id.btnDificultat4);
    pick(activity, R.id.btnStyle2);

    // After the two size clicks only the third size selector shows, and each chosen entry is drawn
    // in its own highlight colour while the unchosen ones stay white.
    assertEquals(View.VISIBLE, activity.findViewById(R.id.sizeSelector3).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.sizeSelector2).getVisibility());
    assertEquals(Color.rgb(248, 251, 174), ((TextView) activity.findViewById(R.id.tvMidaGran)).getCurrentTextColor());
    assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.tvMidaPetit)).getCurrentTextColor());
    assertEquals(Color.rgb(254, 187, 109), ((TextView) activity.findViewById(R.id.tvDificultat4)).getCurrentTextColor());
    assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.tvDificultat2)).getCurrentTextColor());
    assertEquals(Color.rgb(199, 231, 134), ((TextView) activity.findViewById(R.id.tvStyle2)).getCurrentTextColor());

    // A second click on the same id, now on the new-game page, starts the board with the choices
    // made.
    click(activity, R.id.btnNewGame);
    Mapa mapa = draw(gameView(activity));
    // The large size expects one column per getPixels(32) pixels of screen width, rounded down: a
    // 720-pixel screen with getPixels(32) returning 64 gives 11 columns.
    int cols = activity.getResources().getDisplayMetrics().widthPixels / activity.getPixels(32);
    assertEquals(cols, mapa.cols);
    assertEquals(AppActivity.STYLE_HEXAGONAL, mapa.style);
    // The fourth difficulty expects one mine per five cells, rounded down, so a 10 by 14 board
    // gets 28.
    assertEquals(mapa.cols * mapa.lins / 5, mapa.numMines);

    // The settings are read only after finish, where this test expects the choices to have been
    // written. They are stored zero-based, so the fourth difficulty is 3 and the second style is
    // 1.
    activity.finish();
    assertEquals(2, settings().getInt(MainActivity.SETTING_TAMANY, -1));
    assertEquals(3, settings().getInt(MainActivity.SETTING_DIFICULTAT, -1));
    assertEquals(1, settings().getInt(MainActivity.SETTING_STYLE, -1));
  }

  @Test
  public void playStartsABoardWithTheSavedSettings()
  {
    // Size 0 and difficulty 0 are seeded with no style, so the board should have 45-unit cells,
    // the normal style and one mine per ten cells.
    settings().edit().putInt(MainActivity.SETTING_TAMANY, 0).putInt(MainActivity.SETTING_DIFICULTAT, 0).commit();
    MainActivity activity = start();
    click(activity, R.id.btnPlay);
    Mapa mapa = draw(gameView(activity));

    assertEquals(activity.getResources().getDisplayMetrics().widthPixels / activity.getPixels(45), mapa.cols);
    assertEquals(AppActivity.STYLE_NORMAL, mapa.style);
    assertEquals(mapa.cols * mapa.lins / 10, mapa.numMines);
    // The mine box starts at the full mine count and the time box at zero.
    assertEquals(Integer.toString(mapa.numMines), text(activity.findViewById(R.id.eBox1Value)));
    assertEquals("0:00", text(activity.findViewById(R.id.eBox2Value)));

    // A refresh that reaches the game page keeps its board on screen.
    GameView view = gameView(activity);
    activity.onHandle(null, "REFRESH", null);
    idle(10);
    assertSame(view, gameView(activity));
  }

  @Test
  public void firstTapRevealsAndFloodsEightNeighbours()
  {
    MainActivity activity = start();
    click(activity, R.id.btnPlay);
    GameView view = gameView(activity);
    Mapa mapa = draw(view);
    // A touch in the margin just above the grid reaches no cell.
    Rect corner = mapa.rect[0][0];
    // The margin must exist, or the touch below would land on a cell.
    assertTrue(corner.top > 0);
    touch(view, MotionEvent.ACTION_DOWN, corner.centerX(), corner.top - 1);
    touch(view, MotionEvent.ACTION_UP, corner.centerX(), corner.top - 1);
    // A touch that reaches no cell must not count as the first tap.
    assertFalse(mapa.isIniciatitzed());

    tap(view, mapa, mapa.mapa[0][0]);

    assertTrue(mapa.isIniciatitzed());
    assertTrue(mapa.mapa[0][0].isVisible());
    for (int c = 0; c < mapa.cols; c++)
      for (int l = 0; l < mapa.lins; l++)
      {
        assertFalse(c == 0 || l == 0 ? "mine in the first tap's column or line" : "", (c == 0 || l == 0) && mapa.mapa[c][l].hasBomb());
        // Every revealed cell showing 0 must have each of its eight square neighbours on the board
        // revealed too, which holds only if the reveal spread outward from zero cells.
        if (mapa.mapa[c][l].isVisible() && mapa.mapa[c][l].getValue() == 0)
          for (int dc = -1; dc <= 1; dc++)
            for (int dl = -1; dl <= 1; dl++)
              if (c + dc >= 0 && c + dc < mapa.cols && l + dl >= 0 && l + dl < mapa.lins)
                assertTrue(mapa.mapa[c + dc][l + dl].isVisible());
      }
  }

  @Test
  public void hexagonalTapFloodsSixNeighboursOnly()
  {
    settings().edit().putInt(MainActivity.SETTING_STYLE, AppActivity.STYLE_HEXAGONAL).commit();
    MainActivity activity = start();
    click(activity, R.id.btnPlay);
    GameView view = gameView(activity);
    Mapa mapa = draw(view);
    // The first tap is at (2,2), so the tapped cell has neighbours on every side rather than
    // sitting in a corner.
    tap(view, mapa, mapa.mapa[2][2]);

    for (int c = 0; c < mapa.cols; c++)
      for (int l = 0; l < mapa.lins; l++)
      {
        if (!mapa.mapa[c][l].isVisible() || (c == 2 && l == 2))
          continue;
        // Every other revealed cell was opened by a revealed hexagonal neighbour with no mine around.
        int side = (c % 2 == 0) ? 1 : -1;
        int[][] around = {{c, l - 1}, {c, l + 1}, {c - 1, l}, {c + 1, l}, {c - 1, l + side}, {c + 1, l + side}};
        boolean opened = false;
        for (int[] n : around)
          if (n[0] >= 0 && n[0] < mapa.cols && n[1] >= 0 && n[1] < mapa.lins)
            opened |= mapa.mapa[n[0]][n[1]].isVisible() && mapa.mapa[n[0]][n[1]].getValue() == 0;
        // A revealed cell reachable only through a square diagonal, which no hexagonal cell
        // touches, fails here.
        assertTrue("cell " + c + "," + l, opened);
      }
  }

  @Test
  public void longPressFlagsAndShortTapUnflags()
  {
    MainActivity activity = start();
    Mapa mapa = firstTap(activity);
    GameView view = gameView(activity);
    // The first hidden mine, in column order, is the cell to flag. The first tap's sounds are
    // cleared so that only the press is checked.
    Cell cell = find(mapa, true, true);
    clearSounds(activity);

    // Held for 350 ms, against a tap's 20 ms, the press counts as long: it flags the cell, runs
    // the vibrator for 50 ms and plays the button sound.
    press(view, mapa, cell, 350);
    assertTrue(cell.isFlag());
    assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() == 50);
    assertTrue(played(activity, R.raw.boto));
    // The board is drawn again before the mine box is read, and one flag should lower the box by
    // one.
    draw(view);
    assertEquals(Integer.toString(mapa.numMines - 1), text(activity.findViewById(R.id.eBox1Value)));

    // A short tap on a flagged cell removes the flag instead of revealing the mine.
    tap(view, mapa, cell);
    assertTrue(cell.isHidden());
    draw(view);
    assertEquals(Integer.toString(mapa.numMines), text(activity.findViewById(R.id.eBox1Value)));
  }

  @Test
  public void tappingAMineLosesAndTheNextTouchStartsOver()
  {
    MainActivity activity = start();
    Mapa mapa = firstTap(activity);
    GameView view = gameView(activity);
    // A mine is flagged and the game is left with back, so that a saved board exists before the
    // loss.
    Cell flagged = find(mapa, true, true);
    press(view, mapa, flagged, 350);
    activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    // Play resumes the saved board, and the new view and its Mapa replace the old references.
    click(activity, R.id.btnPlay);
    view = gameView(activity);
    mapa = draw(view);
    assertNotNull(settings().getString(MainActivity.SETTING_PARTIDA, null));
    clearSounds(activity);

    tap(view, mapa, find(mapa, true, true));
    assertTrue(view.isGameOver());
    // After losing, no hidden cell of either kind remains.
    assertNull(find(mapa, false, true));
    assertNull(find(mapa, true, true));
    assertTrue(played(activity, R.raw.gun_shoot));
    // The saved board is erased, so Play cannot resume a lost game.
    assertNull(settings().getString(MainActivity.SETTING_PARTIDA, null));

    // After game over the next touch starts over: the cell is hidden again, the game is no longer
    // over and the clock is back at 0.
    tap(view, mapa, mapa.mapa[0][0]);
    assertFalse(view.isGameOver());
    assertTrue(mapa.mapa[0][0].isHidden());
    assertEquals(0, mapa.time);
  }

  @Test
  public void revealingEverySafeCellWins()
  {
    MainActivity activity = start();
    clearSounds(activity);
    Mapa mapa = win(activity);

    // A win plays the excellent sound, opens the winner page and records one score equal to the
    // board's mine count.
    assertTrue(played(activity, R.raw.excellent));
    assertNotNull(activity.findViewById(R.id.eWinner2));
    RecordConnector records = (RecordConnector) field(activity, "records");
    assertEquals(mapa.numMines, records.getScore());
    assertEquals(1, records.getNumRecords());
  }

  @Test
  public void backSavesTheBoardAndPlayResumesIt() throws InterruptedException
  {
    MainActivity activity = start();
    Mapa mapa = firstTap(activity);
    GameView view = gameView(activity);
    Cell flag = find(mapa, true, true);
    // A flag is placed so that the resumed board can be checked for flags as well as mines.
    press(view, mapa, flag, 350);

    // Back returns to the main menu and stores the board in the preferences.
    activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    assertNotNull(activity.findViewById(R.id.btnNewGame));
    assertNotNull(settings().getString(MainActivity.SETTING_PARTIDA, null));

    click(activity, R.id.btnPlay);
    Mapa resumed = draw(gameView(activity));
    // The old view's bitmaps are recycled by the thread that clear() starts.
    for (int wait = 0; wait < 100 && field(view, "cellBitmap") != null; wait++)
      Thread.sleep(10);
    // The loop above polls up to 100 times, 10 ms apart, because the recycling runs on a thread
    // that idling the looper does not drive.
    assertNull(field(view, "cellBitmap"));
    assertEquals(mapa.cols, resumed.cols);
    // The resumed board keeps its one flag and, cell by cell, the same mines and statuses.
    assertEquals(1, resumed.numFlags);
    for (int c = 0; c < mapa.cols; c++)
      for (int l = 0; l < mapa.lins; l++)
      {
        assertEquals(mapa.mapa[c][l].hasBomb(), resumed.mapa[c][l].hasBomb());
        assertEquals(mapa.mapa[c][l].status, resumed.mapa[c][l].status);
      }
  }

  @Test
  public void everyFifthGameShowsTheVotePageUntilVoted()
  {
    // A counter of 4 makes the next Play the fifth game, which shows the vote page instead of a
    // board.
    settings().edit().putInt(MainActivity.SETTING_CONTADOR_PARTIDES, 4).commit();
    MainActivity activity = start();
    click(activity, R.id.btnPlay);
    assertNotNull(activity.findViewById(R.id.btnVote));
    assertNull(activity.findViewById(R.id.gameSurface));

    // At 9, the tenth game would show the vote page again, but once a vote is stored Play goes
    // straight to the board.
    settings().edit().putInt(MainActivity.SETTING_CONTADOR_PARTIDES, 9).putBoolean(MainActivity.SETTING_GOOGLE_PLAY_VOTED, true).commit();
    activity = start();
    click(activity, R.id.btnPlay);
    assertNotNull(activity.findViewById(R.id.gameSurface));
  }
}
