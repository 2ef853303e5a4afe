/*
 * Keeps the saved puzzle only in plain fields of the application object, so it lasts as long as
 * the process and is gone when the process ends. The board is stored as two JSON strings, one for
 * the pieces and one for the empty piece, beside the image URI and the level.
 */
package com.rentedex.beyondthenonsense.rentedex.application;

import android.app.Application;

/**
 * Holds the saved puzzle while the app runs: GenericPuzzleActivity.onSave writes it,
 * ContinuePuzzleActivity reads it back, and StartActivity offers to continue while it is set.
 */
public class RenteDexApplication extends Application {

    /**
     * Starts false, so a fresh process offers nothing to continue; until set, the strings stay
     * null and the level stays 0.
     */
    private boolean puzzleSaved = false;
    private String puzzleUri;
    private int puzzleLevel;
    private String piecesJson;
    private String emptyPieceJson;

    public boolean isPuzzleSaved() {
        return puzzleSaved;
    }

    public void setPuzzleSaved(boolean puzzleSaved) {
        this.puzzleSaved = puzzleSaved;
    }

    public String getPuzzleUri() {
        return puzzleUri;
    }

    public void setPuzzleUri(String puzzleUri) {
        this.puzzleUri = puzzleUri;
    }

    public int getPuzzleLevel() {
        return puzzleLevel;
    }

    public void setPuzzleLevel(int puzzleLevel) {
        this.puzzleLevel = puzzleLevel;
    }

    public String getPiecesJson() {
        return piecesJson;
    }

    public void setPiecesJson(String piecesJson) {
        this.piecesJson = piecesJson;
    }

    public String getEmptyPieceJson() {
        return emptyPieceJson;
    }

    public void setEmptyPieceJson(String emptyPieceJson) {
        this.emptyPieceJson = emptyPieceJson;
    }
}
