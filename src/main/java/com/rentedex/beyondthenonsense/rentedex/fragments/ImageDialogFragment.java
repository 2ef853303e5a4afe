/*
 * Builds a dialog whose only content is an ImageView showing the bitmap read from the URI string
 * in its "EXTRA_URI" argument.
 */
package com.rentedex.beyondthenonsense.rentedex.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Shows the whole image of the puzzle, read from the "EXTRA_URI" argument.
 */
public class ImageDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        // Lets the view take the bitmap's aspect ratio instead of a fixed box.
        imageView.setAdjustViewBounds(true);
        // If reading fails with an IOException, the trace is printed and the dialog still opens,
        // with an empty view.
        try {
            Uri imageUri = Uri.parse(getArguments().getString("EXTRA_URI"));
            imageView.setImageBitmap(MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new AlertDialog.Builder(getActivity()).setView(imageView).create();
    }
}
