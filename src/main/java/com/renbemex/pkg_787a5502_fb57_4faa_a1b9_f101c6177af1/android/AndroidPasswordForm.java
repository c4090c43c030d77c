/*
 * Password gate shown before the app runs. The login button reads the typed phrase and shows the
 * empty-password dialog if it is blank. Otherwise it checks the phrase with the application core's
 * password manager. On success it runs the start operation and closes this screen; on failure it
 * shows the incorrect-password dialog and clears the field.
 */
package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.utils.StringUtils;

public class AndroidPasswordForm extends Activity {
    private static final int DIALOG_EMPTY_PASSWORD = 1;

    private static final int DIALOG_INCORRECT_PASSWORD = 2;

    private static final ILog LOG = LogFactory.getLog("AndroidPasswordForm");

    /**
     * Sends the application core's start operation to its operation handler; it is reached only
     * after a password passes validation.
     */
    private void startApp() {
        final AndroidApplicationCore appCore = ((AndroidApplication) getApplication()).getApplicationCore();
        appCore.getOperationHandler().processOperation(appCore.getStartOperation());
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.password_form);

        final Button loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
                final EditText et = (EditText) findViewById(R.id.txt_password);
                final String phrase = et.getText().toString();
                // A phrase of only whitespace counts as empty and is never sent for validation.
                if ((null == phrase) || StringUtils.isBlank(phrase)) {
                    showDialog(DIALOG_EMPTY_PASSWORD);
                    LOG.debug("Login failed, empty password");
                }
                else {
                    if (((AndroidApplication) getApplication()).getApplicationCore().getPwdManager().validate(phrase)) {
                        LOG.debug("Login successful!");
                        // The start operation is dispatched before finish, so the login screen
                        // closes only once the app has been started.
                        startApp();
                        finish();
                    }
                    else {
                        LOG.debug("Login failed, incorrect password.");
                        showDialog(DIALOG_INCORRECT_PASSWORD);
                        // The field is cleared so the next attempt starts from an empty entry.
                        et.setText("");
                    }
                }
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        int msgId;
        // Any id other than the empty-password one falls to the incorrect-password message. The OK
        // button's listener does nothing beyond letting the dialog close.
        switch (id) {
            case DIALOG_EMPTY_PASSWORD:
                msgId = R.string.empty_password;
                break;
            default:
                msgId = R.string.incorrect_password;
                break;
        }
        return new AlertDialog.Builder(AndroidPasswordForm.this).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.app_name).setMessage(msgId)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                    }
                }).create();
    }
}
