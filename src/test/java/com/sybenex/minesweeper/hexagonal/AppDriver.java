package com.sybenex.minesweeper.hexagonal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybenex.minesweeper.hexagonal.classes.Cell;
import com.sybenex.minesweeper.hexagonal.classes.Mapa;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives MainActivity as a player does: starts it, touches its views and plays its board. */
public abstract class AppDriver
{
  /** The activity's settings, as getPreferences names them. */
  protected static SharedPreferences settings()
  {
    return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
  }

  /** Starts the app and waits until the logo has handed over to the main menu. */
  protected static MainActivity start()
  {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    idle(2000);
    return activity;
  }

  protected static void idle(long ms)
  {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  protected static void click(MainActivity activity, int id)
  {
    activity.findViewById(id).performClick();
    idle(10);
  }

  protected static void touch(View view, int action, float x, float y)
  {
    long now = SystemClock.uptimeMillis();
    MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
  }

  /** Touches a box of a picker page and lifts the finger inside it. */
  protected static void pick(MainActivity activity, int id)
  {
    View box = activity.findViewById(id);
    touch(box, MotionEvent.ACTION_DOWN, 5, 5);
    touch(box, MotionEvent.ACTION_UP, 5, 5);
  }

  protected static String text(View view)
  {
    return ((TextView) view).getText().toString();
  }

  protected static GameView gameView(MainActivity activity)
  {
    return (GameView) ((LinearLayout) activity.findViewById(R.id.gameSurface)).getChildAt(0);
  }

  /** Does the surface's part: draws the board onto a bitmap once the view has its size. */
  protected static Mapa draw(GameView view)
  {
    view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    return (Mapa) field(view, "mapa");
  }

  /** A press on a cell held for ms milliseconds. */
  protected static void press(GameView view, Mapa mapa, Cell cell, long ms)
  {
    Rect rect = mapa.rect[cell.col][cell.lin];
    touch(view, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
    idle(ms);
    touch(view, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY());
  }

  protected static void tap(GameView view, Mapa mapa, Cell cell)
  {
    press(view, mapa, cell, 20);
  }

  /** Starts a board through Play and makes the first tap on a corner. */
  protected static Mapa firstTap(MainActivity activity)
  {
    click(activity, R.id.btnPlay);
    GameView view = gameView(activity);
    Mapa mapa = draw(view);
    tap(view, mapa, mapa.mapa[0][0]);
    return mapa;
  }

  /** Plays a board to the end by revealing every cell without a mine. */
  protected static Mapa win(MainActivity activity)
  {
    click(activity, R.id.btnPlay);
    GameView view = gameView(activity);
    Mapa mapa = draw(view);
    for (Cell cell = mapa.mapa[0][0]; cell != null; cell = find(mapa, false, true))
      tap(view, mapa, cell);
    idle(10);
    return mapa;
  }

  protected static Cell find(Mapa mapa, boolean bomb, boolean hidden)
  {
    for (Cell[] column : mapa.mapa)
      for (Cell cell : column)
        if (cell.hasBomb() == bomb && cell.isHidden() == hidden)
          return cell;
    return null;
  }

  protected static boolean played(MainActivity activity, int rawId)
  {
    return shadowOf((SoundPool) field(activity, "soundPool")).wasResourcePlayed(rawId);
  }

  protected static void clearSounds(MainActivity activity)
  {
    shadowOf((SoundPool) field(activity, "soundPool")).clearPlayed();
  }

  protected static Object field(Object owner, String name)
  {
    try
    {
      Field field = owner.getClass().getDeclaredField(name);
      field.setAccessible(true);
      return field.get(owner);
    }
    catch (ReflectiveOperationException e)
    {
      throw new AssertionError(e);
    }
  }
}
