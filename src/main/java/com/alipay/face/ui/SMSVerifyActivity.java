/*
 * Screen for entering an SMS code: a vertical layout built in code holds a numeric field and an OK
 * button. Its handler, dialog and button are public so a verify callback outside the class can
 * reach them.
 */
package com.alipay.face.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SMSVerifyActivity extends Activity {
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whichever
     * thread posts it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ProgressDialog progressDialog;
    public Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText code = new EditText(this);
        code.setInputType(InputType.TYPE_CLASS_NUMBER);
        root.addView(code);
        submitButton = new Button(this);
        submitButton.setText(android.R.string.ok);
        // Disabled while the code is being verified; the verify callback re-enables it on error.
        submitButton.setOnClickListener(v -> {
            submitButton.setEnabled(false);
            // An indeterminate dialog with no title or message. The field keeps it so that another
            // object can dismiss it later.
            progressDialog = ProgressDialog.show(this, null, null, true);
        });
        root.addView(submitButton);
        setContentView(root);
    }
}
