/*
 * Runs a four-by-four noughts and crosses game with an optional computer opponent. gameSettings
 * fills the shared cell lists and the ten winning lines, and initBoxValues clears the board. Every
 * move, human or computer, goes through selectedBox, which marks boxValues, checks for a winner
 * from the seventh move on, raises playerTurnCounter and, when the computer is due, starts
 * ComputerTask. autoTurnOfComputer rebuilds emptyBoxes, userBoxes and computerBoxes from boxValues
 * before it runs the two line scans, which read those lists, so the scans must follow that
 * rebuild. The row, column and diagonal checks turn four marks into a string that hasFoundWinner
 * matches.
 */
package com.garvira.game.xo;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.garvira.game.xo.models.ComputerNextTurn;
import com.garvira.game.xo.models.UserNextTurn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

public class FourByFourGameActivity extends BaseActivity implements RewardedVideoAdListener {

    /**
     * Cells 6, 7, 10 and 11, the inner two-by-two block. gameSettings fills it, and only the
     * second-move rule in autoTurnOfComputer reads it.
     */
    private ArrayList<Integer> centerBoxes = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lays the sixteen cells out four to a row, matching the row-major numbering from 1 that
        // every list in gameSettings assumes: cell k sits in row (k - 1) / 4 and column (k - 1) %
        // 4, counting from 0.
        gridView.setNumColumns(4);
    }

    /**
     * Fills the inherited cell lists with add calls, so it appends to whatever they already hold;
     * each list holds one copy of the board geometry only if this runs once on empty lists.
     * nearByPositions is the exception, because it is replaced with a new list before it is
     * filled. winningCombinations gets ten lines of four cells: four rows, four columns and two
     * diagonals.
     */
    @Override
    protected void gameSettings() {
        // The four corner cells of the grid. Together with the twelve cells listed below, they
        // cover all sixteen cells exactly once.
        cornerBoxes.add(1);
        cornerBoxes.add(4);
        cornerBoxes.add(13);
        cornerBoxes.add(16);

        /** NOT CORNER BOXES **/
        notCornerBoxes.add(2);
        notCornerBoxes.add(3);
        notCornerBoxes.add(5);
        notCornerBoxes.add(6);
        notCornerBoxes.add(7);
        notCornerBoxes.add(8);
        notCornerBoxes.add(9);
        notCornerBoxes.add(10);
        notCornerBoxes.add(11);
        notCornerBoxes.add(12);
        notCornerBoxes.add(14);
        notCornerBoxes.add(15);


        /** CENTER BOXES **/
        centerBoxes.add(6);
        centerBoxes.add(7);
        centerBoxes.add(10);
        centerBoxes.add(11);

        /** ALL POSSIBLE COMBINATIONS **/

        // Rows
        ArrayList<Integer> winningSet = new ArrayList<Integer>();
        // Row r, counting from 1, holds cells 4r - 3 to 4r, so for r = 2 that is 5, 6, 7 and 8.
        winningSet.add(1);
        winningSet.add(2);
        winningSet.add(3);
        winningSet.add(4);
        winningCombinations.add(winningSet);

        winningSet = new ArrayList<Integer>();
        winningSet.add(5);
        winningSet.add(6);
        winningSet.add(7);
        winningSet.add(8);
        winningCombinations.add(winningSet);

        winningSet = new ArrayList<Integer>();
        winningSet.add(9);
        winningSet.add(10);
        winningSet.add(11);
        winningSet.add(12);
        winningCombinations.add(winningSet);

        winningSet = new ArrayList<Integer>();
        winningSet.add(13);
        winningSet.add(14);
        winningSet.add(15);
        winningSet.add(16);
        winningCombinations.add(winningSet);

        // Columns
        winningSet = new ArrayList<Integer>();
        // Column c holds cells c, c + 4, c + 8 and c + 12, so for c = 3 that is 3, 7, 11 and 15.
        winningSet.add(1);
        winningSet.add(5);
        winningSet.add(9);
        winningSet.add(13);
        winningCombinations.add(winningSet);

        winningSet = new ArrayList<Integer>();
        winningSet.add(2);
        winningSet.add(6);
        winningSet.add(10);
        winningSet.add(14);
        winningCombinations.add(winningSet);

        winningSet = new ArrayList<Integer>();
        winningSet.add(3);
        winningSet.add(7);
        winningSet.add(11);
        winningSet.add(15);
        winningCombinations.add(winningSet);

        winningSet = new ArrayList<Integer>();
        winningSet.add(4);
        winningSet.add(8);
        winningSet.add(12);
        winningSet.add(16);
        winningCombinations.add(winningSet);

        // Diagonal
        winningSet = new ArrayList<Integer>();
        // The main diagonal steps by 5 from cell 1 and the other steps by 3 from cell 4, giving 1,
        // 6, 11, 16 and 4, 7, 10, 13.
        winningSet.add(1);
        winningSet.add(6);
        winningSet.add(11);
        winningSet.add(16);
        winningCombinations.add(winningSet);

        winningSet = new ArrayList<Integer>();
        winningSet.add(4);
        winningSet.add(7);
        winningSet.add(10);
        winningSet.add(13);
        winningCombinations.add(winningSet);

        /** NEARBY POSSIBLE POSITIONS **/
        nearByPositions = new ArrayList<ArrayList<Integer>>();
        // Sixteen lists in cell order: list k, counting from 0, holds the neighbours of cell k +
        // 1. A corner cell gets its two edge neighbours plus the inner diagonal cell, so cell 1
        // gets 2, 5 and 6. Every other cell gets only the cells directly left, right, above and
        // below it, so cell 6 gets 2, 5, 7 and 10.
        ArrayList<Integer> nearPositions = new ArrayList<Integer>();
        nearPositions.add(2);
        nearPositions.add(5);
        nearPositions.add(6);
        nearByPositions.add(nearPositions);

        nearPositions = new ArrayList<Integer>();
        nearPositions.add(1);
        nearPositions.add(3);
        nearPositions.add(6);
        nearByPositions.add(nearPositions);

        nearPositions = new ArrayList<Integer>();
        nearPositions.add(2);
        nearPositions.add(4);
        nearPositions.add(7);
        nearByPositions.add(nearPositions);

        nearPositions = new ArrayList<Integer>();
        nearPositions.add(3);
        nearPositions.add(7);
        nearPositions.add(8);
        nearByPositions.add(nearPositions);

        nearPositions = new ArrayList<Integer>();
        nearPositions.add(1);
        nearPositions.add(6);
        nearPositions.add(9);
        nearByPositions.add(nearPositions);

        nearPositions = new ArrayList<Integer>();
        nearPositions.add(2);
        nearPositions.add(5);
        nearPositions.add(7);
        nearPositions.add(10);
        nearByPositions.add(nearPositions);

        nearPositions = new ArrayList<Integer>();
        nearPositions.add(3);
        nearPositions.add(6);
        nearPositions.add(8);
        nearPositions.add(11);
        nearByPositions.add(nearPositions);

        nearPositions = new ArrayList<Integer>();
        nearPositions.add(4);
        nearPositions.add(7);
        nearPositions.add(12);
        nearByPositions.add(nearPositions);

        nearPositions = new ArrayList<Integer>();
        nearPositions.add(5);
        nearPositions.add(10);
        nearPositions.add(13);
        nearByPositions.add(nearPositions);

        nearPositions = new ArrayList<Integer>();
        nearPositions.add(6);
        nearPositions.add(9);
        nearPositions.add(11);
        nearPositions.add(14);
        nearByPositions.add(nearPositions);

        nearPositions = new ArrayList<Integer>();
        nearPositions.add(7);
        nearPositions.add(10);
        nearPositions.add(12);
        nearPositions.add(15);
        nearByPositions.add(nearPositions);

        nearPositions = new ArrayList<Integer>();
        nearPositions.add(8);
        nearPositions.add(11);
        nearPositions.add(16);
        nearByPositions.add(nearPositions);

        nearPositions = new ArrayList<Integer>();
        nearPositions.add(9);
        nearPositions.add(10);
        nearPositions.add(14);
        nearByPositions.add(nearPositions);

        nearPositions = new ArrayList<Integer>();
        nearPositions.add(10);
        nearPositions.add(13);
        nearPositions.add(15);
        nearByPositions.add(nearPositions);

        nearPositions = new ArrayList<Integer>();
        nearPositions.add(11);
        nearPositions.add(14);
        nearPositions.add(16);
        nearByPositions.add(nearPositions);

        nearPositions = new ArrayList<Integer>();
        nearPositions.add(11);
        nearPositions.add(12);
        nearPositions.add(15);
        nearByPositions.add(nearPositions);
    }


    /**
     * Places the mark of whoever is on turn into an empty cell and advances the game.
     * autoTurnOfComputer also plays its chosen cell through here. A position that already holds a
     * mark is ignored entirely, with no counter change and no hand-off to the computer.
     */
    @Override
    protected void selectedBox(int position) {
        if (boxValues.get(position) == 0) {
            boolean isNextComputerTurn = false;
            boolean isGameFinished = false;
            // Player 1 writes 1 and player 2 writes 2. In computer mode the computer is player 1
            // when it went first. So after a 1 the computer is due only if it went second, and
            // after a 2 only if it went first.
            if (isPlayer1Turn()) {
                boxValues.put(position, 1);
                if (isComputerMode) {
                    if (isComputerFirst) {
                        isNextComputerTurn = false;
                    } else {
                        isNextComputerTurn = true;
                    }
                }
            } else {
                boxValues.put(position, 2);
                if (isComputerMode) {
                    if (isComputerFirst) {
                        isNextComputerTurn = true;
                    } else {
                        isNextComputerTurn = false;
                    }
                }
            }
            // The adapter gets the updated map before the winner check, so the final mark is
            // included even when the game ends on this move.
            boxAdapter.updateBoxValues(boxValues);

            // A side needs four marks for a line and turns alternate, so no win is possible before
            // the seventh move. autoTurnOfComputer treats a counter of 1 as the first move, so 7
            // here is that seventh move. The 16 passed to checkWinner equals the cell count of
            // this board.
            if (playerTurnCounter >= 7) {
                isGameFinished = checkWinner(16);
                if (isGameFinished)
                    new GameFinishBreakTask().execute();
            }

            // The counter rises only after the winner check, so during that check it still holds
            // this move's number.
            playerTurnCounter++;

            // No computer reply is scheduled once the game is won, and none in two-player mode,
            // because isNextComputerTurn is only set true inside the computer-mode branches.
            if (!isGameFinished && isNextComputerTurn)
                new ComputerTask().execute();
        }
    }

    /**
     * Chooses and plays the computer's cell. It first sorts every cell into empty, user or
     * computer by its mark, then picks by move number: a random cell on the opening move, a
     * centre-or-corner rule on the second move, and line scans from then on. Each path ends in
     * exactly one selectedBox call.
     */
    @Override
    protected void autoTurnOfComputer() {
        Set<Integer> keySet = boxValues.keySet();

        emptyBoxes = new ArrayList<Integer>();
        userBoxes = new TreeSet<>();
        computerBoxes = new ArrayList<Integer>();

        // Mark 1 belongs to the computer when it moved first and to the user otherwise; mark 2 is
        // the reverse. The three lists are rebuilt on each call, so the scans below see the board
        // as it is now.
        for (Integer key : keySet) {
            if (boxValues.get(key) == 1) {
                if (isComputerFirst) {
                    computerBoxes.add(key);
                } else {
                    userBoxes.add(key);
                }
            } else if (boxValues.get(key) == 2) {
                if (isComputerFirst) {
                    userBoxes.add(key);
                } else {
                    computerBoxes.add(key);
                }
            } else {
                emptyBoxes.add(key);
            }
        }

        // The computer moves first onto an empty board, so emptyBoxes holds all sixteen cells and
        // nextInt(16) picks any one of them.
        if (isComputerFirst && playerTurnCounter == 1) {
            Random random = new Random();
            int position = random.nextInt(emptyBoxes.size());

            selectedBox(emptyBoxes.get(position));
        } else if (playerTurnCounter == 2) {
            Random random = new Random();

            if (userBoxes.contains(6) || userBoxes.contains(7) || userBoxes.contains(10) || userBoxes.contains(11)) {
                int position = random.nextInt(cornerBoxes.size());
                selectedBox(cornerBoxes.get(position));
            } else {
                int position = random.nextInt(centerBoxes.size());
                selectedBox(centerBoxes.get(position));
            }

        } else {
            Random random = new Random();
            // nextInt(30) gives 0 to 29, and only 0 and 15 are multiples of 15. So MEDIUM is
            // chosen with a chance of 2 in 30, one in fifteen, and HARDEST otherwise. The mode is
            // drawn again on every move from the third on.
            int randomNumberToChooseDifficulty = random.nextInt(30);

            if (randomNumberToChooseDifficulty % 15 == 0) {
                gameMode = GameMode.MEDIUM;
            } else {
                gameMode = GameMode.HARDEST;
            }

            // MEDIUM takes a cell that completes a computer line. Failing that, it takes a free
            // cell of an open computer pair, because the pair result also reports isWinning. With
            // neither, it ignores the user's threats and plays a random cell from emptyBoxes,
            // which holds only unmarked cells.
            if (gameMode == GameMode.MEDIUM) {
                ComputerNextTurn computerNextTurn = isComputerWinningInNextTurn();
                if (computerNextTurn.isWinning()) {
                    selectedBox(computerNextTurn.getComputerPositionToWin());
                } else {
                    int randomBox = random.nextInt(emptyBoxes.size());
                    selectedBox(emptyBoxes.get(randomBox));
                }
            } else {
                // Both scans run on every HARDEST move. In the test below, && binds tighter than
                // ||, so it reads: no computer result at all, or a computer pair while the user
                // has a line one mark short. In either case the user scan's cell is played.
                ComputerNextTurn computerNextTurn = isComputerWinningInNextTurn();
                UserNextTurn expectedUserNextTurn = isUserWinningInNextTurn();

                // Order of priority in HARDEST mode. Take a winning cell first, then block a user
                // line that needs one more mark, then take a pair-building cell. Only if there is
                // none, play the cell returned by the user scan, which blocks a pair or is a
                // fallback empty box.
                if (!computerNextTurn.isWinning() || computerNextTurn.isPairBuilding() && expectedUserNextTurn.isWinning()) {
                    selectedBox(expectedUserNextTurn.getComputerPositionToAvoidLoss());
                } else {
                    selectedBox(computerNextTurn.getComputerPositionToWin());
                }

            }
        }
    }

    /**
     * Scans all ten lines for the computer. A line with three computer cells and a free fourth
     * ends the scan and returns that fourth cell as a win. A line with exactly two computer cells
     * and both other cells empty stores one of those two at random in pairTurn. A line the user
     * already blocks is skipped. Example: with the computer on 1, 2 and 3 and cell 4 free, 4 is
     * returned at once.
     */
    private ComputerNextTurn isComputerWinningInNextTurn() {
        ComputerNextTurn computerNextTurn = new ComputerNextTurn();
        // An open pair is kept aside while the scan goes on, so a line that needs one more mark is
        // found even when it comes after the pair.
        ComputerNextTurn pairTurn = new ComputerNextTurn();
        // Only pairTurn carries the pair-building flag, so the caller can tell a pair result from
        // a completing move.
        pairTurn.setPairBuilding(true);

        // The order of winningCombinations decides ties. The first line found with three computer
        // cells wins. A later open pair overwrites the cell held in pairTurn, so the last open
        // pair in the order is the one kept.
        for (ArrayList<Integer> winningSet : winningCombinations) {
            if (computerBoxes.contains(winningSet.get(0)) && computerBoxes.contains(winningSet.get(1)) && computerBoxes.contains(winningSet.get(2))) {
                // A line whose missing cell the opponent holds is dead. isWinning is reset to
                // false and the scan moves on. A win marked on an earlier line is never carried
                // over, because every win path breaks right away and pairs go to pairTurn.
                if (userBoxes.contains(winningSet.get(3))) {
                    computerNextTurn.setWinning(false);
                    continue;
                } else {
                    computerNextTurn.setWinning(true);
                    computerNextTurn.setComputerPositionToWin(winningSet.get(3));
                    break;
                }
            } else if (computerBoxes.contains(winningSet.get(1)) && computerBoxes.contains(winningSet.get(2)) && computerBoxes.contains(winningSet.get(3))) {
                if (userBoxes.contains(winningSet.get(0))) {
                    computerNextTurn.setWinning(false);
                    continue;
                } else {
                    computerNextTurn.setWinning(true);
                    computerNextTurn.setComputerPositionToWin(winningSet.get(0));
                    break;
                }
            } else if (computerBoxes.contains(winningSet.get(0)) && computerBoxes.contains(winningSet.get(1)) && computerBoxes.contains(winningSet.get(3))) {
                if (userBoxes.contains(winningSet.get(2))) {
                    computerNextTurn.setWinning(false);
                    continue;
                } else {
                    computerNextTurn.setWinning(true);
                    computerNextTurn.setComputerPositionToWin(winningSet.get(2));
                    break;
                }
            } else if (computerBoxes.contains(winningSet.get(0)) && computerBoxes.contains(winningSet.get(2)) && computerBoxes.contains(winningSet.get(3))) {
                if (userBoxes.contains(winningSet.get(1))) {
                    computerNextTurn.setWinning(false);
                    continue;
                } else {
                    computerNextTurn.setWinning(true);
                    computerNextTurn.setComputerPositionToWin(winningSet.get(1));
                    break;
                }
            } else if (computerBoxes.contains(winningSet.get(0)) && computerBoxes.contains(winningSet.get(1))) {
                if (userBoxes.contains(winningSet.get(2)) || userBoxes.contains(winningSet.get(3))) {
                    computerNextTurn.setWinning(false);
                    continue;
                } else {
                    // remainingBoxes holds indices into winningSet, not cell numbers. For the row
                    // 5, 6, 7, 8 with the computer on 5 and 6, indices 2 and 3 name cells 7 and 8,
                    // and one of them is chosen.
                    ArrayList<Integer> remainingBoxes = new ArrayList<Integer>();
                    remainingBoxes.add(2);
                    remainingBoxes.add(3);

                    getRandomRemainingBox(pairTurn, winningSet, remainingBoxes);

                    continue;
                }
            } else if (computerBoxes.contains(winningSet.get(0)) && computerBoxes.contains(winningSet.get(2))) {
                if (userBoxes.contains(winningSet.get(1)) || userBoxes.contains(winningSet.get(3))) {
                    computerNextTurn.setWinning(false);
                    continue;
                } else {
                    ArrayList<Integer> remainingBoxes = new ArrayList<Integer>();
                    remainingBoxes.add(1);
                    remainingBoxes.add(3);

                    getRandomRemainingBox(pairTurn, winningSet, remainingBoxes);

                    continue;
                }
            } else if (computerBoxes.contains(winningSet.get(0)) && computerBoxes.contains(winningSet.get(3))) {
                if (userBoxes.contains(winningSet.get(1)) || userBoxes.contains(winningSet.get(2))) {
                    computerNextTurn.setWinning(false);
                    continue;
                } else {
                    ArrayList<Integer> remainingBoxes = new ArrayList<Integer>();
                    remainingBoxes.add(1);
                    remainingBoxes.add(2);

                    getRandomRemainingBox(pairTurn, winningSet, remainingBoxes);

                    continue;
                }
            } else if (computerBoxes.contains(winningSet.get(1)) && computerBoxes.contains(winningSet.get(2))) {
                if (userBoxes.contains(winningSet.get(0)) || userBoxes.contains(winningSet.get(3))) {
                    computerNextTurn.setWinning(false);
                    continue;
                } else {
                    ArrayList<Integer> remainingBoxes = new ArrayList<Integer>();
                    remainingBoxes.add(0);
                    remainingBoxes.add(3);

                    getRandomRemainingBox(pairTurn, winningSet, remainingBoxes);

                    continue;
                }
            } else if (computerBoxes.contains(winningSet.get(1)) && computerBoxes.contains(winningSet.get(3))) {
                if (userBoxes.contains(winningSet.get(0)) || userBoxes.contains(winningSet.get(2))) {
                    computerNextTurn.setWinning(false);
                    continue;
                } else {
                    ArrayList<Integer> remainingBoxes = new ArrayList<Integer>();
                    remainingBoxes.add(0);
                    remainingBoxes.add(2);

                    getRandomRemainingBox(pairTurn, winningSet, remainingBoxes);

                    continue;
                }
            } else if (computerBoxes.contains(winningSet.get(2)) && computerBoxes.contains(winningSet.get(3))) {
                if (userBoxes.contains(winningSet.get(0)) || userBoxes.contains(winningSet.get(1))) {
                    computerNextTurn.setWinning(false);
                    continue;
                } else {
                    ArrayList<Integer> remainingBoxes = new ArrayList<Integer>();
                    remainingBoxes.add(0);
                    remainingBoxes.add(1);

                    getRandomRemainingBox(pairTurn, winningSet, remainingBoxes);

                    continue;
                }
            } else {
                // This branch does not break. findEmptyBox() keeps overwriting the position on
                // every line with fewer than two computer cells. The last call decides the result
                // unless a later line breaks out or a pair was kept aside.
                computerNextTurn.setComputerPositionToWin(findEmptyBox());
                continue;
            }
        }

        // A completing move takes precedence over any pair. If neither was found, computerNextTurn
        // comes back holding the cell from the last findEmptyBox call, when some line reached that
        // branch.
        if (!computerNextTurn.isWinning() && pairTurn.isWinning())
            return pairTurn;
        return computerNextTurn;
    }

    /**
     * Marks the result as winning and stores one free cell of the line. r is 0 or 1 here, because
     * every caller passes two indices: r picks the index, and winningSet maps that index to the
     * cell.
     */
    private void getRandomRemainingBox(ComputerNextTurn computerNextTurn, ArrayList<Integer> winningSet, ArrayList<Integer> remainingBoxes) {
        Random random = new Random();
        int r = random.nextInt(remainingBoxes.size());
        computerNextTurn.setWinning(true);
        computerNextTurn.setComputerPositionToWin(winningSet.get(remainingBoxes.get(r)));
    }

    /**
     * Mirrors isComputerWinningInNextTurn from the user's side and returns the cell the computer
     * should take. A user line with three cells and a free fourth ends the scan with isWinning
     * true and that fourth cell. A user line of two or three cells that the computer already
     * blocks proposes a free corner or any empty cell. An open user pair goes to pairTurn with one
     * of its free cells, and lines with fewer than two user cells propose findEmptyBox.
     */
    private UserNextTurn isUserWinningInNextTurn() {
        UserNextTurn expectedUserNextTurn = new UserNextTurn();
        // As in isComputerWinningInNextTurn, an open pair is kept aside until the scan ends.
        UserNextTurn pairTurn = new UserNextTurn();

        for (ArrayList<Integer> winningSet : winningCombinations) {
            if (userBoxes.contains(winningSet.get(0)) && userBoxes.contains(winningSet.get(1)) && userBoxes.contains(winningSet.get(2))) {
                // The computer already blocks this user line, so nothing needs blocking here and a
                // free corner is proposed instead. findEmptyBox is the fallback when
                // findEmptyCornerBox returns -1. The scan continues, so a later line can replace
                // this cell.
                if (computerBoxes.contains(winningSet.get(3))) {
                    expectedUserNextTurn.setWinning(false);
                    int position = findEmptyCornerBox();
                    if (position != -1)
                        expectedUserNextTurn.setComputerPositionToAvoidLoss(position);
                    else {
                        expectedUserNextTurn.setComputerPositionToAvoidLoss(findEmptyBox());
                    }
                    continue;
                } else {
                    // Three user cells and an empty fourth mean the user wins next move unless the
                    // computer takes that cell, so the scan stops with it. Example: with the user
                    // on 1, 5 and 9 and cell 13 free, 13 is returned.
                    expectedUserNextTurn.setWinning(true);
                    expectedUserNextTurn.setComputerPositionToAvoidLoss(winningSet.get(3));
                    break;
                }
            } else if (userBoxes.contains(winningSet.get(1)) && userBoxes.contains(winningSet.get(2)) && userBoxes.contains(winningSet.get(3))) {
                if (computerBoxes.contains(winningSet.get(0))) {
                    expectedUserNextTurn.setWinning(false);
                    int position = findEmptyCornerBox();
                    if (position != -1)
                        expectedUserNextTurn.setComputerPositionToAvoidLoss(position);
                    else {
                        expectedUserNextTurn.setComputerPositionToAvoidLoss(findEmptyBox());
                    }
                    continue;
                } else {
                    expectedUserNextTurn.setWinning(true);
                    expectedUserNextTurn.setComputerPositionToAvoidLoss(winningSet.get(0));
                    break;
                }
            } else if (userBoxes.contains(winningSet.get(0)) && userBoxes.contains(winningSet.get(2)) && userBoxes.contains(winningSet.get(3))) {
                if (computerBoxes.contains(winningSet.get(1))) {
                    expectedUserNextTurn.setWinning(false);
                    int position = findEmptyCornerBox();
                    if (position != -1)
                        expectedUserNextTurn.setComputerPositionToAvoidLoss(position);
                    else {
                        expectedUserNextTurn.setComputerPositionToAvoidLoss(findEmptyBox());
                    }
                    continue;
                } else {
                    expectedUserNextTurn.setWinning(true);
                    expectedUserNextTurn.setComputerPositionToAvoidLoss(winningSet.get(1));
                    break;
                }
            } else if (userBoxes.contains(winningSet.get(0)) && userBoxes.contains(winningSet.get(1)) && userBoxes.contains(winningSet.get(3))) {
                if (computerBoxes.contains(winningSet.get(2))) {
                    expectedUserNextTurn.setWinning(false);
                    int position = findEmptyCornerBox();
                    if (position != -1)
                        expectedUserNextTurn.setComputerPositionToAvoidLoss(position);
                    else {
                        expectedUserNextTurn.setComputerPositionToAvoidLoss(findEmptyBox());
                    }
                    continue;
                } else {
                    expectedUserNextTurn.setWinning(true);
                    expectedUserNextTurn.setComputerPositionToAvoidLoss(winningSet.get(2));
                    break;
                }
            } else if (userBoxes.contains(winningSet.get(0)) && userBoxes.contains(winningSet.get(1))) {
                if (computerBoxes.contains(winningSet.get(2)) || computerBoxes.contains(winningSet.get(3))) {
                    expectedUserNextTurn.setWinning(false);
                    int position = findEmptyCornerBox();
                    if (position != -1)
                        expectedUserNextTurn.setComputerPositionToAvoidLoss(position);
                    else {
                        expectedUserNextTurn.setComputerPositionToAvoidLoss(findEmptyBox());
                    }
                    continue;
                } else {
                    ArrayList<Integer> remainingBoxes = new ArrayList<Integer>();
                    remainingBoxes.add(2);
                    remainingBoxes.add(3);

                    getRandomRemainingBox(pairTurn, winningSet, remainingBoxes);

                    continue;
                }
            } else if (userBoxes.contains(winningSet.get(0)) && userBoxes.contains(winningSet.get(2))) {
                if (computerBoxes.contains(winningSet.get(1)) || computerBoxes.contains(winningSet.get(3))) {
                    expectedUserNextTurn.setWinning(false);
                    int position = findEmptyCornerBox();
                    if (position != -1)
                        expectedUserNextTurn.setComputerPositionToAvoidLoss(position);
                    else {
                        expectedUserNextTurn.setComputerPositionToAvoidLoss(findEmptyBox());
                    }
                    continue;
                } else {
                    ArrayList<Integer> remainingBoxes = new ArrayList<Integer>();
                    remainingBoxes.add(1);
                    remainingBoxes.add(3);

                    getRandomRemainingBox(pairTurn, winningSet, remainingBoxes);

                    continue;
                }
            } else if (userBoxes.contains(winningSet.get(0)) && userBoxes.contains(winningSet.get(3))) {
                if (computerBoxes.contains(winningSet.get(1)) || computerBoxes.contains(winningSet.get(2))) {
                    expectedUserNextTurn.setWinning(false);
                    int position = findEmptyCornerBox();
                    if (position != -1)
                        expectedUserNextTurn.setComputerPositionToAvoidLoss(position);
                    else {
                        expectedUserNextTurn.setComputerPositionToAvoidLoss(findEmptyBox());
                    }
                    continue;
                } else {
                    ArrayList<Integer> remainingBoxes = new ArrayList<Integer>();
                    remainingBoxes.add(1);
                    remainingBoxes.add(2);

                    getRandomRemainingBox(pairTurn, winningSet, remainingBoxes);

                    continue;
                }
            } else if (userBoxes.contains(winningSet.get(1)) && userBoxes.contains(winningSet.get(2))) {
                if (computerBoxes.contains(winningSet.get(0)) || computerBoxes.contains(winningSet.get(3))) {
                    expectedUserNextTurn.setWinning(false);
                    int position = findEmptyCornerBox();
                    if (position != -1)
                        expectedUserNextTurn.setComputerPositionToAvoidLoss(position);
                    else {
                        expectedUserNextTurn.setComputerPositionToAvoidLoss(findEmptyBox());
                    }
                    continue;
                } else {
                    ArrayList<Integer> remainingBoxes = new ArrayList<Integer>();
                    remainingBoxes.add(0);
                    remainingBoxes.add(3);

                    getRandomRemainingBox(pairTurn, winningSet, remainingBoxes);

                    continue;
                }
            } else if (userBoxes.contains(winningSet.get(1)) && userBoxes.contains(winningSet.get(3))) {
                if (computerBoxes.contains(winningSet.get(0)) || computerBoxes.contains(winningSet.get(2))) {
                    expectedUserNextTurn.setWinning(false);
                    int position = findEmptyCornerBox();
                    if (position != -1)
                        expectedUserNextTurn.setComputerPositionToAvoidLoss(position);
                    else {
                        expectedUserNextTurn.setComputerPositionToAvoidLoss(findEmptyBox());
                    }
                    continue;
                } else {
                    ArrayList<Integer> remainingBoxes = new ArrayList<Integer>();
                    remainingBoxes.add(0);
                    remainingBoxes.add(2);

                    getRandomRemainingBox(pairTurn, winningSet, remainingBoxes);

                    continue;
                }
            } else if (userBoxes.contains(winningSet.get(2)) && userBoxes.contains(winningSet.get(3))) {
                if (computerBoxes.contains(winningSet.get(0)) || computerBoxes.contains(winningSet.get(1))) {
                    expectedUserNextTurn.setWinning(false);
                    int position = findEmptyCornerBox();
                    if (position != -1)
                        expectedUserNextTurn.setComputerPositionToAvoidLoss(position);
                    else {
                        expectedUserNextTurn.setComputerPositionToAvoidLoss(findEmptyBox());
                    }
                    continue;
                } else {
                    ArrayList<Integer> remainingBoxes = new ArrayList<Integer>();
                    remainingBoxes.add(0);
                    remainingBoxes.add(1);

                    getRandomRemainingBox(pairTurn, winningSet, remainingBoxes);

                    continue;
                }
            } else {
                // This line holds fewer than two user cells. Like the blocked-line branches, it
                // overwrites the cell without breaking. So unless a three-cell threat breaks out,
                // the last line in the scan that reached any fallback branch sets the returned
                // cell, and a pair copied in below can still replace it.
                expectedUserNextTurn.setWinning(false);
                expectedUserNextTurn.setComputerPositionToAvoidLoss(findEmptyBox());
            }
        }

        // A pair is blocked only when no line needs one more mark, and then isWinning stays false.
        if (!expectedUserNextTurn.isWinning() && pairTurn.isWinning())
            expectedUserNextTurn.setComputerPositionToAvoidLoss(pairTurn.getComputerPositionToAvoidLoss());
        return expectedUserNextTurn;
    }

    /**
     * Works like the computer overload but writes the avoid-loss cell; r is 0 or 1 because every
     * caller passes two indices. Setting isWinning on pairTurn only signals that a pair was found,
     * since the copy at the end of the scan leaves the returned result's isWinning untouched.
     */
    private void getRandomRemainingBox(UserNextTurn expectedUserNextTurn, ArrayList<Integer> winningSet, ArrayList<Integer> remainingBoxes) {
        Random random = new Random();
        int r = random.nextInt(remainingBoxes.size());
        expectedUserNextTurn.setWinning(true);
        expectedUserNextTurn.setComputerPositionToAvoidLoss(winningSet.get(remainingBoxes.get(r)));
    }


    /**
     * Keys 1 to 16 all start at 0, meaning empty. selectedBox only writes to cells still at 0, and
     * every line check reads these same sixteen keys.
     */
    @Override
    protected void initBoxValues() {
        boxValues = new HashMap<>();
        for (int i = 1; i <= 16; i++) {
            boxValues.put(i, 0);
        }
    }

    /**
     * Checks the four rows, which start at cells 1, 5, 9 and 13, and stops at the first row that
     * hasFoundWinner accepts.
     */
    @Override
    protected boolean isRowWinner() {

        for (int i = 1; i <= 13; i = i + 4) {
            StringBuilder builder = new StringBuilder();
            // Joining the four values gives a string such as 1111 for a full row of player 1, 2212
            // for a mixed row or 0000 for an empty one. Only the two uniform strings of 1s or 2s
            // count.
            builder.append(boxValues.get(i)).append(boxValues.get(i + 1)).append(boxValues.get(i + 2)).append(boxValues.get(i + 3));
            if (hasFoundWinner(builder.toString())) {
                return true;
            }
        }

        return false;

    }

    /**
     * Column i runs i, i + 4, i + 8 and i + 12 for i from 1 to 4, so i = 4 reads cells 4, 8, 12
     * and 16.
     */
    @Override
    protected boolean isColumnWinner() {
        for (int i = 1; i <= 4; i++) {
            StringBuilder builder = new StringBuilder();
            builder.append(boxValues.get(i)).append(boxValues.get(i + 4)).append(boxValues.get(i + 8)).append(boxValues.get(i + 12));
            if (hasFoundWinner(builder.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the diagonal from the top-left corner: cells 1, 6, 11 and 16.
     */
    @Override
    protected boolean isL2RDiagonalWinner() {
        return hasFoundWinner(new StringBuilder().append(boxValues.get(1)).append(boxValues.get(6)).append(boxValues.get(11)).append(boxValues.get(16)).toString());

    }

    /**
     * Reads the diagonal from the top-right corner: cells 4, 7, 10 and 13.
     */
    @Override
    protected boolean isR2LDiagonalWinner() {
        return hasFoundWinner(new StringBuilder().append(boxValues.get(4)).append(boxValues.get(7)).append(boxValues.get(10)).append(boxValues.get(13)).toString());
    }

    /**
     * Turns a four-mark string into a result. Only 1111 and 2222 count. On a match it sets
     * matchResult to the winner's text and returns true; otherwise it changes nothing and returns
     * false.
     */
    @Override
    protected boolean hasFoundWinner(String builderString) {
        if (builderString.equals("1111")) {
            Log.d("TAG", "MATCH win by PLAYER 1");
            // In computer mode, player 1 is the computer exactly when it went first. win is set
            // true when the human beats the computer, and in two-player mode only when player 1
            // wins.
            if (isComputerMode) {
                if (isComputerFirst) {
                    matchResult = "WINNER\n Computer !!!";
                } else {
                    matchResult = "WINNER\n You !!!";
                    win = true;
                }
            } else {
                // player1Name's text is read at the moment of the win, so the result shows
                // whatever name the field holds then.
                matchResult = "WINNER\n" + player1Name.getText().toString() + " !!!";
                win = true;
            }
            return true;
        } else if (builderString.equals("2222")) {
            Log.d("TAG", "MATCH win by PLAYER 2");
            if (isComputerMode) {
                if (isComputerFirst) {
                    matchResult = "WINNER\n You !!!";
                    win = true;
                } else {
                    matchResult = "WINNER\n Computer !!!";
                }
            } else {
                // In two-player mode the second player is always shown as Player 2, whatever name
                // was entered.
                matchResult = "WINNER\n Player 2 !!!";
            }
            return true;
        }
        return false;
    }
}
