/*
 * Robolectric tests that drive the puzzle screens the way a user would: picking an image on
 * StartActivity, choosing a level, swiping pieces, answering the save dialog on back and
 * continuing. Helper methods build boards in known states and feed them real touch events. The
 * tests then check piece cells and pixel positions, which controls are visible, which dialogs and
 * toasts appear, and what RenteDexApplication stores. The saved puzzle lives in the application
 * object, so each test that saves and then builds ContinuePuzzleActivity does both inside the same
 * test.
 */
package com.rentedex.beyondthenonsense.rentedex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentedex.beyondthenonsense.rentedex.R;
import com.rentedex.beyondthenonsense.rentedex.application.RenteDexApplication;
import com.rentedex.beyondthenonsense.rentedex.model.Piece;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PuzzleActivityTest {

    /**
     * The URI given to every new puzzle, and the value the tests expect back from intents, dialog
     * arguments and the saved state.
     */
    private static final String IMAGE = "content://media/external/images/media/7";

    /**
     * Runs the tasks already due on the main looper without moving the clock on, so posted work
     * such as fragment transactions lands while later delayed work waits.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Dialogs built by fragments are reached this way, as the most recently created AlertDialog.
     */
    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A finger drag by (dx, dy) on the view, as real touch events. */
    private static void swipeWithoutWaiting(View view, float dx, float dy) {
        // Down at (50, 50), a move halfway, then up at (50 + dx, 50 + dy) 40 ms after the down;
        // for example, dx = 100 lifts at (150, 50).
        long time = SystemClock.uptimeMillis();
        // Dispatched to the view itself, so its own touch listener gets the events as a real
        // finger would send them.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 50 + dx / 2, 50 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, 50 + dx, 50 + dy, 0));
    }

    private static void swipe(View view, float dx, float dy) {
        swipeWithoutWaiting(view, dx, dy);
        // The swipe without the idle leaves queued work pending, which lets a test send a second
        // swipe while the first is still being handled.
        idle();
    }

    /**
     * setup runs create, start, postCreate, resume and visible, so the screen is fully shown
     * before the test touches it.
     */
    private static NewPuzzleActivity newPuzzle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPuzzleActivity.class)
                .putExtra(NewPuzzleActivity.EXTRA_URI, IMAGE);
        return Robolectric.buildActivity(NewPuzzleActivity.class, intent).setup().get();
    }

    /** The new puzzle screen on IMAGE with the level dialog open: level 3 is painted, unshuffled. */
    private static NewPuzzleActivity openLevelDialog() {
        NewPuzzleActivity activity = newPuzzle();
        // Clicking the button should bring up the level dialog; the idle lets the fragment
        // transaction run, so latestDialog finds it.
        activity.findViewById(R.id.button_make_pieces).performClick();
        idle();
        return activity;
    }

    /** Level 3, then (2, 1) moves right and (1, 1) moves down: the empty cell is (1, 1). */
    private static NewPuzzleActivity movedBoard() {
        NewPuzzleActivity activity = openLevelDialog();
        swipe(activity.controller.findPiece(2, 1).getPieceImage(), 100, 0);
        // The order matters: the first move fills (2, 2) and frees (2, 1), which is the only
        // reason (1, 1) can then move down.
        swipe(activity.controller.findPiece(1, 1).getPieceImage(), 0, 100);
        return activity;
    }

    /**
     * Presses back, answers the save dialog with the given button and checks that the screen
     * closes; it returns the application object so the caller can inspect what was stored.
     */
    private static RenteDexApplication backAndAnswer(Activity activity, int button) {
        // Back on an unsolved board should raise the save dialog; the idle lets it appear before
        // latestDialog reads it.
        activity.onBackPressed();
        idle();
        latestDialog().getButton(button).performClick();
        idle();
        assertTrue(activity.isFinishing());
        return (RenteDexApplication) activity.getApplication();
    }

    /**
     * offset is the side of one cell in pixels: with offset 100, a piece at row 1, column 2 must
     * sit at x 200 and y 100, within 1 px, and be one cell wide.
     */
    private static void assertAtItsCell(Piece piece, int offset) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) piece.getPieceImage().getLayoutParams();
        assertEquals(piece.getCurrentColumn() * offset, piece.getPieceImage().getX(), 1);
        assertEquals(piece.getCurrentRow() * offset, piece.getPieceImage().getY(), 1);
        assertEquals(offset, params.width);
    }

    @Test
    public void pickedImageOpensNewPuzzleAndCancelledPickStays() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.button_pick_image).performClick();
        ShadowActivity shadow = shadowOf(start);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A cancelled result must start nothing; an OK result carrying IMAGE must then start
        // NewPuzzleActivity with that URI as its extra.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(IMAGE)));
        Intent next = shadow.getNextStartedActivity();
        assertEquals(NewPuzzleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(IMAGE, next.getStringExtra(NewPuzzleActivity.EXTRA_URI));
    }

    @Test
    public void newPuzzleShowsTheImageMakesPiecesAndChangesImage() {
        NewPuzzleActivity activity = newPuzzle();
        // A drawable on the preview shows that the source image was loaded.
        assertNotNull(((ImageView) activity.findViewById(R.id.image_puzzle_source)).getDrawable());

        activity.findViewById(R.id.button_make_pieces).performClick();
        idle();
        assertTrue(latestDialog().isShowing());
        activity.findViewById(R.id.button_change_image).performClick();
        // Changing the image is expected to finish this screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void levelPaintsTheUnshuffledGridAndAnotherLevelRepaintsIt() {
        NewPuzzleActivity activity = openLevelDialog();
        FrameLayout container = activity.findViewById(R.id.layout_puzzle_container);
        assertEquals(View.GONE, activity.findViewById(R.id.image_puzzle_source).getVisibility());
        // Level 3 gives 3 x 3 = 9 cells with one left empty, so 8 piece views, with the gap
        // starting bottom-right at (2, 2).
        assertEquals(8, container.getChildCount());
        for (Piece piece : activity.controller.getPieces()) {
            assertEquals(piece.getOriginalRow(), piece.getCurrentRow());
            assertEquals(piece.getOriginalColumn(), piece.getCurrentColumn());
            assertAtItsCell(piece, activity.offset);
        }
        assertEquals(2, activity.controller.getEmptyPiece().getCurrentRow());
        assertEquals(2, activity.controller.getEmptyPiece().getCurrentColumn());

        // Row 1 is level 4: 16 cells less the gap leaves 15 views, so the level-3 views must be
        // replaced, not added to, and the gap moves to row 3.
        shadowOf(latestDialog()).clickOnItem(1);
        idle();
        assertEquals(15, container.getChildCount());
        assertEquals(15, activity.controller.getPieces().size());
        assertEquals(3, activity.controller.getEmptyPiece().getCurrentRow());
    }

    @Test
    public void submitShufflesWithLegalMovesThenOffersViewImage() {
        NewPuzzleActivity activity = openLevelDialog();
        // With frames held back, the click lands and the first shuffle move starts but can't end.
        ShadowChoreographer.setPaused(true);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The flag is still set while frames are held back, which shows that the shuffle moves are
        // animated.
        assertTrue(activity.isPieceMoving);
        ShadowChoreographer.setPaused(false);
        // Five seconds of clock with frames running lets the whole shuffle finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertFalse(activity.isPieceMoving);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_puzzle_settings).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_view_image).getVisibility());
        // Each cell is coded as row * 3 + column, from 0 to 8; nine distinct codes for eight
        // pieces and the gap mean no two of them share a cell after the shuffle.
        Set<Integer> cells = new HashSet<>();
        for (Piece piece : activity.controller.getPieces()) {
            cells.add(piece.getCurrentRow() * 3 + piece.getCurrentColumn());
            assertAtItsCell(piece, activity.offset);
        }
        Piece empty = activity.controller.getEmptyPiece();
        cells.add(empty.getCurrentRow() * 3 + empty.getCurrentColumn());
        assertEquals(9, cells.size());
    }

    @Test
    public void cancelShowsTheImageAndClearsThePieces() {
        NewPuzzleActivity activity = openLevelDialog();
        // Cancel must put the whole image back and drop every piece, from both the layout and the
        // controller.
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_puzzle_source).getVisibility());
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.layout_puzzle_container)).getChildCount());
        assertTrue(activity.controller.getPieces().isEmpty());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipeTowardTheGapMovesThePieceAndASwipeDuringTheMoveIsDropped() {
        NewPuzzleActivity activity = openLevelDialog();
        Piece piece = activity.controller.findPiece(2, 1);
        Piece neighbour = activity.controller.findPiece(2, 0);
        float x = piece.getPieceImage().getX();

        // The first swipe moves (2, 1) right into the gap at (2, 2).
        swipeWithoutWaiting(piece.getPieceImage(), 100, 0);
        // The gap is now beside the neighbour, but the first piece is still moving.
        swipeWithoutWaiting(neighbour.getPieceImage(), 100, 0);
        idle();

        // Only the first move happened: the gap stays at (2, 1) and the neighbour is still at
        // column 0, drawn at its old cell.
        assertEquals(2, piece.getCurrentColumn());
        // The view moved by exactly one cell width.
        assertEquals(x + activity.offset, piece.getPieceImage().getX(), 1);
        assertEquals(1, activity.controller.getEmptyPiece().getCurrentColumn());
        assertEquals(0, neighbour.getCurrentColumn());
        assertAtItsCell(neighbour, activity.offset);
    }

    @Test
    public void swipesAwayFromTheGapOrTooShortDoNothing() {
        NewPuzzleActivity activity = openLevelDialog();
        View besideGap = activity.controller.findPiece(2, 1).getPieceImage();
        View aboveGap = activity.controller.findPiece(1, 2).getPieceImage();
        // From (2, 1) the gap lies to the right, so left, up and down all point away from it.
        swipe(besideGap, -100, 0);
        swipe(besideGap, 0, -100);
        swipe(besideGap, 0, 100);
        // A 2 px drag is the too-short case.
        swipe(besideGap, 2, 0);
        // (1, 2) sits above the gap, so right and up lead away from it.
        swipe(aboveGap, 100, 0);
        swipe(aboveGap, 0, -100);
        // With equal components the listener reads this diagonal as down, toward (2, 1), which is
        // occupied.
        swipe(activity.controller.findPiece(1, 1).getPieceImage(), 100, 100);

        assertEquals(2, activity.controller.getEmptyPiece().getCurrentRow());
        assertEquals(2, activity.controller.getEmptyPiece().getCurrentColumn());
        for (Piece piece : activity.controller.getPieces()) {
            assertAtItsCell(piece, activity.offset);
        }
        // The board is still in solved order, yet no completion toast may appear, since no piece
        // moved.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void movingAPieceOutAndBackSolvesThePuzzle() {
        NewPuzzleActivity activity = openLevelDialog();
        View piece = activity.controller.findPiece(2, 1).getPieceImage();
        swipe(piece, 100, 0);
        // One move breaks the order, so no toast yet; the reverse swipe puts every piece back and
        // must show the completion message.
        assertEquals(0, ShadowToast.shownToastCount());
        swipe(piece, -100, 0);

        assertEquals(activity.getString(R.string.puzzle_completed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_puzzle_source).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.button_view_image).getVisibility());
        activity.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
        // On a solved board, back leaves without asking, so no fragment with the "savings" tag
        // exists.
        assertNull(activity.getFragmentManager().findFragmentByTag("savings"));
    }

    @Test
    public void viewImageOpensTheWholeImage() {
        NewPuzzleActivity activity = openLevelDialog();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        activity.findViewById(R.id.button_view_image).performClick();
        idle();

        // Found by its "image" tag; its arguments carry the URI under "EXTRA_URI", the key
        // ImageDialogFragment reads.
        DialogFragment image = (DialogFragment) activity.getFragmentManager().findFragmentByTag("image");
        assertEquals(IMAGE, image.getArguments().getString("EXTRA_URI"));
        assertTrue(image.getDialog().isShowing());
    }

    @Test
    public void saveOnBackStoresTheBoardAndStartOffersContinue() {
        // The controller is kept so the start screen can be paused and resumed later in the test.
        ActivityController<StartActivity> startScreen = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = startScreen.get();
        // Nothing is saved in a fresh application, so the continue button starts hidden.
        assertEquals(View.GONE, start.findViewById(R.id.button_continue).getVisibility());

        RenteDexApplication app = backAndAnswer(movedBoard(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(app.isPuzzleSaved());
        assertEquals(IMAGE, app.getPuzzleUri());
        assertEquals(3, app.getPuzzleLevel());
        assertTrue(app.getPiecesJson().contains("\"currentRow\""));
        // Column 1 matches the gap that movedBoard leaves at (1, 1).
        assertTrue(app.getEmptyPieceJson().contains("\"currentColumn\":1"));

        // Pausing and resuming runs onResume again, which re-reads the saved flag and shows the
        // continue button.
        startScreen.pause().resume();
        start.findViewById(R.id.button_continue).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(ContinuePuzzleActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void dontSaveLeavesWithNothingSaved() {
        RenteDexApplication app = backAndAnswer(movedBoard(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(app.isPuzzleSaved());
        // A null piecesJson shows that "don't save" stored no board at all.
        assertNull(app.getPiecesJson());
    }

    @Test
    public void continueRebuildsTheBoardWhereItWasLeftAndPlayGoesOn() {
        // Saves the movedBoard state, then builds ContinuePuzzleActivity, which must read that
        // state back from the same application object.
        backAndAnswer(movedBoard(), AlertDialog.BUTTON_POSITIVE);
        ContinuePuzzleActivity activity = Robolectric.buildActivity(ContinuePuzzleActivity.class).setup().get();
        idle();

        assertEquals(8, ((FrameLayout) activity.findViewById(R.id.layout_puzzle_container)).getChildCount());
        for (Piece piece : activity.controller.getPieces()) {
            boolean moved = piece.getOriginalColumn() == 1 && piece.getOriginalRow() >= 1;
            // (2, 1) went right to (2, 2), and (1, 1) went down to (2, 1).
            assertEquals(moved ? 2 : piece.getOriginalRow(), piece.getCurrentRow());
            // Only the piece from (2, 1) changes column; the one from (1, 1) keeps column 1 and
            // changes only its row.
            assertEquals(moved && piece.getOriginalRow() == 2 ? 2 : piece.getOriginalColumn(), piece.getCurrentColumn());
            assertAtItsCell(piece, activity.offset);
            // Each restored piece gets its image again, not just its position.
            assertNotNull(((ImageView) piece.getPieceImage()).getDrawable());
        }
        assertEquals(1, activity.controller.getEmptyPiece().getCurrentRow());
        assertEquals(1, activity.controller.getEmptyPiece().getCurrentColumn());

        // (1, 0) is left of the gap at (1, 1), so a right swipe moves it in, showing that play
        // goes on after continuing.
        Piece left = activity.controller.findPiece(1, 0);
        swipe(left.getPieceImage(), 100, 0);
        assertEquals(1, left.getCurrentColumn());
        assertAtItsCell(left, activity.offset);
        // Saving from the continued board must close it too.
        backAndAnswer(activity, AlertDialog.BUTTON_POSITIVE);
    }

    /** Android's own read: open the stream and decode it. Robolectric's makes up any image. */
    @Implements(MediaStore.Images.Media.class)
    public static class ReadingMediaStore {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // try-with-resources closes the stream once decoding returns or throws.
            try (InputStream input = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(input);
            }
        }
    }

    @Test
    @Config(shadows = ReadingMediaStore.class)
    public void anImageThatCannotBeReadClosesThePuzzleWithAMessage() {
        ShadowContentResolver media = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // While this one-byte supplier is registered, the board is built, moved and saved as in
        // the other tests.
        media.registerInputStreamSupplier(Uri.parse(IMAGE), () -> new ByteArrayInputStream(new byte[1]));
        backAndAnswer(movedBoard(), AlertDialog.BUTTON_POSITIVE);
        media.registerInputStreamSupplier(Uri.parse(IMAGE), () -> null); // the image is deleted
        ContinuePuzzleActivity resumed = Robolectric.buildActivity(ContinuePuzzleActivity.class).setup().get();
        // When the image can't be read, ContinuePuzzleActivity must close itself and show the
        // image_not_readable toast.
        assertTrue(resumed.isFinishing());
        assertEquals(resumed.getString(R.string.image_not_readable), ShadowToast.getTextOfLatestToast());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPuzzleActivity.class)
                .putExtra(NewPuzzleActivity.EXTRA_URI, IMAGE);
        // A new puzzle on the same unreadable URI is expected to finish at once as well.
        assertTrue(Robolectric.buildActivity(NewPuzzleActivity.class, intent).setup().get().isFinishing());
    }
}
