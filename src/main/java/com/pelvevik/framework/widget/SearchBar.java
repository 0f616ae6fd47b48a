/*
 * Compound search box inflated from a layout. It holds an edit text with clear and microphone
 * buttons, plus search and cancel buttons whose visibility follows the text. Every text change and
 * every flag setter goes through refreshButtons. Search and cancel actions hide the keyboard and
 * then call the registered handler. Intercept mode turns the whole bar into one click target by
 * taking all touches away from its children.
 */
package com.pelvevik.framework.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.drug.R;

/**
 * Search box with clear and voice buttons, and a search/cancel button at its end: "search" while
 * there is text, "cancel" while it is empty. In intercept mode the whole bar acts as one button.
 */
public class SearchBar extends LinearLayout {
    private VoiceInputEditText mEditText;
    private View mClearButton;
    private View mMicImage;
    private Button mSearchButton;
    private Button mCancelButton;

    /**
     * Receives onSearch with the text and onCancel; while it is null, search and cancel only hide
     * the keyboard.
     */
    private SearchBarActionHandler mHandler;
    private View.OnClickListener mInterceptClickListener;
    private boolean mInterceptMode;
    private boolean mSearchButtonEnabled = true;
    private boolean mVoiceInputEnabled = true;

    public SearchBar(Context context) {
        super(context);
        initView(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_search_bar, this);
        mEditText = (VoiceInputEditText) findViewById(R.id.search_bar_edit_text);
        mClearButton = findViewById(R.id.search_bar_clear_button);
        mMicImage = findViewById(R.id.search_bar_mic_image);
        mSearchButton = (Button) findViewById(R.id.search_bar_search_button);
        mCancelButton = (Button) findViewById(R.id.search_bar_cancel_button);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear, microphone, search and cancel buttons in step with whether the
                // text is empty.
                refreshButtons();
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard's search action and a hardware Enter key, acting only
                // on key-down. Returning true marks the action as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Unlike the search button, which shows only while there is text, this path
                    // can search for an empty string.
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting null empties the field. That fires afterTextChanged, which switches the
                // buttons back to the empty state.
                mEditText.setText(null);
            }
        });
        mMicImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.startVoiceInput();
            }
        });
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                if (mHandler != null) {
                    mHandler.onCancel();
                }
            }
        });
        // Sets the button state for the initially empty field.
        refreshButtons();
    }

    private void doSearch() {
        hideSoftInput();
        if (mHandler != null) {
            // The text is passed as typed, without trimming.
            mHandler.onSearch(mEditText.getText().toString());
        }
    }

    private void refreshButtons() {
        // Example: with text present and both flags on, clear and search show while the microphone
        // and cancel hide; an empty field gives the opposite. Turning the search button off hides
        // both search and cancel, and intercept mode always hides clear.
        boolean empty = mEditText.length() == 0;
        mClearButton.setVisibility(empty || mInterceptMode ? GONE : VISIBLE);
        mMicImage.setVisibility(mVoiceInputEnabled && empty ? VISIBLE : GONE);
        mSearchButton.setVisibility(mSearchButtonEnabled && !empty ? VISIBLE : GONE);
        mCancelButton.setVisibility(mSearchButtonEnabled && empty ? VISIBLE : GONE);
    }

    public void setSearchActionHandler(SearchBarActionHandler handler) {
        mHandler = handler;
    }

    public void setHintText(String hint) {
        mEditText.setHint(hint);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the edit text's window token to close the keyboard shown for this window.
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    /**
     * In intercept mode the edit takes no focus and a tap anywhere on the bar goes to the
     * intercept listener.
     */
    public void setInterceptMode(boolean interceptMode) {
        mInterceptMode = interceptMode;
        // Without focusability a tap cannot focus the field or open the keyboard, and hiding the
        // cursor keeps it looking inactive.
        mEditText.setFocusable(!interceptMode);
        mEditText.setFocusableInTouchMode(!interceptMode);
        mEditText.setCursorVisible(!interceptMode);
        refreshButtons();
    }

    public void setOnInterceptClickListener(View.OnClickListener listener) {
        mInterceptClickListener = listener;
    }

    public void setSearchButtonEnabled(boolean enabled) {
        mSearchButtonEnabled = enabled;
        refreshButtons();
    }

    public void setVoiceInputEnabled(boolean enabled) {
        mVoiceInputEnabled = enabled;
        refreshButtons();
    }

    public void setButtonTextColor(int color) {
        mSearchButton.setTextColor(color);
        mCancelButton.setTextColor(color);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every touch to this bar's own onTouchEvent, so the edit text and
        // buttons receive none while intercept mode is on.
        return mInterceptMode || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mInterceptMode) {
            return super.onTouchEvent(event);
        }
        // Consumes the whole gesture and treats each release as one click, wherever on the bar it
        // happens.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // Without an intercept listener, the layout's normal click handling runs.
        if (mInterceptMode && mInterceptClickListener != null) {
            mInterceptClickListener.onClick(this);
            return true;
        }
        return super.performClick();
    }
}
