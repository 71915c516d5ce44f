/*
 * Dialog showing the first and last DMX addresses of the fixture at a given list index, with a
 * button that posts a StartAddressEvent on the default EventBus. The Factory stores the index in
 * the arguments, and onViewCreated reads it back, fills both labels from Fixture.getAllFixtures()
 * and wires the button. All lookups go through findViewCached, which onDestroyView empties, so
 * they only work while the view exists.
 */
package welleto;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.gartaro.djapp.R;

import events.StartAddressEvent;

import org.greenrobot.eventbus.EventBus;

import fixture.Fixture;

import ui.RoundedBackgroundDrawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class WelleToDialog extends AppCompatDialogFragment {

    public static final Factory Companion = new Factory(null);

    /**
     * Overwritten in onViewCreated with the argument index, or with null when there are no
     * arguments, which makes refreshLabels do nothing.
     */
    private Integer fixtureIndex = Integer.valueOf(0);

    /**
     * Maps a view id to the view found under the current root; only successful lookups are stored.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    public static final class Factory {

        private Factory() {

        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {

            this();

        }

        /**
         * Stores the index under the key that onViewCreated reads, so the labels are only filled
         * for dialogs built here.
         */
        public final WelleToDialog newInstance(int fixtureIndex) {

            WelleToDialog instance = new WelleToDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("INDEX_FIXTURE_KEY", fixtureIndex);
            instance.setArguments(bundle);

            return instance;

        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        // Runs after the view exists, because findViewCached needs getView() to return the
        // inflated layout to find layout_dialog.
        applyBackground();

        Bundle arguments = getArguments();
        // Bundle.getInt yields 0 for a missing key, so arguments without the key select the first
        // fixture.
        Integer index = arguments != null ? Integer.valueOf(arguments.getInt("INDEX_FIXTURE_KEY")) : null;
        this.fixtureIndex = index;
        if (index != null) {
            int intValue = index.intValue();
            ArrayList<Fixture> allFixtures =  Fixture.getAllFixtures();
            if (allFixtures != null) {
                Intrinsics.checkNotNullExpressionValue(allFixtures, "getFixtures()");
                // An index past the end of the list leaves the labels as laid out and the button
                // without a listener.
                if (intValue < allFixtures.size()) {
                    Fixture fixture = allFixtures.get(intValue);
                    if (fixture != null) {
                        ((TextView) findViewCached(R.id.label_dmx_start)).setText(String.valueOf(fixture.getAddress() + 1));
                        View findViewCached = findViewCached(R.id.label_dmx_end);
                        TextView label_dmx_end = (TextView) findViewCached;
                        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                        // The start label is one-based and the end label is the address plus the
                        // channel count; for example, address 9 with 6 channels shows 10 and 15.
                        String format = String.format(Locale.getDefault(), "%d", Arrays.copyOf(new Object[]{ Integer.valueOf(fixture.getAddress() + fixture.getChannels().size()) }, 1));
                        Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
                        label_dmx_end.setText(format);
                        ((RelativeLayout) findViewCached(R.id.button_address)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view2) {
                                WelleToDialog.onAddressClick(view2);
                            }
                        });
                    }
                }
            }
        }
    }

    private final void applyBackground() {

        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.background_app));

        // setBackground exists only from Jelly Bean on, so older devices get the same rounded
        // drawable through setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

            ((LinearLayout) findViewCached(R.id.layout_dialog)).setBackgroundDrawable(new RoundedBackgroundDrawable(bitmapDrawable.getBitmap(), 10.0F));

        } else {

            ((LinearLayout) findViewCached(R.id.layout_dialog)).setBackground(new RoundedBackgroundDrawable(bitmapDrawable.getBitmap(), 10.0F));

        }

    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        Intrinsics.checkNotNullExpressionValue(dialog, "super.onCreateDialog(savedInstanceState)");
        // A window feature must be requested before the dialog's content is set, which is why the
        // request happens in onCreateDialog.
        dialog.requestWindowFeature(1);
        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            Intrinsics.checkNotNull(window);
            View decorView = window.getDecorView();
            Intrinsics.checkNotNullExpressionValue(decorView, "dialog.window!!.decorView");
            decorView.setBackgroundResource(17170445);
        }
        return dialog;
    }

    /**
     * Rewrites both labels with the same arithmetic as onViewCreated, for use after the fixture's
     * address or channels change while the view still exists.
     */
    public final void refreshLabels() {
        Integer num = this.fixtureIndex;
        if (num != null) {
            int intValue = num.intValue();
            ArrayList<Fixture> allFixtures = Fixture.getAllFixtures();
            Fixture fixture = allFixtures.get(intValue);
            ((TextView) findViewCached(R.id.label_dmx_start)).setText(String.valueOf(fixture.getAddress() + 1));
            View findViewCached = findViewCached(R.id.label_dmx_end);
            TextView label_dmx_end = (TextView) findViewCached;
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            String format = String.format(Locale.getDefault(), "%d", Arrays.copyOf(new Object[]{ Integer.valueOf(fixture.getAddress() + fixture.getChannels().size()) }, 1));
            Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
            label_dmx_end.setText(format);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache here stops findViewCached from returning views of a destroyed
        // hierarchy once the view is created again.
        clearViews();
    }

    private static final void onAddressClick(View view) {
        // Only posts the event; any change of address is left to its subscribers.
        EventBus.getDefault().post(new StartAddressEvent());
    }

    public void clearViews() {
        this.viewCache.clear();
    }

    /**
     * Returns the cached view, or finds it under getView() and caches it; with no root or no match
     * it returns null without caching, so a later call retries.
     */
    public View findViewCached(int viewId) {
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(viewId);
        if (view == null) {
            View rootView = getView();
            if (rootView != null) {
                view = rootView.findViewById(viewId);
                if (view != null) {
                    viewCache.put(viewId, view);
                } else {
                    view = null;
                }
            } else {
                view = null;
            }
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.dialog_edit_dmx_address, container);
    }
}
