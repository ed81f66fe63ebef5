/*
 * Holds a minesweeper board as a column-by-line grid of Cell objects, together with the counters
 * saved with it. A board is built with empty cells. Then initMapa places the mines once the first
 * chosen cell is known and stores each cell's neighbour count, while clearMapa returns every cell
 * to hidden and empty. searchCell maps a screen point to a cell through the centers stored on the
 * cells. putFlag and removeFlag change flags and keep numFlags in step, and testGameOver and
 * showBombs read or reveal the whole grid.
 */
package com.sybenex.minesweeper.hexagonal.classes;

import android.graphics.Rect;

import cat.lib.math.RandomEx;

import com.google.gson.annotations.Expose;
import com.sybenex.minesweeper.hexagonal.AppActivity;

public class Mapa
{
    /**
     * Both grids are indexed [col][lin]. Every rect entry starts null, and no method here fills
     * it.
     */
    @Expose public Cell mapa[][]=null;
    @Expose public Rect rect[][]=null;
    
    @Expose public int cols=0;
    @Expose public int lins=0;
    @Expose public int numMines=0;
    @Expose public int numFlags=0;
    @Expose public int time=0;
    /**
     * Set true only at the end of initMapa and false by clearMapa, so it tells whether mines have
     * been placed.
     */
    @Expose public boolean iniciatitzed=false;
    @Expose public int style=0;
    
    public Mapa()
    {
        super();
    }
    
    public Mapa(int cols,int lins,int numMines,int style)
    {
        this.cols=cols;
        this.lins=lins;
        this.numMines=numMines;
        this.style=style;
        this.numFlags=0;
        
        // Every Cell is created here once; later methods change these same objects and index them
        // without null checks.
        this.mapa  = new Cell[cols][lins];
        this.rect  = new Rect[cols][lins];
        for(int c=0;c<cols;c++) for(int l=0;l<lins;l++){ mapa[c][l]=new Cell(); rect[c][l]=null; }
    }
    
    public void clearMapa()
    {
        numFlags=0;
        
        for(int c=0;c<cols;c++)
                for(int l=0;l<lins;l++)
                {
                    mapa [c][l].setBomb(Cell.CELL_EMPTY);
                    mapa [c][l].setValue(Cell.CELL_EMPTY);
                    mapa [c][l].setStatus(Cell.STATUS_HIDDEN);
                }
        iniciatitzed=false;
    }
    
    public void initMapa(int firstCellX,int firstCellY)
    {
        // init
        for(int c=0;c<cols;c++)
                for(int l=0;l<lins;l++)
                {
                    mapa [c][l].setBomb(Cell.CELL_EMPTY);
                    mapa [c][l].setValue(Cell.CELL_EMPTY);
                    mapa [c][l].setStatus(Cell.STATUS_HIDDEN);
                }

        // insertar bombes random
        RandomEx.randomize();
        int numBombes=0;
        int col=0;
        // Columns are tried in turn, wrapping at cols, with a line drawn by RandomEx.random(lins)
        // in each. col advances whether or not a bomb lands, so with cols=3 the tries fall in
        // columns 0,1,2,0,1 and so on.
        while(numBombes<numMines)
        {
                // busqueda d'una posicio possible per la bomba
                int lin=RandomEx.random(lins);
                // A spot is taken only if it holds no bomb, its column differs from firstCellX and
                // its line differs from firstCellY. So the whole column and the whole line of the
                // first cell stay bomb-free.
                if (!mapa[col][lin].hasBomb() && col!=firstCellX && lin!=firstCellY)
                {
                    mapa[col][lin].setBomb(Cell.CELL_BOMB);
                    numBombes++;
                }
                
                // calcul de la seguent columna
                col++;
                if (col>=cols) col=0;
        }
        
        // calcul de bombes en contorn de cada casella
        for(int c=0;c<cols;c++)
                for(int l=0;l<lins;l++)
                {
                    boolean parell=((c % 2) == 0);
                    boolean senar=!parell;
                    
                    int contador=0;
                    // STYLE_HEXAGONAL is an offset grid where odd columns add the two upper diagonals
                    // and even columns the two lower ones, giving six neighbours; c=2 counts
                    // (1,l+1) and (3,l+1). Any other style counts all eight.
                    if (style==AppActivity.STYLE_HEXAGONAL)
                    {
                        if (hasBomb(c-1,l-1) && senar) contador++;
                        if (hasBomb(c  ,l-1)) contador++;
                        if (hasBomb(c+1,l-1) && senar) contador++;
                        if (hasBomb(c-1, l)) contador++;
                        if (hasBomb(c+1, l)) contador++;
                        if (hasBomb(c+1,l+1) && parell) contador++;
                        if (hasBomb(c,l+1)) contador++;
                        if (hasBomb(c-1,l+1) && parell) contador++;
                    } else
                    {
                        // Square style counts all eight neighbours. hasBomb ignores those off the
                        // grid, so a corner cell checks just three real cells.
                        if (hasBomb(c-1,l-1)) contador++;
                        if (hasBomb(c  ,l-1)) contador++;
                        if (hasBomb(c+1,l-1)) contador++;
                        if (hasBomb(c-1, l)) contador++;
                        if (hasBomb(c+1, l)) contador++;
                        if (hasBomb(c+1,l+1)) contador++;
                        if (hasBomb(c,l+1)) contador++;
                        if (hasBomb(c-1,l+1)) contador++;
                    }
                    
                    // Bomb cells also get a count here; it covers only their neighbours, never the
                    // cell itself.
                    mapa[c][l].setValue(contador);
                }
        iniciatitzed=true;
    }
    
    public Cell searchCell(int x,int y,int halfX,int halfY)
    {
        Cell trobat=null;
               
        int col=0;
        int lin=0;
        // The half sizes are halved again before comparing, so halfX=40 accepts only |x-centerX|
        // below 20.
        halfX/=2;
        halfY/=2;
        // Cells are scanned line by line, column first within each line, and the first hit stops
        // the loop. Null means no center was close enough.
        while(col<cols && lin<lins && trobat==null)
        {
            Cell cel=mapa[col][lin];
            int diffX=Math.abs(x-cel.centerX);
            int diffY=Math.abs(y-cel.centerY);
            if (diffX<halfX && diffY<halfY)
                trobat=cel;
            
            col++;
            if (col>=cols)
            {
                col=0;
                lin++;
            }
        }
        return trobat;
    }
    
    private boolean hasBomb(int col,int lin)
    {
        boolean res=false;
        // Coordinates off the grid count as having no bomb, which lets the neighbour count probe
        // past the edges without index errors.
        if (col>=0 && col<cols)
            if (lin>=0 && lin<lins)
                res=mapa[col][lin].hasBomb();
        return res;
    }
    
    public void showBombs()
    {
        // Every cell, bomb or not, becomes visible. Flags are overwritten while numFlags keeps its
        // value.
        for (int c=0;c<cols;c++)
           for(int l=0;l<lins;l++)
                mapa[c][l].setStatus(Cell.STATUS_VISIBLE);
    }
    
    public boolean testGameOver()
    {
        // Returns true once no cell is both hidden and bomb-free. A flagged safe cell is not
        // hidden, so it also counts as done, just like a revealed one.
        boolean gameOver=true;
        for (int c=0;c<cols;c++)
           for(int l=0;l<lins;l++)
               if (mapa[c][l].isHidden() && !mapa[c][l].hasBomb())
                   gameOver=false;
        
        return gameOver;
    }

    public boolean isIniciatitzed()
    {
        return iniciatitzed;
    }
    
    public void putFlag(int col,int lin)
    {
        // Only a hidden cell becomes a flag, so repeating the call or flagging a visible cell
        // leaves numFlags unchanged.
        if (mapa[col][lin].isHidden())
        {
            mapa[col][lin].setStatus(Cell.STATUS_FLAG);
            numFlags++;
        }
    }
       
    public void putFlag(Cell cel)
    {
        // Same rule as the coordinate form; numFlags matches the grid only when the Cell comes
        // from this map.
        if (cel.isHidden())
        {
            cel.setStatus(Cell.STATUS_FLAG);
            numFlags++;
        }
    }
 
    public void removeFlag(int col,int lin)
    {
        // Only a flagged cell goes back to hidden, so numFlags drops once per flag actually
        // removed and never for a hidden or visible cell.
        if (mapa[col][lin].isFlag())
        {
            mapa[col][lin].setStatus(Cell.STATUS_HIDDEN);
            numFlags--;
        }
    }
       
    public void removeFlag(Cell cel)
    {
        if (cel.isFlag())
        {
            cel.setStatus(Cell.STATUS_HIDDEN);
            numFlags--;
        }
    }
}
