/*
 * Checks under Robolectric that a Piece written to a Parcel and read back through its CREATOR
 * keeps its original row and column and the current position the test expects from the swap.
 */
package com.rentedex.beyondthenonsense.rentedex.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PieceTest {

    @Test
    public void parcelRoundTripKeepsAllFourPositions() {
        Piece piece = new Piece(1, 2, null);
        // The test expects the swap to give the piece a current position of (0,3), apart from its
        // original (1,2), so the assertions catch any mix-up between the two pairs.
        piece.swapValues(new Piece(0, 3, null));
        Parcel parcel = Parcel.obtain();
        piece.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts at the first written value rather than after the
        // last.
        parcel.setDataPosition(0);

        Piece copy = Piece.CREATOR.createFromParcel(parcel);
        assertEquals(1, copy.getOriginalRow());
        assertEquals(2, copy.getOriginalColumn());
        assertEquals(0, copy.getCurrentRow());
        assertEquals(3, copy.getCurrentColumn());
    }
}
