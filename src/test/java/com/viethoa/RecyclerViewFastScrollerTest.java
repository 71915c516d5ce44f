package com.viethoa;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.viethoa.models.AlphabetItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The alphabet bar scrolls its list so that the touched letter's first item is on top.
 */
@RunWith(RobolectricTestRunner.class)
public class RecyclerViewFastScrollerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void touchingALetterScrollsTheListToItsFirstItem() {
        RecyclerView list = new RecyclerView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        list.setLayoutManager(layoutManager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(context);
                row.setLayoutParams(new RecyclerView.LayoutParams(100, 40));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 100;
            }
        });
        layout(list, 100, 400);

        RecyclerViewFastScroller scroller = new RecyclerViewFastScroller(context, null);
        scroller.setRecyclerView(list);
        scroller.setUpAlphabet(Arrays.asList(new AlphabetItem(0, "A", false),
                new AlphabetItem(50, "M", false), new AlphabetItem(90, "Z", false)));
        layout(scroller, 20, 300);

        touch(scroller, MotionEvent.ACTION_DOWN, 150);
        layout(list, 100, 400);
        assertEquals(50, layoutManager.findFirstVisibleItemPosition());

        // dragging down the bar follows the letters
        touch(scroller, MotionEvent.ACTION_MOVE, 290);
        layout(list, 100, 400);
        assertEquals(90, layoutManager.findFirstVisibleItemPosition());
    }

    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static void touch(View view, int action, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
