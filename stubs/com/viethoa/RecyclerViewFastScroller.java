package com.viethoa;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.viethoa.models.AlphabetItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the fast scroller of com.github.viethoa:fastscroller, which is served only built
 * on the old Android support library: a vertical bar of index letters beside a RecyclerView.
 * Touching or dragging over a letter scrolls the list so that the letter's first item is on top.
 */
public class RecyclerViewFastScroller extends LinearLayout {

    /**
     * Implemented by adapters that name the index letter of a position.
     */
    public interface BubbleTextGetter {
        String getTextToShowInBubble(int pos);
    }

    private RecyclerView recyclerView;
    private List<AlphabetItem> alphabet = new ArrayList<>();

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Shows one letter per item, top to bottom, each taking an equal share of the bar's height.
     */
    public void setUpAlphabet(List<AlphabetItem> items) {
        alphabet = items;
        removeAllViews();
        for (AlphabetItem item : items) {
            TextView letter = new TextView(getContext());
            letter.setText(item.word);
            letter.setGravity(Gravity.CENTER);
            letter.setTextColor(item.isActive ? Color.WHITE : Color.GRAY);
            addView(letter, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (alphabet.isEmpty() || recyclerView == null || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int index = (int) (event.getY() * alphabet.size() / getHeight());
            scrollToLetter(Math.max(0, Math.min(alphabet.size() - 1, index)));
        }
        return true;
    }

    private void scrollToLetter(int index) {
        for (int i = 0; i < alphabet.size(); i++) {
            alphabet.get(i).isActive = i == index;
            ((TextView) getChildAt(i)).setTextColor(i == index ? Color.WHITE : Color.GRAY);
        }
        int position = alphabet.get(index).position;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }
}
