package com.garvira.game.xo.models;

/**
 * Result of checking whether the computer can win on its next move; the position is meaningful
 * only when isWinning is true, and defaults to 0 otherwise. On the 4x4 board isWinning is also
 * true for a cell that only adds to an open pair, and isPairBuilding tells that case apart.
 */
public class ComputerNextTurn {

    private boolean isWinning;
    private int computerPositionToWin;
    private boolean isPairBuilding;

    public boolean isWinning() {
        return isWinning;
    }

    public void setWinning(boolean winning) {
        isWinning = winning;
    }

    public int getComputerPositionToWin() {
        return computerPositionToWin;
    }

    public void setComputerPositionToWin(int computerPositionToWin) {
        this.computerPositionToWin = computerPositionToWin;
    }

    public boolean isPairBuilding() {
        return isPairBuilding;
    }

    public void setPairBuilding(boolean pairBuilding) {
        isPairBuilding = pairBuilding;
    }

}
