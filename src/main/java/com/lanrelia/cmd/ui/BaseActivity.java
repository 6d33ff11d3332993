/*
 * Base for the screens. postData can show a shared progress dialog, runs ServiceRequest.send in a
 * fresh AsyncTask and hands the ServiceResponse to updateUi on the main thread. A subclass
 * overrides updateUi and calls super first so that the dialog is dismissed. The class also sets up
 * the action bar, whose Up arrow finishes the screen. It offers a single-choice dialog that writes
 * the pick into an EditText, keyboard hiding, and image loading with a placeholder. A prompt sends
 * guests to the login screen.
 */
package com.lanrelia.cmd.ui;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.network.ServiceRequest;
import com.lanrelia.cmd.network.ServiceResponse;
import com.lanrelia.cmd.utils.PicassoEx;
import com.lanrelia.cmd.utils.StringUtils;

import java.util.Arrays;

/**
 * Common ground of every screen: requests to the web service, the action bar, dialogs and toasts.
 * A request runs off the main thread and its answer comes back to updateUi on the main thread.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * One dialog per activity, created on first use and reused; overlapping requests share it, so
     * the first answer to arrive dismisses it while later requests may still be running.
     */
    private ProgressDialog progressDialog;

    /**
     * Receives the index of the picked entry in the items array given to the dialog.
     */
    public interface OptionChangeListener {
        void onSelectedOption(int index);
    }

    public void postData(String url, int event, String json) {
        // Shows the progress dialog and sends no request object.
        postData(url, event, json, true);
    }

    public void postData(String url, int event, String json, boolean showProgress) {
        postData(url, event, json, showProgress, null);
    }

    /**
     * requestObj travels with the request; delete screens pass the row's item and read it back
     * from the answer with getRequestObj.
     */
    public void postData(final String url, final int event, final String json, boolean showProgress,
                         final Object requestObj) {
        // With showProgress false nothing is shown, yet updateUi still calls removeProgressDialog,
        // which closes a dialog another request left open.
        if (showProgress) {
            showProgressDialog();
        }
        // Built fresh on every call because an AsyncTask instance can be executed only once.
        new AsyncTask<Void, Void, ServiceResponse>() {
            @Override
            protected ServiceResponse doInBackground(Void... params) {
                return ServiceRequest.send(url, event, json, requestObj);
            }

            @Override
            protected void onPostExecute(ServiceResponse response) {
                // onPostExecute runs on the main thread, so updateUi may change views directly.
                updateUi(response);
            }
        }.execute();
    }

    /**
     * Screens override this to show the answer; the base only takes the progress dialog away.
     */
    public void updateUi(ServiceResponse response) {
        removeProgressDialog();
    }

    /**
     * Screens handle their own views; the base has none to handle.
     */
    @Override
    public void onClick(View v) {
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void setActionBarTitle(String title) {
        setActionBarTitle(title, false);
    }

    public void setActionBarTitle(String title, boolean showBack) {
        // getActionBar returns null under themes without an action bar; title and Up arrow are
        // then silently skipped.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(showBack);
        }
    }

    public void hideActionBar(boolean hide) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (hide) {
                actionBar.hide();
            } else {
                actionBar.show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the Up arrow turned on by setActionBarTitle(title, true); it
        // finishes this screen rather than opening a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showSingleSelectionDialog(EditText editText, String[] items, String title) {
        showSingleSelectionDialog(editText, items, title, null);
    }

    /**
     * The field's current text is checked; a pick writes the item into the field and tells the
     * listener its index.
     */
    public void showSingleSelectionDialog(final EditText editText, final String[] items, String title,
                                          final OptionChangeListener listener) {
        // The current field text decides the checked entry, and the wrapping listener writes the
        // picked item into the field before the caller's listener, which may be null, is told.
        showSingleSelectionDialog(items, editText.getText().toString(), title, new OptionChangeListener() {
            @Override
            public void onSelectedOption(int index) {
                editText.setText(items[index]);
                if (listener != null) {
                    listener.onSelectedOption(index);
                }
            }
        });
    }

    public void showSingleSelectionDialog(String[] items, String selected, String title,
                                          final OptionChangeListener listener) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setSingleChoiceItems(items, Arrays.asList(items).indexOf(selected),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog closes on the first tap, so no OK button is needed.
                                dialog.dismiss();
                                // listener is called without a null check; the EditText overload
                                // always passes its own non-null wrapper.
                                listener.onSelectedOption(which);
                            }
                        })
                .show();
    }

    public void hideSoftKeypad() {
        // The keyboard is hidden through the focused view's window token; with nothing focused
        // there is no token to use.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void showProgressDialog() {
        // The message and the non-cancelable flag are set only when the dialog is first made, so
        // the user cannot dismiss it while a request runs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void removeProgressDialog() {
        // Does nothing when the dialog was never made or is already hidden, so updateUi can call
        // it for every answer.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The placeholder shows while loading, when the load fails and when there is no image.
     */
    public void picassoLoad(String url, ImageView imageView) {
        PicassoEx.getPicasso(this)
                .load(StringUtils.isNullOrEmpty(url) ? null : url)
                .error(R.drawable.placeholder)
                .placeholder(R.drawable.placeholder)
                .into(imageView);
    }

    /**
     * Asks a guest to log in first, and opens the login screen when they agree.
     */
    public void showLoggedInDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Login")
                .setMessage("Please log in to continue.")
                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The login screen opens on top of this one, which stays on the back
                        // stack.
                        startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
