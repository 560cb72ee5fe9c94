// Stand-in for roughike's SwipeSelector: a left button, the selected item's title and a right
// button; the buttons step through the items and each selection is reported to the listener.
package com.roughike.swipeselector;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import my.com.ralvobex.raudhah.R;

public class SwipeSelector extends LinearLayout {
    private final Button left;
    private final Button right;
    private final TextView title;
    private SwipeItem[] items = new SwipeItem[0];
    private int selected = -1;
    private OnSwipeItemSelectedListener listener;

    public SwipeSelector(Context context) { this(context, null); }

    /**
     * The library's own XML attributes, such as the indicator settings, are not read here.
     */
    public SwipeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        left = new Button(context);
        left.setText("<");
        left.setId(R.id.swipeselector_layout_leftButton);
        right = new Button(context);
        right.setText(">");
        right.setId(R.id.swipeselector_layout_rightButton);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        left.setOnClickListener(v -> { if (selected > 0) selectItemAt(selected - 1); });
        right.setOnClickListener(v -> { if (selected < items.length - 1) selectItemAt(selected + 1); });
    }

    public void setItems(SwipeItem... items) {
        this.items = items;
        if (items.length > 0) selectItemAt(0, false);
    }

    public void setOnItemSelectedListener(OnSwipeItemSelectedListener listener) { this.listener = listener; }

    public SwipeItem getSelectedItem() { return selected < 0 ? null : items[selected]; }

    public void selectItemAt(int position) { selectItemAt(position, true); }

    /**
     * The animate flag is ignored here; the real selector animates the swipe to the new item when
     * it is true.
     */
    public void selectItemAt(int position, boolean animate) {
        if (position < 0 || position >= items.length || position == selected) return;
        selected = position;
        title.setText(items[position].title);
        left.setEnabled(position > 0);
        right.setEnabled(position < items.length - 1);
        if (listener != null) listener.onItemSelected(items[position]);
    }
}
