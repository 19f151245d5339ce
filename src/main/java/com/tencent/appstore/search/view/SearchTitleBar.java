/*
 * Search bar that inflates layout eb and wires a back button, a clear button, a search button and
 * a text field to an OnSearchActionListener. Every text change toggles the clear button and is
 * forwarded as onKeywordChanged. Tapping the search button or using the keyboard's search action
 * runs performSearch, which sends the typed text, or else a hint other than DEFAULT_HINT, to
 * onSearch together with searchType. No callbacks fire until setOnSearchActionListener has been
 * called.
 */
package com.tencent.appstore.search.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nbc.appstore.R;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.st.wsd.listener.SlotClickListener;

public class SearchTitleBar extends FrameLayout {
    /**
     * Resolved once from the application's resources when the class is first loaded; performSearch
     * compares hints against it to tell a suggested hint from the default.
     */
    public final static String DEFAULT_HINT = Global.getApp().getString(R.string.a88);
    public EditText inputEdit;
    private ImageButton backButton;
    private ImageButton clearButton;
    private Button searchButton;
    private OnSearchActionListener listener;
    /**
     * One listener serves the back, search and clear buttons, choosing the action by view id.
     */
    private SlotClickListener clickListener = new SlotClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.qg:
                    if (listener != null) {
                        listener.onBackClick();
                    }
                    break;
                case R.id.qh:
                    // A tap on the search button resets the source to 03 before searching; the
                    // keyboard search action sends whatever searchType holds.
                    searchType = "03";
                    performSearch();
                    break;
                case R.id.qk:
                    // Clearing the text fires the watcher, which hides the clear button and
                    // reports an empty keyword.
                    inputEdit.setText("");
                    break;
                default:
                    break;
            }
        }
    };


    //搜索词来源
    public String searchType = "03";

    public SearchTitleBar(Context context) {
        super(context);
        initView(context);
    }

    public SearchTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public void setOnSearchActionListener(OnSearchActionListener listener) {
        this.listener = listener;
    }

    public void setInputWords(String keyWord) {
        // setText fires the text watcher, so the listener gets onKeywordChanged with the new
        // words; the cursor is then placed after the last character.
        inputEdit.setText(keyWord);
        String text = inputEdit.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            inputEdit.setSelection(text.length());
        }
    }

    public void search(String keyWord) {
        setInputWords(keyWord);
        inputEdit.clearFocus();
        // Goes through the click listener's handleClick with the search button, the same listener
        // attached to that button's taps.
        clickListener.handleClick(searchButton);
    }

    public void setHintWords(String hint) {
        inputEdit.setHint(hint);
    }

    public void clearInput() {
        if (inputEdit != null) {
            inputEdit.setText("");
        }
    }

    private void initView(Context context) {
        // Inflates into this FrameLayout, so the ids below are looked up among the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.eb, this);

        backButton = (ImageButton) findViewById(R.id.qg);
        backButton.setOnClickListener(clickListener);

        clearButton = (ImageButton) findViewById(R.id.qk);
        clearButton.setOnClickListener(clickListener);

        searchButton = (Button) findViewById(R.id.qh);
        searchButton.setOnClickListener(clickListener);

        inputEdit = (EditText) findViewById(R.id.ql);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();

                if (!TextUtils.isEmpty(keyword)) {
                    clearButton.setVisibility(VISIBLE);
                } else {
                    clearButton.setVisibility(GONE);
                }

                if (listener != null) {
                    listener.onKeywordChanged(keyword);
                }
            }
        });
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for other actions leaves
                // them to the field's usual handling.
                boolean ret = false;

                // 搜索键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    ret = true;
                }

                return ret;
            }
        });
    }

    private void performSearch() {
        // With no listener set nothing happens, not even the empty-input toast.
        if (listener != null) {
            String input = inputEdit.getText().toString();
            String hint = inputEdit.getHint().toString();

            if (!TextUtils.isEmpty(input)) {
                listener.onSearch(input, searchType);
                // After the typed text is searched, any suggested hint is replaced by the default.
                inputEdit.setHint(DEFAULT_HINT);
            } else {
                // With an empty field, a hint that differs from DEFAULT_HINT counts as a
                // suggestion: it is first written into the field, which fires onKeywordChanged,
                // and only then sent to onSearch.
                if (!TextUtils.isEmpty(hint) && !hint.equals(DEFAULT_HINT)) {
                    inputEdit.setText(hint);
                    inputEdit.setSelection(hint.length());
                    inputEdit.setHint(DEFAULT_HINT);

                    listener.onSearch(hint, searchType);
                } else {
                    // Empty field and only the default or an empty hint: nothing is searched and a
                    // short toast asks for input.
                    Toast.makeText(Global.getApp(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    public interface OnSearchActionListener {
        void onBackClick();

        void onSearch(String keyWord, String searchSource);

        void onKeywordChanged(String keyWord);
    }
}
