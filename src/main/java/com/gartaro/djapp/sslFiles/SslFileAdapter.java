/*
 * RecyclerView adapter that lists library file names, with fast-scroll bubbles and text filtering.
 * The swapDir flag chooses one of two library directories. The constructor creates the directory
 * if it is missing, copies the given names into items, and keeps the original list for the filter.
 * SslFileFilter later rewrites items in place through getItems and refreshes the adapter. Each row
 * is bound by SslFileViewHolder with the directory, brand, listener, directory flag and a date
 * read from the DeviceRepository at bind time.
 */
package com.gartaro.djapp.sslFiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.djapp.DJApplication;
import com.gartaro.djapp.R;
import com.viethoa.RecyclerViewFastScroller;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import a4.DeviceRepository;
import listeners.FileClickListener;
import project.lightingsoft.dassdk.file.FileManagerException;
import app.firmware.Brand;

public class SslFileAdapter extends RecyclerView.Adapter<SslFileViewHolder>
        implements RecyclerViewFastScroller.BubbleTextGetter, Filterable {

    private List<String> initialNames;
    private File directory;
    private LayoutInflater inflater;
    private FileClickListener listener;
    private List<String> items = new ArrayList<>();
    private Brand fileSource;
    private boolean useSecondaryDir;
    private SslFileFilter filter;
    private DeviceRepository dateProvider;

    public SslFileAdapter(Context context, Brand fileSource, List<String> names, FileClickListener listener, boolean swapDir, DeviceRepository dateProvider) {

        String dirPath = swapDir ? DJApplication.instance.getUserSslLibraryPath() : DJApplication.instance.getSslLibraryPath();
        directory = new File(dirPath);
        // A failed mkdirs only shows a toast; the adapter is still built, and rows then point into
        // the missing directory.
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                Toast.makeText(context, new FileManagerException(FileManagerException.DIRECTORY_NOT_CREATED).getType().mMessage,
                        Toast.LENGTH_LONG).show();
            }
        }
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.fileSource = fileSource;
        // Kept apart from items so that filtering starts from the full list rather than from a
        // filtered one.
        this.initialNames = names;
        useSecondaryDir = swapDir;
        if (initialNames != null) {
            items.addAll(initialNames);
        }
        this.dateProvider = dateProvider;
    }

    @Override
    public SslFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.libraries_row_view, parent, false);
        return new SslFileViewHolder(view);
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // Bubble text is the first character of the name, so "Robe Spot" gives "R". Positions out
        // of range and null or empty names give null.
        if (pos < 0 || pos >= items.size())
            return null;
        String name = items.get(pos);
        if (name == null || name.length() < 1)
            return null;
        return items.get(pos).substring(0, 1);
    }

    @Override
    public Filter getFilter() {
        // Created once, on first use. It copies initialNames at that moment, so later changes to
        // that list never reach the filter.
        if (filter == null) {
            filter = new SslFileFilter(this, initialNames);
        }
        return filter;
    }

    @Override
    public void onBindViewHolder(SslFileViewHolder holder, int position) {
        // getDate is called on every bind, so each row uses the repository's value at the time it
        // is bound.
        holder.bindFile(items.get(position), directory, fileSource, listener, useSecondaryDir, dateProvider.getDate());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the live list, not a copy; the filter clears and refills it.
     */
    public List<String> getItems() {
        return items;
    }
}
