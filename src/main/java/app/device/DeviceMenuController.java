package app.device;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.effect2.DmxDevice;
import app.lighting.controller.BaseController;
import app.support.AppStoreLauncher;
import app.support.DeviceNames;
import app.support.ErrorMessages;

import com.google.android.material.navigation.NavigationView;
import com.gartaro.djapp.R;
import com.gartaro.djapp.dialogs.CreateProjectDialog;
import com.gartaro.djapp.dialogs.CreateVirtualArtNetDeviceDialog;
import com.gartaro.djapp.login.LoginWebView;
import com.gartaro.xhl.CallBackEnumerate;
import com.gartaro.xhl.CallBackHotPlug;
import com.gartaro.xhl.DeviceStateChangeListener;
import com.gartaro.xhl.GfsSoftware;
import com.gartaro.xhl.XHL;
import com.gartaro.xhl.XHL_ArtNetInterface;
import com.gartaro.xhl.XHL_Bus;
import com.gartaro.xhl.XHL_Device;
import com.gartaro.xhl.XHL_DmxUniverse;
import com.gartaro.xhl.XHL_Interface;

import fixture.Channel;
import fixture.Fixture;
import org.greenrobot.eventbus.EventBus;
import project.ProjectChangedEvent;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.alratro.ArtNetDevice;
import app.alratro.ArtNetLicenseManager;

import app.device2.AppDirectory;
import app.device2.AppDirectoryListener;
import app.device2.ProjectManager;

import account.UserAccount;

/**
 * Controls the navigation drawer and all its menu actions.
 *
 * This class is responsible for:
 * 1. Maintaining the state of the left {@link NavigationView} and the sliding {@link DrawerLayout}.
 * 2. Updating the interface between the user's projects (saved via {@link app.device2.ProjectManager}),
 *    physical devices (via {@link XHL} library), and virtual ArtNet devices.
 * 3. Launching the login interface and showing the user's login state.
 */
public class DeviceMenuController implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, CallBackEnumerate, CallBackHotPlug, PopupMenu.OnMenuItemClickListener,
		AppDirectoryListener, CreateVirtualArtNetDeviceDialog.VirtualDeviceListener, ArtNetLicenseManager.VirtualDeviceListener,
		DeviceStateChangeListener
{
	private static final AtomicInteger viewIdCounter = new AtomicInteger(1);

	/**
	 * Maps arbitrary android MenuItem instances (which represent XHL hardware devices in the ui)
	 * back to the XHL Device's unique hardware UID.
	 */
	private HashMap<MenuItem, String> menuItemUids;

	/** Used to post pending actions once the drawer has closed. */
	private Handler handler;

	/** Host activity. */
	private Activity activity;

	/** Device or project file name targeted by the popup menu. */
	Object selectedItem;

	private DrawerLayout drawerLayout;
	private NavigationView navigationView;
	private CreateVirtualArtNetDeviceDialog virtualArtNetDialog;
	private ProgressDialog progressDialog;
	private Runnable pendingAction;
	private XHL_Device selectedDevice;
	private MainHost mainHost;

	public DeviceMenuController(Activity activity, UserAccount userAccount) {

		// Enforce the activity to provide an interface connection to MainHost.
		try {
			mainHost = (MainHost) activity;
		} catch (ClassCastException ex) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}

		this.activity = activity;

		handler = new Handler();
		menuItemUids = new HashMap<MenuItem, String>();
		drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);

		// The drawer is locked by default.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {

			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

			}

			@Override
			public void onDrawerOpened(View drawerView) {

			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// Re-locking means the drawer can only be reopened from code; onUserChanged is the
				// only place here that unlocks it.
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

				// Once the drawer has closed,
				// allow any pending action planned during click events to take place.
				if (pendingAction != null) {
					handler.post(pendingAction);
					pendingAction = null;
				}
			}
		});

		navigationView = (NavigationView) activity.findViewById(R.id.navigation_view);
		setupNavigationView(activity, navigationView);
		navigationView.setNavigationItemSelectedListener(this);

		// We have another navigation view that is bound to another part of the layout
		// and shares the same listener.
		NavigationView bottomNavView = (NavigationView)activity.findViewById(R.id.static_navigation_view);
		bottomNavView.setNavigationItemSelectedListener(this);

		// Check the login state of the user and update according the related UI elements of the drawer.
		updateLoginHeader(userAccount);
	}

	/**
	 * Helper method that can be used to check/uncheck menu items remotely
	 * through their resource ids.
	 */
	private void setMenuItemChecked(final int menuItemId, final boolean isChecked) {
		// Make sure we have a valid navigation view.
		final NavigationView navigationView = getNavigationView();
		// Each lookup that fails ends the call silently; a missing item is not an error.
		if (navigationView == null) {
			return;
		}

		// Make sure we have a valid menu to search through.
		final Menu menu = navigationView.getMenu();
		if (menu == null) {
			return;
		}

		// Make sure we have a valid menu item to toggle.
		final MenuItem menuItemToToggle = menu.findItem(menuItemId);
		if (menuItemToToggle == null) {
			return;
		}

		// Set the state passed to the new checked state of the menu item.
		menuItemToToggle.setChecked(isChecked);
	}

	/**
	 * Opens the drawer so the updated login state is visible. Closing it locks it again.
	 */
	public void onUserChanged(UserAccount userAccount) {
		if (drawerLayout == null) {
			return;
		}

		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		drawerLayout.openDrawer(GravityCompat.START);

		updateLoginHeader(userAccount);
	}

	public void closeDrawer() {
		if(drawerLayout != null) {
			drawerLayout.closeDrawers();
		}
	}

	private void setupNavigationView(Activity activity, NavigationView navigationView) {



	}

	private void toggleDevice(final XHL_Device device, final MenuItem menuItem) {

		// menuItem may be null, as when called from onDeviceSelected; only the close path touches
		// it, and it checks first.
		if(device.isOpen()) {
			// We are disconnecting from the device, so we need to unselect its menu item.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (menuItem != null) {
						menuItem.setChecked(false);
					}
				}
			});

			DeviceStateTask deviceStateTask = (DeviceStateTask) new DeviceStateTask();
			deviceStateTask.execute(device, XHL_Device.DeviceState.DSClosed);
			selectedDevice = null;

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
			SharedPreferences.Editor prefsEdit = prefs.edit();
			// Overwrites the stored device UID when the device is closed.
			prefsEdit.putString("PREF_DEVICE_UID", "");
			prefsEdit.apply();
		}
		else {
			XHL_Bus.BusType busType = device.getBusType();
			ArtNetLicenseManager.LicenseStatus licenseStatus = ArtNetLicenseManager.companion;

			// Opening is allowed if Art-Net is unlocked, if the device supports the Sushi
			// interface, or if it sits on a DasNet or DasUsb bus. Any other device is refused.
			if (licenseStatus.getInstance().isArtNetUnlocked() || device.isSuportedInterface(XHL_Interface.InterfaceType.XHL_IT_Sushi)
					|| ( busType != null && (busType.equals(XHL_Bus.BusType.BT_DasNet) || busType.equals(XHL_Bus.BusType.BT_DasUsb))) ) {
				// Register for any device state changes.
				device.addDeviceStateChangeListener(this);

				// The previous device is closed on this thread before the new one is opened in the
				// background, so at most one selected device is open. selectedDevice is updated
				// before the open has finished.
				if (selectedDevice != null && selectedDevice.isOpen()) {
					selectedDevice.close();
				}
				DeviceStateTask deviceStateTask = (DeviceStateTask) new DeviceStateTask();
				deviceStateTask.execute(device, XHL_Device.DeviceState.DSOpen);
				selectedDevice = device;

				// Store user's device selection state.
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
				SharedPreferences.Editor prefsEdit = prefs.edit();
				prefsEdit.putString("PREF_DEVICE_UID", device.getUID());
				prefsEdit.apply();
			}
			else {
				final boolean purchaseMandatory = licenseStatus.getInstance().isPurchaseRequired();

				// Replaces the spinner the caller set as the action view, restoring the edit
				// button for virtual devices.
				updateDeviceMenuItem(device);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (purchaseMandatory){
							Toast.makeText(activity, R.string.art_net_purchase_mandatory, Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}
	}

	private void showLicenseExpiryAlert(long value) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);

		alertBuilder.setTitle(activity.getResources().getString(R.string.alert_day_left_license_title));
		alertBuilder.setMessage(activity.getResources().getString(R.string.alert_day_left_license_messsage, Long.toString(value)));

		alertBuilder.setNeutralButton(activity.getResources().getString(R.string.alert_error_download_text_negative_button), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = alertBuilder.create();
		alert.show();
	}

	/**
	 * Creates and shows a new create project dialog.
	 */
	private void showCreateProjectDialog(File projectToEdit) {
		CreateProjectDialog dialog = CreateProjectDialog.newInstance(projectToEdit);
		dialog.setProjectManager(mainHost);
		dialog.show(activity.getFragmentManager(), CreateProjectDialog.TAG);
	}

	private void showVirtualArtNetDialog(ArtNetDevice dev, boolean isEdit) {
		virtualArtNetDialog = CreateVirtualArtNetDeviceDialog.newInstanceForDevice(dev, isEdit);
		virtualArtNetDialog.setListener(this);
		virtualArtNetDialog.show(activity.getFragmentManager(), CreateVirtualArtNetDeviceDialog.TAG);
	}

	private void showDeviceError(XHL_Device d, XHL.XHL_ErrorCode error) {

		updateDeviceMenuItem(d);

		if (error == XHL.XHL_ErrorCode.XHL_Error_XHL_FirmwareTooOld) {
			// A device with too-old firmware is closed and the store page opened instead of
			// showing an alert.
			d.close();

			AppStoreLauncher.AppStore store = AppStoreLauncher.instance.findStore(activity, activity.getPackageName());
			(store != null ? store : AppStoreLauncher.AppStore.GOOGLE_PLAY).openListing(activity, "com.example.djapp");
			return;
		} else {

			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);

			alertBuilder.setTitle(activity.getResources().getString(R.string.alert_download_error_title));
			alertBuilder.setMessage(ErrorMessages.ErrorMessageProvider.getInstance(activity).getMessage(error));

			alertBuilder.setNeutralButton(activity.getResources().getString(R.string.alert_error_download_text_negative_button), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});

			AlertDialog alert = alertBuilder.create();
			alert.show();
		}
	}

	/**
	 * Restores the action view for the item bound to this device: an edit button for virtual
	 * Art-Net devices, none otherwise.
	 */
	private void updateDeviceMenuItem(XHL_Device d) {
		Menu interfaceMenu = navigationView.getMenu().findItem(R.id.menu_item_interfaces).getSubMenu();
		for (int i = 0; i < interfaceMenu.size(); i++) {
			MenuItem menuItem = interfaceMenu.getItem(i);

			if (menuItemUids != null && menuItemUids.get(menuItem) != null) {
				// Items are matched by UID; a device with a null UID changes nothing.
				if (d.getUID() != null && d.getUID().equals(menuItemUids.get(menuItem))) {
					if (d.getInterface_VirtualArtNet() != null) {
						menuItem.setActionView(R.layout.menu_action_view);
						menuItem.getActionView().setOnClickListener(this);
						menuItem.getActionView().setDrawingCacheEnabled(true);
					} else {
						menuItem.setActionView(null);
					}
				}
			}
		}
	}

	/**
	 * Sets the login information for the user.
	 */
	private void updateLoginHeader(UserAccount userAccount) {
		// Populate our header information object the tracks the user logged in state.
		View headerLayout = navigationView.getHeaderView(0);
		final ProgressBar progressBar = (ProgressBar)headerLayout.findViewById(R.id.menu_header_pb_login);
		final Button loginButton = (Button)headerLayout.findViewById(R.id.menu_header_btn_login);
		TextView userEmailTextView = (TextView)headerLayout.findViewById(R.id.menu_header_tv_user_email);

		if (userAccount == null) {
			userEmailTextView.setVisibility(View.GONE);
			loginButton.setVisibility(View.VISIBLE);
			loginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(activity == null)
						return;

					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.VISIBLE);
							loginButton.setVisibility(View.GONE);
						}
					});

					// Waits on a background thread for device enumeration to end. Only when it
					// returns true is the login screen started; either way the progress bar is
					// hidden and the button shown again.
					new Thread(new Runnable() {
						@Override
						public void run() {
							final boolean libCancelled = XHL.libXHW().enumerateAsyncWaitFor();

							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									progressBar.setVisibility(View.GONE);
									loginButton.setVisibility(View.VISIBLE);

									if (libCancelled) {
										activity.startActivity(LoginWebView.companion.createIntent(activity));
										drawerLayout.closeDrawers();
									}
								}
							});
						}
					}).start();
				}
			});
		}
		else {
			loginButton.setVisibility(View.GONE);
			userEmailTextView.setVisibility(View.VISIBLE);
			userEmailTextView.setText(userAccount.getEmail());
		}
	}

	private void rebuildInterfaceMenu() {
		Menu interfaceMenu = navigationView.getMenu().findItem(R.id.menu_item_interfaces).getSubMenu();

		// Rebuild the interface menu using all detected interface devices.
		MenuItem refreshItem = navigationView.getMenu().findItem(R.id.menu_item_refresh);
		refreshItem.setActionView(null);
		for (int i = 0; i < XHL.libXHW().getDeviceCount(); ++i) {
			XHL_Device d = XHL.libXHW().getDevice(i);

			// A device that an earlier scan has listed keeps its item (and its open state).
			if (d != null && !menuItemUids.containsValue(d.getUID())) {
				String dName = "";

				try {
					if (d.getInterface_Dongle() != null) {
						dName = d.getInterface_Dongle().getProductName();
						if (dName.equals(""))
							dName = d.getDeviceName();

						// The name is URL-encoded and every "%00" removed, so trailing NUL bytes
						// don't stop the match. Example: "Default\0\0" becomes "Default%00%00",
						// then "default", and the UID is shown instead.
						if (URLEncoder.encode(dName, "UTF-8").replace("%00", "").replace("+", " ").toLowerCase().equals("no name") || URLEncoder.encode(dName, "UTF-8").replace("%00", "").toLowerCase().equals("default")) {
							dName = d.getUID();
						}
					} else {
						dName = d.getDeviceName();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (d.getInterface_VirtualArtNet() != null) {
					ArtNetDevice vad = ArtNetDevice.findByDevice(d);
					if (vad != null) {
						dName = vad.getName();
					} else {
						// A virtual Art-Net device with no matching ArtNetDevice gets no menu item
						// at all.
						continue;
					}
				}

				MenuItem item = interfaceMenu.add(R.id.menu_group_interfaces, newViewId(), 0, dName).setIcon(R.drawable.icon_artnet).setCheckable(true);

				if (d.getInterface_Usb() != null) {
					item.setIcon(R.drawable.icon_menu_interface);
				} else {
					item.setIcon(R.drawable.icon_artnet);
				}

				// Check if we can modify/remove the entry.
				if (d.getInterface_VirtualArtNet() != null) {
					item.setActionView(R.layout.menu_action_view);
					item.getActionView().setOnClickListener(this);
					item.getActionView().setDrawingCacheEnabled(true);
				}

				// Store relationship between the menu item and the device id.
				menuItemUids.put(item, d.getUID());

				if (mainHost.getDevice() != null) {
					if (d.getUID().equalsIgnoreCase(mainHost.getDevice().getUID())) {
						item.setChecked(true);
					}
				} else if (i == 0) {
					item.setActionView(new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall));
					toggleDevice(d, item);
				}
			}
		}
	}

	public static int newViewId(){
		int viewId;
		if(Build.VERSION.SDK_INT >= 17){
			viewId = View.generateViewId();
		}else{
			for(;;){
				int result = viewIdCounter.get();
				int newValue = result + 1;
				// IDs stay in 1..0x00FFFFFF, the range View.generateViewId also keeps to, so they
				// don't clash with aapt resource IDs. When the counter holds 0x00FFFFFF, that
				// value is returned and 1 is stored. Zero is never handed out.
				if(newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
				// Compare-and-set retries if another thread advanced the counter first, so no two
				// callers get the same ID.
				if(viewIdCounter.compareAndSet(result, newValue)){
					viewId = result;
					break;
				}
			}
		}
		return viewId;
	}

	@Override
	public void OnBusError(XHL_Bus.BusType busType, XHL.XHL_ErrorCode error) {
		Log.w("== XHL ==", "Error to enumerate device on bus type : " + busType.name());
	}

	@Override
	public void OnDeviceFound(XHL_Bus.SupportState supportState, String s, String s1) {

	}

	@Override
	public void OnEndEnumerate(XHL.XHL_ErrorCode error) {
		// The licence check starts before the menu is rebuilt. The rebuild is posted to the UI
		// thread because this callback may arrive on another thread.
		ArtNetLicenseManager.LicenseStatus licenseStatus = ArtNetLicenseManager.companion;
		licenseStatus.getInstance().checkLicense(activity, this);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				rebuildInterfaceMenu();
			}
		});
	}

	@Override
	public boolean onNavigationItemSelected(final android.view.MenuItem menuItem) {
		int id = menuItem.getItemId();

		switch (id) {
			// Create a new project.
			case R.id.menu_item_add_project: {
				pendingAction = new Runnable() {
					@Override
					public void run() {
						showCreateProjectDialog(null);
					}
				};
				drawerLayout.closeDrawers();

				// Returning early skips the shared return, which has the same value;
				// NavigationView does not mark the item selected, and checked state is set by hand
				// here.
				return false;
			}

			// Add a virtual ArtNet interface.
			case R.id.menu_item_add_virtual: {
				showVirtualArtNetDialog(null, false);
			}
			break;

			// Show fixtures.
			case R.id.menu_item_fixture:{
				setMenuItemChecked(R.id.menu_item_live, false);
				menuItem.setChecked(true);

				pendingAction = new Runnable() {
					@Override
					public void run() {
						mainHost.findFragment("DISPLAY_FIXTURES_FRAGMENT");
					}
				};
				drawerLayout.closeDrawers();
			} break;

			case R.id.menu_item_live: {
				setMenuItemChecked(R.id.menu_item_fixture, false);
				menuItem.setChecked(true);

				pendingAction = new Runnable() {
					@Override
					public void run() {
						mainHost.findFragment("DISPLAY_LIVE_FRAGMENT");
					}
				};
				drawerLayout.closeDrawers();
			} break;

			case R.id.menu_item_settings: {
				// Settings opens at once rather than after the drawer closes.
				mainHost.findFragment("DISPLAY_SETTINGS_FRAGMENT");
				drawerLayout.closeDrawers();
			} break;

			// Refresh all interface modules.
			case R.id.menu_item_refresh: {
				// A refresh is ignored while an enumeration is still running, so the menu is never
				// cleared twice.
				if (XHL.libXHW().enumerateAsyncIsRunning() == false) {
					// Item-to-UID links are dropped because the items are removed below and
					// rebuilt once enumeration ends.
					menuItemUids.clear();
					XHL.libXHW().enumerateAsync();

					// Keep the refresh and add-virtual items of the interface group, and remove all of the rest.
					Menu interfaceMenu = navigationView.getMenu().findItem(R.id.menu_item_interfaces).getSubMenu();
					menuItem.setActionView(new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall));
					for (int index = 0; index < interfaceMenu.size(); index++) {
						MenuItem item = interfaceMenu.getItem(index);
						if (item.getItemId() != R.id.menu_item_refresh && item.getItemId() != R.id.menu_item_add_virtual) {
							interfaceMenu.removeItem(item.getItemId());
							// Removing an item shifts the next one into this index. Stepping back
							// makes it get checked. Example: [refresh, A, B, add] removes A at 1,
							// B moves to 1, and 1 is visited again.
							index--;
						}
					}
				}
			} break;

			// Interfaces and projects.
			default: {
				// Open or close the selected interface.
				if (menuItem.getGroupId() == R.id.menu_group_interfaces) {

					menuItem.setActionView(new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall));

					for (int i = 0; i < XHL.libXHW().getDeviceCount(); ++i) {
						XHL_Device d = XHL.libXHW().getDevice(i);
						// Every device whose UID matches the item is toggled, not just the first.
						if (d != null && d.getUID() != null && d.getUID().equals(menuItemUids.get(menuItem))) {
							toggleDevice(d, menuItem);
						}
					}

				} else if (menuItem.getGroupId() == R.id.menu_group_projects) {
					pendingAction = new Runnable() {
						@Override
						public void run() {
							// Show overlay.
							progressDialog = ProgressDialog.show(activity, activity.getString(R.string.progress_projects_group_title),
									activity.getString(R.string.progress_projects_group_message), true);

							// Build the selected project's file name.
							String uid = menuItem.getTitle() + ProjectManager.Companion.getEXTENSION();

							// Collect the channels of all fixtures.
							ArrayList<Channel> activeChannels = new ArrayList<Channel>();
							// Channels are collected before Fixture.removeAll so they can still be
							// zeroed after the fixtures are gone.
							for (Fixture fixture : Fixture.getAllFixtures()) {
								activeChannels.addAll(fixture.getChannels());
							}
							Fixture.removeAll();

							// The colour effects rebuild their fixture lists.
							synchronized (DmxDevice.lock) {
								if (mainHost.getLiveFragment().getRightModel() != null) {
									mainHost.getLiveFragment().getRightModel().requestReset();
								}
								if (mainHost.getLiveFragment().getRightSecondaryModel() != null) {
									mainHost.getLiveFragment().getRightSecondaryModel().requestReset();
								}

								// reset all channels
								for (Channel channel : activeChannels) {
									channel.setValue(0);
								}
							}

							if (mainHost.getLiveFragment().getMiddleModel() != null) {
								mainHost.getLiveFragment().releaseMiddle();
							}

							// Open selected project.
							EventBus.getDefault().post(new ProjectChangedEvent());
							mainHost.getProjectStore().openProject(uid, false);
						}
					};
					drawerLayout.closeDrawers();
				}
			} break;
		}

		return false;
	}

	@Override
	public void onDeviceRemoved(ArtNetDevice removedDevice) {
		// Remove the device's entries from the menu.
		if (removedDevice != null) {
			XHL_Device dev = removedDevice.findXhlDevice();
			if (dev != null) {
				Menu interfaceMenu = navigationView.getMenu().findItem(R.id.menu_item_interfaces).getSubMenu();

				for (int index = 0; index < interfaceMenu.size(); index++) {
					MenuItem item = interfaceMenu.getItem(index);
					if (dev.getUID().equals(menuItemUids.get(item))) {
						interfaceMenu.removeItem(item.getItemId());
					}
				}
			}
		}
	}

	public NavigationView getNavigationView() {
		return navigationView;
	}

	public DrawerLayout getDrawerLayout() {
		return drawerLayout;
	}

	@Override
	public void onFileCreated(AppDirectory directory, File file) {
		if(directory.equals(mainHost.getProjectStore())) {
			// We added a project, so add it to the menu.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Menu projectMenu = navigationView.getMenu().findItem(R.id.menu_item_projects).getSubMenu();

					MenuItem projectItem = projectMenu.add(R.id.menu_group_projects, newViewId(), 0, ProjectManager.Companion.stripExtension(file.getName()));
					projectItem.setIcon(R.drawable.icon_menu_project).setCheckable(true).setChecked(true);

					// Add the control item to the modify & close the selected project
					View projectActionView = projectItem.setActionView(R.layout.menu_action_view).getActionView();
					projectActionView.setOnClickListener(DeviceMenuController.this);

					// Reuses the prepared handler to check the new item, uncheck the others and
					// dismiss the overlay; that handler posts again, so this happens on a later UI
					// pass.
					onFileOpened(directory, file);
				}
			});
		}
	}

	@Override
	public void onDirectoryReady(AppDirectory directory, File file) {

	}

	@Override
	public void onFileOpened(AppDirectory directory, File file) {
		if(directory.equals(mainHost.getProjectStore())) {
			// Check the project's menu item.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Menu projectMenu = navigationView.getMenu().findItem(R.id.menu_item_projects).getSubMenu();

					for (int i = 0; i < projectMenu.size(); i++){
						MenuItem item = projectMenu.getItem(i);
						if (item.getTitle().equals(ProjectManager.Companion.stripExtension(file.getName()))){
							item.setChecked(true);
						}
						else{
							item.setChecked(false);
						}
					}

					// Remove progress overlay.
					if(progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			});
		}
	}

	@Override
	public void onFileSaved(AppDirectory directory, File file) {

	}

	@Override
	public void onError(AppDirectory directory, File file, Exception e) {
		if(directory.equals(mainHost.getProjectStore())) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Menu projectMenu = navigationView.getMenu().findItem(R.id.menu_item_projects).getSubMenu();

					for (int i = 0; i < projectMenu.size(); i++){
						MenuItem item = projectMenu.getItem(i);
						if (item.getTitle().equals(ProjectManager.Companion.stripExtension(file.getName()))){
							item.setChecked(true);
						}
						else{
							item.setChecked(false);
						}
					}

					// Remove progress overlay.
					if(progressDialog != null) {
						progressDialog.dismiss();
					}

					String errorMessage = e.getMessage();
					if (errorMessage == null) {
						errorMessage = "File error";
					}

					// Show error toast.
					Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	@Override
	public void onFileDeleted(AppDirectory directory, File file, Boolean isCompleted) {
		if(directory.equals(mainHost.getProjectStore())) {
			// Remove the project from the menu.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// Remove progress overlay.
					if(progressDialog != null) {
						progressDialog.dismiss();
					}

					Menu projectMenu = navigationView.getMenu().findItem(R.id.menu_item_projects).getSubMenu();

					for (int i = 0; i < projectMenu.size(); i++){
						MenuItem menuItem = projectMenu.getItem(i);
						if (menuItem.getTitle().equals(ProjectManager.Companion.stripExtension(file.getName()))){
							projectMenu.removeItem(menuItem.getItemId());
						}
					}
				}
			});
		}

	}

	@Override
	public void onFileRenamed(AppDirectory directory, File oldFile, File newFile) {
		if(directory.equals(mainHost.getProjectStore())) {
			// A file has been renamed, so we need to update our menu item as well.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Menu projectMenu = navigationView.getMenu().findItem(R.id.menu_item_projects).getSubMenu();

					for (int i = 0; i < projectMenu.size(); i++) {
						MenuItem item = projectMenu.getItem(i);
						if (item.getTitle().equals(ProjectManager.Companion.stripExtension(oldFile.getName()))){
							item.setTitle(ProjectManager.Companion.stripExtension(newFile.getName()));
						}
					}
				}
			});
		}
	}

	@Override
	public void onFilesListed(AppDirectory directory, String[] strings) {
		if(directory.equals(mainHost.getProjectStore())) {
			// Clear the old menu contents and rebuild the current contents of the directory.
			Menu projectMenu = navigationView.getMenu().findItem(R.id.menu_item_projects).getSubMenu();
			// Unlike the other directory callbacks, this one edits the menu on the calling thread.
			projectMenu.clear();

			for (String name : strings) {
				MenuItem item = projectMenu.add(R.id.menu_group_projects, newViewId(), 0, name);
				item.setIcon(R.drawable.icon_menu_project).setCheckable(true);

				// Add the control item to the modify & close the selected project
				View itemActionView = item.setActionView(R.layout.menu_action_view).getActionView();
				itemActionView.setOnClickListener(this);
			}
			// Order 1 sorts the new-project entry after the project items, which use order 0.
			projectMenu.add(0, R.id.menu_item_add_project, 1, R.string.menu_title_new_project).setIcon(R.drawable.icon_menu_add).setCheckable(false);

			// Dismiss the progress dialog if there is one.
			if(progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	public void onClick(final View anchorView) {
		// Build the popup menu.
		PopupMenu popup = new PopupMenu(activity, anchorView);
		popup.setOnMenuItemClickListener(this);
		popup.getMenuInflater().inflate(R.menu.action_menu, popup.getMenu());

		// Find the openedDevice that was selected, and set our menu contents to reflect that item.
		Menu interfaceMenu = navigationView.getMenu().findItem(R.id.menu_item_interfaces).getSubMenu();
		for (int index = 0; index < interfaceMenu.size(); index++) {
			MenuItem item = interfaceMenu.getItem(index);
			if (anchorView.equals(item.getActionView())) {
				for (int i = 0; i < XHL.libXHW().getDeviceCount(); ++i) {
					XHL_Device openedDevice = XHL.libXHW().getDevice(i);
					if (openedDevice.getUID().equals(menuItemUids.get(item))) {
						// We found the menu item to which onClick was generated, so set the target as selected device.
						selectedItem = openedDevice;

						// If the openedDevice is not virtual, remove the modify/delete menu options
						if (openedDevice.getInterface_VirtualArtNet() == null) {
							popup.getMenu().findItem(R.id.menu_action_item_modify).setVisible(false);
							popup.getMenu().findItem(R.id.menu_action_item_delete).setVisible(false);
						}

						popup.show();
						return;
					}
				}
			}
		}

		Menu projectMenu = navigationView.getMenu().findItem(R.id.menu_item_projects).getSubMenu();
		for (int index = 0; index < projectMenu.size(); index++) {
			MenuItem item = projectMenu.getItem(index);
			if (anchorView.equals(item.getActionView())) {
				// We found the menu item to which onClick was generated, so set the target as selected project.
				String name = String.valueOf(item.getTitle());
				// selectedItem is either an XHL_Device or a project file name String;
				// onMenuItemClick branches on that type.
				selectedItem = name + ProjectManager.Companion.getEXTENSION();

				// If this is the only project, remove the delete menu option
				if (projectMenu.size() == 2) {
					popup.getMenu().findItem(R.id.menu_action_item_delete).setVisible(false);
				}

				popup.show();
				return;
			}
		}

	}



	@Override
	public void onDeviceListChanged() {

	}

	@Override
	public void onDeviceLeft(XHL_Device d, XHL_Bus.BusType busType) {
		if (d == null)
			return;

		final String uid = d.getUID();

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				Menu interfaceMenu = navigationView.getMenu().findItem(R.id.menu_item_interfaces).getSubMenu();
				if (uid == null) {
					return;
				}

				// Remove the menu items bound to the device.
				for (int i = 0; i < interfaceMenu.size(); i++) {
					MenuItem menuItem = interfaceMenu.getItem(i);

					if (menuItemUids.get(menuItem) != null) {
						if (uid.equals(menuItemUids.get(menuItem))) {
							interfaceMenu.removeItem(menuItem.getItemId());
						}
					}
				}

			}
		});

	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {

		// Modify the selected item according to given entry in the popup menu
		if(menuItem.getItemId() == R.id.menu_action_item_modify){

			if (selectedItem instanceof XHL_Device){
				ArtNetDevice vad = ArtNetDevice.findByDevice((XHL_Device) selectedItem);
				if (vad != null) {
					showVirtualArtNetDialog(vad, true);
				}
			} else if (selectedItem instanceof String){
				File projectToEdit = new File(mainHost.getProjectStore().getDirectory().getPath()
						.concat(File.separator).concat((String)selectedItem));

				if (projectToEdit.exists()) {
					showCreateProjectDialog(projectToEdit);
				}
			}
		}

		if(menuItem.getItemId() == R.id.menu_action_item_delete){

			// Open a 2 option alert dialog to make sure the selection of deleting path is intended.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			String actionMessage = selectedItem instanceof XHL_Device ? activity.getResources().getString(R.string.alert_delete_artnet_title)
					: activity.getResources().getString(R.string.alert_delete_project_title);

			builder.setMessage(actionMessage);
			builder.setPositiveButton(activity.getResources().getString(R.string.alert_fixture_swiped_text_positive_button), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					dialog.dismiss();

					if (selectedItem instanceof XHL_Device){
						XHL_Device dev = (XHL_Device) selectedItem;
						if (dev.getInterface_VirtualArtNet() != null) {
							ArtNetDevice vad = ArtNetDevice.findByDevice(dev);
							Menu interfaceMenu = navigationView.getMenu().findItem(R.id.menu_item_interfaces).getSubMenu();
							for (int index = 0; index < interfaceMenu.size(); index++) {
								MenuItem item = interfaceMenu.getItem(index);
								// Menu items are dropped before the ArtNetDevice is removed and
								// the list saved.
								if (dev.getUID().equals(menuItemUids.get(item))) {
									interfaceMenu.removeItem(item.getItemId());
								}
							}
							if (vad != null) {
								vad.removeDevice();
							}
							ArtNetDevice.saveAll();
						}
					} else if (selectedItem instanceof String){

						// Show overlay.
						progressDialog = ProgressDialog.show(activity, activity.getString(R.string.progress_projects_group_title),
								activity.getString(R.string.progress_projects_delete_message), true);

						final String file_toDelete = (String)selectedItem;

						// Ask the project store to delete it.
						mainHost.getProjectStore().deleteProject(file_toDelete);
					}
				}
			});
			builder.setNegativeButton(activity.getResources().getString(R.string.alert_fixture_swiped_text_negative_button), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});

			Dialog dialog = builder.create();
			// Not cancelable, so only the two buttons close the dialog.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		return false;
	}

	@Override
	public void onDeviceCreated(ArtNetDevice newDevice) {
		// A newly created virtual device is fed through the same arrival path as a device found on
		// the Art-Net bus.
		onDeviceArrival(newDevice.findXhlDevice(), XHL_Bus.SupportState.SS_Unknown, XHL_Bus.BusType.BT_Artnet, "", "");
	}

	@Override
	public void onDeviceStateChange(XHL_Device d, XHL_Device.DeviceState oldState, XHL_Device.DeviceState newState) {
		if (newState == XHL_Device.DeviceState.DSOpen) {
			// Set all universes to output.
			if (d != null && d.getInterface_DmxIo() != null){
				// The DmxIo interface is fetched again on each pass and null-checked every time.
				int nbUni = d.getInterface_DmxIo().getUniversesCount();
				for (int i = 0; i < nbUni; i ++) {
					if(d.getInterface_DmxIo() != null) {
						d.getInterface_DmxIo().getDmxUniverse(i).setIoMode(XHL_DmxUniverse.XHL_IoMode.XHL_Output);
					}
				}
			}

			// Universes are set to output before the device is handed to mainHost and before
			// controllers resend their state.
			mainHost.setDevice(d);

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// Setup menu's appearance
					Menu interfaceMenu = navigationView.getMenu().findItem(R.id.menu_item_interfaces).getSubMenu();

					// Check the menu item of the opened device.
					for (int i = 0; i < interfaceMenu.size(); i++) {
						MenuItem menuItem = interfaceMenu.getItem(i);

						if (d != null && d.getUID() != null && d.getUID().equals(menuItemUids.get(menuItem))) {
							updateDeviceMenuItem(d);
							menuItem.setChecked(true);
						}
					}

					// Now that our device is ready, we can send the current controller state.
					for (Fixture cf : Fixture.getAllFixtures()) {
						for (BaseController controller : cf.getAllControllers()) {
							controller.sendUpdate();
						}
					}
				}
			});
		} else if ( newState == XHL_Device.DeviceState.DSClose_WrongDongle ||
					newState == XHL_Device.DeviceState.DSClose_WrongNAP || 
					newState == XHL_Device.DeviceState.DSClosed) {
			mainHost.setDevice(null);

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Setup menu's appearance
					Menu interfaceMenu = navigationView.getMenu().findItem(R.id.menu_item_interfaces).getSubMenu();
					for (int i = 0; i < interfaceMenu.size(); i++) {
						MenuItem menuItem = interfaceMenu.getItem(i);
						if (d != null && d.getUID() != null && d.getUID().equals(menuItemUids.get(menuItem))) {
							updateDeviceMenuItem(d);
							menuItem.setChecked(false);
						}
					}
				}
			});
		}

	}

	@Override
	public void onDeviceSelected(XHL_Device xhlDevice) {

		if (xhlDevice != null) {
			toggleDevice(xhlDevice, null);
		}
	}

	@Override
	public void onDeviceArrival(final XHL_Device d, XHL_Bus.SupportState supportState, XHL_Bus.BusType busType, String s, String s1) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String dName = DeviceNames.getDisplayName(d);

				if (d.getInterface_VirtualArtNet() != null) {
					ArtNetDevice vad = ArtNetDevice.findByDevice(d);
					if (vad != null) {
						dName = vad.getName();
					} else {
						// A virtual device with no matching ArtNetDevice is not added.
						return;
					}
				}

				Menu interfaceMenu = navigationView.getMenu().findItem(R.id.menu_item_interfaces).getSubMenu();

				MenuItem item = interfaceMenu.add(R.id.menu_group_interfaces, newViewId(), 0, dName).setCheckable(true);
				if (d.getInterface_Usb() != null) {
					item.setIcon(R.drawable.icon_menu_interface);
				} else {
					item.setIcon(R.drawable.icon_artnet);
				}

				// Check if we can modify/remove the entry.
				if (d.getInterface_VirtualArtNet() != null) {
					item.setActionView(R.layout.menu_action_view);
					item.getActionView().setOnClickListener(DeviceMenuController.this); // Add the listener to Anchor view
					item.getActionView().setDrawingCacheEnabled(true);
				}

				// Store relationship between the menu item and the device id.
				menuItemUids.put(item, d.getUID());
			}
		});
	}

	/**
	 * Represents an asynchronous task used to toggle device state.
	 */
	public class DeviceStateTask extends AsyncTask<Object, Integer, XHL.XHL_ErrorCode> {
		String errorDescription = null;
		XHL_Device device = null;

		@Override
		protected XHL.XHL_ErrorCode doInBackground(Object... params) {

			XHL.XHL_ErrorCode error = XHL.XHL_ErrorCode.XHL_Error_NoError;
			device = (XHL_Device)params[0];
			XHL_Device.DeviceState state = (XHL_Device.DeviceState)params[1];

			// Locking on the device serialises open and close requests for the same device across
			// overlapping tasks.
			synchronized(device) {
				if (state == XHL_Device.DeviceState.DSOpen) {
					boolean opened = device.open();
					if (opened != true) {
						// The library's last error is read straight after the failed open so it
						// describes this call.
						error = XHL.libXHW().getLastError();
						errorDescription = XHL.libXHW().getLastErrorDescription();
					} else {

						XHL_ArtNetInterface artNetInterface = device.getInterface_ArtNet();
						if (artNetInterface != null) {
							artNetInterface.setBroadcastSending(true);
						}
					}
				} else {
					// States other than DSOpen and DSClosed do nothing here.
					if (state == XHL_Device.DeviceState.DSClosed) {
						device.close();
					}
				}
			}

			return error;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(XHL.XHL_ErrorCode error) {
			if (error != XHL.XHL_ErrorCode.XHL_Error_NoError) {
				showDeviceError(device, error);
			} else {
				if (device.getInterface_Sushi() != null) {
					GfsSoftware licence = device.getInterface_Sushi().getGfsSoftwareDateLicence();
					if (licence != null && licence.getDate() != null) {

						// Warn when the licence expires within 30 days.
						final long millsTillExpire = licence.getDate().getTime() - (new Date().getTime());

						// TimeUnit.DAYS.convert truncates toward zero, so 30 days 23 hours gives
						// 30 and is shown, while 31 days gives 31 and is not. A licence that
						// expired 12 hours ago also gives 0 and still shows the alert.
						if (TimeUnit.DAYS.convert(millsTillExpire, TimeUnit.MILLISECONDS) >= 0 && TimeUnit.DAYS.convert(millsTillExpire, TimeUnit.MILLISECONDS) <= 30) {
							showLicenseExpiryAlert(TimeUnit.DAYS.convert(millsTillExpire, TimeUnit.MILLISECONDS));
						}

					}
				}
			}
		}
	}
}
