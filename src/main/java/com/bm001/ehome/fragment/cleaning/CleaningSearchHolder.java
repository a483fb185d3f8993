/*
 * Reusable search bar holder: an edit text for the query and a search button that reports the
 * current text through an IInputCallback. initViewConfig finds the views and attaches the
 * listeners. config must run after it, because it uses the split view found there and sets the
 * hint and the callback that the button click reads. The button appears once the field holds text,
 * and hideIME takes focus and the keyboard away from the field.
 */
package com.bm001.ehome.fragment.cleaning;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.R;

public class CleaningSearchHolder extends BaseHolder<Object> {
    private TextView mTvSearchBtn;
    public EditText mEtSearch;
    private LinearLayout mInputContainer;

    @Override
    protected void initViewConfig() {
        mInputContainer = $(R.id.ll_input_container);
        mEtSearch = $(R.id.et_search);
        mTvSearchBtn = $(R.id.tv_search_btn);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s. Nothing in this class hides the button
                // again, so it stays shown after the text is cleared.
                boolean empty = TextUtils.isEmpty(mEtSearch.getText().toString());
                if (!empty) {
                    if (mTvSearchBtn.getVisibility() != View.VISIBLE) {
                        mTvSearchBtn.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mTvSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback configured the click does nothing. The text is passed as typed
                // and may be empty.
                if (mInputCallback != null) {
                    mInputCallback.input(mEtSearch.getText().toString());
                }
            }
        });
        mSplit = $(R.id.v_split);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_cleaning_search;
    }

    @Override
    public void refreshView() {

    }

    /**
     * Set by config and null until then. The search button click checks it for null before use.
     */
    private IInputCallback mInputCallback;
    private View mSplit;

    /**
     * The hint is the placeholder shown in the empty field. needSplit picks the split line's
     * visibility.
     */
    public void config(String hint, boolean needSplit, IInputCallback inputCallback) {
        mEtSearch.setHint(hint);
        // Uses INVISIBLE rather than GONE, so the split line still takes up its space when hidden.
        mSplit.setVisibility(needSplit ? View.VISIBLE : View.INVISIBLE);
        mInputCallback = inputCallback;
    }

    public interface IInputCallback {
        void input(String searchText);
    }

    public void hideIME() {
        try {
            // Making the container focusable and focusing it first gives focus somewhere to go
            // other than the edit text when its focus is cleared. Any exception is caught and
            // dropped, so callers see no error.
            mInputContainer.setFocusable(true);
            mInputContainer.setFocusableInTouchMode(true);
            mInputContainer.requestFocus();
            mEtSearch.clearFocus();
            UIUtils.hideIME(mEtSearch);
        } catch (Exception e) {
        }
    }
}
