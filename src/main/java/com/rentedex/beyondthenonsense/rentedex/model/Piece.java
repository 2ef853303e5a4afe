/*
 * Tracks one grid piece's starting cell and the cell it now occupies, plus the image view that
 * shows it. Swaps change only current cells, so comparing current with original shows whether a
 * piece sits in its starting place. The four positions are Parcelable and carry Gson's Expose
 * marker; the image is neither, so a restored piece needs setPieceImage before its image is used.
 */
package com.rentedex.beyondthenonsense.rentedex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.rentedex.beyondthenonsense.rentedex.utils.SquareImageView;

public class Piece implements Parcelable {

    @Expose
    private int currentRow;

    @Expose
    private int currentColumn;

    @Expose
    private int originalRow;

    @Expose
    private int originalColumn;

    private SquareImageView pieceImage;

    /**
     * A new piece starts with its current cell equal to its original cell.
     */
    public Piece(int originalRow, int originalColumn, SquareImageView pieceImage) {
        this.originalRow = originalRow;
        this.currentRow = originalRow;
        this.originalColumn = originalColumn;
        this.currentColumn = originalColumn;

        this.pieceImage = pieceImage;
    }

    public int getCurrentColumn() {
        return currentColumn;
    }

    public int getCurrentRow() {
        return currentRow;
    }

    public int getOriginalColumn() {
        return originalColumn;
    }

    public int getOriginalRow() {
        return originalRow;
    }

    public SquareImageView getPieceImage() {
        return pieceImage;
    }

    public void setPieceImage(SquareImageView pieceImage) {
        this.pieceImage = pieceImage;
    }

    /**
     * Exchanges only current cells; original cells and images stay put. Example: this at (0,1) and
     * piece at (2,3) become (2,3) and (0,1).
     */
    public void swapValues(Piece piece) {
        int tempCurrentRow = piece.currentRow;
        int tempCurrentColumn = piece.currentColumn;
        piece.currentRow = this.currentRow;
        piece.currentColumn = this.currentColumn;
        this.currentRow = tempCurrentRow;
        this.currentColumn = tempCurrentColumn;
    }

    /**
     * Reads must follow writeToParcel's order exactly; pieceImage stays null here.
     */
    private Piece(Parcel in) {
        originalColumn = in.readInt();
        originalRow = in.readInt();
        currentColumn = in.readInt();
        currentRow = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(originalColumn);
        parcel.writeInt(originalRow);
        parcel.writeInt(currentColumn);
        parcel.writeInt(currentRow);
    }

    public static final Creator<Piece> CREATOR = new Creator<Piece>() {
        public Piece createFromParcel(Parcel in) {
            return new Piece(in);
        }

        public Piece[] newArray(int size) {
            return new Piece[size];
        }
    };

}
