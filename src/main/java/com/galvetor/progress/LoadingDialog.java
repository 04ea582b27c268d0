/*
 * A wait dialog built on AlertDialog with a custom layout. It shows the notice_wait string until
 * updateMessage replaces the text.
 */
package com.galvetor.progress;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cq.jfr.yy.R;

public class LoadingDialog extends AlertDialog {
	private TextView messageView;

	public LoadingDialog(Context context) {

		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.view_proogressdialog, null);
		// Zero spacing on all four sides lets the layout fill the dialog.
		setView(contentView, 0, 0, 0, 0);
		messageView = (TextView) contentView.findViewById(R.id.tv_progressinfo);
		messageView.setText(context.getString(R.string.notice_wait));
	}

	public void updateMessage(String message) {
		if (messageView != null) {
			messageView.setText(message);
		}
	}
}
