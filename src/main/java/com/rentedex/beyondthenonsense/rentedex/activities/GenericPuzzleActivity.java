/*
 * Shared base for the puzzle screens. It reads the chosen image on each resume, builds the grid
 * through the subclass's loadPieces, and slides pieces into the empty cell in answer to swipes.
 * The RenteDexController created in onCreate holds the pieces and the empty piece. Subclasses must
 * set imageUri and level before painting, and paintPieces needs the image already read. Each move
 * swaps the model first and then animates the view, while isPieceMoving blocks swipes and the
 * back-button save prompt until the animation ends and the solved check runs. onSave serialises
 * the state into the application object for ContinuePuzzleActivity.
 */
package com.rentedex.beyondthenonsense.rentedex.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.rentedex.beyondthenonsense.rentedex.R;
import com.rentedex.beyondthenonsense.rentedex.application.RenteDexApplication;
import com.rentedex.beyondthenonsense.rentedex.controller.RenteDexController;
import com.rentedex.beyondthenonsense.rentedex.fragments.ImageDialogFragment;
import com.rentedex.beyondthenonsense.rentedex.fragments.SaveDialogFragment;
import com.rentedex.beyondthenonsense.rentedex.listeners.MyBasicAnimatorListener;
import com.rentedex.beyondthenonsense.rentedex.listeners.OnSwipeTouchListener;
import com.rentedex.beyondthenonsense.rentedex.listeners.SavingDialogListener;
import com.rentedex.beyondthenonsense.rentedex.model.Piece;
import com.rentedex.beyondthenonsense.rentedex.utils.DimensionUtils;
import com.rentedex.beyondthenonsense.rentedex.utils.SquareImageView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class GenericPuzzleActivity extends Activity implements SavingDialogListener {

    /**
     * Duration of one player move; shuffling moves pass their own time.
     */
    private static final int PIECE_MOVE_TIME_IN_MILLIS = 250;
    private AdView mAdView;
    protected RenteDexController controller;
    /**
     * Cells per side of the square grid. paintPieces divides by it, so it must be positive before
     * painting.
     */
    protected int level;
    protected String imageUri;
    protected Bitmap image;
    /**
     * On-screen size of one cell in pixels, set in paintPieces and used for view sizes, margins
     * and animation distances.
     */
    protected int offset = 0;
    /**
     * Set from the start of any piece animation until its listener clears it. Swipes and the save
     * prompt are ignored meanwhile.
     */
    protected boolean isPieceMoving = false;

    /**
     * Must run after the subclass's setContentView, because the ad view is looked up in the
     * current layout.
     */
    protected void loadAd(){
        mAdView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("00C13FB69720B677A9409275C06FE111")
                .build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any subclass code runs, so loadPieces and the listeners can rely on it.
        controller = new RenteDexController();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //We read the image
        try {
            // If the image can't be read, image keeps its previous value, which is null on the
            // first resume. Then no piece can be cut, so the screen says so and closes.
            image = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(imageUri));
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
        }
        // finish() does not stop a subclass onResume that continues after super returns, so
        // subclasses must check image themselves.
        if (image == null) {
            Toast.makeText(this, R.string.image_not_readable, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        //add event listener to view image button
        findViewById(R.id.button_view_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageDialogFragment myAlert = new ImageDialogFragment();
                Bundle args = new Bundle();
                // The dialog gets the URI, not the bitmap, under the key EXTRA_URI.
                args.putString("EXTRA_URI",imageUri);
                myAlert.setArguments(args);
                myAlert.show(getFragmentManager(), "image");
            }
        });

        //Paint the original image
        ((ImageView) findViewById(R.id.image_puzzle_source)).setImageBitmap(image);
    }

    /**
     * Needs image and level set. It rebuilds the board from scratch: old views are removed, offset
     * is computed, and the subclass fills the controller. Each piece view then gets a swipe
     * listener and is added to the container.
     */
    protected void paintPieces(){
        //Hide source image
        findViewById(R.id.image_puzzle_source).setVisibility(View.GONE);

        FrameLayout frmLayout = (FrameLayout) findViewById(R.id.layout_puzzle_container);
        if (frmLayout.getChildCount() > 0){
            frmLayout.removeAllViews();
        }

        // Cells fit the smaller screen dimension, for example 1080 / 4 = 270 pixels per cell. This
        // must come before loadPieces, which sizes the views with offset.
        offset = DimensionUtils.GetMinimumDimension(this) / level;

        loadPieces();

        ArrayList<Piece> pieces = controller.getPieces();
        //"Paint" my pieces
        for (Piece piece : pieces) {
            SquareImageView img = piece.getPieceImage();
            img.setOnTouchListener(new OnSwipeTouchListener(this) {
                @Override
                public void onSwipe(int direction) {
                    movePiece(piece, direction);
                }
            });

            frmLayout.addView(img);
        }
    }

    /**
     * Moves the piece only if the empty cell is its direct neighbour in the swipe direction. For
     * example, a piece at row 2, column 1 swiped left (0) moves when the empty cell is at row 2,
     * column 0. Any other swipe, or one made during an animation, does nothing.
     */
    private void movePiece(Piece piece, int direction) {
        if (!isPieceMoving) {
            Piece emptyPiece = controller.getEmptyPiece();
            //swipe direction: 0 left, 1 up, 2 right, 3 down
            switch (direction) {
                case 0:
                    if (emptyPiece.getCurrentRow() == piece.getCurrentRow() && emptyPiece.getCurrentColumn() + 1 == piece.getCurrentColumn()) {
                        movePieceLeft(piece, new MoveAnimationListener(), PIECE_MOVE_TIME_IN_MILLIS);
                    }
                    break;
                case 1:
                    if (emptyPiece.getCurrentColumn() == piece.getCurrentColumn() && emptyPiece.getCurrentRow() + 1 == piece.getCurrentRow()) {
                        movePieceUp(piece, new MoveAnimationListener(), PIECE_MOVE_TIME_IN_MILLIS);
                    }
                    break;
                case 2:
                    if (emptyPiece.getCurrentRow() == piece.getCurrentRow() && emptyPiece.getCurrentColumn() - 1 == piece.getCurrentColumn()) {
                        movePieceRight(piece, new MoveAnimationListener(), PIECE_MOVE_TIME_IN_MILLIS);
                    }
                    break;
                case 3:
                    if (emptyPiece.getCurrentColumn() == piece.getCurrentColumn() && emptyPiece.getCurrentRow() - 1 == piece.getCurrentRow()) {
                        movePieceDown(piece, new MoveAnimationListener(), PIECE_MOVE_TIME_IN_MILLIS);
                    }
                    break;
            }
        }
    }

    protected void movePieceUp(Piece piece, MyBasicAnimatorListener animationListener, int animationTime){
        // The target is relative to the view's current Y, so it assumes the view is at rest on a
        // cell, which isPieceMoving guarantees for swipes.
        ObjectAnimator animator = ObjectAnimator.ofFloat(piece.getPieceImage(), "Y",piece.getPieceImage().getY() - offset);
        startAnimation(piece, animator, animationListener, animationTime);
    }

    protected void movePieceDown(Piece piece, MyBasicAnimatorListener animationListener, int animationTime){
        ObjectAnimator animator = ObjectAnimator.ofFloat(piece.getPieceImage(), "Y",piece.getPieceImage().getY() + offset);
        startAnimation(piece, animator, animationListener, animationTime);
    }

    protected void movePieceRight(Piece piece, MyBasicAnimatorListener animationListener, int animationTime){
        ObjectAnimator animator = ObjectAnimator.ofFloat(piece.getPieceImage(), "X",piece.getPieceImage().getX() + offset);
        startAnimation(piece, animator, animationListener, animationTime);
    }

    protected void movePieceLeft(Piece piece, MyBasicAnimatorListener animationListener, int animationTime){
        ObjectAnimator animator = ObjectAnimator.ofFloat(piece.getPieceImage(), "X",piece.getPieceImage().getX() - offset);
        startAnimation(piece, animator, animationListener, animationTime);
    }

    /**
     * The piece's grid data is swapped with the empty piece before the animation starts. So the
     * model already shows the new layout when the end listener checks for a solved puzzle, while
     * the view reaches its cell only when the linear animation ends.
     */
    private void startAnimation(Piece piece, ObjectAnimator animator, MyBasicAnimatorListener animationListener, int animationTime){
        isPieceMoving = true;

        //and then I replace the moved piece with the empty piece so the pieces continue in their place
        Piece emptyPiece = controller.getEmptyPiece();
        piece.swapValues(emptyPiece);

        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.addListener(animationListener);
        animSetXY.play(animator);
        animSetXY.setInterpolator(new LinearInterpolator());
        animSetXY.setDuration(animationTime);
        animSetXY.start();
    }

    @Override
    public void onSave() {
        //save required data in the application class
        ((RenteDexApplication) getApplicationContext()).setPuzzleSaved(true);
        ((RenteDexApplication) getApplicationContext()).setPuzzleUri(imageUri);
        ((RenteDexApplication) getApplicationContext()).setPuzzleLevel(level);

        //Save my pieces in the puzzle.
        //to do this, I take advantage of the gson library to convert it to JSon text
        //and then I save it into the application class.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        Type baseType = new TypeToken<List<Piece>>() {
        }.getType();
        // The TypeToken supplies the generic List<Piece> type, so Gson writes each element as a
        // Piece. Only @Expose fields are written, matching the Gson setup ContinuePuzzleActivity
        // reads with.
        String piecesJson = gson.toJson(controller.getPieces(), baseType);
        ((RenteDexApplication) getApplicationContext()).setPiecesJson(piecesJson);

        String emptyPieceJson = gson.toJson(controller.getEmptyPiece());
        ((RenteDexApplication) getApplicationContext()).setEmptyPieceJson(emptyPieceJson);

        finish();
    }

    @Override
    public void onCancelSaving() {
        // Declining to save closes the screen and leaves the stored state as it was.
        finish();
    }

    @Override
    public void onBackPressed() {
        //if the puzzle game is not won yet and there are pieces.
        //we ask here to save the puzzle
        if (controller.getPieces() != null && controller.getPieces().size() > 0 && !isPieceMoving) {
            // The dialog answers through onSave or onCancelSaving. With no pieces (solved,
            // cancelled or not yet cut) or during an animation, back simply closes the screen.
            SaveDialogFragment myAlert = new SaveDialogFragment();
            myAlert.show(getFragmentManager(), "savings");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Must fill the controller with its pieces and empty piece and give each piece a view sized
     * and placed with offset. It is called from paintPieces after offset is set.
     */
    protected abstract void loadPieces();

    /**
     * Clearing the pieces list makes onBackPressed skip the save prompt once the puzzle is won.
     * The piece views stay in the container.
     */
    private void showFinishMessage() {
        findViewById(R.id.button_view_image).setVisibility(View.GONE);
        findViewById(R.id.image_puzzle_source).setVisibility(View.VISIBLE);
        controller.getPieces().clear();
        Toast.makeText(this, R.string.puzzle_completed, Toast.LENGTH_LONG).show();
    }

    /**
     * Ends a player move: it releases the lock, then checks the already-swapped model for a solved
     * puzzle.
     */
    private class MoveAnimationListener extends MyBasicAnimatorListener{

        @Override
        public void doOnAnimationEnd() {
            isPieceMoving = false;
            if (controller.isPuzzleSolved()){
                showFinishMessage();
            }
        }
    }
}
