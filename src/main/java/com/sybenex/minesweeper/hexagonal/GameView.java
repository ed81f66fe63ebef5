/*
 * Draws a minesweeper board on a SurfaceView, either as a square grid or as hexagons in
 * overlapping columns, and turns touches into moves. The constructor restores a saved Mapa from
 * JSON when it can, loads the cell images for the style and starts a repeating timer. The first
 * frame runs initSize, which builds a new Mapa from the screen, size and difficulty when none was
 * restored, and then resize fits the cells to the surface. The timer advances the clock, gives
 * long-press feedback and redraws whenever needRefresh is set. Short taps reveal cells and long
 * presses plant flags, and wins and losses are reported to MainActivity.
 */
package com.sybenex.minesweeper.hexagonal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cat.lib.timers.TimerEx;
import cat.lib.timers.Timezable;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.sybenex.minesweeper.hexagonal.classes.Cell;
import com.sybenex.minesweeper.hexagonal.classes.Mapa;

@SuppressLint("ViewConstructor")
public class GameView extends SurfaceView implements SurfaceHolder.Callback, Timezable
{
  /**
   * A press held at least this many milliseconds is a long press: onTimer gives feedback once it
   * passes, and lifting the finger then plants a flag instead of revealing the cell.
   */
  private final int LONG_TOUCH_TIME = 300;
	/**
	 * The view stays WAITING until initSize switches it to PLAYING; touches only act while
	 * PLAYING, or while LOOSER to restart.
	 */
	public static final int WINNER = 0;
	public static final int PLAYING = 1;
	public static final int LOOSER = 2;
	public static final int WAITING = -1;
	
	/**
	 * The cell codes are indexes into cellBitmap, and each number code equals a cell's value, so
	 * drawGame uses getValue() directly as the index; the hexagonal style loads number images only
	 * up to six.
	 */
	public static final int CELL_MINE = 0;
	public static final int CELL_NUMBER1 = 1;
    public static final int CELL_NUMBER2 = 2;
    public static final int CELL_NUMBER3 = 3;
    public static final int CELL_NUMBER4 = 4;
    public static final int CELL_NUMBER5 = 5;
    public static final int CELL_NUMBER6 = 6;
    public static final int CELL_NUMBER7 = 7;
    public static final int CELL_NUMBER8 = 8;

  public static final int CELL_FLAG = 9;
  public static final int CELL_HIDDEN = 10;
  public static final int CELL_EMPTY = 11;

  public static final int CELL_FOCUSED = 12;

	private TimerEx timer = null;

	/**
	 * -1 means the board has not been sized yet: onDraw then runs initSize, and clear() sets it
	 * back.
	 */
	private int screenWidth = -1;
	private int screenHeight = -1;

	private int cellWidth = -1;
	private int cellHeight = -1;

	private int bitmapWidth = -1;
	private int bitmapHeight = -1;
	
	/**
	 * Centring offsets, recomputed on every draw; the square-grid hit test in onTouchEvent reuses
	 * them.
	 */
	private int desplX = 0;
	private int desplY = 0;

	/**
	 * Stays 1 for square cells. Hexagonal columns overlap by a quarter width, so the width is
	 * scaled by 1.25: with 800 px and 10 columns a cell is 100 px, and the board spans 10*75+25 =
	 * 775 px.
	 */
	private double factorScreen = 1;
	
	private boolean canvasCreated = false;

	/**
	 * Cleared after each draw; onTimer checks it on every tick, so a draw that could not lock the
	 * canvas is tried again.
	 */
	public boolean needRefresh = false;
		
	/**
	 * Null until a saved game parses or initSize builds a new board.
	 */
	private Mapa mapa = null;
	private int status = WAITING;
    private MainActivity activity;
	
	private int tamany = 0;
	private int dificultat = 0;
	private int style = 0;
	
	private String partidaJson = null;
	
	/**
	 * Last canvas locked by refresh. It stays set after posting, so onTimer takes non-null as a
	 * sign that a frame was drawn; a failed lock sets it to null and pauses the clock.
	 */
	private Canvas canvas = null;

  /**
   * Time of the last ACTION_DOWN on a cell; -1 after a restart tap, so lifting that finger neither
   * reveals nor flags.
   */
  private long touchTime = 0;
  private boolean touchMode = false;

    private Cell focusedCell = null;

	private SurfaceHolder holder;
	
	private Bitmap fonsBitmap = null;

	private Bitmap[] cellBitmap = null;

	private Rect rectFonsBitmap = null;
    private Rect rectCellBitmap = null;
    private Rect rectScreen = null;

  public GameView(MainActivity activity, int tamany, int dificultat, int style, String partidaJson)
	{
		super(activity);

        this.activity = activity;
		this.tamany = tamany;
		this.dificultat = dificultat;
		this.style = style;
        this.partidaJson = partidaJson;

		// The saved game is parsed with the activity's Gson; if parsing throws, mapa stays null
		// and a new board is built on the first draw.
		if (partidaJson != null)
		{
			try
			{
                mapa = activity.getJson().fromJson(partidaJson, Mapa.class);
			}
			catch (JsonSyntaxException | JsonIOException | IllegalArgumentException e)
			{
				mapa = null;
			}
		}

        // Carreguem els "bitmaps".
        fonsBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fons);
        // Thirteen slots, one for each CELL_* code. isHexagonalStyle already follows a restored
        // map's style here, so the images match the saved board.
        cellBitmap = new Bitmap[13];

        if (isHexagonalStyle())
        {
            cellBitmap[CELL_HIDDEN]  = BitmapFactory.decodeResource(getResources(), R.drawable.pcell_hidden);
            cellBitmap[CELL_FLAG]    = BitmapFactory.decodeResource(getResources(), R.drawable.pcell_flag);
            cellBitmap[CELL_MINE]    = BitmapFactory.decodeResource(getResources(), R.drawable.pcell_mine);

            cellBitmap[CELL_EMPTY]   = BitmapFactory.decodeResource(getResources(), R.drawable.pcell_empty);
            cellBitmap[CELL_FOCUSED] = BitmapFactory.decodeResource(getResources(), R.drawable.pcell_focused);

            cellBitmap[CELL_NUMBER1] = BitmapFactory.decodeResource(getResources(), R.drawable.pcell_1);
            cellBitmap[CELL_NUMBER2] = BitmapFactory.decodeResource(getResources(), R.drawable.pcell_2);
            cellBitmap[CELL_NUMBER3] = BitmapFactory.decodeResource(getResources(), R.drawable.pcell_3);
            cellBitmap[CELL_NUMBER4] = BitmapFactory.decodeResource(getResources(), R.drawable.pcell_4);
            cellBitmap[CELL_NUMBER5] = BitmapFactory.decodeResource(getResources(), R.drawable.pcell_5);
            cellBitmap[CELL_NUMBER6] = BitmapFactory.decodeResource(getResources(), R.drawable.pcell_6);
        }
        else
        {
            cellBitmap[CELL_HIDDEN]  = BitmapFactory.decodeResource(getResources(), R.drawable.pcell2_hidden);
            cellBitmap[CELL_FLAG]    = BitmapFactory.decodeResource(getResources(), R.drawable.pcell2_flag);
            cellBitmap[CELL_MINE]    = BitmapFactory.decodeResource(getResources(), R.drawable.pcell2_mine);

            cellBitmap[CELL_EMPTY]   = BitmapFactory.decodeResource(getResources(), R.drawable.pcell2_empty);
            cellBitmap[CELL_FOCUSED] = BitmapFactory.decodeResource(getResources(), R.drawable.pcell2_focused);

            cellBitmap[CELL_NUMBER1] = BitmapFactory.decodeResource(getResources(), R.drawable.pcell2_1);
            cellBitmap[CELL_NUMBER2] = BitmapFactory.decodeResource(getResources(), R.drawable.pcell2_2);
            cellBitmap[CELL_NUMBER3] = BitmapFactory.decodeResource(getResources(), R.drawable.pcell2_3);
            cellBitmap[CELL_NUMBER4] = BitmapFactory.decodeResource(getResources(), R.drawable.pcell2_4);
            cellBitmap[CELL_NUMBER5] = BitmapFactory.decodeResource(getResources(), R.drawable.pcell2_5);
            cellBitmap[CELL_NUMBER6] = BitmapFactory.decodeResource(getResources(), R.drawable.pcell2_6);
            cellBitmap[CELL_NUMBER7] = BitmapFactory.decodeResource(getResources(), R.drawable.pcell2_7);
            cellBitmap[CELL_NUMBER8] = BitmapFactory.decodeResource(getResources(), R.drawable.pcell2_8);
        }

        // The mine image's size stands for every cell image's size and gives the aspect ratio.
        bitmapWidth = cellBitmap[CELL_MINE].getWidth();
        bitmapHeight = cellBitmap[CELL_MINE].getHeight();

        rectFonsBitmap = new Rect(0, 0, fonsBitmap.getWidth(), fonsBitmap.getHeight());

        rectCellBitmap = new Rect(0, 0, cellBitmap[CELL_MINE].getWidth(), cellBitmap[CELL_MINE].getHeight());

		// From here on onTimer is called repeatedly; mapa.time counts those calls and is shown
		// divided by 100.
		timer = new TimerEx();
		timer.start(this, 10);
		status = WAITING;

		getHolder().addCallback(this);
	}

	public void onTimer(TimerEx sender)
	{
    if (touchMode)
    {
      // Fires once per press, because touchMode is cleared; ACTION_UP still measures from
      // touchTime to choose between reveal and flag.
      if (System.currentTimeMillis() - touchTime >= LONG_TOUCH_TIME)
      {
        touchMode = false;

        ((Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
        activity.playSound(MainActivity.SOUND_TOUCH);
      }
    }

		// The clock runs only while playing, after initMapa has run on the first tap and after a
		// frame has been drawn.
		if (canvas != null && status == PLAYING && mapa != null && mapa.isIniciatitzed())
		{
			// Redraws only when the hundreds change: going from 199 to 200 changes segons from 1
			// to 2, but going from 150 to 151 does not.
			int segons = mapa.time / 100;

			mapa.time++;

			if (segons != (mapa.time / 100))
			{
					needRefresh = true;
			}
		}

		if (needRefresh)
		{
			refresh();
		}
	}

	/**
	 * resize needs mapa; the first draw in surfaceCreated, which Android calls before this,
	 * normally builds it through initSize.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
		resize();
		refresh();
	}

	public void surfaceCreated(SurfaceHolder holder) 
	{
		start();
		refresh();
	}

	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		stop();
	}	
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		if (canvas != null)
		{
			if (screenWidth == -1)
			{
				initSize();
			}
			
			drawGame(canvas);

			needRefresh = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
    final int action = event.getAction() & MotionEvent.ACTION_MASK;

		if (canvasCreated)
		{
			if (status == PLAYING)
			{
				int x = (int) event.getX();
				int y = (int) event.getY();

                Cell cell = null;

                if (!isHexagonalStyle())
                {
                    // The square grid maps a pixel to a cell by floor division, after removing
                    // the centring offsets, so the margins left of and above it give -1.
                    int col = Math.floorDiv(x - desplX, cellWidth);
                    int lin = Math.floorDiv(y - desplY, cellHeight);

                    if ((col >= 0) && (col < mapa.cols) && (lin >= 0) && (lin < mapa.lins))
                    {
                        cell = mapa.mapa[col][lin];
                    }
                }
                else
                {
                    // The hexagonal grid leaves the pixel-to-cell lookup to Mapa, passing the
                    // current cell size.
                    cell = mapa.searchCell(x, y, cellWidth, cellHeight);
                }

                if (cell != null)
				{
                  if (!mapa.isIniciatitzed())
                  {
                  	// S'indica la cel·la a no inicialitzar.

                    mapa.initMapa(cell.col, cell.lin);
                  }

                  // The highlight follows the finger on every event, moves included; a redraw is
                  // requested only when it lands on a different cell.
                  Cell lastFocusedCell = focusedCell;
                  
                  focusedCell = cell;

                  if (!focusedCell.equals(lastFocusedCell))
                  {
                  	needRefresh = true;
                  }
                  
                  if (action == MotionEvent.ACTION_DOWN)
                  {
                    touchTime = System.currentTimeMillis();
									  touchMode = true;
                  }
                  else if (action == MotionEvent.ACTION_UP)
                  {
                  	// -1 means this finger's press restarted a lost game, so its release is
                  	// ignored.
                  	if (touchTime != -1)
                  	{
                      focusedCell = null;

                      long lapsatTime = System.currentTimeMillis() - touchTime;

                      touchMode = false;

                      // Under 300 ms a tap reveals an unflagged cell or lifts a flag; a longer
                      // press plants a flag.
                      if (lapsatTime < LONG_TOUCH_TIME)
                      {
                        if (!cell.isFlag())
                        {
                          clickCell(cell.col, cell.lin);

                          // A revealed mine loses the game: every bomb is shown and the activity
                          // is told. Otherwise the board is checked for a win.
                          if (cell.hasBomb())
                          {
                            status = LOOSER;

                            mapa.showBombs();
                            activity.onGameOver();
                          }
                          else if (mapa.testGameOver())
                          {
                            status = WINNER;
                            activity.onGameOver();
                          }
                        }
                        else
                        {
                          mapa.removeFlag(cell);
                        }
                      }
                      else
                      {
                        mapa.putFlag(cell);
                      }

                      needRefresh = true;
                    }
							    }
							  }
                else
                {
                  focusedCell = null;
                }
            }
            else if (status == LOOSER)
            {
	            if (action == MotionEvent.ACTION_DOWN)
	            {
	            	mapa.clearMapa();
	            	mapa.time = 0;
	            	status = PLAYING;
                    focusedCell = null;

	            	needRefresh = true;
	            	touchTime = -1;
	            }
            }
        }

		if (needRefresh)
		{
			refresh();
		}
		
		return true;
	}

    /**
     * Reveals a cell and, when its value is 0, recurses into its neighbours to flood across empty
     * areas. Out-of-range coordinates and already visible cells return at once, so each cell is
     * revealed at most once.
     */
    private void clickCell(int col, int lin)
	{
		if ((col >= 0) && (col < mapa.cols) && (lin >= 0) && (lin < mapa.lins))
		{
			if (!mapa.mapa[col][lin].isVisible())
			{
				mapa.mapa[col][lin].setStatus(Cell.STATUS_VISIBLE);
			
				if (mapa.mapa[col][lin].getValue() == 0)
				{
                    boolean lowerDiagonals = true;
                    boolean upperDiagonals = true;

                    // Square cells have eight neighbours. Even hexagonal columns sit half a cell
                    // lower, so their side neighbours are on rows lin and lin+1, while odd columns
                    // use rows lin-1 and lin. Cell (2,5) opens (2,4), (1,5), (3,5), (1,6), (3,6)
                    // and (2,6).
                    if (isHexagonalStyle())
                    {
                        lowerDiagonals = col % 2 == 0;
                        upperDiagonals = !lowerDiagonals;
                    }

                    if (upperDiagonals)
                    {
                        clickCell(col - 1, lin - 1);
                        clickCell(col + 1, lin - 1);
                    }

					clickCell(col,     lin - 1);
		            
					clickCell(col - 1, lin);
					clickCell(col + 1, lin);

                    if (lowerDiagonals)
                    {
                        clickCell(col - 1, lin + 1);
                        clickCell(col + 1, lin + 1);
                    }

					clickCell(col,     lin + 1);
				}
			}
		}
	}

    private int getPixels(int dps)
	{
        return activity.getPixels(dps);
    }

	/**
	 * Takes the width from the column count and the height from the image aspect ratio, then
	 * shrinks both if the rows do not fit.
	 */
	private void resize() 
	{
		screenWidth = this.getWidth();
		screenHeight = this.getHeight();

        if (isHexagonalStyle())
            factorScreen = 1.25;

        cellWidth = (int) ((screenWidth * factorScreen) / mapa.cols);

        cellHeight = cellWidth * bitmapHeight / bitmapWidth;
        
        // Integer division already rounds down, and an inexact result loses one more pixel: a 33
        // px width with 100x87 images gives 2871/100 = 28, which becomes 27.
        if (cellHeight != (((float) (cellWidth * bitmapHeight)) / ((float) bitmapWidth)))
			cellHeight--;
        
		// The rows must fit with one cell height to spare. On a 1000 px screen with 12 rows,
		// 1000/13 gives 76, trimmed to 75, and the width follows from the aspect ratio.
		if (cellHeight * (mapa.lins + 1) > screenHeight)
		{
			cellHeight = screenHeight / (mapa.lins + 1);
	        
			if (cellHeight != (((double) screenHeight) / ((double) (mapa.lins + 1))))
				cellHeight--;

			cellWidth = (cellHeight * bitmapWidth / bitmapHeight);
		}

        rectScreen = new Rect(0, 0, screenWidth, screenHeight);

        // New cell sizes move the cells, so the next draw stores their centres again.
        for (Cell[] column : mapa.mapa)
            for (Cell cell : column)
                cell.setCenter(-1, -1);
	}

    private void initSize()
    {
        int numCols, numLins;

        screenWidth = getWidth();
        screenHeight = getHeight();

        // Only a new game picks its own grid; a restored map keeps its columns, rows and mines.
        if (mapa == null)
        {
            if (isHexagonalStyle())
                factorScreen = 1.25;

            // The column count uses the unscaled size. At 1080x1920 px with 100 px cells and
            // square images this gives 10 columns of 108 px and (1920-108)/108 = 16 rows.
            cellWidth = calculaCellSize();

            numCols = screenWidth / cellWidth;

            cellWidth = (int) ((screenWidth * factorScreen) / numCols);

            cellHeight = cellWidth * bitmapHeight / bitmapWidth;

            numLins = (screenHeight - cellHeight) / cellHeight;

            int numMines = calculaNumMines(numCols, numLins);

            mapa = new Mapa(numCols, numLins, numMines, style);

            needRefresh = true;
        }

        status = PLAYING;

        resize();

        canvasCreated = true;
    }

    /**
     * Cell size in dp for each board size: the large board uses the smallest cells, so more of
     * them fit.
     */
    private int calculaCellSize()
	{
		if (tamany == AppActivity.TAMANY_GRAN)
		{
			return activity.getPixels(32);
		}
		else if (tamany == AppActivity.TAMANY_MITJA)
		{
			return activity.getPixels(40);
		}
		else if (tamany == AppActivity.TAMANY_PETIT)
		{
			return activity.getPixels(45);
		}

		return 0;
	}

	/**
	 * Mines are the cell count divided by a factor and rounded down, so a smaller factor means
	 * more mines. For 160 cells this gives 16, 20, 26 and 32 from low to very high difficulty.
	 */
	private int calculaNumMines(int w, int h)
	{
		int factorDificultat = 5;
		
		if (dificultat == AppActivity.DIFICULTAT_MOLT_ALTA)
			factorDificultat = 5;
		else if (dificultat == AppActivity.DIFICULTAT_ALTA)
			factorDificultat = 6;
		else if (dificultat == AppActivity.DIFICULTAT_MITJANA)
			factorDificultat = 8;
		else if (dificultat == AppActivity.DIFICULTAT_BAIXA)
			factorDificultat = 10;
		
		return (w * h) / factorDificultat;
	}
	
	/**
	 * Stretches the background over the surface, then draws each column top to bottom, storing
	 * every cell's rectangle in the map.
	 */
	private void drawGame(Canvas canvas)
	{
        canvas.drawBitmap(fonsBitmap, rectFonsBitmap, rectScreen, null);

        int halfCellHeight = cellHeight / 2;
        int halfCellWidth  = cellWidth / 2;
        int cellWidthOffset = cellWidth - (cellWidth / 4);

		int desplXcel = 0;
        int desplYcel = 0;

        int col, lin;

        desplX = (screenWidth  - (cellWidth * mapa.cols)) / 2;
        desplY = (screenHeight - (cellHeight * mapa.lins)) / 2;

        if (isHexagonalStyle())
        {
            // The hexagonal board is narrower by the quarter-width overlaps and taller by the
            // half-cell shift of even columns: with 800 px and 10 columns of 100 px, desplX is
            // (800-750-25)/2 = 12.
            desplX = (screenWidth  - (cellWidthOffset * mapa.cols) - (cellWidth / 4)) / 2;
            desplY = (screenHeight - (cellHeight * mapa.lins) - (cellHeight / 2)) / 2;
        }

        for (col=0; col<mapa.cols; col++)
		{
			for (lin=0; lin<mapa.lins; lin++)
			{
                Cell cell = mapa.mapa[col][lin];

                Rect rect;

                if (isHexagonalStyle())
                {
                    // Les columnes parells es desplacen mitja cel·la cap avall.
                    int desplYcelCol = desplYcel;

                    if (col % 2 == 0)
                        desplYcelCol = desplYcel + halfCellHeight;

                    // Centres are stored on the first draw after a resize. Later draws reuse them
                    // for the rectangle.
                    if (!cell.hasCenter())
                    {
                        cell.setPosicio(col, lin);
                        cell.setCenter(desplXcel + halfCellWidth + desplX, desplYcelCol + halfCellHeight + desplY);
                    }

                    rect = new Rect(cell.centerX - halfCellWidth, cell.centerY - halfCellHeight,
                                    cell.centerX + halfCellWidth, cell.centerY + halfCellHeight);
                }
                else
                {
                    // The square grid stores the top-left corner through setCenter and draws from
                    // the current offsets.
                    if (!cell.hasCenter())
                    {
                        cell.setPosicio(col, lin);
                        cell.setCenter(desplX + desplXcel, desplY + desplYcel);
                    }

                    rect = new Rect(desplX + desplXcel, desplY + desplYcel,
                                    desplX + desplXcel + cellWidth, desplY + desplYcel + cellHeight);
                }

                mapa.rect[col][lin] = rect;

				// Visible cells show a mine, the empty image or their number. Hidden cells show a
				// flag or the hidden image, and other states get no image over the background.
				if (mapa.mapa[col][lin].isVisible())
				{
					if (mapa.mapa[col][lin].hasBomb())
					{
						canvas.drawBitmap(cellBitmap[CELL_MINE], rectCellBitmap, rect, null);
					}
                    else if (mapa.mapa[col][lin].getValue() == 0)
					{
                        canvas.drawBitmap(cellBitmap[CELL_EMPTY], rectCellBitmap, rect, null);
                    }
                    else
					{
                        int num = mapa.mapa[col][lin].getValue();
                        canvas.drawBitmap(cellBitmap[num], rectCellBitmap, rect, null);
					}
				}
				else
				{
					if (mapa.mapa[col][lin].isFlag())
					{
						canvas.drawBitmap(cellBitmap[CELL_FLAG], rectCellBitmap, rect, null);
					}
					else if (mapa.mapa[col][lin].isHidden())
					{
						canvas.drawBitmap(cellBitmap[CELL_HIDDEN], rectCellBitmap, rect, null);
					}
				}

				// The focus overlay is drawn after the cell image, so it sits on top.
				if (focusedCell != null && col == focusedCell.col && lin == focusedCell.lin)
				{
                    canvas.drawBitmap(cellBitmap[CELL_FOCUSED], rectCellBitmap, rect, null);
				}

				desplYcel += cellHeight;
			}
			
			// Each new column starts again at the top and moves a full width right, or three
			// quarters of a width for hexagons.
			desplYcel = 0;
            desplXcel += cellWidth;

            if (isHexagonalStyle())
                desplXcel -= cellWidth / 4;
        }
		
		if (status == PLAYING)
        {
			activity.refreshScore();
		}
	}

    /**
     * A loaded map's style overrides the constructor value, which is used only until a map exists.
     */
    private boolean isHexagonalStyle()
    {
        return (mapa != null) ? (mapa.style == AppActivity.STYLE_HEXAGONAL) : (style == AppActivity.STYLE_HEXAGONAL);
    }

    public int getTime()
	{
		int res = 0;
		
		if (mapa != null)
			res = mapa.time;
		
		return res;
	}

    public boolean isGameOver()
    {
        boolean res = false;

        if ((status == WINNER) || (status == LOOSER))
            res = true;

        return res;
    }

	public boolean isWinner()
	{
        boolean res = false;

        if (status == WINNER)
            res = true;

        return res;
    }
	
	public int getNumCols()
	{
		int res = 0;
		
		if (mapa != null)
			res = mapa.cols;

		return res;
	}
	
	public int getNumLins()
	{
		int res = 0;
		
		if (mapa != null)
			res = mapa.lins;

		return res;
	}

    public int getNumMines()
    {
        int res = 0;

        if (mapa != null)
            res = mapa.numMines;

        return res;
    }

    public int getRemainingMines()
    {
        int res = 0;

        if (mapa != null)
            res = mapa.numMines - mapa.numFlags;

        return res;
    }

    public int getLapsedTime()
    {
        int res = 0;

        if (mapa != null)
            res = mapa.time / 100;

        return res;
    }

    /**
     * Serialises the board with the activity's Gson; any exception gives null.
     */
    public String getJsonMapa()
	{
        String jSonStr = null;

        try
        {
            jSonStr = activity.getJson().toJson(mapa);
        }
        catch (Exception ex)
        {
        }

        return jSonStr;
    }
	
	/**
	 * Locks the surface, draws, and posts the frame in finally, so the canvas is released even if
	 * drawing throws. When the lock fails nothing is drawn and needRefresh stays set.
	 */
	public void refresh() 
	{
		holder = getHolder();
		
		if (holder != null)
		{
			try
			{
				canvas = holder.lockCanvas();

				if (canvas != null)
				{
					synchronized (holder)
					{
						onDraw(canvas);

						needRefresh = false;
					}
				}
			}
			finally
			{
				if (canvas != null)
				{
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}
    }

	public void stop()
	{
		timer.stop();
	}

	public void start()
	{
		timer.start(this, 10);
	}

	private void clearBitmap(Bitmap[] bitmap)
    {
        if (bitmap != null)
        {
            int cont1;

            for (cont1=0; cont1<bitmap.length; cont1++)
            {
                if (bitmap[cont1] != null)
                {
                    if (!bitmap[cont1].isRecycled())
                        bitmap[cont1].recycle();
                }

                bitmap[cont1] = null;
            }

        }
    }

    private void clearBitmap(Bitmap bitmap)
    {
        if (bitmap != null)
        {
            if (!bitmap.isRecycled())
                bitmap.recycle();
        }
    }

    /**
     * screenWidth -1 makes the next draw run initSize again. The clock stops, the images are
     * recycled on a new thread, and the rectangles are dropped at once.
     */
    public void clear()
    {
        screenWidth = -1;

        stop();

        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
                clearBitmap(fonsBitmap);
	            fonsBitmap = null;

                clearBitmap(cellBitmap);
                cellBitmap = null;
	          }
        });
        thread.start();

        rectFonsBitmap = null;
        rectCellBitmap = null;
        rectScreen = null;
    }

}
