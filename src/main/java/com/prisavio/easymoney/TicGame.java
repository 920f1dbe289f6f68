package com.prisavio.easymoney;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The 3 x 3 board, cells 0..8 row by row, with its rules and the phone's move. X is player one
 * (the human against the phone), O is player two (the phone).
 */
public class TicGame {

    private static final int BOARD_SIZE = 9;
    private static final char EMPTY = '\0';
    private static final int[][] LINES = {
            {0, 1, 2}, {3, 4, 5}, {6, 7, 8},
            {0, 3, 6}, {1, 4, 7}, {2, 5, 8},
            {0, 4, 8}, {2, 4, 6}};

    private final char[] board = new char[BOARD_SIZE];
    private final Random random = new Random();

    public static int getBoardSize() {
        return BOARD_SIZE;
    }

    public void cleanBoard() {
        for (int i = 0; i < BOARD_SIZE; i++) {
            board[i] = EMPTY;
        }
    }

    public void setMove(int cell, char player) {
        board[cell] = player;
    }

    /**
     * 0 while nobody has a line and a cell is free, 1 for a draw, 2 when X has a line, 3 when O
     * has one.
     */
    public int checkWinner() {
        for (int[] line : LINES) {
            char c = board[line[0]];
            if (c != EMPTY && c == board[line[1]] && c == board[line[2]]) {
                return c == 'X' ? 2 : 3;
            }
        }
        return freeCells().isEmpty() ? 1 : 0;
    }

    /**
     * A free cell for O: one that completes an O line, else one that blocks an X line, else a
     * random free cell.
     */
    public int getAIMove() {
        int move = completingCell('O');
        if (move < 0) {
            move = completingCell('X');
        }
        if (move < 0) {
            List<Integer> free = freeCells();
            move = free.get(random.nextInt(free.size()));
        }
        return move;
    }

    private int completingCell(char player) {
        for (int cell : freeCells()) {
            board[cell] = player;
            boolean wins = checkWinner() == (player == 'X' ? 2 : 3);
            board[cell] = EMPTY;
            if (wins) {
                return cell;
            }
        }
        return -1;
    }

    private List<Integer> freeCells() {
        List<Integer> free = new ArrayList<>();
        for (int i = 0; i < BOARD_SIZE; i++) {
            if (board[i] == EMPTY) {
                free.add(i);
            }
        }
        return free;
    }
}
