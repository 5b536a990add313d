/*
 * Builds an alert dialog that shows a title and an HTML-formatted message from resources with two
 * buttons.
 */
package com.pa.auroracast.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;

import com.pa.auroracast.R;

public class RemindPoDialog_old extends DialogFragment implements android.content.DialogInterface.OnClickListener {
	
	private static String LOG_TAG = RemindPoDialog_old.class.getSimpleName();

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.title_buy_pro);
		builder.setMessage(Html.fromHtml(getString(R.string.NAL_message_buy_pro)));
		builder.setPositiveButton(R.string.not_now, null);
		// The positive button, labelled not_now, passes no listener and only closes the dialog.
		// The negative button, labelled buy_now, calls onClick below, whose body is empty.
		builder.setNegativeButton(R.string.buy_now, this);
		
		return builder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
