/*
 * Defines the contract a game screen implements: codes for difficulty, board size and cell style,
 * plus hooks to redraw the score, refresh from a data Bundle and react to game over.
 */
package com.sybenex.minesweeper.hexagonal;

import android.os.Bundle;

public interface AppActivity
{
  public static final int DIFICULTAT_BAIXA = 0;
  public static final int DIFICULTAT_MITJANA = 1;
  public static final int DIFICULTAT_ALTA = 2;
  public static final int DIFICULTAT_MOLT_ALTA = 3;

  public static final int TAMANY_PETIT = 0;
  public static final int TAMANY_MITJA = 1;
  public static final int TAMANY_GRAN = 2;

  public static final int STYLE_NORMAL = 0;
  public static final int STYLE_HEXAGONAL = 1;

  public void refreshScore();

  public void refresh(Bundle data);

  public void onGameOver();
}
