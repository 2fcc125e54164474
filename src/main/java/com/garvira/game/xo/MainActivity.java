/*
 * Implements a 3x3 noughts-and-crosses board on top of BaseActivity. Each box 1 to 9 is stored row
 * by row in boxValues as 0 for empty, 1 for player 1 and 2 for player 2. gameSettings and
 * initBoxValues fill the lookup tables and the empty board. selectedBox places a mark, checks for
 * a winner and queues ComputerTask when the computer moves next; the computer's own moves also go
 * through it. autoTurnOfComputer splits the board into computer, user and empty boxes, picks a box
 * with isComputerWinningInNextTurn and isUserWinningInNextTurn, and passes it to selectedBox.
 */
package com.garvira.game.xo;

import android.os.Bundle;
import android.util.Log;

import com.garvira.game.xo.models.ComputerNextTurn;
import com.garvira.game.xo.models.UserNextTurn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

public class MainActivity extends BaseActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void gameSettings() {
		// Corners and edge midpoints of the board; a random corner from cornerBoxes is the
		// computer's reply when the user opens on the centre.
		cornerBoxes.add(1);
		cornerBoxes.add(3);
		cornerBoxes.add(7);
		cornerBoxes.add(9);
		notCornerBoxes.add(2);
		notCornerBoxes.add(4);
		notCornerBoxes.add(6);
		notCornerBoxes.add(8);
		
		// Eight lines of three boxes (three rows, three columns, two diagonals); both next-turn
		// scans walk these in this order.
		ArrayList<Integer> winningSet = new ArrayList<Integer>();
		winningSet.add(1);
		winningSet.add(2);
		winningSet.add(3);
		winningCombinations.add(winningSet);
		winningSet = new ArrayList<Integer>();
		winningSet.add(4);
		winningSet.add(5);
		winningSet.add(6);
		winningCombinations.add(winningSet);
		winningSet = new ArrayList<Integer>();
		winningSet.add(7);
		winningSet.add(8);
		winningSet.add(9);
		winningCombinations.add(winningSet);
		winningSet = new ArrayList<Integer>();
		winningSet.add(1);
		winningSet.add(4);
		winningSet.add(7);
		winningCombinations.add(winningSet);
		winningSet = new ArrayList<Integer>();
		winningSet.add(2);
		winningSet.add(5);
		winningSet.add(8);
		winningCombinations.add(winningSet);
		winningSet = new ArrayList<Integer>();
		winningSet.add(3);
		winningSet.add(6);
		winningSet.add(9);
		winningCombinations.add(winningSet);
		winningSet = new ArrayList<Integer>();
		winningSet.add(1);
		winningSet.add(5);
		winningSet.add(9);
		winningCombinations.add(winningSet);
		winningSet = new ArrayList<Integer>();
		winningSet.add(3);
		winningSet.add(5);
		winningSet.add(7);
		winningCombinations.add(winningSet);
		
		// Entry k lists the neighbours of box k+1: entry 0 holds 2, 4 and 5 for corner box 1, and
		// entry 4 holds all eight boxes around centre 5.
		nearByPositions = new ArrayList<ArrayList<Integer>>();
		ArrayList<Integer> nearPositions = new ArrayList<Integer>();
		nearPositions.add(2);
		nearPositions.add(4);
		nearPositions.add(5);
		nearByPositions.add(nearPositions);
		nearPositions = new ArrayList<Integer>();
		nearPositions.add(1);
		nearPositions.add(3);
		nearPositions.add(5);
		nearByPositions.add(nearPositions);
		nearPositions = new ArrayList<Integer>();
		nearPositions.add(2);
		nearPositions.add(6);
		nearPositions.add(5);
		nearByPositions.add(nearPositions);
		nearPositions = new ArrayList<Integer>();
		nearPositions.add(1);
		nearPositions.add(5);
		nearPositions.add(7);
		nearByPositions.add(nearPositions);
		nearPositions = new ArrayList<Integer>();
		nearPositions.add(1);
		nearPositions.add(2);
		nearPositions.add(3);
		nearPositions.add(4);
		nearPositions.add(6);
		nearPositions.add(7);
		nearPositions.add(8);
		nearPositions.add(9);
		nearByPositions.add(nearPositions);
		nearPositions = new ArrayList<Integer>();
		nearPositions.add(3);
		nearPositions.add(5);
		nearPositions.add(9);
		nearByPositions.add(nearPositions);
		nearPositions = new ArrayList<Integer>();
		nearPositions.add(4);
		nearPositions.add(5);
		nearPositions.add(8);
		nearByPositions.add(nearPositions);
		nearPositions = new ArrayList<Integer>();
		nearPositions.add(7);
		nearPositions.add(5);
		nearPositions.add(9);
		nearByPositions.add(nearPositions);
		nearPositions = new ArrayList<Integer>();
		nearPositions.add(6);
		nearPositions.add(5);
		nearPositions.add(8);
		nearByPositions.add(nearPositions);
		
	}

	@Override
	protected void selectedBox(int position) {
			boolean isNextComputerTurn = false;
			boolean isGameFinished = false;
			
			// A move onto an occupied box is ignored, so the board, the counter and the turn order
			// change only on a real placement.
			if (boxValues.get(position) == 0) {
				if (isPlayer1Turn()) {
					boxValues.put(position, 1);
					
					// With the computer first it plays mark 1, so after a mark-1 move the computer
					// waits; otherwise it moves next.
					if (isComputerMode) {
						if (isComputerFirst) {
							isNextComputerTurn = false;
						}else{
							isNextComputerTurn = true;
						}
						
					}
				} else {
					boxValues.put(position, 2);
					if (isComputerMode) {
						if (isComputerFirst) {
							isNextComputerTurn = true;
						}else{
							isNextComputerTurn = false;
						}
						
					}
				}
				// The adapter receives the new mark before the win check, so it also holds the
				// finishing move.
				boxAdapter.updateBoxValues(boxValues);
				// No line of three can exist before the fifth mark, so the winner check is skipped
				// until the counter reaches 5.
				if (playerTurnCounter >= 5) {
					isGameFinished = checkWinner(9);
					if (isGameFinished) {
						new GameFinishBreakTask().execute();
					}

				}
				// Incremented after the win check and before ComputerTask starts, so the
				// computer's turn logic reads the updated count.
				playerTurnCounter++;
				// A finished game never starts a computer move. The computer's own selectedBox
				// call leaves isNextComputerTurn false, so it does not queue another computer
				// move.
				if (!isGameFinished && isNextComputerTurn) {
					new ComputerTask().execute();
				}

			}
			
	}

	@Override
	protected void autoTurnOfComputer() {
		Set<Integer> keySet = boxValues.keySet();
		// Rebuilt on every call from boxValues, mapping mark 1 to whichever side moved first and
		// mark 2 to the other.
		emptyBoxes = new ArrayList<Integer>();
		userBoxes = new TreeSet<Integer>();
		computerBoxes = new ArrayList<Integer>();
		for (Integer key : keySet) {
			if (boxValues.get(key) == 1) {
				if (isComputerFirst) {
					computerBoxes.add(key);
				}else{
					userBoxes.add(key);
				}
				
			} else if (boxValues.get(key) == 2) {
				if (isComputerFirst) {
					userBoxes.add(key);
				}else{
					computerBoxes.add(key);
				}
				
			} else {
				emptyBoxes.add(key);
			}

		}
		// Opening move when the computer starts: a random empty box.
		if (isComputerMode && isComputerFirst && playerTurnCounter == 1) {
			Random random = new Random();
			int position = random.nextInt(emptyBoxes.size());
			selectedBox(emptyBoxes.get(position));
		}else if (playerTurnCounter == 2) {					
			if (userBoxes.contains(5)) {
				Random random = new Random();
				int position = random.nextInt(cornerBoxes.size());
				selectedBox(cornerBoxes.get(position));
			}else{
				selectedBox(5);
			}
		}else {
				Random random = new Random();
				// nextInt(14) yields 0 to 13, and only 0, 5 and 10 are multiples of 5, so MEDIUM
				// is chosen 3 times in 14 and HARDEST otherwise.
				int randomNumberToChooseDifficulty= random.nextInt(14);
				if (randomNumberToChooseDifficulty%5 == 0) {
					gameMode = GameMode.MEDIUM;
				}else{
					gameMode = GameMode.HARDEST;
				}
				// MEDIUM takes an immediate win when one exists and otherwise plays a random empty
				// box, without blocking the user.
				if (gameMode == GameMode.MEDIUM) {
					ComputerNextTurn computerNextTurn = isComputerWinningInNextTurn();
					if (computerNextTurn.isWinning()) {						
						selectedBox(computerNextTurn.getComputerPositionToWin());
					}else{
						int randomBox = random.nextInt(emptyBoxes.size());
						selectedBox(emptyBoxes.get(randomBox));
					}
				}else{//HARDEST
					// HARDEST wins when it can; otherwise it plays the box isUserWinningInNextTurn
					// returns, which blocks a user line with two marks and a free third box.
					ComputerNextTurn computerNextTurn = isComputerWinningInNextTurn();
					if (!computerNextTurn.isWinning()) {
						//check user winning in next turn, avoid position by computer
						UserNextTurn userWinningInNextTurn = isUserWinningInNextTurn();
						selectedBox(userWinningInNextTurn.getComputerPositionToAvoidLoss());
					}else{//computer winning in next turn
						selectedBox(computerNextTurn.getComputerPositionToWin());
					}
				}
			}	
	}

	/**
	 * Scans the lines in order and stops at the first line where the computer holds two boxes and
	 * the user does not hold the third, reporting that third box as the win. Lines with no
	 * computer pair set the position to findEmptyBox(), so without a win the position is whatever
	 * the last such line set, and callers use it only when isWinning is true.
	 */
	private ComputerNextTurn isComputerWinningInNextTurn() {
		ComputerNextTurn computerNextTurn = new ComputerNextTurn();
		for (ArrayList<Integer> winningSet : winningCombinations) {
			if (computerBoxes.contains(winningSet.get(0)) && computerBoxes.contains(winningSet.get(1))) {
				// A third box held by the user blocks this line, and the scan goes on: with the
				// computer on 1 and 2 and the user on 3, the top row gives no win.
				if (userBoxes.contains(winningSet.get(2))) {
						computerNextTurn.setWinning(false);	
				}else{
					computerNextTurn.setWinning(true);
					computerNextTurn.setComputerPositionToWin(winningSet.get(2));
					break;
				}
			}else if (computerBoxes.contains(winningSet.get(0)) && computerBoxes.contains(winningSet.get(2))) {
				if (userBoxes.contains(winningSet.get(1))) {
					computerNextTurn.setWinning(false);	
				}else{
					computerNextTurn.setWinning(true);
					computerNextTurn.setComputerPositionToWin(winningSet.get(1));
					break;
				}
			}else if (computerBoxes.contains(winningSet.get(1)) && computerBoxes.contains(winningSet.get(2))) {
				if (userBoxes.contains(winningSet.get(0))) {
					computerNextTurn.setWinning(false);
				}else{
					computerNextTurn.setWinning(true);	
					computerNextTurn.setComputerPositionToWin(winningSet.get(0));
					break;
				}
			}else{
				computerNextTurn.setComputerPositionToWin(findEmptyBox());
			}
		}
		return computerNextTurn;
	}
	
	/**
	 * Mirrors the computer scan for the user: the first line with two user boxes and a free third
	 * box returns that third box as the block. A pair already blocked by the computer suggests an
	 * empty corner, or any empty box when findEmptyCornerBox gives -1. A line with no pair
	 * suggests findEmptyBox(). Every line without a threat overwrites the suggestion, so with no
	 * threat the result comes from the last line, 3-5-7.
	 */
	private UserNextTurn isUserWinningInNextTurn(){
		UserNextTurn expectedUserNextTurn = new UserNextTurn();
		for (ArrayList<Integer> winningSet : winningCombinations) {
			if (userBoxes.contains(winningSet.get(0)) && userBoxes.contains(winningSet.get(1))) {
				if (computerBoxes.contains(winningSet.get(2))) {
					expectedUserNextTurn.setWinning(false);
					int emptyCornerBox = findEmptyCornerBox();
					if (emptyCornerBox != -1) {
						expectedUserNextTurn.setComputerPositionToAvoidLoss(emptyCornerBox);
					}else{
						expectedUserNextTurn.setComputerPositionToAvoidLoss(findEmptyBox());
					}
				}else{
					expectedUserNextTurn.setWinning(true);
					// Example: the user on 4 and 5 with 6 free returns 6 from the middle row.
					expectedUserNextTurn.setComputerPositionToAvoidLoss(winningSet.get(2));
					break;
				}
			}else if (userBoxes.contains(winningSet.get(0)) && userBoxes.contains(winningSet.get(2))) {
				if (computerBoxes.contains(winningSet.get(1))) {
					expectedUserNextTurn.setWinning(false);
					int emptyCornerBox = findEmptyCornerBox();
					if (emptyCornerBox != -1) {
						expectedUserNextTurn.setComputerPositionToAvoidLoss(emptyCornerBox);
					}else{
						expectedUserNextTurn.setComputerPositionToAvoidLoss(findEmptyBox());
					}
				}else{
					expectedUserNextTurn.setWinning(true);
					expectedUserNextTurn.setComputerPositionToAvoidLoss(winningSet.get(1));
					break;
				}
			}else if (userBoxes.contains(winningSet.get(1)) && userBoxes.contains(winningSet.get(2))) {
				if (computerBoxes.contains(winningSet.get(0))) {
					expectedUserNextTurn.setWinning(false);
					int emptyCornerBox = findEmptyCornerBox();
					if (emptyCornerBox != -1) {
						expectedUserNextTurn.setComputerPositionToAvoidLoss(emptyCornerBox);
					}else{
						expectedUserNextTurn.setComputerPositionToAvoidLoss(findEmptyBox());
					}
				}else{
					expectedUserNextTurn.setWinning(true);	
					expectedUserNextTurn.setComputerPositionToAvoidLoss(winningSet.get(0));
					break;
				}
			}else{
				expectedUserNextTurn.setWinning(false);
				expectedUserNextTurn.setComputerPositionToAvoidLoss(findEmptyBox());
			}
		}
		return expectedUserNextTurn; 
	}
	
	

	@Override
	protected void initBoxValues() {
		// Boxes are keyed 1 to 9 row by row, with 0 for empty; the win checks and selectedBox read
		// these keys.
		boxValues = new HashMap<Integer, Integer>();
		for (int i = 1; i <= 9; i++) {
			boxValues.put(i, 0);
		}

	}

	@Override
	protected boolean isRowWinner() {
		boolean isWinner = false;
		// i takes 1, 4 and 7, the first box of each row; marks 2, 2, 2 in boxes 4 to 6 build
		// "222".
		for (int i = 1; i <= 7; i += 3) {
			StringBuilder builder = new StringBuilder();
			builder.append(boxValues.get(i)).append(boxValues.get(i + 1))
					.append(boxValues.get(i + 2));
			if (hasFoundWinner(builder.toString())) {
				isWinner = true;
				break;
			}
		}
		return isWinner;
	}

	@Override
	protected boolean isColumnWinner() {
		boolean isWinner = false;
		// i takes 1, 2 and 3 and adds 3 and 6 to step down a column, e.g. boxes 2, 5 and 8 for the
		// middle column.
		for (int i = 1; i <= 3; i++) {
			StringBuilder builder = new StringBuilder();
			builder.append(boxValues.get(i)).append(boxValues.get(i + 3))
					.append(boxValues.get(i + 6));
			if (hasFoundWinner(builder.toString())) {
				isWinner = true;
				break;
			}
		}
		return isWinner;
	}

	@Override
	protected boolean isL2RDiagonalWinner() {
		boolean isWinner = false;
		StringBuilder builder = new StringBuilder();
		// Top-left to bottom-right diagonal: boxes 1, 5, 9.
		builder.append(boxValues.get(1)).append(boxValues.get(5))
				.append(boxValues.get(9));
		if (hasFoundWinner(builder.toString())) {
			isWinner = true;
		}
		return isWinner;
	}

	@Override
	protected boolean isR2LDiagonalWinner() {
		boolean isWinner = false;
		StringBuilder builder = new StringBuilder();
		// Top-right to bottom-left diagonal: boxes 3, 5, 7.
		builder.append(boxValues.get(3)).append(boxValues.get(5))
				.append(boxValues.get(7));
		if (hasFoundWinner(builder.toString())) {
			isWinner = true;
		}
		return isWinner;
	}

	@Override
	protected boolean hasFoundWinner(String builderString) {
		// Only "111" or "222" count; an empty box adds a 0, so a line with a gap or mixed marks
		// returns false.
		boolean isWinner = true;
		if (builderString.equals("111")) {
			Log.d("TAG", "MATCH win by PLAYER 1");
			// In computer mode mark 1 belongs to whoever moved first, and win is set only when the
			// human wins.
			if (isComputerMode) {
				if (isComputerFirst) {
					matchResult = "WINNER\n Computer !!!";
				}else{
					matchResult = "WINNER\n You !!!";
					win = true;
				}
			} else {
				matchResult = "WINNER\n" + player1Name.getText().toString()
						+ " !!!";
				win = true;
			}
		} else if (builderString.equals("222")) {
			Log.d("TAG", "MATCH win by PLAYER 2");
			if (isComputerMode) {
				if (isComputerFirst) {
					matchResult = "WINNER\n You !!!";
					win = true;
				}else{
					matchResult = "WINNER\n Computer !!!";
				}
			} else {
				matchResult = "WINNER\n Player 2 !!!";
			}
		} else {
			isWinner = false;
		}
		return isWinner;
	}

}
