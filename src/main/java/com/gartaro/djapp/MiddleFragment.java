/*
 * Drives the middle control panel of the lighting screen: four rotary buttons (gobo, prism, iris,
 * zoom) that read and write fixture channels through ChannelManager managers, and five circle
 * buttons for special effects (smoke, blackout, wow, blinder, freeze) that act while held. When
 * the view is created, refreshChannels loads the current channel values and presets into the
 * rotary buttons, and later rotary changes are written back through the managers. A special-effect
 * press halts or pauses the live fragment's running devices and starts a BaseEffect. On release,
 * control goes back to those devices, and a ChannelFadeTransition fades the halted ones in again.
 * EventBus ButtonTouchEvents drive the same touch handlers, ButtonEvents latch a button, and
 * PresetEvents reapply gobo and prism presets. Gobo and prism state is saved in onStop and
 * restored when the view is created again.
 */
package com.gartaro.djapp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import app.support.DeviceSupport;
import fixture.FixtureKeys;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;

import com.gartaro.djapp.design.components.DASCircleButton;
import com.gartaro.djapp.design.components.dasRotaryButton.DASRotaryButton;

import app.device.MainHost;

import app.device2.AppDirectory;
import app.device2.AppDirectoryListener;

import app.effect.BaseEffect;
import app.effect.ShutterDimmerEffect;

import app.fixture.manager.ChannelManager;
import app.fixture.manager.GoboManager;
import app.fixture.manager.ManagerType;
import app.fixture.manager.PrismManager;
import app.fixture.manager.SmokeManager;

import app.lighting.controller.BaseController;
import app.lighting.controller.ControllerType;
import app.lighting.controller.GoboRotController;
import app.lighting.controller.PrismEffect;

import app.midi.MidiDeviceCallback;

import app.pattern.AbstractEffect;

import app.transition.ChannelFadeTransition;
import app.transition.Transition;
import app.transition.TransitionListener;

import effects.BaseColorEffect;

import fixture.Channel;
import fixture.ChannelBinding;
import fixture.Fixture;
import fixture.FixtureGroup;

import rotary.ButtonType;
import rotary.RotaryButtonListener;

import base.BaseFragment;

import lighting.library.ChannelParameter;
import lighting.library.PrismType;
import lighting.library.SslPreset;

import selection.ButtonEvent;

import app.effect2.DmxDevice;

import touch.ButtonTouchEvent;

import ui.grid.GridFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.preset.PresetEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The host activity must implement MainHost. The class also listens to its rotary buttons, to the
 * gobo grid's selection and to AppDirectory file events, of which only onFileOpened does any work.
 */
public class MiddleFragment extends BaseFragment implements RotaryButtonListener,
		GridFragment.SelectionListener, AppDirectoryListener {

	/**
	 * Set in onAttach and cleared in onDetach. Most handlers below call getLiveFragment() on it
	 * without a null check, so they must only run while the fragment is attached.
	 */
	private MainHost liveChangeListener;

	/**
	 * The blinder or wow effect being held right now. It is set on press and cleared on release,
	 * so a release can tell whether another press replaced it. Blackout and freeze halt it but do
	 * not take its place.
	 */
	public BaseEffect currentEffect;

	@BindView(R.id.rotaryButton_gobo) DASRotaryButton mGoboButton;
	@BindView(R.id.rotaryButton_prism) DASRotaryButton mPrismButton;
	@BindView(R.id.rotaryButton_iris) DASRotaryButton mIrisButton;
	@BindView(R.id.rotaryButton_zoom) DASRotaryButton mZoomButton;

	@BindView(R.id.middle_fragment_tv_automood_tips) TextView tvAutomoodTips;
	@BindView(R.id.middle_fragment_tv_gobo_prism_tips) TextView tvGoboPrismTips;
	@BindView(R.id.middle_fragment_tv_special_effects_tips) TextView tvSpecialEffectsTips;

	@BindView(R.id.circleButton_blackout) DASCircleButton buttonBlackout;
	@BindView(R.id.circleButton_blinder) DASCircleButton buttonBlinder;
	@BindView(R.id.circleButton_freeze) DASCircleButton buttonFreeze;
	@BindView(R.id.circleButton_wow) DASCircleButton buttonWow;
	@BindView(R.id.circleButton_smoke) DASCircleButton buttonSmoke;

	/**
	 * Fade engine shared by the blinder and wow releases. Its listener, set in onCreate, adds
	 * dimmer and shutter controllers to fades from the blinder into a colour effect, and locks
	 * both sides of the live fragment while a fade runs.
	 */
	private Transition effectEngine;

	/**
	 * Receives a sendAction call with the effect's index (0 smoke, 1 blackout, 2 wow, 3 blinder, 4
	 * freeze) on each press and on each release that is not diverted to lockAndNotify.
	 */
	MidiDeviceCallback logger;

	/**
	 * Special-effect button latched by a ButtonEvent. restoreSpecialEffectButtons relocks it by id
	 * after the view is rebuilt, and each completed release in a touch handler clears it.
	 */
	private DASCircleButton selectedButton;

	public MiddleFragment() {
		Log.d("DEBUG_DJ_APP", "Create MiddleFragment");
	}

	/**
	 * Scratch list that each method reading a manager's controllers overwrites. No method reads it
	 * before assigning it.
	 */
	private ArrayList<BaseController> channelControllers = new ArrayList<>();
	/**
	 * channelPoints lists the point channels built by rebuildChannelMap, and pointControllers maps
	 * each point to every controller attached to it. applyPresets clears and rebuilds both.
	 */
	private ArrayList<Channel> channelPoints = new ArrayList<>();
	private HashMap<Channel, ArrayList<BaseController>> pointControllers
		= new HashMap<>();
	/**
	 * Bindings of every point, flattened in channelPoints order. applyPresets treats each preset
	 * value as an index into this list.
	 */
	private ArrayList<ChannelBinding> channelLinks = new ArrayList<>();
	/**
	 * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
	 * the fragment. pendingRunnable holds the delayed prism fade so that the next blinder press
	 * can cancel it.
	 */
	private Handler handler = new Handler();
	private Runnable pendingRunnable;

	// A new point starts with the first channel or whenever the channel's profile changes
	private Channel addChannelPoint(Channel channel,
									BaseController controller,
									ArrayList<Channel> orderedChannels,
									Channel previousPoint) {
		// Example: channels A and B share one definition and C has another. A opens a point, B
		// joins A's controller list, and C opens a second point, so the returned current point is
		// A, A, then C. Definitions are compared by reference, not by equals.
		boolean newPoint = false;
		if (previousPoint == null) {
			newPoint = true;
		}

		if (previousPoint != null) {
			if (previousPoint.getDefinition() != channel.getDefinition()) {
				newPoint = true;
			}
		}

		// A new point gets its own controller list and is also appended to the caller's
		// orderedChannels, which the later fixtures of the group index by position.
		if (newPoint) {
			ArrayList<BaseController> newControllers = new ArrayList<>();
			newControllers.add(controller);
			channelPoints.add(channel);
			pointControllers.put(channel, newControllers);
			orderedChannels.add(channel);

			if (previousPoint == null && controller.getType() == ControllerType.CONTROLLER_NO_TYPE) {
			}

			previousPoint = channel;
		} else {
			// The contains check keeps each controller at most once per point, however many of its
			// channels fall into that point.
			if (!pointControllers.get(previousPoint).contains(controller)) {
				pointControllers.get(previousPoint).add(controller);
			}
		}

		return previousPoint;
	}

	/**
	 * Pauses the live screen's colour and move effects while a special effect is held.
	 */
	private void pauseLiveEffects() {
		if (liveChangeListener.getLiveFragment().getRightModel() != null) {
			liveChangeListener.getLiveFragment().getRightModel().pause();
		}
		if (liveChangeListener.getLiveFragment().getLeftController() != null) {
			liveChangeListener.getLiveFragment().getLeftController().pause();
		}
	}

	/**
	 * Starts the live screen's colour and move effects again, with the sync modes it holds, after
	 * a special effect paused them.
	 */
	private void resumeLiveEffects() {
		if (liveChangeListener.getLiveFragment().getRightModel() != null) {
			liveChangeListener.getLiveFragment().getRightModel().start(
					liveChangeListener.getLiveFragment().getRightIndex());
		}
		if (liveChangeListener.getLiveFragment().getLeftController() != null) {
			liveChangeListener.getLiveFragment().getLeftController().start(
					liveChangeListener.getLiveFragment().getLeftIndex());
		}
	}

	/**
	 * Disabled buttons are drawn at half opacity and enabled ones at full. The handlers use this
	 * so that while one of blackout, blinder, wow or freeze is held, the other three cannot be
	 * pressed.
	 */
	private void setButtonsEnabled(DASCircleButton[] buttons, boolean enabled) {
		for (DASCircleButton button : buttons) {
			button.setEnabled(enabled);
			button.setAlpha(enabled ? 1.0f : 0.5f);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// This registration pairs with the unregister in onStop, so ButtonEvent, PresetEvent and
		// ButtonTouchEvent arrive only while the fragment is started.
		EventBus.getDefault().register(this);
	}

	/**
	 * Sets the gobo button from the first gobo controller whose channel resolves to a rotation
	 * preset or a non-default preset. A null sourceChannel is taken from the first controller that
	 * has channels and is then kept, so every later controller is checked against that same
	 * channel rather than its own.
	 */
	private void applyGoboChannels(Channel sourceChannel) {
		channelControllers = ChannelManager.getManager(ManagerType.MANAGER_GOBO_CHANNELS).getChannels();
		for (BaseController baseController : channelControllers) {
			if (baseController == null) {
				continue;
			}

			ArrayList<Channel> points = baseController.getChannels();
			if (points.size() > 0) {
				if (sourceChannel == null) {
					sourceChannel = points.get(0);
				}

				// applyGoboPoint returns true for a rotation preset, or for a non-default preset
				// once goboPresetSet is set. Either result stops the scan.
				if (applyGoboPoint(sourceChannel)) break;
			}

			ArrayList<ChannelBinding> channels = baseController.getFixtureChannels();
			if (channels.size() > 0) {
				if (sourceChannel == null) {
					sourceChannel = channels.get(0).getChannel();
				}

				if (applyGoboPoint(sourceChannel)) break;
			}
		}
	}

	/**
	 * Only ever set to true, at the first gobo rotation preset. From then on, non-default gobo
	 * presets also end the gobo scan, and applyGoboRotation skips every controller.
	 */
	private boolean goboPresetSet = false;

	private boolean applyGoboPoint(Channel point) {
		if (point != null) {
			SslPreset preset = point.getDefinition().findPreset(point.getValue());
			if (preset != null) {
				// The mapping below divides by the preset's DMX width, so a rotation preset whose
				// start equals its end throws ArithmeticException.
				if (preset.getPresetType() == ChannelParameter.AttributeName.SSL_PR_GOBO_ROT) {
					// Map the preset's DMX range onto the button range
					int value = mGoboButton.getMinValue() +
							(mGoboButton.getMaxValue() - mGoboButton.getMinValue()) *
									(point.getValue() - preset.getDmxStart()) /
									(preset.getDmxEnd() - preset.getDmxStart());

					// Example with the 0..255 range: a preset spanning DMX 100..150 and a channel
					// value of 125 give 0 + 255 * 25 / 50 = 127 after integer division. A reversed
					// preset (paramMax below paramMin) mirrors that to 255 - 127 + 0 = 128.
					if (preset.getParamMax() < preset.getParamMin()) {
						value = mGoboButton.getMaxValue() - value + mGoboButton.getMinValue();
					}

					mGoboButton.setValue(value);
					goboPresetSet = true;

					return true;
				} else if (!preset.isDefaultPreset()) {
					// A non-default preset that is not a rotation preset makes the button active
					// and shows that preset's icon, but leaves the button's value unchanged.
					setButtonActive(mGoboButton);
					setGoboImageFor(preset);

					if (goboPresetSet) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Unlike the gobo and prism scans, this one never stops early. Every non-null controller
	 * activates the iris button and reapplies its first point and first binding, so the last
	 * controller's value is the one left on the button.
	 */
	private void applyIrisChannels() {
		channelControllers = ChannelManager.getManager(ManagerType.MANAGER_IRIS_CHANNELS).getChannels();
		for (BaseController baseController : channelControllers) {
			if (baseController == null) {
				continue;
			}

			setButtonActive(mIrisButton);

			ArrayList<Channel> points = baseController.getChannels();
			if (points.size() > 0) {
				applyIrisPoint(points.get(0));
			}

			ArrayList<ChannelBinding> channels = baseController.getFixtureChannels();
			if (channels.size() > 0) {
				applyIrisPoint(channels.get(0).getChannel());
			}
		}
	}

	/**
	 * With a preset, the button's range narrows to the preset's DMX range, and a reversed preset
	 * mirrors the value inside that range: range 20..80 and value 30 give 20 + (80 - 30) = 70.
	 * Without a preset, the raw value is set against whatever range the button already has.
	 */
	private void applyIrisPoint(Channel point) {
		if (point != null) {
			int value = point.getValue();
			SslPreset preset = point.getDefinition().findPreset(value);
			if (preset != null) {
				mIrisButton.setMinValue(preset.getDmxStart());
				mIrisButton.setMaxValue(preset.getDmxEnd());

				if (preset.getParamMax() < preset.getParamMin()) {
					value = mIrisButton.getMinValue() + (mIrisButton.getMaxValue() - value);
				}
			}

			mIrisButton.setValue(value);
			mIrisButton.setTitle(mIrisButton.getPercentValue() + "%");
		}
	}

	/**
	 * Uses the same early-stop scan as applyGoboChannels, except each controller is checked
	 * against its own first channel, and a non-default preset only activates the prism button.
	 */
	private void applyPrismChannels() {
        channelControllers = ChannelManager.getManager(ManagerType.MANAGER_PRISM_CHANNELS).getChannels();
        for (BaseController baseController : channelControllers) {
            if (baseController == null) {
                continue;
            }

            ArrayList<Channel> points = baseController.getChannels();
            if (points.size() > 0) {
                if (applyPrismPoint(points.get(0))) {
                    break;
                }
            }

            ArrayList<ChannelBinding> channels = baseController.getFixtureChannels();
            if (channels.size() > 0) {
                if (applyPrismPoint(channels.get(0).getChannel())) {
                    break;
                }
            }
        }
	}

	/**
	 * Only ever set to true, at the first prism rotation preset. After that, a non-default prism
	 * preset also ends the prism scan.
	 */
	private boolean prismPresetSet = false;

	private boolean applyPrismPoint(Channel point) {
		if (point != null) {
			SslPreset preset = point.getDefinition().findPreset(point.getValue());
			if (preset != null) {
				if (preset.getPresetType() == ChannelParameter.AttributeName.SSL_PR_PRISM_ROT) {
					// Same DMX-to-button mapping and reversal as in applyGoboPoint, using the
					// prism button's range, with the same division by the preset's DMX width.
					int value = mPrismButton.getMinValue() +
							(mPrismButton.getMaxValue() - mPrismButton.getMinValue()) *
									(point.getValue() - preset.getDmxStart()) /
									(preset.getDmxEnd() - preset.getDmxStart());

					if (preset.getParamMax() < preset.getParamMin()) {
						value = mPrismButton.getMaxValue() - value + mPrismButton.getMinValue();
					}

					mPrismButton.setValue(value);
					prismPresetSet = true;

					return true;
				} else if (!preset.isDefaultPreset()) {
					setButtonActive(mPrismButton);

					if (prismPresetSet) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Every rotary button starts with a 0..255 range. Zoom and iris start fully open at 255 with a
	 * 100% title, while the gobo and prism values are left for refreshChannels or the saved state
	 * to set.
	 */
	private void setupRotaryButtons() {
		mZoomButton.setRotaryButtonListener(this);
		mZoomButton.setMinValue(0);
		mZoomButton.setMaxValue(255);
		mZoomButton.setValue(255);
		mZoomButton.setTitle("100%");

		mGoboButton.setRotaryButtonListener(this);
		mGoboButton.setMinValue(0);
		mGoboButton.setMaxValue(255);

		mPrismButton.setRotaryButtonListener(this);
		mPrismButton.setMinValue(0);
		mPrismButton.setMaxValue(255);
		mPrismButton.setChecked(false);

		mIrisButton.setRotaryButtonListener(this);
		mIrisButton.setMinValue(0);
		mIrisButton.setMaxValue(255);
		mIrisButton.setValue(255);
		mIrisButton.setTitle("100%");
	}

	/**
	 * Clicking a checked iris, gobo or prism button only unchecks it. Unchecking prism also
	 * records BUTTON_CLICKED as false and switches every prism controller to no prism. An
	 * unchecked gobo opens the gobo grid. An unchecked prism records BUTTON_CLICKED as true and
	 * applies its current value through setPrismValue, which checks the button when it finds a
	 * prism binding.
	 */
	@Override
	public void onButtonClicked(DASRotaryButton simpleRotaryButton) {
		ControllerType controllerType = null;

		if (simpleRotaryButton == mIrisButton) {
			if (simpleRotaryButton.isChecked()) {
				simpleRotaryButton.setChecked(false);
				return;
			}

			controllerType = ControllerType.CONTROLLER_IRIS_CHANNELS;
		} else if (simpleRotaryButton == mGoboButton) {
			if (simpleRotaryButton.isChecked()) {
				simpleRotaryButton.setChecked(false);
				return;
			}

			controllerType = ControllerType.CONTROLLER_GOBO;
		} else if (simpleRotaryButton == mPrismButton) {
			if (simpleRotaryButton.isChecked()) {
				simpleRotaryButton.setChecked(false);
				mPrismButton.addExtraState("BUTTON_CLICKED", "false");
				resetPrism();
				return;
			}

			controllerType = ControllerType.CONTROLLER_PRISM;
			mPrismButton.addExtraState("BUTTON_CLICKED", "true");
		}

		if (controllerType != null) {
		    if (controllerType == ControllerType.CONTROLLER_GOBO) {
                // The grid receives this fragment as its SelectionListener, so a pick arrives in
                // onItemSelected. It also receives the button's selected preset map.
                GridFragment dialogListFragment = GridFragment.buildGrid(controllerType,
                        this,
                        simpleRotaryButton.getSelectedPreset());

                // The grid dialog is shown only when there is at least one group to pick from and
                // getActivity() returns a value.
                if (dialogListFragment.getGroups().size() > 0 && getActivity() != null) {
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.in_animation, R.anim.out_animation, R.anim.in_animation, R.anim.out_animation);
                    dialogListFragment.show(ft, "GRID_DIALOG_FRAGMENT");
                }
            } else if (controllerType == ControllerType.CONTROLLER_PRISM) {
		        if (!simpleRotaryButton.isChecked()) {
		            setPrismValue(simpleRotaryButton.getValue(), false);
                }
            }
		}
	}

	/**
	 * False once the first view has been created. Later view creations restore the saved gobo and
	 * prism state on top of the channel read.
	 */
	private boolean firstResume = true;
	/**
	 * These saved values are written in onStop and reset in onCreate. savedGoboName is written
	 * instead by setGoboImage each time it finds a resource for a gobo name.
	 */
	private int savedGoboValue = 0;
	private String savedGoboName = null;
	private int savedPrismValue = 0;
	private boolean savedPrismOn = false;

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);

		// Only button values and the prism checked state are captured here. The gobo name was
		// already recorded when its icon was loaded.
		savedGoboValue = mGoboButton.getValue();
		savedPrismValue = mPrismButton.getValue();
		savedPrismOn = mPrismButton.isChecked();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setupRotaryButtons();

		// refreshChannels runs first. On a re-created view the saved values then overwrite what it
		// read, so the last gobo and prism settings on screen win over the channel state.
		refreshChannels();

		if (!firstResume) {
			mGoboButton.setValue(savedGoboValue);
			setGoboImage(savedGoboName);

			mPrismButton.setValue(savedPrismValue);
			mPrismButton.setChecked(savedPrismOn);
			if (savedPrismOn) {
				setButtonActive(mPrismButton);
			} else {
				setButtonInactive(mPrismButton);
			}

			// Relocks the latched special-effect button, or unlocks and enables all of them when
			// none is latched.
			restoreSpecialEffectButtons();
		}

		firstResume = false;
	}

	/**
	 * Order matters. All four buttons are first set inactive, and each scan reactivates the button
	 * whose channels it finds. The gobo scan runs before the gobo rotation scan because a rotation
	 * preset found by the gobo scan sets goboPresetSet, which makes the rotation scan skip.
	 */
	public void refreshChannels() {
		setButtonInactive(mIrisButton);
		setButtonInactive(mPrismButton);
		setButtonInactive(mGoboButton);
		setButtonInactive(mZoomButton);

		applyIrisChannels();
		channelControllers = ChannelManager.getManager(ManagerType.MANAGER_ZOOM_CHANNELS).getChannels();
		// As with iris there is no early stop, so the last non-null zoom controller's first
		// channel, then its first binding, decide the value shown.
		for (BaseController baseController : channelControllers) {
			if (baseController == null) {
				continue;
			}

			setButtonActive(mZoomButton);

			ArrayList<Channel> points = baseController.getChannels();
			if (points.size() > 0) {
				Channel point = points.get(0);
				if (point != null) {
					int value = point.getValue();
					mZoomButton.setValue(value);
					mZoomButton.setTitle(mZoomButton.getPercentValue() + "%");
				}
			}

			ArrayList<ChannelBinding> channels = baseController.getFixtureChannels();
			if (channels.size() > 0) {
				Channel point = channels.get(0).getChannel();
				if (point != null) {
					int value = point.getValue();
					mZoomButton.setValue(value);
					mZoomButton.setTitle(mZoomButton.getPercentValue() + "%");
				}
			}
		}

		applyGoboChannels(null);

		applyGoboRotation();

		applyPrismChannels();
	}

	public void setTipsVisible(boolean visible) {
		// All three tip labels are shown or hidden together. GONE also frees their space in the
		// layout.
		tvAutomoodTips.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvGoboPrismTips.setVisibility(visible ? View.VISIBLE : View.GONE);
		tvSpecialEffectsTips.setVisibility(!visible ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onValueChanged(View rotaryButton, int value, int minValue, int maxValue) {
		if (rotaryButton.equals(mIrisButton)) {
			ChannelManager.getManager(ManagerType.MANAGER_IRIS_CHANNELS).setAll((int) ((value + 0.5) * 255.0));
			mIrisButton.setTitle(mIrisButton.getPercentValue() + "%");
		} else if (rotaryButton.equals(mZoomButton)) {
			ChannelManager.getManager(ManagerType.MANAGER_ZOOM_CHANNELS).setAll(value * 255);
			mZoomButton.setTitle(mZoomButton.getPercentValue() + "%");
		} else if (rotaryButton.equals(mGoboButton)) {
			setGoboValue(value);
		} else if (rotaryButton.equals(mPrismButton)) {
			// Prism writes go to both the prism rotation manager and the prism manager. A value of
			// 0 resets each one instead of setting a position.
			PrismManager rotationPrismManager = (PrismManager) ChannelManager.getManager(ManagerType.MANAGER_PRISM_ROT_CHANNELS);
			if (value > 0) {
				rotationPrismManager.setAllPosition(value * 255);
			} else {
				rotationPrismManager.resetAll();
			}
			PrismManager prismManager = (PrismManager) ChannelManager.getManager(ManagerType.MANAGER_PRISM_CHANNELS);
			if (value > 0) {
				prismManager.setAllPosition(value * 255);
			} else {
				prismManager.resetAll();
			}
		}
	}

	/**
	 * Inactive means a grey off-icon and plain button mode; active means a white off-icon and
	 * button-with-slider mode. mutate() keeps the tint from reaching other users of the same
	 * drawable, and the SDK check uses getColor's theme overload from API 23 (M) on.
	 */
	public void setButtonInactive(DASRotaryButton button) {
		int colorButtonInactive;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			colorButtonInactive = getResources().getColor(R.color.colorGreyText);
		} else {
			colorButtonInactive = getResources().getColor(R.color.colorGreyText, null);
		}

		if (null != button.getIconOff()) {
			button.getIconOff().mutate().setColorFilter(colorButtonInactive, PorterDuff.Mode.SRC_IN);
		}
		button.setType(ButtonType.button);
	}

	/**
	 * Counterpart of setButtonInactive, using the white text colour and the slider mode.
	 */
	public void setButtonActive(DASRotaryButton button) {
		int textColor;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			textColor = getResources().getColor(R.color.colorWhiteText);
		} else {
			textColor = getResources().getColor(R.color.colorWhiteText, null);
		}

		if (null != button.getIconOff()) {
			button.getIconOff().mutate().setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
		}
		button.setType(ButtonType.buttonAndSlider);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Fails fast with a ClassCastException when the host activity does not implement MainHost.
		try {
			liveChangeListener = (MainHost) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnLiveChangeListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fade engine is created in onCreate, not in onCreateView, so it outlives view
		// re-creation along with its listener.
		effectEngine = new ChannelFadeTransition();
		effectEngine.setDuration(1000);
		effectEngine.setListener(new TransitionListener() {
			@Override
			public void onTransitionStart(Transition effect,
										  DmxDevice fromDevice,
										  DmxDevice toDevice) {
				// Only a fade from the blinder (effect 0) into a colour effect also fades the
				// dimmer and shutter channels. A fade into an AbstractEffect drops any controllers
				// added earlier.
				if (effect == effectEngine && fromDevice == BaseEffect.COMPANION.getEffect(0)
						&& toDevice instanceof BaseColorEffect) {
					effectEngine.addControllers(ChannelManager.getManager(ManagerType.MANAGER_DIMMER_CHANNELS).getChannels());
					effectEngine.addControllers(ChannelManager.getManager(ManagerType.MANAGER_SHUTTER_CHANNELS).getChannels());
				} else if (toDevice instanceof AbstractEffect) {
					effectEngine.clearControllers();
				}
			}

			@Override
			public void onTransitionCancel(Transition effect,
										   DmxDevice fromDevice,
										   DmxDevice toDevice) {
				// A cancelled blinder-to-colour fade drops the dimmer and shutter controllers, so
				// the next fade starts without them.
				if (effect == effectEngine) {
					if (fromDevice == BaseEffect.COMPANION.getEffect(0) && toDevice instanceof BaseColorEffect) {
						effectEngine.clearControllers();
					}
				}
			}

			@Override
			public void onTransitionProgress(Transition effect,
											 DmxDevice fromDevice,
											 DmxDevice toDevice,
											 float progress) {
				// Live updates stay off while a fade runs. They come back on only after refreshRight
				// in onTransitionFinish.
				if (liveChangeListener != null && liveChangeListener.getLiveFragment() != null) {
					liveChangeListener.getLiveFragment().setRightEnabled(false);
					liveChangeListener.getLiveFragment().setLeftEnabled(false);
				}
			}

			@Override
			public void onTransitionFinish(Transition effect,
										   DmxDevice fromDevice,
										   DmxDevice toDevice) {
				// Undoes the locks set during progress: the right side is refreshed first, then
				// both sides are enabled again.
				if (liveChangeListener != null && liveChangeListener.getLiveFragment() != null) {
					liveChangeListener.getLiveFragment().refreshRight();
					liveChangeListener.getLiveFragment().setRightEnabled(true);
					liveChangeListener.getLiveFragment().setLeftEnabled(true);
				}
			}
		});

		savedGoboValue = 0;
		savedGoboName = null;
		savedPrismValue = 0;
		savedPrismOn = false;
	}

	/**
	 * Runs effect 2 while the button is held. A press disables blinder, wow and freeze, attaches
	 * the effect to the live fragment, pauses the live effects, halts currentEffect, and starts
	 * the effect on all fixtures after an immediate reset and process pass. A release halts it,
	 * re-enables the other buttons and both live sides, refreshes the right side and resumes the
	 * live effects.
	 */
	@OnTouch(R.id.circleButton_blackout)
	public boolean onCircleButtonBlackoutTouched(View view, MotionEvent motionEvent) {
		final BaseEffect effect = BaseEffect.COMPANION.getEffect(2);

		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			((DASCircleButton) view).setPressedState(true);
			logger.sendAction("Selected Special Effect", 1);

			setButtonsEnabled(new DASCircleButton[]{buttonBlinder, buttonWow, buttonFreeze}, false);

			effect.attach(liveChangeListener.getLiveFragment());
			pauseLiveEffects();

			if (currentEffect != null) {
				currentEffect.halt();
			}
			effect.setTracks(Fixture.getAllFixtures());
			// getEffect(2) must be a ShutterDimmerEffect, or the casts below throw
			// ClassCastException. Blackout stops currentEffect but never becomes currentEffect
			// itself.
			effect.setActive(true);
			((ShutterDimmerEffect) effect).reset();
			((ShutterDimmerEffect) effect).process(SystemClock.elapsedRealtime(), true);
			effect.play();
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP
				|| motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
			DASCircleButton button = (DASCircleButton) view;

			// A locked button ignores release events, so whatever the press started keeps running.
			if (button.isLocked()) {
				return true;
			}

			float x = motionEvent.getX();
			float y = motionEvent.getY();
			// Lifting the finger outside the view's bounds hands the button to lockAndNotify
			// instead of releasing it. ACTION_CANCEL and an in-bounds ACTION_UP both release.
			// Synthetic events from ButtonTouchEvent sit at (0, 0), which counts as inside.
			if (motionEvent.getAction() == MotionEvent.ACTION_UP && (x < 0 || x > view
					.getWidth() || y < 0 || y > view.getHeight())) {
				button.lockAndNotify(true, true);
			} else {
				logger.sendAction("Unselected Special Effect", 1);

				button.setPressedState(false);
				selectedButton = null;
				effect.halt();

				setButtonsEnabled(new DASCircleButton[]{buttonBlinder, buttonWow, buttonFreeze}, true);
				liveChangeListener.getLiveFragment().setRightEnabled(true);
				liveChangeListener.getLiveFragment().setLeftEnabled(true);
				liveChangeListener.getLiveFragment().refreshRight();
				// On release, the colour and move effects paused on press resume with the sync
				// modes the live fragment holds.
				resumeLiveEffects();
			}
		}

		return true;
	}

	/**
	 * Runs effect 0 with the two blinder colours while held. The live devices are fetched again on
	 * every event, so a release fades back whichever devices the live fragment holds at that
	 * moment.
	 */
	@OnTouch(R.id.circleButton_blinder)
	public boolean onCircleButtonBlinderTouched(View view, MotionEvent motionEvent) {
		DmxDevice goboDevice = liveChangeListener.getLiveFragment().getRightModel();
		AbstractEffect prismEffect = liveChangeListener.getLiveFragment().getLeftController();
		DmxDevice dimmerDevice = liveChangeListener.getLiveFragment().getRightSecondaryModel();

		BaseEffect effect = BaseEffect.COMPANION.getEffect(0);
		effect.attach(liveChangeListener.getLiveFragment());

		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			logger.sendAction("Selected Special Effect", 3);

			((DASCircleButton) view).setPressedState(true);

			setButtonsEnabled(new DASCircleButton[]{buttonWow, buttonBlackout, buttonFreeze}, false);

			// A prism fade still pending from the previous blinder release is removed, so it
			// cannot restart the prism under the new blinder.
			if (pendingRunnable != null) {
				handler.removeCallbacks(pendingRunnable);
			}

			// The live devices are halted rather than paused, so a release has to fade them back
			// in through startTransition instead of resuming them.
			if (goboDevice != null) {
				goboDevice.halt();
			}
			if (prismEffect != null) {
				prismEffect.halt();
			}
			if (dimmerDevice != null) {
				dimmerDevice.halt();
			}

			if (!effectEngine.isReady()) {
				effectEngine.cancel();
			}
			if (currentEffect != null) {
				currentEffect.halt();
			}

			currentEffect = effect;

			effect.setTracks(Fixture.getAllFixtures());
			effect.setColors(new int[]{
					ContextCompat.getColor(getContext(), R.color.blinderMaxColor),
					ContextCompat.getColor(getContext(), R.color.blinderMinColor)
			});
			effect.setActive(true);
			effect.play();
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP
				|| motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
			DASCircleButton button = (DASCircleButton) view;

			if (button.isLocked()) {
				return true;
			}

			float x = motionEvent.getX();
			float y = motionEvent.getY();
			if (motionEvent.getAction() == MotionEvent.ACTION_UP && (x < 0 || x > view
					.getWidth() || y < 0 || y > view.getHeight())) {
				button.lockAndNotify(true, true);
			} else {
			    logger.sendAction("Unselected Special Effect", 3);

				button.setPressedState(false);
				selectedButton = null;
				effect.halt();

				setButtonsEnabled(new DASCircleButton[]{buttonWow, buttonBlackout, buttonFreeze}, true);
				liveChangeListener.getLiveFragment().setRightEnabled(true);
				liveChangeListener.getLiveFragment().setLeftEnabled(true);
				liveChangeListener.getLiveFragment().refreshRight();

				// Devices are re-faded only if no other effect replaced this one while it was
				// held, and while the render loop runs.
				if (effect == currentEffect) {
					if (goboDevice != null && !goboDevice.isStopped()) {
						effect.startTransition(goboDevice, effectEngine);
					}
					if (dimmerDevice != null && !dimmerDevice.isStopped()) {
						effect.startTransition(dimmerDevice, effectEngine);
					}
					if (prismEffect != null && !prismEffect.isStopped()) {
						// The prism transition starts one second after the others
						pendingRunnable = new Runnable() {
							@Override
							public void run() {
								effect.startTransition(prismEffect, effectEngine);
							}
						};
						handler.postDelayed(pendingRunnable, 1000);
					}
				}

				currentEffect = null;
			}
		}

		return true;
	}

	/**
	 * Freeze starts no effect. The press itself stops the running special effect and pauses the
	 * colour and move effects, and release resumes them with their sync modes.
	 */
	@OnTouch(R.id.circleButton_freeze)
	public boolean onCircleButtonFreezeTouched(View view, MotionEvent motionEvent) {
		// While held, blinder, wow and blackout stay disabled. Any fade still in progress is
		// cancelled before the running effect is halted.
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			logger.sendAction("Selected Special Effect", 4);

			((DASCircleButton) view).setPressedState(true);

			setButtonsEnabled(new DASCircleButton[]{buttonBlinder, buttonWow, buttonBlackout}, false);

			if (!effectEngine.isReady()) {
				effectEngine.cancel();
			}
			if (currentEffect != null) {
				currentEffect.halt();
			}

			pauseLiveEffects();

		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP
				|| motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
			DASCircleButton button = (DASCircleButton) view;

			if (button.isLocked()) {
				return true;
			}

			float x = motionEvent.getX();
			float y = motionEvent.getY();
			if (motionEvent.getAction() == MotionEvent.ACTION_UP && (x < 0 || x > view
					.getWidth() || y < 0 || y > view.getHeight())) {
				button.lockAndNotify(true, true);
			} else {
                logger.sendAction("Unselected Special Effect", 4);

				button.setPressedState(false);
				selectedButton = null;

				setButtonsEnabled(new DASCircleButton[]{buttonBlinder, buttonWow, buttonBlackout}, true);
				resumeLiveEffects();
			}
		}

		return true;
	}

	/**
	 * Smoke only starts and stops the smoke channels. It leaves the other special-effect buttons
	 * enabled and does not touch currentEffect or the live effects.
	 */
	@OnTouch(R.id.circleButton_smoke)
	public boolean onCircleButtonSmokeTouched(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            logger.sendAction("Selected Special Effect", 0);

            ((DASCircleButton) view).setPressedState(true);

			((SmokeManager) ChannelManager.getManager(ManagerType.MANAGER_SMOKE_CHANNELS)).startAll();
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP
				|| motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
			DASCircleButton button = (DASCircleButton) view;

			if (button.isLocked()) {
				return true;
			}

			float x = motionEvent.getX();
			float y = motionEvent.getY();
			if (motionEvent.getAction() == MotionEvent.ACTION_UP && (x < 0 || x > view
					.getWidth() || y < 0 || y > view.getHeight())) {
				button.lockAndNotify(true, true);
			} else {
                logger.sendAction("Unselected Special Effect", 0);

                button.setPressedState(false);
				selectedButton = null;

				((SmokeManager) ChannelManager.getManager(ManagerType.MANAGER_SMOKE_CHANNELS)).stopAll();
			}
		}
		return true;
	}

	/**
	 * Runs effect 1 with one blinder colour while held. Unlike blinder, it halts only the right
	 * model and the left controller, not the secondary model, and it leaves any pending blinder
	 * prism fade scheduled.
	 */
	@OnTouch(R.id.circleButton_wow)
	public boolean onCircleButtonWowTouched(View view, MotionEvent motionEvent) {
        DmxDevice goboDevice = liveChangeListener.getLiveFragment().getRightModel();
        DmxDevice prismDevice = liveChangeListener.getLiveFragment().getLeftController();

		final BaseEffect effect = BaseEffect.COMPANION.getEffect(1);
		effect.attach(liveChangeListener.getLiveFragment());

		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			((DASCircleButton) view).setPressedState(true);
            logger.sendAction("Selected Special Effect", 2);

			setButtonsEnabled(new DASCircleButton[]{buttonBlinder, buttonBlackout, buttonFreeze}, false);

			if (!effectEngine.isReady()) {
				effectEngine.cancel();
			}

            if (goboDevice != null) {
                goboDevice.halt();
            }
            if (prismDevice != null) {
                prismDevice.halt();
            }

			if (currentEffect != null) {
				currentEffect.halt();
			}

			currentEffect = effect;

			effect.setTracks(Fixture.getAllFixtures());
			effect.setColors(new int[]{
					ContextCompat.getColor(getContext(), R.color.blinderMaxColor)
			});
			effect.setActive(true);
			// Speed comes from the engine tempo: at 120 BPM it is 720000 / 120 = 6000.
			effect.setSpeed(720000 / liveChangeListener.getLiveFragment().getEngine().getBpm());
			effect.play();
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP
				|| motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
			DASCircleButton button = (DASCircleButton) view;

			if (button.isLocked()) {
				return true;
			}

			float x = motionEvent.getX();
			float y = motionEvent.getY();
			if (motionEvent.getAction() == MotionEvent.ACTION_UP && (x < 0 || x > view
					.getWidth() || y < 0 || y > view.getHeight())) {
				button.lockAndNotify(true, true);
			} else {
                logger.sendAction("Unselected Special Effect", 2);

                button.setPressedState(false);
				selectedButton = null;

				setButtonsEnabled(new DASCircleButton[]{buttonBlinder, buttonBlackout, buttonFreeze}, true);

				// A release re-fades the right model and the left controller together, without
				// blinder's one-second prism delay, and only when no other press replaced this
				// effect.
				if (effect == currentEffect) {
                    if (goboDevice != null && !goboDevice.isStopped()) {
                        effect.startTransition(goboDevice, effectEngine);
                    }
                    if (prismDevice != null && !prismDevice.isStopped()) {
                        effect.startTransition(prismDevice, effectEngine);
                    }
				}

				currentEffect = null;
			}
		}

		return true;
	}

	@Subscribe
	public void onEvent(ButtonEvent buttonEvent) {
		// A ButtonEvent carries a layout id. Only the buttons change state; no effect is started.
		selectSpecialEffect(buttonEvent.getButton());
	}

	/**
	 * Presses and locks the button with the given layout id, and disables the other three of
	 * blackout, wow, blinder and freeze; smoke disables none. An unknown id changes nothing.
	 */
	private void selectSpecialEffect(int id) {
		switch (id) {
			case R.id.circleButton_blackout:
				selectedButton = buttonBlackout;
				selectedButton.setPressedState(true);
				((DASCircleButton) selectedButton).setLocked(true);
				setButtonsEnabled(new DASCircleButton[]{buttonWow, buttonBlinder, buttonFreeze}, false);
				break;
			case R.id.circleButton_wow:
				selectedButton = buttonWow;
				selectedButton.setPressedState(true);
				((DASCircleButton) selectedButton).setLocked(true);
				setButtonsEnabled(new DASCircleButton[]{buttonBlinder, buttonFreeze, buttonBlackout}, false);
				break;
			case R.id.circleButton_blinder:
				selectedButton = buttonBlinder;
				selectedButton.setPressedState(true);
				((DASCircleButton) selectedButton).setLocked(true);
				setButtonsEnabled(new DASCircleButton[]{buttonWow, buttonFreeze, buttonBlackout}, false);
				break;
			case R.id.circleButton_freeze:
				selectedButton = buttonFreeze;
				selectedButton.setPressedState(true);
				((DASCircleButton) selectedButton).setLocked(true);
				setButtonsEnabled(new DASCircleButton[]{buttonBlinder, buttonWow, buttonBlackout}, false);
				break;
			case R.id.circleButton_smoke:
				selectedButton = buttonSmoke;
				selectedButton.setPressedState(true);
				((DASCircleButton) selectedButton).setLocked(true);
				break;
		}
	}

	/**
	 * Rebuilds the point map for the controller type, then reads each preset value (the keys are
	 * ignored) as an index into the flattened bindings. A non-negative index applies that binding
	 * to its point's controllers; a negative one is skipped. A non-integer value throws
	 * NumberFormatException, and an index past the list throws IndexOutOfBoundsException.
	 */
	private void applyPresets(HashMap<String, String> presetList, ControllerType controllerType) {
		pointControllers.clear();
		channelPoints.clear();

		rebuildChannelMap(controllerType);

		for (Map.Entry<String, String> entry : presetList.entrySet()) {
			channelLinks.clear();
			for (Channel channel : channelPoints) {
				channelLinks.addAll(channel.getBindings());
			}
			if (Integer.parseInt(entry.getValue()) >= 0) {
				ChannelBinding binding = channelLinks.get(Integer.parseInt(entry.getValue()));
				// itemId -1 keeps applyChannelValue from writing gobo extra states for preset
				// reloads.
				onItemSelected(pointControllers.get(binding.getChannel()), binding, Integer.parseInt(entry.getValue()), -1);
			}
		}
	}

	// Prefers a 3-facet prism, otherwise the last binding that is a prism at all
	private ChannelBinding pickPrismLink(ArrayList<ChannelBinding> prismLinks) {
		// Example: for bindings X (no prism, not a prism preset), Y (another prism type) and Z
		// (PRISM_3F), the loop skips X, keeps Y, then returns Z. Without Z it would return Y, and
		// with no qualifying binding it returns null.
		ChannelBinding prismBinding = null;
		for (ChannelBinding binding : prismLinks) {
			if (binding.getSourceChannel().getPrism() == PrismType.PRISM_3F) {
				prismBinding = binding;
				break;
			}
			if (binding.getSourceChannel().getPrism() == PrismType.NO_PRISM && binding.getSourceChannel().getPresetType() != ChannelParameter.AttributeName.SSL_PR_PRISM) {
				continue;
			}
			prismBinding = binding;
		}
		return prismBinding;
	}

	@Override
	public void onItemSelected(ArrayList<BaseController> controllers,
							   ChannelBinding channelBinding,
							   int selectedItem,
							   int itemId) {
		// Grid picks pass resetManagers as true, so the gobo button is re-read from the chosen
		// binding's channel.
		applyChannelValue(controllers, channelBinding, selectedItem, itemId, true);
	}

	/**
	 * Applies the binding's source preset to every non-null controller through applyPixel, then
	 * syncs the buttons. A prism preset re-scans the prism channels; resetManagers re-scans the
	 * gobo channels against the binding's channel; any other preset sets the gobo icon and mode. A
	 * null binding applies nothing.
	 */
	private void applyChannelValue(ArrayList<BaseController> controllers,
								   ChannelBinding channelBinding,
								   int selectedItem,
								   int itemId,
								   boolean resetManagers) {
		for (BaseController selectedController : controllers) {
			if (selectedController == null || channelBinding == null) continue;
			if (selectedController instanceof GoboRotController) {
				// A real grid item id is stored twice as the gobo button's extra state, under keys
				// built from the fixture key prefix, the normalized fixture name and the mode,
				// with suffixes 0 and 1.
				if (itemId >= 0) {
					Fixture fixture = channelBinding.getChannel().getFixture();
					String fixtureName = FixtureKeys.Companion.normalize(fixture.getName());
					mGoboButton.addExtraState(
							DJApplication.fixtureKeyPrefix + fixtureName + "_"
									+ fixture.getMode() + "_" + 0,
							Integer.toString(itemId));
					mGoboButton.addExtraState(
							DJApplication.fixtureKeyPrefix + fixtureName + "_"
									+ fixture.getMode() + "_" + 1,
							Integer.toString(itemId));
				}
			}
			selectedController.applyPixel(channelBinding.getSourceChannel());
		}

		if (channelBinding != null) {
			SslPreset selectedSource = channelBinding.getSourceChannel();

			if (selectedSource.getPresetType() == ChannelParameter.AttributeName.SSL_PR_PRISM) {
				setButtonInactive(mPrismButton);
				applyPrismChannels();
			}

			// Grid picks, preset reloads and the PresetEvent prism pass use true. A prism button
			// click uses false, so the gobo button is not re-read.
			if (resetManagers) {
				applyGoboChannels(channelBinding.getChannel());
			}

			// getContext() must return a value, because setGoboImage takes its context from it.
			if (getContext() != null) {
				if (selectedSource.getPresetType() != ChannelParameter.AttributeName.SSL_PR_PRISM) {
					// A preset named open, in any letter case, makes the gobo button a plain
					// button with no slider; any other gobo gets the slider.
					if (!channelBinding.getSourceChannel().getName().toLowerCase().equals("open")) {
						mGoboButton.setType(ButtonType.buttonAndSlider);
					} else {
						mGoboButton.setType(ButtonType.button);
					}
					setGoboImageFor(selectedSource);
				}
			}
		}
	}

	// The first fixture of each group defines the points; the others attach their controllers by index
	private void rebuildChannelMap(ControllerType controllerType) {
		for (FixtureGroup group : FixtureGroup.getAllGroups()) {
			ArrayList<Channel> orderedChannels = null;
			for (int i = 0; i < group.getFixtures().size(); i++) {
				Fixture fixture = (Fixture) group.getFixtures().get(i);
				ArrayList<BaseController> controllers = fixture.getControllers(controllerType);
				// Example: if the first fixture produced points [P0, P1] and a later fixture's
				// controller has three channels, indexes 0 and 1 attach it to P0 and P1, and index
				// 2 is dropped. Indexes count within each controller's own list, and channels and
				// bindings are matched against the same points.
				if (i == 0) {
					Channel previousPoint = null;
					orderedChannels = new ArrayList<>();
					for (BaseController controller : controllers) {
						for (Channel channel : controller.getChannels()) {
							previousPoint = addChannelPoint(channel, controller,
									orderedChannels, previousPoint);
						}
						for (ChannelBinding channelBinding : controller.getFixtureChannels()) {
							previousPoint = addChannelPoint(channelBinding.getChannel(),
									controller, orderedChannels, previousPoint);
						}
					}
				} else {
					for (BaseController controller : controllers) {
						for (int j = 0; j < controller.getChannels().size(); j++) {
							if (j < orderedChannels.size()) {
								Channel channel = orderedChannels.get(j);
								ArrayList<BaseController> pointControllerList = pointControllers.get(channel);
								if (!pointControllerList.contains(controller)) {
									pointControllerList.add(controller);
								}
							}
						}
						for (int j = 0; j < controller.getFixtureChannels().size(); j++) {
							if (j < orderedChannels.size()) {
								Channel channel = orderedChannels.get(j);
								ArrayList<BaseController> pointControllerList = pointControllers.get(channel);
								if (!pointControllerList.contains(controller)) {
									pointControllerList.add(controller);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Every non-null prism controller must be a PrismEffect, or the casts throw
	 * ClassCastException. Each one is set to no prism and updated at once.
	 */
	private void resetPrism() {
		channelControllers = ChannelManager.getManager(ManagerType.MANAGER_PRISM_CHANNELS).getChannels();
		for (BaseController baseController : channelControllers) {
			if (baseController == null) continue;
			((PrismEffect) baseController).setPrismAtNow(PrismType.NO_PRISM);
			((PrismEffect) baseController).updatePrismNow();
		}

		setButtonInactive(mPrismButton);
	}

	private void setPrismValue(int value, boolean resetManagers) {
		ArrayList<BaseController> controllers = ChannelManager.getManager(ManagerType.MANAGER_PRISM_CHANNELS).getChannels();
		ChannelBinding prismBinding = null;
		for (BaseController baseController : controllers) {
			if (baseController == null) continue;

			// prismBinding is overwritten for each controller, so the last non-null controller
			// with channels or bindings decides it, and its bindings-based pick replaces its
			// channels-based one.
			ArrayList<Channel> channels = baseController.getChannels();
			if (channels.size() > 0) {
				ArrayList<ChannelBinding> prismLinks = channels.get(0).getBindings();
				prismBinding = pickPrismLink(prismLinks);
			}

			ArrayList<ChannelBinding> bindings = baseController.getFixtureChannels();
			if (bindings.size() > 0) {
				ArrayList<ChannelBinding> prismLinks = bindings.get(0).getChannel().getBindings();
				prismBinding = pickPrismLink(prismLinks);
			}
		}
		// A null binding makes applyChannelValue do nothing and leaves the button and both
		// managers untouched.
		applyChannelValue(controllers, prismBinding, -1, -1, resetManagers);
		if (prismBinding != null) {
			mPrismButton.setChecked(true);
			PrismManager prismManager = (PrismManager) ChannelManager.getManager(ManagerType.MANAGER_PRISM_CHANNELS);
			PrismManager prismRotationManager = (PrismManager) ChannelManager.getManager(ManagerType.MANAGER_PRISM_ROT_CHANNELS);
			// A value of 0 on a real prism resets both prism managers. Otherwise both get value *
			// 255 as their position, so 0 on a no-prism binding writes position 0.
			if (value == 0 && prismBinding.getSourceChannel().getPrism() != PrismType.NO_PRISM) {
				prismManager.resetAll();
				prismRotationManager.resetAll();
			} else {
				prismManager.setAllPosition(value * 255);
				prismRotationManager.setAllPosition(value * 255);
			}
		}
	}

	/**
	 * Sets the gobo button from the first gobo-rotation controller whose point lies in an
	 * effect-type preset, but only when the gobo scan found no rotation preset. While
	 * goboPresetSet is true, every controller is skipped.
	 */
	private void applyGoboRotation() {
		channelControllers = ChannelManager.getManager(ManagerType.MANAGER_GOBO_ROT_CHANNELS).getChannels();
		for (BaseController baseController : channelControllers) {
			if (baseController == null) {
				continue;
			}

			if (goboPresetSet) {
				continue;
			}

			ArrayList<Channel> points = baseController.getChannels();
			if (points.size() > 0) {
				if (applyGoboRotPoint(points.get(0))) {
					break;
				}
			}

			ArrayList<ChannelBinding> channels = baseController.getFixtureChannels();
			if (channels.size() > 0) {
				if (applyGoboRotPoint(channels.get(0).getChannel())) {
					break;
				}
			}
		}
	}

	/**
	 * Same DMX-to-button mapping as applyGoboPoint, applied to effect-type presets. A point
	 * outside such a preset leaves the button alone and returns false.
	 */
	private boolean applyGoboRotPoint(Channel point) {
		if (point != null) {
			int value = point.getValue();
			SslPreset preset = point.getDefinition().findPreset(point.getValue());
			if (preset != null && preset.isEffectType()) {
				value = mGoboButton.getMinValue() +
						(mGoboButton.getMaxValue() - mGoboButton.getMinValue()) *
								(point.getValue() - preset.getDmxStart()) /
								(preset.getDmxEnd() - preset.getDmxStart());

				if (preset.getParamMax() < preset.getParamMin()) {
					value = mGoboButton.getMaxValue() - value + mGoboButton.getMinValue();
				}

				mGoboButton.setValue(value);
				return true;
			}
		}

		return false;
	}

	private void setGoboValue(int value) {
		GoboManager gobosManager = (GoboManager) ChannelManager.getManager(ManagerType.MANAGER_GOBO_CHANNELS);
		// The gobo manager and the gobo rotation manager both get value * 255 as their index. A
		// value of 0 resets both instead.
		if (value > 0) {
			gobosManager.setAllIndex(value * 255);
		} else {
			gobosManager.resetAll();
		}
		GoboManager gobosRotationManager = (GoboManager) ChannelManager.getManager(ManagerType.MANAGER_GOBO_ROT_CHANNELS);
		if (value > 0) {
			gobosRotationManager.setAllIndex(value * 255);
		} else {
			gobosRotationManager.resetAll();
		}
	}

	// Looks up a raw resource named "g<name>" or "<name>", falling back to the grey gobo icon
	private void setGoboImage(String goboName) {
		String name;
		if (goboName != null) {
			name = goboName.toLowerCase();
		} else {
			name = "";
		}

		// getContext() must return a context here, or the getPackageName call throws
		// NullPointerException.
		Context context = getContext();
		String packageName = context.getPackageName();
		Resources resources = getResources();

		int resId = resources.getIdentifier("g" + name, "raw", packageName);
		if (resId == 0) {
			resId = resources.getIdentifier(name, "raw", packageName);
		}

		// A found gobo image is drawn at half scale, and its lowercased name is remembered for
		// later restores. The grey placeholder is drawn at full scale and leaves the saved name
		// unchanged.
		float scale = 0.5f;

		Drawable drawable;

		if (resId != 0) {
			drawable = ContextCompat.getDrawable(context, resId);

			savedGoboName = name;
		} else {
			drawable = ContextCompat.getDrawable(context, R.drawable.icon_grey_gobo);
			scale = 1.0f;
		}

		mGoboButton.setIconScaleFactor(scale);
		mGoboButton.setIconOn(drawable);
		mGoboButton.setIconOff(drawable);
	}

	private void setGoboImageFor(SslPreset sslPreset) {
		setGoboImage(sslPreset.getIcon());
	}

	private void restoreSpecialEffectButtons() {
		// The button is relocked by id, not by reference, because after the view is rebuilt the
		// field can still hold the button from the old layout. With nothing latched, all five
		// buttons are unlocked and the four that presses disable are enabled.
		if (selectedButton != null) {
			selectSpecialEffect(selectedButton.getId());
		} else {
			unlockButton(buttonSmoke);
			unlockButton(buttonBlackout);
			unlockButton(buttonWow);
			unlockButton(buttonBlinder);
			unlockButton(buttonFreeze);

			setButtonsEnabled(new DASCircleButton[]{buttonBlackout, buttonWow, buttonBlinder, buttonFreeze}, true);
		}
	}

	private void unlockButton(DASCircleButton button) {
		button.setLocked(false);
		button.setPressedState(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view;
		// Both the phone layout and the regular layout must define every @BindView id, because
		// ButterKnife binds them each time the view is created.
		if (DeviceSupport.instance.isPhoneMode()) {
			view = inflater.inflate(R.layout.middle_fragment_mobile, container, false);
		} else {
			view = inflater.inflate(R.layout.middle_fragment, container, false);
		}
		ButterKnife.bind(this, view);
		return view;
	}

	/**
	 * Fragments need a public no-argument constructor; this factory only calls it.
	 */
	public static MiddleFragment newInstance() {
		MiddleFragment middleFragment = new MiddleFragment();
		return middleFragment;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		liveChangeListener = null;
	}

	@Subscribe
	public void onEvent(PresetEvent event) {
		// Reapplies the gobo button's selected presets to the fixtures and pushes its value to the
		// gobo managers, then reapplies or clears the prism according to the prism button's
		// checked state.
		applyPresets(mGoboButton.getSelectedPreset(), ControllerType.CONTROLLER_GOBO);
		setGoboValue(mGoboButton.getValue());

		if (mPrismButton.isChecked()) {
			setPrismValue(mPrismButton.getValue(), true);
		} else {
			resetPrism();
		}
	}

	@Subscribe
	public void onEvent(final ButtonTouchEvent event) {
		// The synthetic event sits at (0, 0) with an up or down action, so the bounds test never
		// treats it as a slide-off. An up always releases unless the button is locked.
		final MotionEvent motionEvent = MotionEvent.obtain(
				SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis() + 100,
				event.isReleased() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_DOWN,
				0.0f,
				0.0f,
				0
		);

		if (getActivity() != null) {
			// Handlers touch views, so they run on the UI thread. The event is dropped when getActivity()
			// returns null.
			getActivity().runOnUiThread(
					new Runnable() {
						@Override
						public void run() {
							// Button numbers match the indexes the handlers send to the logger: 0
							// smoke, 1 blackout, 2 wow, 3 blinder, 4 freeze. Any other number is
							// ignored.
							switch (event.getButton()) {
								case 0:
									onCircleButtonSmokeTouched(buttonSmoke, motionEvent);
									break;
								case 1:
									onCircleButtonBlackoutTouched(buttonBlackout, motionEvent);
									break;
								case 2:
									onCircleButtonWowTouched(buttonWow, motionEvent);
									break;
								case 3:
									onCircleButtonBlinderTouched(buttonBlinder, motionEvent);
									break;
								case 4:
									onCircleButtonFreezeTouched(buttonFreeze, motionEvent);
									break;
								default:
									break;
							}
						}
					});
		}
	}

	@Override
	protected void injectDependencies() {
		this.getComponent(getActivity()).inject(this);
	}

	@Override
	public void onFileOpened(AppDirectory dir, File rootFolder) {
		// A newly opened file drops any latched special effect and re-reads every rotary button
		// from the channels. With selectedButton null, restoreSpecialEffectButtons then unlocks
		// and enables all buttons.
		selectedButton = null;

		refreshChannels();

		restoreSpecialEffectButtons();
	}

	/**
	 * The remaining AppDirectory callbacks need no work in this fragment.
	 */
	@Override
	public void onDirectoryReady(AppDirectory dir, File rootFolder) {

	}

	@Override
	public void onFileCreated(AppDirectory dir, File rootFolder) {

	}

	@Override
	public void onFilesListed(AppDirectory dir, String[] fileList) {

	}

	@Override
	public void onFileRenamed(AppDirectory dir, File oldPath, File newPath) {

	}

	@Override
	public void onFileSaved(AppDirectory dir, File rootFolder) {

	}

	@Override
	public void onFileDeleted(AppDirectory dir, File rootFolder, Boolean versionMatch) {

	}

	@Override
	public void onError(AppDirectory dir, File rootFolder, Exception ex) {

	}

    /**
     * Rotation start and touch end need no work, because every value change already arrives
     * through onValueChanged.
     */
    public void onRotationStarted(View rotaryButton, int value, int minValue, int maxValue) {

    }

    @Override
    public void onStopTrackingTouch(View rotaryButton, int value, int minValue, int maxValue) {

    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
