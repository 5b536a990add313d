/*
 * Shows an OtherEvents item in a custom dialog and tells a listener when the dialog closes.
 * newInstance stores the event in the arguments bundle, and onCreateDialog reads it back, asks it
 * for its display properties and fills a custom layout with title, description, notice and image.
 * The listener is set separately through setOnFragDismissedListener, and the dismissed flag lets
 * onDismiss notify it only the first time.
 */
package com.pa.auroracast.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pa.auroracast.R;
import com.pa.auroracast.auroramodel.OtherEvents;

public class AlertDialogFragment extends DialogFragment {
    private final String LOG_TAG = AlertDialogFragment.class.getSimpleName();
    // Use this instance of the interface to deliver action events
    OnDialogFragHide mListener;
    /**
     * Set the first time onDismiss notifies the listener; later dismissals only log.
     */
    boolean dismissed;

    /**
     * The listener lives only in this field, not in the arguments, so a fragment that the system
     * recreates has no listener until this is called again.
     */
    public void setOnFragDismissedListener(OnDialogFragHide listener) {
        mListener = listener;
    }

    public AlertDialogFragment() {
        // Empty constructor is required for DialogFragment
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mListener != null && !dismissed){
            dismissed = true;
            mListener.onFragmentDismissed();
        } else {
            Log.e(LOG_TAG, "DialogFragmentDismissed not set");
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mListener != null && dismissed){
            dismissed = true;
            mListener.onFragmentDismissed();
        } else {
            Log.e(LOG_TAG, "DialogFragmentDismissed not set");
        }
        super.onCancel(dialog);
    }

    /**
     * Build fragments here, because onCreateDialog reads the event from the "object" argument and
     * expects it to be present.
     */
    public static AlertDialogFragment newInstance(OtherEvents object){
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("object", object);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        OtherEvents events = (OtherEvents) getArguments().getSerializable("object");

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // build the dialog by hand for a custom look and feel
        View customView = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog, null);

        TextView title = customView.findViewById(R.id.alert_dialog_title);
        TextView description = customView.findViewById(R.id.alert_dialog_description);
        TextView warning = customView.findViewById(R.id.alert_dialog_notice);

        // getImage returns a Properties holding the title, description and notice text and the
        // image resource used below.
        OtherEvents.Properties properties = events.getImage(getContext());

        // set message title and description
        title.setText(properties.title);
        description.setText(properties.description);
        warning.setText(properties.notice);

        // hide the buttons unless the event asks for them
        if(!events.showButtonContainer) {
            LinearLayout buttonContainer = customView.findViewById(R.id.button_container);
            buttonContainer.setVisibility(View.GONE);
        }

        ImageView imageView = customView.findViewById(R.id.alert_image_view);
        imageView.setBackgroundResource(properties.image);

        builder.setView(customView);


        return builder.create();
    }

    /**
     * Callback for the dialog closing; onDismiss fires it only on the first dismissal.
     */
    public interface OnDialogFragHide {
        void onFragmentDismissed();
    }
}
