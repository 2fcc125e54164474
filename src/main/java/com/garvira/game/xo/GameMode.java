/*
 * Computer difficulty levels; BaseActivity starts in MEDIUM.
 */
package com.garvira.game.xo;

public enum GameMode {
    HARDEST, MEDIUM
}
