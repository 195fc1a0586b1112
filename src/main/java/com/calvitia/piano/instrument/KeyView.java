package com.calvitia.piano.instrument;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvitia.piano.R;
import com.calvitia.piano.data.Constants;

/**
 * A row or column of keys, the notes firstNote to firstNote + noteCount - 1 (1 to 8). Each key
 * shows its note's name, is tagged with its note key from Constants.KEY_LIST and reports touches
 * down and up to the listener. In a column the highest note is on top.
 */
public class KeyView extends LinearLayout {

    private static final String NOTE_NAMES = "GABCDEFG";

    private Instrument.OnKeySelectedListener mListener;

    public KeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.key_border);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.KeyView);
        int firstNote = array.getInt(R.styleable.KeyView_firstNote, 1);
        int noteCount = array.getInt(R.styleable.KeyView_noteCount, Constants.KEY_LIST.length);
        array.recycle();

        boolean vertical = getOrientation() == VERTICAL;
        int margin = (int) getResources().getDisplayMetrics().density;
        for (int index = firstNote; index < firstNote + noteCount; ++index) {
            TextView key = new TextView(context);
            key.setText(NOTE_NAMES.substring(index - 1, index));
            key.setTextSize(32);
            key.setTextColor(Color.BLACK);
            key.setGravity(Gravity.CENTER);
            key.setBackgroundResource(R.drawable.key);
            key.setTag(Constants.KEY_LIST[index - 1]);
            key.setOnTouchListener(this::onKeyTouch);

            LayoutParams params = vertical
                    ? new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1)
                    : new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(margin, margin, margin, margin);
            addView(key, vertical ? 0 : getChildCount(), params);
        }
    }

    public void setOnKeySelectedListener(Instrument.OnKeySelectedListener listener) {
        mListener = listener;
    }

    /**
     * Does nothing for a key that this view does not hold.
     */
    public void selectKey(int key, boolean selected) {
        View keyView = findViewWithTag(key);
        if (keyView != null) {
            keyView.setSelected(selected);
        }
    }

    private boolean onKeyTouch(View keyView, MotionEvent event) {
        int action = event.getActionMasked();
        if (mListener != null && (action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            mListener.onKeySelected((Integer) keyView.getTag(), action == MotionEvent.ACTION_DOWN);
        }
        return true;
    }
}
