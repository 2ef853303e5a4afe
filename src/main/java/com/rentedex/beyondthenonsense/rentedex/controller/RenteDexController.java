package com.rentedex.beyondthenonsense.rentedex.controller;

import com.rentedex.beyondthenonsense.rentedex.model.Piece;

import java.util.ArrayList;

/**
 * Holds the board: the pieces with an image and the empty piece, each knowing its current and its
 * original cell.
 */
public class RenteDexController {

    private ArrayList<Piece> pieces = new ArrayList<>();
    private Piece emptyPiece;

    public ArrayList<Piece> getPieces() {
        return pieces;
    }

    public void setPieces(ArrayList<Piece> pieces) {
        this.pieces = pieces;
    }

    public Piece getEmptyPiece() {
        return emptyPiece;
    }

    public void setEmptyPiece(Piece emptyPiece) {
        this.emptyPiece = emptyPiece;
    }

    /**
     * Finds the piece standing at the given cell now, or null if none does.
     */
    public Piece findPiece(int row, int column) {
        for (Piece piece : pieces) {
            if (piece.getCurrentRow() == row && piece.getCurrentColumn() == column) {
                return piece;
            }
        }
        return null;
    }

    /**
     * True when every piece stands in its own cell, which leaves the empty piece in its own too.
     */
    public boolean isPuzzleSolved() {
        for (Piece piece : pieces) {
            if (piece.getCurrentRow() != piece.getOriginalRow() || piece.getCurrentColumn() != piece.getOriginalColumn()) {
                return false;
            }
        }
        return true;
    }
}
