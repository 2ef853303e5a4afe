/*
 * Restores a saved puzzle from the state that GenericPuzzleActivity.onSave stored in the
 * application object. The image URI and level are read in onCreate, and the pieces are read when
 * the base paintPieces calls loadPieces. The base onResume reads the bitmap, and this onResume
 * then paints once, so each piece is cut from its original cell and shown at its current cell.
 */
package com.rentedex.beyondthenonsense.rentedex.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.rentedex.beyondthenonsense.rentedex.R;
import com.rentedex.beyondthenonsense.rentedex.application.RenteDexApplication;
import com.rentedex.beyondthenonsense.rentedex.listeners.SavingDialogListener;
import com.rentedex.beyondthenonsense.rentedex.model.Piece;
import com.rentedex.beyondthenonsense.rentedex.utils.SquareImageView;

import java.util.ArrayList;
import java.util.List;

public class ContinuePuzzleActivity extends GenericPuzzleActivity implements SavingDialogListener {

    /**
     * Set on the first paint. Without it, every resume would reload the stored JSON and drop the
     * moves made since.
     */
    private boolean piecesLoaded = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_continue_puzzle);

        loadAd();

        imageUri = ((RenteDexApplication) getApplicationContext()).getPuzzleUri();
        level = ((RenteDexApplication) getApplicationContext()).getPuzzleLevel();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The base onResume may already have called finish() on an unreadable image, but this
        // method still runs after super returns, so image is checked here.
        if (!piecesLoaded && image != null) {
            piecesLoaded = true;
            paintPieces();
        }
    }

    @Override
    protected void loadPieces() {
        //retrieve my pieces JSON from the application class
        String piecesJson = ((RenteDexApplication) getApplicationContext()).getPiecesJson();
        String emptyPieceJson = ((RenteDexApplication) getApplicationContext()).getEmptyPieceJson();


        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        //now we get my pieces from the JSon, parse them into the proper format.
        ArrayList<Piece> pieces = gson.fromJson(piecesJson, new TypeToken<List<Piece>>() {
        }.getType());
        Piece emptyPiece = gson.fromJson(emptyPieceJson, Piece.class);
        controller.setPieces(pieces);
        controller.setEmptyPiece(emptyPiece);

        // paintPieces has already set offset. For example, a 900-pixel-wide image at level 3 gives
        // pieceSize 300, so a piece from original row 1, column 2 is cut at x 600, y 300.
        int pieceSize = image.getWidth() / level;
        for (Piece piece : pieces) {
            SquareImageView img = new SquareImageView(this);
            Bitmap pieceImg = Bitmap.createBitmap(image, piece.getOriginalColumn() * pieceSize, piece.getOriginalRow() * pieceSize, pieceSize, pieceSize);
            img.setImageBitmap(pieceImg);

            img.setPadding(1, 1, 1, 1);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(offset, offset);
            // With offset 320, a piece at current row 0, column 1 gets a left margin of 320 and a
            // top margin of 0.
            layoutParams.setMargins(piece.getCurrentColumn() * offset, piece.getCurrentRow() * offset, 0, 0);
            img.setLayoutParams(layoutParams);

            //Save the image in the piece
            piece.setPieceImage(img);
        }
    }
}
