/*
 * Shows a searchable list of file names in a dialog with an alphabet fast-scroller, and forwards
 * the chosen item to a listener. The list and two flags come from newInstance, the provider and
 * listener from setters, and the repository component through injection; onViewCreated combines
 * them into the adapter. In read-only mode the search view is hidden and no alphabet index is
 * built. The fragment registers with the default EventBus when its dialog is created and
 * unregisters when its view is destroyed. In between, it rebuilds the alphabet index on each
 * ListChangedEvent.
 */
package com.gartaro.djapp.dialogs;

import a4.DeviceRepository;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartaro.djapp.R;
import com.gartaro.djapp.sslFiles.SslFileAdapter;
import com.viethoa.RecyclerViewFastScroller;

import java.util.ArrayList;
import java.util.List;

import base.BaseDialogFragment;

import org.greenrobot.eventbus.Subscribe;

import events.ListChangedEvent;
import app.firmware.Brand;
import listeners.FileClickListener;
import com.viethoa.models.AlphabetItem;

import org.greenrobot.eventbus.EventBus;

public class DialogListFragment extends BaseDialogFragment implements FileClickListener {

    @BindView(R.id.dialog_list_rv)
    RecyclerView rvDialogList;

    @BindView(R.id.fast_scroller)
    RecyclerViewFastScroller rvFastScroller;

    @BindView(R.id.search_view)
    SearchView searchView;

    /**
     * Package-visible so the injector can assign it; onViewCreated passes it on to the adapter.
     */
    DeviceRepository component;
    private ArrayList<String> fileNames;
    private SslFileAdapter adapter;
    private FileClickListener listener;

    /**
     * Must be set through setSslFileProvider before the view is created, because onViewCreated
     * hands it to the adapter.
     */
    private Brand sslFileProvider;

    private boolean isReadOnly = false;
    private boolean isUserSsl = false;

    public static DialogListFragment newInstance(ArrayList<String> list, boolean isReadOnly, boolean isUserSsl) {
        // A null list becomes empty. The list is kept on the instance, while the flags go into the
        // arguments Bundle. The second key ends with a space, and onViewCreated reads it with that
        // exact string.
        if (list == null) list = new ArrayList<>();
        Bundle bundle = new Bundle();
        DialogListFragment dialogListFragment = new DialogListFragment();
        bundle.putSerializable("IS_MODE_KEY", isReadOnly);
        bundle.putSerializable("IS_USER_SSL_KEY ", isUserSsl);
        dialogListFragment.fileNames = list;
        dialogListFragment.setArguments(bundle);
        return dialogListFragment;
    }

    /**
     * Records the adapter position of the first item for each distinct uppercased first letter, in
     * list order. For ["apple", "Avocado", "banana"] it yields A at 0 and B at 2. Null and blank
     * names are skipped.
     */
    private void updateAlphabetIndex() {
        ArrayList<AlphabetItem> alphabetItems = new ArrayList<>();
        List<String> strAlphabets = new ArrayList<>();
        for (int i = 0; i < adapter.getItems().size(); i++) {
            String name = adapter.getItems().get(i);
            if (name == null || name.trim().isEmpty())
                continue;

            String word = name.substring(0, 1).toUpperCase();
            if (!strAlphabets.contains(word)) {
                strAlphabets.add(word);
                alphabetItems.add(new AlphabetItem(i, word, false));
            }
        }
        rvFastScroller.setUpAlphabet(alphabetItems);
    }

    @Override
    protected void injectDependencies() {
        getComponent(getActivity()).inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flags are read only when both keys are present; otherwise both stay false.
        if (getArguments() != null && getArguments().containsKey("IS_MODE_KEY") &&
                getArguments().containsKey("IS_USER_SSL_KEY ")) {
            isReadOnly = getArguments().getBoolean("IS_MODE_KEY", false);
            isUserSsl = getArguments().getBoolean("IS_USER_SSL_KEY ", false);
        }

        adapter = new SslFileAdapter(getContext(), sslFileProvider, fileNames, this, isUserSsl, component);
        rvDialogList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvDialogList.setAdapter(adapter);
        rvFastScroller.setRecyclerView(rvDialogList);

        // In editable mode the index is built and every query change filters the adapter. Submit
        // returns true, so the event counts as handled with nothing further done.
        if (!isReadOnly) {
            updateAlphabetIndex();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String text) {
                    adapter.getFilter().filter(text);
                    return true;
                }
            });
        } else {
            searchView.setVisibility(View.GONE);
        }

        if (getContext() != null) {
            // The search view's inner text field and search icon are found by their framework id
            // names, then tinted with the grey text color.
            int searchTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            int searchButtonId = searchView.getContext().getResources().getIdentifier("android:id/search_button", null, null);
            TextView mSearchEditText = searchView.findViewById(searchTextId);
            ImageView mSearchImageView = searchView.findViewById(searchButtonId);

            mSearchEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorGreyText));
            mSearchImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorGreyText));
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        if (dialog.getWindow() != null) {
            // The keyboard stays hidden when the dialog opens, even though the dialog contains a
            // search field.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        // Paired with the unregister in onDestroyView; onEvent is the subscriber method.
        EventBus.getDefault().register(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void refreshList() {
        // Does nothing until onViewCreated has built the adapter.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_list_view, container);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemSelected(String fileName, boolean signPresetSelected) {
        // setListener must be called before any item can be selected.
        listener.onItemSelected(fileName, signPresetSelected);
    }

    public void setListener(FileClickListener listener) {
        this.listener = listener;
    }

    @Subscribe
    public void onEvent(ListChangedEvent event) {
        // Rebuilds the index from the adapter's current items, so each letter keeps pointing at
        // its first row after the list changes.
        updateAlphabetIndex();
    }

    public void setSslFileProvider(Brand sslFileProvider) {
        this.sslFileProvider = sslFileProvider;
    }
}
