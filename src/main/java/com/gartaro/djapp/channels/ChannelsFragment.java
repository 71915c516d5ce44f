/*
 * Shows one fixture, or one fixture standing for its group, either as a strip of 0-255 channel
 * faders or as a pan/tilt grid, and turns user edits into channel values, locks and override
 * entries held in the DASArea map. showFixture runs from onViewCreated and after each
 * start-address change. It loads the fixture by index from Fixture.getAllFixtures(), fills the
 * header labels, rebuilds the grid limitations from the fixture's pan/tilt controllers and picks
 * the fader or pan/tilt view. Slider holders write to the shown channel and, in group mode, to the
 * same position in the other fixtures of its groups, then post an OverrideAreaEvent carrying the
 * area. Grid callbacks go to the listener given to newInstance before the pan/tilt effects are
 * moved to the chosen anchor point. EventBus subscriptions live from onStart to onStop and LED
 * ticks from onResume to onPause, and every view field is null until onCreateView binds it.
 */
package com.gartaro.djapp.channels;

import android.content.SharedPreferences;
import android.graphics.RectF;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.fixture.manager.ChannelManager;
import app.fixture.manager.ManagerType;
import app.fixture.manager.PanTiltManager;
import app.lighting.controller.BaseController;
import app.lighting.controller.ControllerType;
import app.lighting.controller.PanTiltEffect;
import app.support.DeviceSupport;
import app.support.PreferencesHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartaro.djapp.DJApplication;
import com.gartaro.djapp.R;
import com.gartaro.djapp.design.components.DASArea;
import com.gartaro.djapp.design.components.DASDipSwitch;
import com.gartaro.djapp.design.components.dasButtonGroup.DASButtonGroup;
import com.gartaro.djapp.design.components.dasPanTiltGrid.DASPanTiltGrid;
import com.gartaro.djapp.design.components.dasSlider.DASSlider;
import com.gartaro.djapp.dialogs.BaseDialogFragment;
import com.gartaro.djapp.dialogs.DialogListFragment;
import com.gartaro.djapp.fixtures.FixturesFragment;

import welleto.WelleToDialog;

import buttons.ButtonItem;
import buttons.ButtonListener;

import fixture.Channel;
import fixture.Fixture;
import fixture.FixtureGroup;
import fixture.FixtureKeys;
import fixture.BeamShape;
import fixture.LedBinding;

import pantilt.Anchor;
import pantilt.PanTiltEvent;
import pantilt.PanTiltGridListener;
import pantilt.PanTiltLimitation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.SortedMap;

import lighting.library.ChannelParameter;

import events.ChannelOverridesEvent;
import app.events.OverrideAreaEvent;
import events.StartAddressEvent;

import modes.FaderMode;
import modes.ShowMode;

import callback.DialogCallback;

import org.apache.commons.collections4.trie.PatriciaTrie;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import slider.SliderListener;
import slider.SliderMode;

import fixtureevents.FixtureRemovedEvent;

import app.project.ProjectViewStatesEvent;

import listeners.FileClickListener;

/**
 * Acts as its own LED, grid and dialog-list listener: LedBinding calls onTick, mPanTiltGrid calls
 * the PanTiltGridListener methods, and the start-address DialogListFragment calls onItemSelected
 * with the picked entry.
 */
public class ChannelsFragment extends Fragment implements LedBinding.LedListener, PanTiltGridListener, FileClickListener {

    @BindView(R.id.dip_switch)
    DASDipSwitch mDipSwitch;
    @BindView(R.id.fixture_index)
    TextView mFixtureIndex;
    @BindView(R.id.fixture_name)
    TextView mFixtureName;
    @BindView(R.id.button_switch_mode)
    DASButtonGroup mButtonMode;
    @BindView(R.id.das_area_main)
    DASArea mDasArea;
    @BindView(R.id.recycler_channels)
    RecyclerView mRecyclerchannels;
    @BindView(R.id.panTilt_grid)
    DASPanTiltGrid mPanTiltGrid;
    @BindView(R.id.textView_end_address_value)
    TextView mEndAddress;
    @BindView(R.id.textView_library_brand)
    TextView mLibraryBrand;
    @BindView(R.id.textView_library_device)
    TextView mLibraryName;
    @BindView(R.id.relativeLayout_address)
    RelativeLayout mRelativeLayoutAddress;
    @BindView(R.id.layout_start_address)
    RelativeLayout mLayoutStartAddress;
    @BindView(R.id.textView_start_address)
    TextView textViewStartAddress;
    @BindView(R.id.channel_fragment_tv_address_tips)
    TextView tvAddressTips;
    @BindView(R.id.channel_fragment_tv_faders_tips)
    TextView tvFadersTips;
    /**
     * Assigned in onViewCreated before loadChannelOverrides reads it, so nothing may use it
     * earlier.
     */
    private SharedPreferences preferences;
    /**
     * Index into Fixture.getAllFixtures(); showFixture leaves fixture null when it is negative or
     * past the end.
     */
    private int fixtureIndex;
    /**
     * Null when no fixture exists at fixtureIndex; the adapter then reports zero items and the
     * slider callbacks return early.
     */
    private Fixture fixture;
    /**
     * FIXTURE edits only the shown fixture; FIXTURE_GROUP also mirrors values, locks and overrides
     * to the fixtures of its groups and hides the address panel.
     */
    private ShowMode showMode = ShowMode.SHOW_MODE_FIXTURE;
    /**
     * Kept across showFixture only when the new fixture has pan/tilt controllers; otherwise
     * showFixture falls back to faders.
     */
    private FaderMode faderMode = FaderMode.SHOW_MODE_FADERS;
    private DialogListFragment startAddressDialog;
    /**
     * Gets every grid callback before this fragment acts on it; may be null, so each forward is
     * guarded.
     */
    private PanTiltGridListener panTiltListener;
    /**
     * Filled lazily by getPanTiltChannels; null means it must be rebuilt from the manager on next
     * use.
     */
    private ArrayList<BaseController> panTiltChannelsCache;
    private WelleToDialog welleToDialog;
    /**
     * Zero-based address last applied, compared in onItemSelected to decide whether channel values
     * must be re-set after a move.
     */
    private int lastStartAddress;


    public ChannelsFragment() {
        // Required empty public constructor
        Log.d("DEBUG_DJ_APP", "Create ChannelsFragment");
    }

    /**
     * Copies the map into a PatriciaTrie and returns the view of keys starting with prefix. The
     * trie holds its own entries, so callers can remove or re-put keys in the source map while
     * looping over the result.
     */
    private SortedMap<String, String> filterByPrefix(SortedMap<String, String> unfiltered, String prefix) {
        PatriciaTrie<String> result = new PatriciaTrie<>(unfiltered);
        return result.prefixMap(prefix);
    }


    /**
     * True only if the shown fixture lists CONTROLLER_PAN_TILT_CHANNELS among its controller
     * types; false when there is no fixture or no type list.
     */
    private boolean hasPanTiltChannels() {
        if (fixture != null && fixture.getControllerTypes() != null) {
            for (ControllerType controllerType : fixture.getControllerTypes()) {
                if (controllerType == ControllerType.CONTROLLER_PAN_TILT_CHANNELS) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Splits each 16-bit position into a coarse high byte and a fine low byte. For example, x =
     * 4660 (0x1234) gives panCoarse 18 (0x12) and panFine 52 (0x34). The shift binds tighter than
     * the mask, so the high byte is taken first.
     */
    private static void applyPanTiltValues(PanTiltEffect pte, int x, int y) {
        int panCoarse = x >> 8 & 0xFF;
        int panFine = x & 0xFF;
        int tiltCoarse = y >> 8 & 0xFF;
        int tiltFine = y & 0xFF;

        final ArrayList<Channel> panChannels = pte.getChannelsByType(ChannelParameter.ChannelType.SSL_CH_PAN);
        final ArrayList<Channel> tiltChannels = pte.getChannelsByType(ChannelParameter.ChannelType.SSL_CH_TILT);

        if (panChannels != null) {
            for (Channel pan : panChannels) {
                // A channel flagged as neither coarse nor fine is treated as coarse and gets the
                // high byte; only channels flagged fine alone get the low byte.
                if (pan.getDefinition().isCoarse() || !pan.getDefinition().isFine() && !pan.getDefinition().isCoarse()) {
                    pan.setValue(panCoarse);
                } else if (pan.getDefinition().isFine()) {
                    pan.setValue(panFine);
                }
            }
        }

        if (tiltChannels != null) {
            for (Channel tilt : tiltChannels) {
                if (tilt.getDefinition().isCoarse() || !tilt.getDefinition().isFine() && !tilt.getDefinition().isCoarse()) {
                    tilt.setValue(tiltCoarse);
                } else if (tilt.getDefinition().isFine()) {
                    tilt.setValue(tiltFine);
                }
            }
        }
    }


    /**
     * Sets the fields directly rather than through an arguments bundle; onViewCreated later reads
     * fixtureIndex and showMode to call showFixture.
     */
    public static ChannelsFragment newInstance(int index, ShowMode showMode, PanTiltGridListener panTiltListener) {
        ChannelsFragment fragment = new ChannelsFragment();
        fragment.fixtureIndex = index;
        fragment.showMode = showMode;
        fragment.panTiltListener = panTiltListener;
        return fragment;
    }

    /**
     * A locked channel shows its slider in RESET mode, so the next press offers a reset; an
     * unlocked one shows FIXED. The value label shows the same integer as the slider.
     */
    private static void bindSliderState(Channel channel, DASSlider slider, TextView valueText) {
        if (channel.isLocked()) {
            slider.setType(SliderMode.RESET);
        } else {
            slider.setType(SliderMode.FIXED);
        }
        slider.setValue(channel.getValue());
        valueText.setText(String.valueOf(channel.getValue()));
    }


    /**
     * Looks up the fixtures list by tag; if it is not attached, the refresh goes to a new,
     * unattached instance instead.
     */
    private void refreshFixturesFragment() {
        FixturesFragment fixturesFragment = (FixturesFragment) getActivity().getSupportFragmentManager().findFragmentByTag("DISPLAY_FIXTURES_FRAGMENT");
        if (fixturesFragment == null) {
            fixturesFragment = new FixturesFragment();
        }
        fixturesFragment.refreshFixtures();
    }

    /**
     * Returns the user-given name, or, when that is empty, the library label up to its first dot
     * (e.g. "Spot.v2" gives "Spot"). It returns "" if the label has no dot.
     */
    private String getFixtureBaseName(Fixture currentFixture) {

        if (currentFixture.getName().equals("")) {
            if (currentFixture.getLibraryLabel().contains(".")) {
                return currentFixture.getLibraryLabel().substring(0, currentFixture.getLibraryLabel().indexOf("."));
            }
            return "";
        }
        return currentFixture.getName();

    }

    /**
     * Start of the keys under which DASArea stores the overrides of a fixture's channels:
     * "FIXTURE_" and the base name with underscores, e.g. "FIXTURE_My_Spot_10_CHANNEL_".
     */
    private String overrideKeyPrefix(Fixture currentFixture) {
        return DJApplication.fixtureKeyPrefix + FixtureKeys.Companion.normalize(getFixtureBaseName(currentFixture))
                + "_" + currentFixture.getAddress() + "_CHANNEL_";
    }

    /**
     * The list comes from the global pan/tilt manager, not just this fixture. It is rebuilt after
     * showFixture, onLimitationSelected and onTouchReleased set the cache to null.
     */
    private ArrayList<BaseController> getPanTiltChannels() {
        if (panTiltChannelsCache != null) {
            return panTiltChannelsCache;
        }
        panTiltChannelsCache = new ArrayList<>();
        PanTiltManager panTiltManager = (PanTiltManager) ChannelManager.getManager(ManagerType.MANAGER_PAN_TILT_CHANNELS);
        panTiltChannelsCache.addAll(panTiltManager.getChannels());
        return panTiltChannelsCache;
    }


    /**
     * Merges the saved overrides JSON into the area's map. Gson gives null for the empty default
     * string, which the null check covers, and existing entries with the same key are replaced.
     */
    private void loadChannelOverrides() {
        HashMap<String, String> channelOverridesMap = new Gson().fromJson(
                preferences.getString(DJApplication.channelsOverrideKey, ""), new TypeToken<HashMap<String, String>>() {
                }.getType());
        if (channelOverridesMap != null) {
            mDasArea.getChannelsOverride().putAll(channelOverridesMap);
        }
    }

    /**
     * Copies the block-fixtures setting onto the grid view, so a change made in settings takes
     * effect the next time the view is created.
     */
    private void updatePanTiltLock() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        final boolean isLocked = sharedPreferences.getBoolean(getContext().getString(R.string.block_fixtures_activated_prefs), false);
        if (isLocked) {
            mPanTiltGrid.getView().setLocked(true);
        } else {
            mPanTiltGrid.getView().setLocked(false);
        }
    }

    /**
     * Locks or unlocks every pan and tilt channel of one effect, including both coarse and fine
     * channels; a type with no channels is skipped.
     */
    private static void setChannelsLocked(PanTiltEffect effect, boolean locked) {
        final ArrayList<Channel> panCH = effect.getChannelsByType(ChannelParameter.ChannelType.SSL_CH_PAN);
        final ArrayList<Channel> tiltCH = effect.getChannelsByType(ChannelParameter.ChannelType.SSL_CH_TILT);
        if (panCH != null) {
            for (Channel ch : panCH) {
                if (locked) {
                    ch.lock();
                } else {
                    ch.unlock();
                }
            }
        }
        if (tiltCH != null) {
            for (Channel ch : tiltCH) {
                if (locked) {
                    ch.lock();
                } else {
                    ch.unlock();
                }
            }
        }
    }


    // PanTiltGridListener Implementation
    @Override
    public void onPointChanged(DASPanTiltGrid grid, PanTiltEvent panTiltEvent) {
        // Only forwarded; moving a point does not change the effects here.
        if (panTiltListener != null) {
            panTiltListener.onPointChanged(grid, panTiltEvent);
        }
    }

    @Override
    public void onLimitationSelected(DASPanTiltGrid grid, PanTiltLimitation loadedPanTilt) {
        // The listener is told before the null check, so it also sees a cleared selection.
        if (panTiltListener != null) {
            panTiltListener.onLimitationSelected(grid, loadedPanTilt);
        }
        if (loadedPanTilt == null) {
            return;
        }

        // The cache is dropped first so the locked channels are the current controllers. They stay
        // locked until onTouchReleased.
        panTiltChannelsCache = null; // invalidate cache

        final ArrayList<BaseController> pteList = getPanTiltChannels();
        for (BaseController controller : pteList) {
            PanTiltEffect pte = (PanTiltEffect) controller;
            setChannelsLocked(pte, true);
            updatePanTiltAnchor(pte, loadedPanTilt);
        }
    }

    @Override
    public void onPointSelected(DASPanTiltGrid grid, PanTiltEvent panTiltEvent) {
        if (panTiltListener != null) {
            panTiltListener.onPointSelected(grid, panTiltEvent);
        }
    }

    @Override
    public void onTouchReleased(DASPanTiltGrid grid) {
        if (panTiltListener != null) {
            panTiltListener.onTouchReleased(grid);
        }
        for (BaseController controller : getPanTiltChannels()) {
            setChannelsLocked((PanTiltEffect) controller, false);
        }
        panTiltChannelsCache = null; // invalidate cache
    }

    /**
     * Picks one point of the effect's bounds by the selected anchor and writes it as pan/tilt
     * values. Inversion swaps the edges first, so "left" and "top" mean the grid's visual edges.
     */
    private void updatePanTiltAnchor(PanTiltEffect pte, PanTiltLimitation loadedPanTilt) {
        final Anchor anchor = loadedPanTilt.getSelectedAnchor();
        final BeamShape pt = pte.getState();
        float top = pt.getBounds().top;
        float bottom = pt.getBounds().bottom;
        float left = pt.getBounds().left;
        float right = pt.getBounds().right;

        if (loadedPanTilt.isTiltInverted()) {
            top = pt.getBounds().bottom;
            bottom = pt.getBounds().top;
        }
        if (loadedPanTilt.isPanInverted()) {
            left = pt.getBounds().right;
            right = pt.getBounds().left;
        }
        // Centre X/Y axes:
        float centerX = Math.abs(pt.getBounds().width()) / 2f + left;
        // Both centres add half the absolute size to an edge already swapped for inversion, so the
        // centre follows the flipped axis.
        float centerY = Math.abs(pt.getBounds().height()) / 2f + bottom;

        // Corner and edge anchors replace left or top with right, bottom or a centre. For example,
        // left 1000, right 3000, no pan inversion and the top anchor give centerX = 2000 / 2 +
        // 1000 = 2000 as the pan value, with top kept. Anything not matched falls to the centre
        // branch.
        if (anchor == loadedPanTilt.topLeftAnchor) {
            // Keep left / top
        } else if (anchor == loadedPanTilt.topAnchor) {
            left = centerX;
        } else if (anchor == loadedPanTilt.topRightAnchor) {
            left = right;
        } else if (anchor == loadedPanTilt.rightAnchor) {
            left = right;
            top = centerY;
        } else if (anchor == loadedPanTilt.bottomRightAnchor) {
            left = right;
            top = bottom;
        } else if (anchor == loadedPanTilt.bottomAnchor) {
            left = centerX;
            top = bottom;
        } else if (anchor == loadedPanTilt.bottomLeftAnchor) {
            top = bottom;
        } else if (anchor == loadedPanTilt.leftAnchor) {
            top = centerY;
        } else { // Centre
            left = centerX;
            top = centerY;
        }
        // The float edges are truncated to ints before being split into coarse and fine bytes.
        applyPanTiltValues(pte, (int) left, (int) top);
    }

    // End PanTiltGridListener Implementation

    @Override
    public void onResume() {
        // Registration here is undone in onPause. The two calls must stay paired so the listener
        // does not outlive this state.
        super.onResume();
        LedBinding.addListener(this); // Makes this object receive LED updates
    }

    @Override
    public void onTick(int universe) {
        // The view work is posted to the UI thread because views may only be changed there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Refresh the visible sliders with the current channel values
                if (mRecyclerchannels == null) {
                    return;
                }
                final LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerchannels.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                if (fixture == null) {
                    return;
                }
                final ArrayList<Channel> channels = fixture.getChannels();
                if (channels == null) {
                    return;
                }
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                for (int position = layoutManager.findFirstVisibleItemPosition(); position <= lastPosition; position++) {
                    // findFirstVisibleItemPosition returns -1 when nothing is laid out, and the
                    // channel list can shrink between ticks, so both ends are checked.
                    if (position < 0 || position >= channels.size()) {
                        continue;
                    }
                    Channel channel = channels.get(position);
                    // Locked channels are skipped so the tick does not redraw a slider the user is
                    // holding.
                    if (channel.isLocked()) {
                        continue;
                    }
                    View item = layoutManager.findViewByPosition(position);
                    if (item == null) {
                        continue;
                    }
                    DASSlider slider = item.findViewById(R.id.slider);
                    TextView value = item.findViewById(R.id.value);
                    bindSliderState(channel, slider, value);
                }

            }
        });
    }

    @Override
    public void onPulse(int universe, int channel, byte value) {
        // Not Implemented
    }

    @Override
    public void onPause() {
        super.onPause();
        LedBinding.removeListener(this); // Removes this object from LED updates
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here is undone in onStop. Keep them paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must precede loadChannelOverrides, which reads these preferences.
        preferences = PreferencesHelper.instance.getDefaultPreferences(getContext());
        loadChannelOverrides();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mRecyclerchannels.setLayoutManager(linearLayoutManager);
        // The adapter has to be set before showFixture, which calls notifyDataSetChanged on it.
        ChannelAdapter adapter = new ChannelAdapter();
        mRecyclerchannels.setAdapter(adapter);
        // Routes grid callbacks to this fragment, which forwards them to panTiltListener first.
        mPanTiltGrid.setListener(this);

        mFixtureName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String currentName = mFixtureName.getText().toString();
                final BaseDialogFragment dialog = BaseDialogFragment.newInstance(
                        getResources().getString(R.string.dialog_fixture_title),
                        getResources().getString(R.string.dialog_fixture_hint),
                        currentName,
                        getResources().getString(R.string.dialog_fixture_text_negative_button),
                        getResources().getString(R.string.dialog_fixture_text_button_positive));
                dialog.setCancelable(false);
                dialog.setCallback(new DialogCallback() {
                    @Override
                    public void onPositiveClicked() {
                        String newName = dialog.getEditText().getText().toString();
                        fixture.setName(newName);
                        refreshFixturesFragment();
                        mFixtureName.setText(fixture.getName());
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClicked() {
                        dialog.dismiss();
                    }
                });
                // Accepts names of at least two characters whose first character is neither a
                // hyphen nor whitespace, followed by word characters, spaces or hyphens; "A1"
                // matches, "-A" and "A" do not.
                dialog.setPattern("^[^-\\s][\\w\\s-]+$");
                dialog.show(getChildFragmentManager(), BaseDialogFragment.TAG);
            }
        });

        mLayoutStartAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers the free start addresses in universe 0 for the shown fixture; the picked
                // entry comes back through onItemSelected.
                startAddressDialog = DialogListFragment.newInstance(getWelleToOptions(0, fixture), false, false);
                startAddressDialog.setListener(ChannelsFragment.this);
                startAddressDialog.refreshList();
                startAddressDialog.show(getActivity().getSupportFragmentManager(), "dialog_start_address");
            }
        });

        mButtonMode.setListener(new ButtonListener() {
            @Override
            public void onItemClick(DASButtonGroup buttonGroup, ButtonItem buttonItem) {
                // Position 0 selects faders and position 1 selects pan/tilt. All buttons are
                // cleared first, so exactly one ends up selected.
                buttonGroup.deselectAll();
                if (buttonItem.getPosition() == 0) {
                    faderMode = FaderMode.SHOW_MODE_FADERS;
                    showFadersMode();
                    buttonItem.setSelected(true);
                } else if (buttonItem.getPosition() == 1) {
                    // Without pan/tilt controllers the grid is refused: a toast is shown, the
                    // faders button is reselected and the fader view stays as it is.
                    if (hasPanTiltChannels()) {
                        faderMode = FaderMode.SHOW_MODE_PAN_TILT;
                        buttonItem.setSelected(true);
                        showPanTiltMode();
                    } else {
                        faderMode = FaderMode.SHOW_MODE_FADERS;
                        Toast.makeText(getContext(), getString(R.string.channel_fragment_btn_mode_show_grid), Toast.LENGTH_SHORT).show();
                        ((ButtonItem) buttonGroup.getItems().get(0)).setSelected(true);

                    }
                }
            }

            @Override
            public void onItemLongPress(DASButtonGroup buttonGroup, ButtonItem buttonItem) {
            }
        });


        // Sets the initial view from faderMode. showFixture below may switch it again for the
        // loaded fixture.
        if (faderMode == FaderMode.SHOW_MODE_FADERS) {
            /* Show Fader mode by default, if tiltPan channels is not active */
            showFadersMode();
            /* Active Fader Mode button if not explicitly active */
            ((ButtonItem) mButtonMode.getItems().get(0)).setSelected(true);
        } else if (faderMode == FaderMode.SHOW_MODE_PAN_TILT) {
            if (hasPanTiltChannels()) {
                showPanTiltMode();
                ((ButtonItem) mButtonMode.getItems().get(1)).setSelected(true);
            }
        }

        // Loads the fixture given to newInstance and then refreshes the labels, list, grid and
        // mode.
        showFixture(fixtureIndex, showMode); //Show the fixture on Fixture Index
        updatePanTiltLock(); /* Catches pantilt lock changes, from settings change */

        // One boolean preference switches both tip labels together.
        boolean activateTips = PreferencesHelper.instance.getDefaultPreferences(getContext()).getBoolean(DJApplication.showTipsKey, false);
        tvAddressTips.setVisibility(activateTips ? View.VISIBLE : View.GONE);
        tvFadersTips.setVisibility(activateTips ? View.VISIBLE : View.GONE);


        // Only the phone layout makes the library name open the edit dialog for this fixture
        // index.
        if (DeviceSupport.instance.isPhoneMode()) {
            mLibraryName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    welleToDialog = WelleToDialog.Companion.newInstance(fixtureIndex);
                    welleToDialog.show(getChildFragmentManager(), "EditWelleToDialog");
                }
            });
        }
    }

    /**
     * Collects the zero-based start channels in the universe where fixtureEdited fits without
     * overlapping another fixture, and returns them as sorted one-based strings. Example: a
     * 4-channel edited fixture E at 0 and a 2-channel fixture B at 10, listed E then B, give
     * channels 0-6 (start 7 would reach 10) and 12-508 (a start at 508 ends at 511), shown as
     * "1".."7" and "13".."509".
     */
    public ArrayList<String> getWelleToOptions(int universe, Fixture fixtureEdited) {
        ArrayList<String> options = new ArrayList<String>();
        ArrayList<Integer> channels = new ArrayList<>();

        Fixture previous = null;
        int lastStartAddress = 0;

        for (Fixture f : Fixture.findByUniverse(universe)) {
            int startAddress = f.getAddress();
            int endAddress = (startAddress + f.getChannelCount() - 1);
            // Channels the edited fixture needs beyond its first one; a gap must end this many
            // channels before the next fixture starts.
            int numOfLeds = fixtureEdited != null ? (fixtureEdited.getChannelCount() - 1) : 0;

            // Right after the edited fixture, the scan restarts at its own address so the channels
            // it occupies count as free.
            if (fixtureEdited != null && previous == fixtureEdited) {
                lastStartAddress = previous.getAddress();
            }
            if (f == fixtureEdited) {
                numOfLeds = 0;
            }
            // Adds each channel from the end of the last fixture up to the point where the edited
            // fixture would touch the next one; negative values are dropped.
            for (int ch = lastStartAddress; ch < (startAddress - numOfLeds); ch++) {
                if (ch >= 0) {
                    channels.add(ch);
                }
            }
            lastStartAddress = endAddress + 1;
            previous = f;
        }

        // Adds the tail after the last fixture, bounded by 512 minus the extra channels of the
        // edited fixture.
        if (fixtureEdited != null) {
            int endAddress = (512);
            int numOfLeds = (fixtureEdited.getChannelCount() - 1);

            if (previous == fixtureEdited) {
                lastStartAddress = previous.getAddress();
            }

            for (int ch = lastStartAddress; ch < (endAddress - numOfLeds); ch++) {
                if (ch >= 0) {
                    channels.add(ch);
                }
            }
        }
        // Sorting puts the candidates in ascending order.
        Collections.sort(channels);


        for (Integer ch : channels) {
            // Entries are shown one-based; onItemSelected subtracts 1 again.
            options.add(String.valueOf(ch + 1));
        }
        return options;
    }

    /**
     * Writes a grid limitation back into an effect's bounds. This is the reverse of the mapping
     * showFixture uses to build the limitation: pan edges are swapped when inverted and tilt is
     * flipped by subtracting from 65025.0F.
     */
    void syncPanTiltRect(PanTiltEffect pte, PanTiltLimitation limitation) {
        if (limitation.isPanInverted()) {
            pte.getState().getBounds().left = limitation.getRect().right;
            pte.getState().getBounds().right = limitation.getRect().left;
        } else {
            pte.getState().getBounds().left = limitation.getRect().left;
            pte.getState().getBounds().right = limitation.getRect().right;
        }
        if (limitation.isTiltInverted()) {
            // Tilt inversion swaps which grid edge is flipped into top and bottom.
            pte.getState().getBounds().top = 65025.0F - limitation.getRect().bottom;
            pte.getState().getBounds().bottom = 65025.0F - limitation.getRect().top;
        } else {
            pte.getState().getBounds().top = 65025.0F - limitation.getRect().top;
            pte.getState().getBounds().bottom = 65025.0F - limitation.getRect().bottom;
        }
    }

    @Override
    public void onLimitationChanged(DASPanTiltGrid grid, PanTiltLimitation limitation) {
        if (panTiltListener != null) {
            panTiltListener.onLimitationChanged(grid, limitation);
        }

        if (fixture == null) {
            return;
        }
        // Controllers of the shown fixture only; the limitation index below selects among them.
        final ArrayList<BaseController> pteList = fixture.getControllers(ControllerType.CONTROLLER_PAN_TILT_CHANNELS);
        if (pteList.size() > 0) {
            if (limitation == null) return;

            // The grid keeps its limitations in the same order showFixture added them, so the
            // index of the limitation is the index of the matching controller.
            final int idx = grid.getMapSelectedLimitation().indexOf(limitation);
            if (idx >= 0) {
                PanTiltEffect pte = (PanTiltEffect) pteList.get(idx);
                syncPanTiltRect(pte, limitation);
            }

            // In group mode the same controller index of every other fixture in the shown
            // fixture's groups gets the same rect; fixtures with fewer controllers are skipped.
            if (showMode == ShowMode.SHOW_MODE_FIXTURE_GROUP) {
                for (FixtureGroup group : fixture.getGroups()) {
                    for (Fixture fx : group.getFixtures()) {
                        if (fixture == fx) {
                            continue;
                        }
                        final ArrayList<BaseController> pteListComp = pteList;
                        if (pteListComp.size() > 0) {
                            final ArrayList<BaseController> pteList2 = fx.getControllers(ControllerType.CONTROLLER_PAN_TILT_CHANNELS);
                            if (idx >= 0 && idx < pteList2.size()) {
                                PanTiltEffect pte2 = (PanTiltEffect) pteList2.get(idx);
                                syncPanTiltRect(pte2, limitation);
                            }
                        }
                    }
                }
            }

            // After the bounds change, each effect from the global pan/tilt list is moved to the
            // selected anchor.
            final ArrayList<BaseController> panTiltStates = getPanTiltChannels();
            for (int i = 0; i < panTiltStates.size(); i++) {
                final PanTiltEffect pte = (PanTiltEffect) panTiltStates.get(i);
                updatePanTiltAnchor(pte, limitation);
            }
        }
    }


    /**
     * Clears the header first, so leftovers from the previous fixture never show, then fills it
     * for the new index. The pan/tilt cache is dropped because the fixture may change.
     */
    public void showFixture(int index, ShowMode showMode) {

        panTiltChannelsCache = null; // invalidate cache

        this.showMode = showMode;
        this.fixtureIndex = index;

        mFixtureIndex.setText("");
        mFixtureName.setText("");
        mEndAddress.setText("");

        mLibraryBrand.setText("");
        mLibraryName.setText("");
        mDipSwitch.setValue(0);

        // An empty list or an index out of range leaves no fixture; the list is refreshed to zero
        // items and the grid and mode stay as they were.
        if (Fixture.getAllFixtures().size() <= 0 || Fixture.getAllFixtures().size() <= index || index < 0) {
            fixture = null;
            mRecyclerchannels.getAdapter().notifyDataSetChanged();
            return;
        }

        fixture = Fixture.getAllFixtures().get(index);
        if (fixture != null) {
            lastStartAddress = fixture.getAddress();
        }

        // Group mode shows the base name and the fixture count of the first group, and hides the
        // address panel, since one address does not fit many fixtures.
        if (showMode == ShowMode.SHOW_MODE_FIXTURE_GROUP) {
            if (fixture.getGroups().size() > 0) {
                setFixtureName(getFixtureBaseName(fixture));
            }
            if (fixture.getGroups().size() > 0) {
                mLibraryBrand.setText(String.format(Locale.getDefault(), "%d fixtures", fixture.getGroups().get(0).getFixtures().size()));
            }
            mRelativeLayoutAddress.setVisibility(View.GONE);

            // Copies every override stored under the shown fixture's key prefix to the same
            // channel suffix of each fixture in its first group.
            if (!mDasArea.getChannelsOverride().isEmpty()) {
                SortedMap<String, String> channelToDelete = filterByPrefix(mDasArea.getChannelsOverride(), overrideKeyPrefix(fixture));
                for (String key : channelToDelete.keySet()) {
                    if (key != null && !key.isEmpty()) {
                        // The suffix is the text after the last underscore, i.e. the channel
                        // index.
                        String suffix = key.substring(key.lastIndexOf("_") + 1);
                        String value = mDasArea.getChannelsOverride().get(key);
                        // Only the fixtures of the first group receive the override
                        Iterator<FixtureGroup> iterator = fixture.getGroups().iterator();
                        if (iterator.hasNext()) {
                            for (Fixture fx : iterator.next().getFixtures()) {
                                mDasArea.putChannelOverride(getFixtureBaseName(fx) + "_" + fx.getAddress() + "_CHANNEL_" + suffix, value);
                            }
                        }
                    }
                }
            }

        } else {
            // Addresses are stored zero-based and shown one-based. Address 10 with 6 channels
            // shows start 11, end 16 and "- DMX 11-16".
            textViewStartAddress.setText(String.valueOf(fixture.getAddress() + 1));
            mFixtureIndex.setText(String.format(Locale.getDefault(), "%d", index + 1));

            try {
                // With an empty name, substring(0, -1) throws when the label has no dot, and the
                // catch then shows the whole label.
                setFixtureName(fixture.getName().equals("") ? fixture.getLibraryLabel().substring(0, fixture.getLibraryLabel().indexOf(".")) : fixture.getName());
            } catch (Exception ex) {
                setFixtureName(fixture.getLibraryLabel());
            }

            mEndAddress.setText(String.format(Locale.getDefault(), "%d", (fixture.getAddress() + fixture.getChannels().size())));
            mLibraryBrand.setText(String.format(Locale.getDefault(), "%s", fixture.getBrand() != null ? fixture.getBrand().trim() : ""));
            mLibraryName.setText(String.format(Locale.getDefault(), "- DMX %d-%d", (fixture.getAddress() + 1), (fixture.getAddress() + fixture.getChannels().size())));
            mDipSwitch.setValue(fixture.getAddress() + 1);
            mRelativeLayoutAddress.setVisibility(View.VISIBLE);

        }

        mRecyclerchannels.getAdapter().notifyDataSetChanged();


        // Rebuilds the grid limitations from the fixture's pan/tilt effects, in the controller
        // order that onLimitationChanged relies on.
        final ArrayList<BaseController> pteList = fixture.getControllers(ControllerType.CONTROLLER_PAN_TILT_CHANNELS);
        mPanTiltGrid.clearLimitations();

        for (BaseController controller : pteList) {
            PanTiltEffect pte = (PanTiltEffect) controller;
            final BeamShape pteRect = pte.getState();
            // Tilt is flipped by subtracting from 65025.0F; inverted axes swap the edges
            // afterwards.
            RectF rect = new RectF(pteRect.getBounds().left,
                    65025.0F - pteRect.getBounds().top,
                    pteRect.getBounds().right,
                    65025.0F - pteRect.getBounds().bottom);

            if (pteRect.isTiltInverted()) {
                rect.top = 65025.0F - pteRect.getBounds().bottom;
                rect.bottom = 65025.0F - pteRect.getBounds().top;
            }
            if (pteRect.isPanInverted()) {
                rect.left = pteRect.getBounds().right;
                rect.right = pteRect.getBounds().left;
            }
            // Each pass overwrites the grid's pan and tilt range, so the last controller added
            // sets it.
            mPanTiltGrid.setMinPan((int) rect.left);
            mPanTiltGrid.setMaxPan((int) rect.right);
            mPanTiltGrid.setMinTilt((int) (65025.0F - rect.bottom));
            mPanTiltGrid.setMaxTilt((int) (65025.0F - rect.top));
            final PanTiltLimitation limitation = mPanTiltGrid.addLimitation(rect);
            if (pteRect.isTiltInverted()) {
                limitation.setTiltInverted(true);
            }
            if (pteRect.isPanInverted()) {
                limitation.setPanInverted(true);
            }
            // In group mode only the first controller becomes a limitation.
            if (this.showMode == ShowMode.SHOW_MODE_FIXTURE_GROUP) {
                break;
            }
        }

        /* Fixture has PTE and PTE Mode previous selected */
        if (faderMode == FaderMode.SHOW_MODE_PAN_TILT && pteList.size() > 0 && hasPanTiltChannels()) {
            showPanTiltMode();
            /* Activate PAN_TILT button in Button Group */
            mButtonMode.deselectAll();
            ((ButtonItem) mButtonMode.getItems().get(1)).setSelected(true);
            /* Show faders mode in any other case...*/
        } else {
            showFadersMode();
            /* Activate FADERS button in Button Group */
            mButtonMode.deselectAll();
            ((ButtonItem) mButtonMode.getItems().get(0)).setSelected(true);
            // Falling back here resets faderMode, so a later fixture with pan/tilt opens on faders
            // until the user switches.
            faderMode = FaderMode.SHOW_MODE_FADERS;
        }
    }

    /**
     * Opens the same start-address list as the address panel click, but attached to this
     * fragment's child manager.
     */
    @Subscribe
    public void onEvent(StartAddressEvent event) {
        /*
        * Show a DialogListFragment listing the available start addresses
        * */
        startAddressDialog = DialogListFragment.newInstance(getWelleToOptions(0, fixture), false, false);
        startAddressDialog.setListener(ChannelsFragment.this);
        startAddressDialog.refreshList();
        startAddressDialog.show(getChildFragmentManager(), "dialog_start_address");
    }

    // EVENT BUS
    @Subscribe
    public void onEvent(FixtureRemovedEvent event) {
        // Drops every override stored under the removed fixture's key prefix, then posts the
        // changed area; a null fixture changes nothing.
        final Fixture fx = event.getFixture();
        if (fx != null) {
            final String keyFilter = overrideKeyPrefix(fx);
            SortedMap<String, String> channelToDelete = filterByPrefix(mDasArea.getChannelsOverride(), keyFilter);
            for (String s : channelToDelete.keySet()) {
                mDasArea.getChannelsOverride().remove(s);
            }
            EventBus.getDefault().post(new OverrideAreaEvent(mDasArea));
        }
    }


    // EVENT BUS
    @Subscribe(sticky = true)
    public void onEvent(ProjectViewStatesEvent event) {
        // Restores the area only when the view states hold a non-empty entry for the
        // channel-overrides id; its first entry's values feed both the area and a
        // ChannelOverridesEvent.
        if (event.getViewStates() != null && !event.getViewStates().isEmpty() &&
                event.getViewStates().get(getString(R.string.uid_channel_overrides)) != null &&
                !event.getViewStates().get(getString(R.string.uid_channel_overrides)).isEmpty()) {
            mDasArea.restoreViewState(event.getViewStates().get(getString(R.string.uid_channel_overrides)).get(0).getValues());
            EventBus.getDefault().post(new ChannelOverridesEvent(event.getViewStates().get(getString(R.string.uid_channel_overrides)).get(0).getValues()));
        }
        // Removing the sticky event stops it from being delivered again when the subscription is
        // made again in onStart.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        // The phone and tablet layouts must both contain every @BindView id, as ButterKnife binds
        // them all.
        if (DeviceSupport.instance.isPhoneMode()) {
            rootView = inflater.inflate(R.layout.channels_fragment_mobile, container, false);
        } else {
            rootView = inflater.inflate(R.layout.channels_fragment, container, false);
        }
        // Binds the annotated view fields; before this each of them is null.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onItemSelected(String dialogViewId, boolean isChecked) {

        // Without a fixture there is no address to change, and the dialog stays open.
        if (fixture == null) {
            return; //We need a fixture to set the startAddress to.
        }

        int startAddress;
        try {
            // The entry is a one-based address string from getWelleToOptions; any other text
            // throws NumberFormatException to the caller.
            startAddress = Integer.valueOf(dialogViewId);
        } catch (NumberFormatException nfe) {
            throw nfe;
        }

        // The label shows the one-based value, while the fixture stores it minus one.
        textViewStartAddress.setText(dialogViewId);


        // Override keys have the form "FIXTURE_<base name>_<0-based start>_CHANNEL_<index>", e.g.
        // "FIXTURE_Spot_10_CHANNEL_3". The filter must use the old start address, so this
        // re-keying runs before setStartAddress below.
        String keyChannelFilter = overrideKeyPrefix(fixture);
        // Selects the overrides of the fixture at its current address, so they can be moved under
        // the new one.
        SortedMap<String, String> channelToDelete = filterByPrefix(mDasArea.getChannelsOverride(), keyChannelFilter);
        for (String key : channelToDelete.keySet()) {
            // The kept suffix starts at the last underscore, so a key ending "_CHANNEL_3" keeps
            // "_3".
            String newKey = getFixtureBaseName(fixture) + "_" + (startAddress - 1) + "_CHANNEL" + key.substring(key.lastIndexOf("_"));
            // Removed before the new key is put, as both are the same when the address is kept.
            String value = mDasArea.getChannelsOverride().remove(key);
            mDasArea.putChannelOverride(newKey, value);
        }


        // Observers get the area after all keys have moved.
        EventBus.getDefault().post(new OverrideAreaEvent(mDasArea));

        // Stored zero-based: picking "11" sets address 10.
        fixture.setAddress(startAddress - 1);
        // Re-sets each channel to its own value once the address really differs, then records the
        // new address so picking the same entry again does nothing.
        if (startAddress - 1 != lastStartAddress) {
            for (Channel c : fixture.getChannels()) {
                c.setValue(c.getValue());
            }
            lastStartAddress = startAddress - 1;
        }

        /*
        * Refresh the fixtures list
        * */
        FixturesFragment fixturesFragment = (FixturesFragment) getActivity().getSupportFragmentManager().findFragmentByTag("DISPLAY_FIXTURES_FRAGMENT");
        if (fixturesFragment == null) {
            fixturesFragment = new FixturesFragment();
        }
        fixturesFragment.refreshFixtures();

        // Redraws the header, list and grid for the moved fixture at the same index and mode.
        showFixture(fixtureIndex, showMode);
        mEndAddress.setText(String.format(Locale.getDefault(), "%d", (fixture.getAddress() + fixture.getChannels().size())));
        // The phone edit dialog, if it has been opened, refreshes its labels for the new address.
        if (welleToDialog != null) {
            welleToDialog.refreshLabels();
        }
        // startAddressDialog was assigned by whichever of the two openers showed the list.
        startAddressDialog.dismiss();
    }

    private void setFixtureName(String fixtureName) {
        mFixtureName.setText(fixtureName);
    }

    /**
     * One column per channel of the shown fixture, in list order; a column's position is also the
     * channel index used for group mirroring.
     */
    class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {

        @Override
        public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.channels_col_view, parent, false);
            return new ChannelViewHolder(itemView);
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getItemCount() {
            // No fixture means an empty strip.
            if (fixture == null) {
                return 0;
            }
            return fixture.getChannels().size();
        }


        @Override
        public void onBindViewHolder(ChannelViewHolder viewHolder, int position) {
            viewHolder.bindPosition(position);
        }

        // Holds the slider, name and value views of one channel column
        class ChannelViewHolder extends RecyclerView.ViewHolder implements SliderListener {

            private DASSlider slider;
            private TextView valueView;
            private TextView name;
            private Channel channel;

            /**
             * Each slider covers 0-255 and reports touches and mode changes back to this holder.
             */
            public ChannelViewHolder(View view) {
                super(view);

                slider = view.findViewById(R.id.slider);
                slider.setMaxValue(255);
                slider.setMinValue(0);
                slider.setListener(this);
                name = view.findViewById(R.id.name);
                valueView = view.findViewById(R.id.value);
            }

            /**
             * Binding checks the position against the current count, because the fixture can
             * change between layout passes.
             */
            public void bindPosition(int position) {
                if (position < 0 || position >= getItemCount()) {
                    return;
                }
                channel = fixture.getChannels().get(position);
                name.setText(channel.getName());
                bindSliderState(channel, slider, valueView);
            }

            @Override
            public void onTouchMove(View view, int value, int x, int y) {
                // Stops the horizontal list from taking over the touch while a slider is dragged;
                // onTouchUp releases it.
                mRecyclerchannels.requestDisallowInterceptTouchEvent(true);
                if (fixture == null) {
                    return;
                }
                // -1 means the holder is not at a known position, so the move is ignored.
                int channelNum = getAdapterPosition();
                if (channelNum == -1) {
                    return;
                }

                // Writes the value to the bound channel and redraws the slider and label from that
                // channel.
                this.channel.setValue(value);
                bindSliderState(this.channel, slider, valueView);

                if (showMode == ShowMode.SHOW_MODE_FIXTURE) {
                    return;
                }

                // Group mode copies the value to the channel at the same position in every other
                // fixture of each group, skipping fixtures with fewer channels.
                for (FixtureGroup group : fixture.getGroups()) {
                    for (Fixture fx : group.getFixtures()) {
                        if (fixture != fx) {
                            if (channelNum < fx.getChannels().size()) {
                                fx.getChannels().get(channelNum).setValue(value);
                            }
                        }
                    }
                }

            }

            @Override
            public void onTouchUp(View view, int value, int x, int y) {
                // The override is stored only on release, not during the drag. Keys take the form
                // "<base name>_<zero-based address>_CHANNEL_<index>", e.g. "Spot_10_CHANNEL_3".
                mRecyclerchannels.requestDisallowInterceptTouchEvent(false);
                //Save the value in channelOverrides local Map
                if (showMode == ShowMode.SHOW_MODE_FIXTURE) {
                    mDasArea.putChannelOverride(
                            getFixtureBaseName(fixture) + "_" + fixture.getAddress() + "_CHANNEL_" + this.channel.getIndex(),
                            String.valueOf(value));
                    EventBus.getDefault().post(new OverrideAreaEvent(mDasArea));
                } else {
                    // This loop does not skip the shown fixture, so it also gets its override
                    // here.
                    for (FixtureGroup group : fixture.getGroups()) {
                        for (Fixture fx : group.getFixtures()) {
                            if (getAdapterPosition() < fx.getChannels().size()) {
                                mDasArea.putChannelOverride(
                                        getFixtureBaseName(fx) + "_" + fx.getAddress() + "_CHANNEL_" + this.channel.getIndex(),
                                        String.valueOf(value));

                            }
                        }
                    }
                    EventBus.getDefault().post(new OverrideAreaEvent(mDasArea));
                }
            }

            @Override
            public void onTouchDown(View view, int value, int x, int y) {

            }

            /**
             * Resetting unlocks the channel, returns it to its default value and deletes its
             * override; group mode does the same for the matching channel of the other fixtures.
             */
            @Override
            public void onSliderReset(DASSlider slider) {
                if (fixture == null) {
                    return;
                }
                int channelNum = getAdapterPosition();
                if (channelNum == -1) {
                    return;
                }

                channel.unlock();
                channel.setValue(channel.getDefaultValue());

                bindSliderState(channel, slider, valueView);

                // The fixtures list is refreshed so it shows the unlocked state.
                refreshFixturesFragment();
                mDasArea.removeChannelOverride(getFixtureBaseName(fixture) + "_" + fixture.getAddress() + "_CHANNEL_" + channel.getIndex());
                if (showMode == ShowMode.SHOW_MODE_FIXTURE) {
                    EventBus.getDefault().post(new OverrideAreaEvent(mDasArea));
                    return;
                }
                for (FixtureGroup group : fixture.getGroups()) {
                    for (Fixture fx : group.getFixtures()) {
                        if (fixture != fx) {
                            if (channelNum < fx.getChannels().size()) {
                                mDasArea.removeChannelOverride(getFixtureBaseName(fx) + "_" + fx.getAddress() + "_CHANNEL_" + channel.getIndex());
                                fx.getChannels().get(channelNum).unlock();
                                fx.getChannels().get(channelNum).setValue(channel.getDefaultValue());

                            }
                        }
                    }
                }
                EventBus.getDefault().post(new OverrideAreaEvent(mDasArea));
            }

            /**
             * Only the change into RESET acts: it locks the channel and stores the slider's
             * current value as its override, mirrored to the group in group mode. Other changes
             * are left to onSliderReset.
             */
            @Override
            public void onSliderModeChanged(DASSlider slider, SliderMode mode, SliderMode nextMode) {

                if (fixture == null) {
                    return;
                }
                if (nextMode == SliderMode.RESET) {
                    int channelNum = getAdapterPosition();
                    if (channelNum == -1) {
                        return;
                    }
                    channel.lock();
                    bindSliderState(channel, slider, valueView);
                    refreshFixturesFragment();
                    mDasArea.putChannelOverride(
                            getFixtureBaseName(fixture) + "_" + fixture.getAddress() + "_CHANNEL_" + channel.getIndex(),
                            String.valueOf(slider.getValue()));
                    if (showMode == ShowMode.SHOW_MODE_FIXTURE) {
                        EventBus.getDefault().post(new OverrideAreaEvent(mDasArea));
                        return;
                    }
                    for (FixtureGroup group : fixture.getGroups()) {
                        for (Fixture fx : group.getFixtures()) {
                            if (fixture != fx) {
                                if (channelNum < fx.getChannels().size()) {
                                    mDasArea.putChannelOverride(
                                            getFixtureBaseName(fx) + "_" + fx.getAddress() + "_CHANNEL_" + channel.getIndex(),
                                            String.valueOf(slider.getValue()));
                                    fx.getChannels().get(channelNum).lock();
                                }
                            }
                        }
                    }
                    EventBus.getDefault().post(new OverrideAreaEvent(mDasArea));

                }
            }
        }
    }

    /**
     * Hides the area and the grid, shows the fader list, and shows the address panel only in
     * fixture mode; the area comes back with the faders text.
     */
    private void showFadersMode() {
        DJApplication.hideView(mDasArea);
        DJApplication.hideView(mPanTiltGrid);

        mDasArea.setText(R.string.das_area_faders_text);
        if (mRecyclerchannels.getVisibility() != View.VISIBLE) {
            DJApplication.showView(mRecyclerchannels);
        }
        if (showMode == ShowMode.SHOW_MODE_FIXTURE && mRelativeLayoutAddress.getVisibility() != View.VISIBLE) {
            DJApplication.showView(mRelativeLayoutAddress);
        }
        if (mDasArea.getVisibility() != View.VISIBLE) {
            DJApplication.showView(mDasArea);
        }
    }

    /**
     * Hides the area, the list and the address panel, then shows the grid, and the area again with
     * the pan/tilt text.
     */
    private void showPanTiltMode() {
        DJApplication.hideView(mDasArea);
        DJApplication.hideView(mRecyclerchannels);
        DJApplication.hideView(mRelativeLayoutAddress);

        mDasArea.setText(R.string.das_area_pan_tilt_text);

        if (mPanTiltGrid.getVisibility() != View.VISIBLE) {
            DJApplication.showView(mPanTiltGrid);
        }
        if (mDasArea.getVisibility() != View.VISIBLE) {
            DJApplication.showView(mDasArea);
        }
    }

}
