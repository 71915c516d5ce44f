/*
 * Filters the adapter's names by case-insensitive substring, then swaps the result into the
 * adapter's live item list when results are published. The constructor copies the given names into
 * its own list and uses an empty list for null. Every pass works from that snapshot. After the
 * adapter is notified, a ListChangedEvent is posted on the default EventBus.
 */
package com.gartaro.djapp.sslFiles;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import events.ListChangedEvent;

public class SslFileFilter extends Filter {

    private final SslFileAdapter adapter;
    private final List<String> originalList;

    SslFileFilter(SslFileAdapter adapter, List<String> originalList) {
        super();
        this.adapter = adapter;
        this.originalList = originalList != null ? new LinkedList<>(originalList) : new LinkedList<String>();
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        // A fresh list is built and returned on every pass, so publishResults copies it
        // into the adapter rather than keeping it.
        final List<String> filteredList = new ArrayList<>();
        final FilterResults results = new FilterResults();

        // An empty constraint restores every name. Otherwise the pattern is lowercased and
        // trimmed, so " Spot " matches "Mini SPOT 2". A constraint of only spaces trims to an
        // empty pattern, which every name contains.
        if (charSequence.length() == 0) {
            filteredList.addAll(originalList);
        } else {
            final String filterPattern = charSequence.toString().toLowerCase().trim();
            for (final String sslFile : originalList) {
                if (sslFile.toLowerCase().contains(filterPattern)) {
                    filteredList.add(sslFile);
                }
            }
        }

        results.values = filteredList;
        results.count = filteredList.size();
        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // The list is refilled in place because the adapter hands out its own list; the event is
        // posted only after notifyDataSetChanged.
        adapter.getItems().clear();
        adapter.getItems().addAll((List<String>) results.values);
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new ListChangedEvent());
    }
}
