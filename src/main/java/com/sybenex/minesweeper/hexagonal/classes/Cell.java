/*
 * Stores the state of one board square: hidden, visible or flagged status, bomb or empty, a
 * neighbour-bomb count, and its grid position and screen center, all kept in public fields with
 * getters and setters.
 */
package com.sybenex.minesweeper.hexagonal.classes;

import com.google.gson.annotations.Expose;

public class Cell
{
    public final static int CELL_EMPTY    = 0;
    public final static int CELL_BOMB     = 1;
    public final static int STATUS_VISIBLE= 0;
    public final static int STATUS_HIDDEN = 1;
    public final static int STATUS_FLAG   = 2;
    
    @Expose public int status=STATUS_HIDDEN;
    @Expose public int bomb=CELL_EMPTY;
    @Expose public int value=CELL_EMPTY;
    public int col=-1;
    public int lin=-1;
    public int centerX=-1;
    public int centerY=-1;

    public Cell()
    {
        super();
        
        status=STATUS_HIDDEN;
        value=CELL_EMPTY;
    }

    /**
     * Cells match by column and line alone. The parameter type is Cell, so this overloads
     * Object.equals rather than overriding it.
     */
    public boolean equals(Cell cell)
    {
        return (cell!=null) && cell.col==this.col && cell.lin==this.lin;
    }
    
    public boolean isVisible()
    {
        return status==STATUS_VISIBLE;
    }

    public boolean isHidden()
    {
        return status==STATUS_HIDDEN;
    }

    public boolean isFlag()
    {
        return status==STATUS_FLAG;
    }

    public boolean hasBomb()
    {
        return bomb==CELL_BOMB;
    }

    /**
     * Only centerY is tested, so a center counts as set once setCenter gives any y other than -1.
     */
    public boolean hasCenter()
    {
        return centerY!=-1;
    }

    public int getValue()
    {
        return value;
    }
    
    public int getCenterX()
    {
        return centerX;
    }

    public int getCenterY()
    {
        return centerY;
    }

    public int getCol()
    {
        return col;
    }

    public int getLin()
    {
        return lin;
    }

    public void setValue(int value)
    {
        this.value = value;
    }
    
    public void setStatus(int estat)
    {
        this.status = estat;
    }

    public void setBomb(int bomb)
    {
        this.bomb = bomb;
    }
    
    public void setCenter(int x,int y)
    {
        centerX=x;
        centerY=y;
    }

    public void setPosicio(int col,int lin)
    {
        this.col=col;
        this.lin=lin;
    }
}
