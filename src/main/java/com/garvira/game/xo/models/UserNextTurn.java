/*
 * Mutable holder pairing a boolean flag with a board position; both keep Java defaults, false and
 * 0, until their setters are called.
 */
package com.garvira.game.xo.models;

public class UserNextTurn {

    private boolean isWinning;
    /**
     * Holds 0 until set, and nothing here ties its value to the flag.
     */
    private int computerPositionToAvoidLoss;

    public boolean isWinning() {
        return isWinning;
    }

    public void setWinning(boolean winning) {
        isWinning = winning;
    }

    public int getComputerPositionToAvoidLoss() {
        return computerPositionToAvoidLoss;
    }

    public void setComputerPositionToAvoidLoss(int computerPositionToAvoidLoss) {
        this.computerPositionToAvoidLoss = computerPositionToAvoidLoss;
    }
}
