/*
 * Starts a puzzle from an image URI passed in the intent. When the settings dialog reports a
 * level, onLevelSet paints the solved grid with the bottom-right cell empty. onLevelSubmit then
 * shuffles the grid with a chain of random moves of the empty cell, each started when the previous
 * animation ends, and onCancel returns to the plain image. isPieceMoving stays set for the whole
 * shuffle, so swipes have no effect until it ends.
 */
package com.rentedex.beyondthenonsense.rentedex.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.rentedex.beyondthenonsense.rentedex.R;
import com.rentedex.beyondthenonsense.rentedex.fragments.SettingsDialogFragment;
import com.rentedex.beyondthenonsense.rentedex.listeners.MyBasicAnimatorListener;
import com.rentedex.beyondthenonsense.rentedex.listeners.SavingDialogListener;
import com.rentedex.beyondthenonsense.rentedex.listeners.SettingDialogListener;
import com.rentedex.beyondthenonsense.rentedex.model.Piece;
import com.rentedex.beyondthenonsense.rentedex.utils.SquareImageView;

import java.util.ArrayList;
import java.util.Random;

public class NewPuzzleActivity extends GenericPuzzleActivity implements SettingDialogListener, SavingDialogListener{

    /**
     * Directions the empty cell moves while shuffling; the neighbouring piece on that side slides
     * the opposite way.
     */
    private static final int MOVE_UP = 0;
    private static final int MOVE_RIGHT = 1;
    private static final int MOVE_DOWN = 2;
    private static final int MOVE_LEFT = 3;
    private static final int TOTAL_MIX_TIME_IN_MILLIS = 3000;
    public static final String EXTRA_URI = "EXTRA_URI";

    /**
     * Shuffle moves still to start after the current one ends.
     */
    private int moves;
    private int pieceMixMoveTime;
    /**
     * Stops a shuffle move from undoing the one before it; -1 means no move yet.
     */
    private int lastMove = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_puzzle);

        loadAd();

        imageUri = getIntent().getStringExtra(EXTRA_URI);

        //add event listener to mix pieces button
        findViewById(R.id.button_make_pieces).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsDialogFragment myAlert = new SettingsDialogFragment();
                myAlert.show(getFragmentManager(), "settings");
            }
        });

        //add event listener to change image button
        findViewById(R.id.button_change_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking another image simply closes this screen.
                finish();
            }
        });
    }

    @Override
    protected void loadPieces() {
        ArrayList<Piece> pieces = controller.getPieces();
        //Clean any remaining pieces, if any.
        pieces.clear();

        //Setting the last piece as the empty one.
        Piece emptyPiece = new Piece(level - 1, level - 1, null);
        controller.setEmptyPiece(emptyPiece);

        // Each cell is a square of side image width / level, cut from row i, column j and placed
        // at the same cell on screen.
        int pieceSize = image.getWidth() / level;
        //then I split the images in pieces and create my puzzle
        for (int i = 0; i < level; i++) {
            for (int j = 0; j < level; j++) {
                //if this is the last row and column, we won't paint it,
                //so it can play the role of empty piece
                if (i != level - 1 || j != level - 1) {
                    SquareImageView img = new SquareImageView(this);
                    Bitmap pieceImg = Bitmap.createBitmap(image, j * pieceSize, i * pieceSize, pieceSize, pieceSize);
                    img.setImageBitmap(pieceImg);

                    img.setPadding(1, 1, 1, 1);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(offset, offset);
                    layoutParams.setMargins(offset * j, offset * i, 0, 0);
                    img.setLayoutParams(layoutParams);

                    Piece piece = new Piece(i, j, img);
                    pieces.add(piece);
                }
            }
        }
    }

    private void mixPieces() {
        Piece emptyPiece = controller.getEmptyPiece();

        int move = generateMove(level, lastMove);
        // generateMove returns -1 for a rejected pick, so this loop retries until a legal move
        // comes up.
        while (move == -1){
            move = generateMove(level, lastMove);
        }
        lastMove = move;

        switch (move) {
            case MOVE_UP:
                // The empty cell moves up, so the piece above it slides down into it.
                movePieceDown(controller.findPiece(emptyPiece.getCurrentRow() - 1, emptyPiece.getCurrentColumn()), new MixAnimationListener(), pieceMixMoveTime);
                break;
            case MOVE_RIGHT:
                movePieceLeft(controller.findPiece(emptyPiece.getCurrentRow(), emptyPiece.getCurrentColumn() + 1), new MixAnimationListener(), pieceMixMoveTime);
                break;
            case MOVE_DOWN:
                movePieceUp(controller.findPiece(emptyPiece.getCurrentRow() + 1, emptyPiece.getCurrentColumn()), new MixAnimationListener(), pieceMixMoveTime);
                break;
            case MOVE_LEFT:
                movePieceRight(controller.findPiece(emptyPiece.getCurrentRow(), emptyPiece.getCurrentColumn() - 1), new MixAnimationListener(), pieceMixMoveTime);
                break;
        }
    }

    /**
     * Picks a direction at random and returns -1 if it reverses lastMove or would take the empty
     * cell off the grid. For example, at level 3 with the empty cell at row 2, column 2, down and
     * right are rejected, and up is also rejected if the last move was down.
     */
    private int generateMove(int rows, int lastMove) {
        Piece emptyPiece = controller.getEmptyPiece();

        Random rnd = new Random();
        int move = rnd.nextInt(4);
        if ((move == MOVE_UP && lastMove == MOVE_DOWN) || (move == MOVE_DOWN && lastMove == MOVE_UP) ||
                (move == MOVE_RIGHT && lastMove == MOVE_LEFT) || (move == MOVE_LEFT && lastMove == MOVE_RIGHT)) {
            move = -1;
        } else if ((move == MOVE_UP && emptyPiece.getCurrentRow() <= 0) ||
                (move == MOVE_DOWN && emptyPiece.getCurrentRow() >= rows - 1) ||
                (move == MOVE_RIGHT && emptyPiece.getCurrentColumn() >= rows - 1) ||
                (move == MOVE_LEFT && emptyPiece.getCurrentColumn() <= 0)) {
            move = -1;
        }
        return move;
    }

    @Override
    public void onLevelSubmit() {
        //hide the settings and move the pieces
        findViewById(R.id.layout_puzzle_settings).setVisibility(View.GONE);

        // Level 3 gives 3^2.5 ≈ 15.6, truncated to 15, so each move takes 3000 / 15 = 200 ms. The
        // listener starts one move more than this count, so 16 moves run.
        moves = (int) Math.pow(level, 2.5);
        pieceMixMoveTime = TOTAL_MIX_TIME_IN_MILLIS / moves;

        mixPieces();
    }

    @Override
    public void onLevelSet(int level) {
        this.level = level;
        // Paints the unshuffled grid so the player sees the cut before confirming.
        paintPieces();
    }

    @Override
    public void onCancel() {
        //Show source image
        findViewById(R.id.image_puzzle_source).setVisibility(View.VISIBLE);

        FrameLayout frmLayout = (FrameLayout) findViewById(R.id.layout_puzzle_container);
        if (frmLayout.getChildCount() > 0){
            frmLayout.removeAllViews();
        }
        //Clean any remaining pieces, if any.
        controller.getPieces().clear();
    }

    private class MixAnimationListener extends MyBasicAnimatorListener{

        @Override
        public void doOnAnimationEnd() {
            // Each finished shuffle move starts the next until the count runs out. Only then are
            // swipes allowed again and the view-image button shown.
            if (moves > 0) {
                mixPieces();
                moves--;
            } else {
                isPieceMoving = false;
                findViewById(R.id.button_view_image).setVisibility(View.VISIBLE);
            }
        }
    }
}
