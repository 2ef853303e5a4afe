/*
 * Offers two ways into a puzzle: picking an image through the system content chooser, or reopening
 * the saved puzzle. A picked image's URI comes back through onActivityResult and is passed on as a
 * string extra to NewPuzzleActivity. Each onResume reads the saved flag from RenteDexApplication
 * to show or hide the continue button.
 */
package com.rentedex.beyondthenonsense.rentedex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.rentedex.beyondthenonsense.rentedex.R;
import com.rentedex.beyondthenonsense.rentedex.application.RenteDexApplication;

/**
 * Starts a new puzzle from an image the user picks, or continues the saved one.
 */
public class StartActivity extends Activity {

    /**
     * Ties the chooser's answer back to this screen in onActivityResult; results with any other
     * request code are ignored there.
     */
    private static final int PICK_IMAGE_REQUEST = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        findViewById(R.id.button_pick_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE_REQUEST);
            }
        });

        findViewById(R.id.button_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No extras are sent; the puzzle to continue is held by the application object.
                startActivity(new Intent(StartActivity.this, ContinuePuzzleActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A puzzle may have been saved since this screen was last shown.
        boolean puzzleSaved = ((RenteDexApplication) getApplicationContext()).isPuzzleSaved();
        // GONE rather than INVISIBLE, so the hidden button takes no room in the layout.
        findViewById(R.id.button_continue).setVisibility(puzzleSaved ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, a missing result intent or one without a data URI starts nothing, so
        // the user stays on this screen.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent intent = new Intent(this, NewPuzzleActivity.class);
            intent.putExtra(NewPuzzleActivity.EXTRA_URI, data.getData().toString());
            startActivity(intent);
        }
    }
}
