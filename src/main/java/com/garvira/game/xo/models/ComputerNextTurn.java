package com.garvira.game.xo.models;

/**
 * Result of checking whether the computer can win on its next move; the position is meaningful
 * only when isWinning is true, and defaults to 0 otherwise.
 */
public class ComputerNextTurn {

    private boolean isWinning;
    private int computerPositionToWin;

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

}
