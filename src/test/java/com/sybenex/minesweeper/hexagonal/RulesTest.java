/*
 * Checks Mapa's rules directly, without the activity: neighbour counts on square and hexagonal
 * boards, mine placement around the first tap, flag counting, the end-of-game check and the
 * hexagonal hit test. The offset tables give each style's neighbours as column and line steps.
 * count() sums the mines over those steps, and the tests compare that sum with each cell's value.
 */
package com.sybenex.minesweeper.hexagonal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sybenex.minesweeper.hexagonal.classes.Cell;
import com.sybenex.minesweeper.hexagonal.classes.Mapa;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The board rules that playing rests on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
  /**
   * These are the eight cells around a square cell, as column and line offsets.
   */
  private static final int[][] SQUARE = {{-1, -1}, {0, -1}, {1, -1}, {-1, 0}, {1, 0}, {-1, 1}, {0, 1}, {1, 1}};
  // Even columns sit half a cell lower: their side neighbours are on this line and the next.
  private static final int[][] HEX_EVEN = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}, {-1, 1}, {1, 1}};
  /**
   * Odd columns sit half a cell higher, so their side neighbours are on this line and the one
   * above.
   */
  private static final int[][] HEX_ODD = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}, {-1, -1}, {1, -1}};

  private static int count(Mapa mapa, int c, int l, int[][] around)
  {
    int n = 0;
    for (int[] d : around)
      if (c + d[0] >= 0 && c + d[0] < mapa.cols && l + d[1] >= 0 && l + d[1] < mapa.lins)
        n += mapa.mapa[c + d[0]][l + d[1]].hasBomb() ? 1 : 0;
    return n;
  }

  @Test
  public void neighbourCountsOnBothBoards()
  {
    // Style 0 is checked against the square offsets and style 1 against the hexagonal table for
    // the column's parity.
    for (int style = 0; style <= 1; style++)
    {
      Mapa mapa = new Mapa(9, 11, 30, style);
      mapa.initMapa(4, 5);
      for (int c = 0; c < mapa.cols; c++)
        for (int l = 0; l < mapa.lins; l++)
        {
          int[][] around = style == 0 ? SQUARE : (c % 2 == 0 ? HEX_EVEN : HEX_ODD);
          assertEquals("style " + style + " cell " + c + "," + l, count(mapa, c, l, around), mapa.mapa[c][l].getValue());
        }
    }
  }

  @Test
  public void firstTapKeepsItsColumnAndLineFreeAndPlacesEveryMine()
  {
    for (int run = 0; run < 20; run++)
    {
      Mapa mapa = new Mapa(8, 10, 20, 0);
      mapa.initMapa(3, 6);
      int mines = 0;
      for (int c = 0; c < mapa.cols; c++)
        for (int l = 0; l < mapa.lins; l++)
          if (mapa.mapa[c][l].hasBomb())
          {
            mines++;
            assertTrue(c != 3 && l != 6);
          }
      assertEquals(20, mines);
    }
  }

  @Test
  public void flagsCountOnlyOnHiddenCells()
  {
    Mapa mapa = new Mapa(3, 3, 1, 0);
    // Flagging the same cell first by coordinates and then as a cell counts as one flag.
    mapa.putFlag(0, 0);
    mapa.putFlag(mapa.mapa[0][0]);
    assertEquals(1, mapa.numFlags);

    // A visible cell takes no flag, and removing a flag from it leaves the count unchanged.
    mapa.mapa[1][1].setStatus(Cell.STATUS_VISIBLE);
    mapa.putFlag(1, 1);
    assertTrue(mapa.mapa[1][1].isVisible());
    mapa.removeFlag(1, 1);
    assertEquals(1, mapa.numFlags);

    // Removing a flag twice stops the count at 0, and the cell is hidden again.
    mapa.removeFlag(mapa.mapa[0][0]);
    mapa.removeFlag(0, 0);
    assertEquals(0, mapa.numFlags);
    assertTrue(mapa.mapa[0][0].isHidden());

    mapa.putFlag(2, 2);
    mapa.clearMapa();
    assertEquals(0, mapa.numFlags);
    assertTrue(mapa.mapa[2][2].isHidden());
  }

  @Test
  public void winCheckIgnoresMinesAndFlags()
  {
    Mapa mapa = new Mapa(2, 2, 2, 0);
    mapa.mapa[0][0].setBomb(Cell.CELL_BOMB);
    mapa.mapa[1][1].setBomb(Cell.CELL_BOMB);
    // The mines are on the diagonal and one is flagged. Cell (0,1) is open and (1,0) is a hidden
    // safe cell, so the game is not over; once (1,0) carries a flag, the game counts as over.
    mapa.putFlag(0, 0);
    mapa.mapa[0][1].setStatus(Cell.STATUS_VISIBLE);
    assertFalse(mapa.testGameOver());

    mapa.putFlag(1, 0);
    assertTrue(mapa.testGameOver());
  }

  @Test
  public void hexagonalHitTestFindsTheNearestCentreWithinHalfACell()
  {
    Mapa mapa = new Mapa(2, 2, 0, 1);
    for (int c = 0; c < 2; c++)
      for (int l = 0; l < 2; l++)
      {
        mapa.mapa[c][l].setPosicio(c, l);
        // Centres are 45 apart across and 52 down, with even columns 26 lower: (0,0) is at
        // (30,52), (1,0) at (75,26), (0,1) at (30,104) and (1,1) at (75,78).
        mapa.mapa[c][l].setCenter(30 + c * 45, 26 + l * 52 + (c % 2 == 0 ? 26 : 0));
      }
    // Point (80,20) lies nearest the (1,0) centre at (75,26), and (25,110) nearest the (0,1)
    // centre at (30,104).
    assertSame(mapa.mapa[1][0], mapa.searchCell(80, 20, 60, 52));
    assertSame(mapa.mapa[0][1], mapa.searchCell(25, 110, 60, 52));
    // A point far outside the board finds no cell, and so does (61,52), 31 pixels right of the
    // (0,0) centre.
    assertNull(mapa.searchCell(200, 200, 60, 52));
    assertNull(mapa.searchCell(30 + 31, 52, 60, 52));
  }
}
