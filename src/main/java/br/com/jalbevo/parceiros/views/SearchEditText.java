/*
 * Turns a single-line edit text into a search box for code written against SearchView's listener.
 * A TextWatcher passes the whole text to onQueryTextChange after each edit, and an editor-action
 * listener passes the keyboard's search key to onQueryTextSubmit. Both read the one listener field
 * when they fire, so a listener set after construction still gets every later event.
 */
package br.com.jalbevo.parceiros.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SearchView;

/**
 * Plain text field that reports to a SearchView.OnQueryTextListener: every edit as a query change
 * and the keyboard's search action as a submit.
 */
public class SearchEditText extends AppCompatEditText {

    /**
     * Null until setOnQueryTextListener is called; both callbacks do nothing while it is null, so
     * edits made before then are not reported.
     */
    private SearchView.OnQueryTextListener queryTextListener;

    public SearchEditText(Context context) {
        super(context);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Kept to one line so the enter key acts as the action key, and IME_ACTION_SEARCH makes
        // that action the one the editor listener checks for.
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (queryTextListener != null) {
                    queryTextListener.onQueryTextChange(s.toString());
                }
            }
        });

        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other action ids, and any action while no listener is set, return false so the
                // framework keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && queryTextListener != null) {
                    // The listener's return value tells the framework whether the submit was
                    // handled.
                    return queryTextListener.onQueryTextSubmit(getText().toString());
                }
                return false;
            }
        });
    }

    public void setOnQueryTextListener(SearchView.OnQueryTextListener listener) {
        this.queryTextListener = listener;
    }
}
