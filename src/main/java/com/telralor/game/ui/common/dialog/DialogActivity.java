/*
 * Opens a confirm dialog as its own activity. show() stores the listener in a static field and
 * starts the activity with the title and message as extras. onCreate takes the listener from that
 * field and wires OK and Cancel to it.
 */
package com.telralor.game.ui.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telralor.game.wow.R;

/**
 * A confirm dialog shown as an activity: a title, a message and OK / Cancel, each handed to the
 * listener given to show().
 */
public class DialogActivity extends Activity {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_MESSAGE = "message";

    /**
     * A listener cannot travel in the Intent, so it waits here from show() until onCreate takes
     * it.
     */
    private static DialogListener pendingListener;
    private DialogListener listener;

    public interface DialogListener {
        void onConfirm(DialogActivity dialog);

        void onCancel(DialogActivity dialog);
    }

    public static void show(Context context, String title, String message, DialogListener listener) {
        pendingListener = listener;
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, message);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // Taken and cleared at once, so the static field does not keep the listener after the
        // dialog is created.
        listener = pendingListener;
        pendingListener = null;
        ((TextView) findViewById(R.id.dialog_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        ((TextView) findViewById(R.id.dialog_message)).setText(getIntent().getStringExtra(EXTRA_MESSAGE));
        findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the activity and decides whether to finish it; without a
                // listener, either button just closes the dialog.
                if (listener != null) {
                    listener.onConfirm(DialogActivity.this);
                } else {
                    finish();
                }
            }
        });
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(DialogActivity.this);
                } else {
                    finish();
                }
            }
        });
    }
}
