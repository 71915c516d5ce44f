/*
 * Runs the top control bar: a power button that starts or stops DMX output and blinks while
 * LedBinding reports no connection, a tap-tempo button, a BPM readout, a microphone level, a tips
 * toggle and a row of automood levels. Presses go to the host's live fragment and its engine,
 * while DMX ticks, audio callbacks, automood changes and EventBus events flow back into the views,
 * often through runOnUiThread. One Handler made in onCreate drives the red and grey blink.
 * firstLaunch and automoodLevel outlive view recreation of the same instance, so a rebuilt view
 * gets back its power state and mood.
 */
package com.gartaro.djapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.audio.AudioInput;
import app.audio.AudioInput.AudioListener;
import app.audio.AudioSample;
import base.BaseFragment;
import buttons.ButtonItem;
import buttons.ButtonListener;
import app.device.MainHost;
import app.device2.SettingsManager;
import app.event.AutomoodResetEvent;
import app.event.EngineReadyEvent;
import app.event.RefreshEvent;
import app.event.TapRequestEvent;
import app.event.WheelTouchEvent;
import app.alratro.Automood;
import app.alratro.DmxEngine;
import app.alratro.DmxEngine.DmxListener;
import app.midi.MidiDeviceCallback;
import app.support.DeviceSupport;
import app.support.PreferencesHelper;
import fixture.LedBinding;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartaro.djapp.design.components.DASButton;
import com.gartaro.djapp.design.components.DASLevel;
import com.gartaro.djapp.design.components.dasButtonGroup.DASButtonGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TopFragment extends BaseFragment implements ButtonListener, DmxListener, AudioListener, Automood.Listener {

	private Context context;

	/**
	 * Mirrors the stored showTipsKey preference; loaded in onStart and flipped by the tips click.
	 */
	private boolean tipsVisible;

	@BindView(R.id.icon_tap)
	ImageView mIconTap;

	@BindView(R.id.led_button_tap)
	DASButton mLedButtonTap;

	@BindView(R.id.bpm_value)
	TextView mBpmValue;

	@BindView(R.id.button_power)
	DASButton mButtonPower;

	@BindView(R.id.button_tap)
	DASButton buttonTap;

	@BindView(R.id.automoods)
	DASButtonGroup mAutomood;

	@BindView(R.id.button_menu)
	ImageView menuButton;

	@BindView(R.id.das_level_micro)
	DASLevel microphone;

	@BindView(R.id.top_fragment_tv_tips)
	TextView tvTips;

	/**
	 * Host activity from onAttach, cleared in onDetach; callbacks that can arrive later check it
	 * for null.
	 */
	private MainHost listener;

	/**
	 * Filled by TopFragmentInjector; onDmxTick sends the TapTempo On and Off actions through it.
	 */
	MidiDeviceCallback tracker;

	/**
	 * Indexed by automood position minus one: position 1 loads lowMoodPresets.xml, position 3
	 * loads hotMoodPresets.xml, and position 0 loads none.
	 */
	private String[] moodPresetFiles = new String[]{
			"lowMoodPresets.xml",
			"medMoodPresets.xml",
			"hotMoodPresets.xml"
	};

	/**
	 * Created in onCreate; startPowerBlink and stopPowerBlink skip it while it is still null.
	 */
	private Handler handler;
	private Integer automoodLevel = 0; //var to save automoodLevel
	/**
	 * True from onCreate until the first onViewCreated; later views of the same instance restore
	 * state instead of selecting position 0.
	 */
	private boolean firstLaunch = true;

	// Runnable task to blink red power button
	private Runnable redBlinkTask = new Runnable() {
		@Override
		public void run() {
			// The colour change is skipped when the fragment has no context.
			if (getContext() != null) {
				mButtonPower.setTopColorOff(ContextCompat.getColor(getContext(), R.color.redTopGradient));
				mButtonPower.setBottomColorOff(ContextCompat.getColor(getContext(), R.color.redBottomGradient));
			}
			// Grey follows 100 ms later and this task repeats after 2000 ms, giving a 100 ms red
			// flash every 2 s until stopPowerBlink removes both tasks.
			handler.postDelayed(greyBlinkTask, 100);
			handler.postDelayed(this, 2000);
		}
	};

	// Runnable task to blink grey power button
	private Runnable greyBlinkTask = new Runnable() {
		@Override
		public void run() {
			if (getContext() != null) {
				mButtonPower.setTopColorOff(ContextCompat.getColor(getContext(), R.color.greyTopGradient));
				mButtonPower.setBottomColorOff(ContextCompat.getColor(getContext(), R.color.greyBottomGradient));
			}
		}
	};

	/**
	 * Maps a position to a mood: 0 OFF, 1 SLOW, 2 MEDIUM, 3 HOT; other values leave the mood
	 * unchanged, and the switch unboxes the Integer, so null would throw.
	 */
	private void applyAutomoodLevel(Integer automoodLevel) {
		switch (automoodLevel) {
			case 0:
				Automood.Companion.get().setMood(Automood.MoodLevel.OFF);
				break;
			case 1:
				//set low mood
				Automood.Companion.get().setMood(Automood.MoodLevel.SLOW);
				break;
			case 2:
				//set medium mood
				Automood.Companion.get().setMood(Automood.MoodLevel.MEDIUM);
				break;
			case 3:
				//set heat mood
				Automood.Companion.get().setMood(Automood.MoodLevel.HOT);
				break;
		}
	}

	@OnClick(R.id.button_power)
	public void onButtonPowerClicked() {
		// With no connection the press asks the live fragment to start DMX; otherwise it stops it.
		if (!LedBinding.isConnected()) {
			listener.getLiveFragment().setDmxRunning(true);
		} else {
			listener.getLiveFragment().setDmxRunning(false);
		}
	}

	@OnClick(R.id.button_tap)
	public void onButtonTapClicked() {
		listener.getLiveFragment().getEngine().tap();
	}

	@Subscribe
	public void onEvent(TapRequestEvent event) {
		if (getActivity() != null) {
			// Replays the tap through the bound button's click listener on the UI thread, so it
			// follows the same onButtonTapClicked path as a finger tap.
			getActivity().runOnUiThread(() -> buttonTap.callOnClick());
		}
	}

	private void resetAutomood() {
		// All items are cleared first so position 0 ends up as the only selected one.
		mAutomood.deselectAll();
		mAutomood.selectItem(0);
		Automood.Companion.get().setMood(Automood.MoodLevel.OFF);
	}

	@Subscribe
	public void onEvent(AutomoodResetEvent event) {
		resetAutomood();
	}

	@Subscribe()
	public void onEvent(WheelTouchEvent event) {
		resetAutomood();
	}

	@Subscribe
	public void onEvent(RefreshEvent event) {
		Automood.Companion.get().refresh();
	}

	@OnClick(R.id.button_menu)
	public void onButtonMenuClicked() {
		listener.findFragment("MENU_DIALOG_FRAGMENT");
	}

	@OnClick(R.id.tips)
	public void onImageViewLogoClicked() {
		// The new flag is stored, shown on the tips text and passed to the live fragment's
		// setAllPanelsEnabled, so all three agree.
		tipsVisible = !tipsVisible;
		SharedPreferences prefs = PreferencesHelper.instance.getDefaultPreferences(getContext());
		prefs.edit().putBoolean(DJApplication.showTipsKey, tipsVisible).apply();
		tvTips.setVisibility(tipsVisible ? View.VISIBLE : View.GONE);
		if (listener != null) {
			listener.getLiveFragment().setAllPanelsEnabled(tipsVisible);
		}
	}

	public static TopFragment newInstance() {
		return new TopFragment();
	}

    @Override
    protected void injectDependencies() { getComponent(getActivity()).inject(this); }

    public TopFragment() {
		Log.d("DEBUG_DJ_APP", "Create TopFragment");
	}

	@Override
	public void onStart() {
		super.onStart();
		// The flag is reread on every start, so the live fragment's panels follow the stored
		// value.
		SharedPreferences prefs = PreferencesHelper.instance.getDefaultPreferences(getContext());
		tipsVisible = prefs.getBoolean(DJApplication.showTipsKey, false);
		if (listener != null) {
			listener.getLiveFragment().setAllPanelsEnabled(tipsVisible);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration spans onResume to onPause, so tap, reset, wheel-touch and refresh events
		// are handled only while the fragment is in the foreground.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view;
		// Whichever layout is inflated must contain every id the view binding requires.
		if (DeviceSupport.instance.isPhoneMode()) {
			view = inflater.inflate(R.layout.top_fragment_mobile, container, false);
		} else {
			view = inflater.inflate(R.layout.top_fragment, container, false);
		}
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        SharedPreferences prefs = PreferencesHelper.instance.getDefaultPreferences(getContext());
        tvTips.setVisibility(prefs.getBoolean(DJApplication.showTipsKey, false) ? View.VISIBLE : View.GONE);

        // blink red or grey colors when view created
		if (LedBinding.isConnected()) {
			stopPowerBlink();
		} else {
			startPowerBlink();
		}

		// The level runs from 0 to 100, and onAudioStarted feeds it the first sample as an int.
		microphone.setMinValue(0);
		microphone.setMaxValue(100);

		Automood.Companion.get().addListener(this);
		// Reads listener, so onAttach must already have set it.
		Automood.Companion.get().setEngine(listener.getLiveFragment().getEngine());

		mAutomood.setListener(this);
		// On the first view the automood row starts at position 0; a rebuilt view gets the saved
		// automoodLevel and power display back from restorePowerState.
		if (!firstLaunch) {
			restorePowerState();
		} else {
			mAutomood.selectItem(0);
		}
		firstLaunch = false;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		// A host that is not a MainHost makes the cast fail; the rethrown exception names the
		// context.
		try {
			listener = (MainHost) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The view's automood registration ends here, so the app-wide Automood keeps no
		// detached fragment.
		Automood.Companion.get().removeListener(this);
		listener = null;
		context = null;
	}

	@Override
	public void onDmxTick(final DmxEngine engine, long time) {
		// The BPM text is changed on the UI thread; without an activity the update is skipped.
		if (mBpmValue != null && getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mBpmValue.setText("" + engine.getBpm());
				}
			});
		}

		if (mLedButtonTap == null)
			return;

		// A view with no Handler is not attached to a window, so the LED flash is skipped.
		if (mLedButtonTap.getHandler() == null)
			return;

		// Each tick lights the tap LED and sends TapTempo On; the runnable below turns it off and
		// sends TapTempo Off 100 ms later.
		mLedButtonTap.setButtonPressed(true);
		tracker.sendAction("TapTempo On", -1);

		if (mLedButtonTap != null && mLedButtonTap.getHandler() != null) {
			mLedButtonTap.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mLedButtonTap.setButtonPressed(false);
					tracker.sendAction("TapTempo Off", -1);
				}
			}, 100);
		}
	}

	@Override
	public void onDmxChannel(DmxEngine engine, int speed, int amount) {
		if (mBpmValue != null) {
			mBpmValue.setText("" + speed);
		}
	}

	// Call this method to restore power button state
	public void restorePowerState() {
		// When connected the button just shows pressed; otherwise any queued red task is removed
		// before an immediate post, so exactly one blink chain runs.
		if (LedBinding.isConnected()) {
			mButtonPower.setButtonPressed(true);
		} else {
			handler.removeCallbacks(redBlinkTask);
			handler.post(redBlinkTask);
		}
		mAutomood.selectItem(automoodLevel);
		applyAutomoodLevel(automoodLevel);
	}

	// Call this method to enable blink power button
	public void startPowerBlink() {
		// Not pressed marks power as off; the first red flash comes 2000 ms after this call.
		if (mButtonPower != null) {
			mButtonPower.setButtonPressed(false);
		}
		if (handler != null) {
			handler.postDelayed(redBlinkTask, 2000);
		}
	}

	// Call this method to disable blink power button
	public void stopPowerBlink() {
		if (mButtonPower != null) {
			mButtonPower.setButtonPressed(true);
		}
		if (handler != null) {
			handler.removeCallbacks(redBlinkTask);
			handler.removeCallbacks(greyBlinkTask);
		}
	}

	@Override
	public void onAutomoodChanged() {
		// Checked here and again inside the runnable, since the host or engine can go away before
		// the UI thread runs it.
		if (listener == null || listener.getLiveFragment() == null || Automood.Companion.get().getEngine() == null) {
			return;
		}

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (Automood.Companion.get().getEngine() == null || listener == null || listener.getLiveFragment() == null) {
					return;
				}
				// The engine is linked to the live fragment before EngineReadyEvent tells
				// subscribers it is usable.
				Automood.Companion.get().getEngine().attachLive(listener.getLiveFragment());
				EventBus.getDefault().post(new EngineReadyEvent());
			}
		});
	}

	@Override
	public void onItemClick(DASButtonGroup buttonGroup, ButtonItem buttonItem) {
		buttonGroup.deselectAll();
		buttonItem.setSelected(true);
		// For the automood group, position 2 for example saves 2, loads medMoodPresets.xml
		// asynchronously under AUTOMOOD_TAG and sets MEDIUM, while position 0 loads nothing and
		// sets OFF.
		if (buttonGroup.equals(mAutomood)) {
			automoodLevel = buttonItem.getPosition(); //save automoodLevel
			if (buttonItem.getPosition() > 0) {
				listener.getProjectManager().loadPresetsAssetFileAsync(moodPresetFiles[buttonItem.getPosition() - 1], SettingsManager.PresetTag.AUTOMOOD_TAG, false);
			}

			applyAutomoodLevel(buttonItem.getPosition());
		}
	}

	@Override
	public void onItemLongPress(DASButtonGroup buttonGroup, ButtonItem buttonItem) {
	}

	@Override
	public void onAudioStarted(AudioInput input) {
		// Skipped when the level view is unbound or there is no input.
		if (microphone == null || input == null)
			return;

		microphone.setValue((int) input.getSamples()
				.get(0)
				.getValue());
	}

	@Override
	public void onAudioSample(AudioInput input, AudioSample sample) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This Handler and the true firstLaunch below make the first onViewCreated select position
		// 0 and let the blink methods post tasks.
		handler = new Handler();
		// reset flag
		firstLaunch = true;
	}
}
