/*
 * Drives the main screen end to end under Robolectric the way a user would: each test calls
 * start() to get a MainActivity from the AppRun built in standIns, then uses helpers that open the
 * drawer with the menu button, pick items through their menus, fill dialogs and press their
 * buttons. Work the app posts or runs on other threads is awaited by until(), which steps the main
 * looper in 20 ms slices and also sleeps real time, failing the test when its condition never
 * holds. Helpers read main, so start() must run before any of them. stop() undoes the static state
 * (licence flag, fixtures, Art-Net devices, USB flag) that outlives one app instance.
 */
package com.gartaro.djapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.gartaro.djapp.core.user.UserManager;
import com.gartaro.djapp.core.user.responses.DeviceRegisteredResponse;
import com.gartaro.djapp.design.components.dasButtonGroup.DASButtonGroup;
import com.gartaro.djapp.dialogs.BaseDialogFragment;
import com.gartaro.djapp.dialogs.CreateProjectDialog;
import com.gartaro.djapp.dialogs.CreateVirtualArtNetDeviceDialog;
import com.gartaro.djapp.login.LoginWebView;
import com.gartaro.djapp.presets.BottomFragment;
import com.gartaro.djapp.presets.PresetsFragment;
import com.gartaro.xhl.CallBackEnumerate;
import com.gartaro.xhl.GfsSoftware;
import com.gartaro.xhl.XHL;
import com.gartaro.xhl.XHL_Bus;
import com.gartaro.xhl.XHL_Device;
import com.gartaro.xhl.declaration.NativeSushiInterface;
import com.gartaro.xhl.declaration.NativeXHL;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import account.UserAccount;
import app.alratro.ArtNetDevice;
import app.alratro.ArtNetLicenseManager;
import app.callback.ResponseCallback;
import app.lighting.controller.ControllerType;
import app.lighting.controller.DimmerController;
import app.lighting.controller.RgbController;
import fixture.Fixture;
import lighting.library.FixtureLibrary;

import org.jdom2.input.SAXBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The drawer's jobs and the settings screen, run from the main screen as the app starts it: the
 * drawer is opened with the live screen's menu button and its items are picked as a tap does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DrawerScreenTest {
    /** Where Android's USB host lists the maker's DMX interface that the tests plug in. */
    private static final String USB_INTERFACE = "/dev/bus/usb/001/002";

    /**
     * Built anew before each test and closed after it; its controller is what restart() drives
     * through the activity lifecycle.
     */
    private AppRun app;
    /**
     * Null until start() runs; restart() replaces it with the new activity, so helpers reach the
     * current screen.
     */
    private MainActivity main;

    @Before
    public void standIns() throws Exception {
        app = new AppRun();
    }

    /**
     * These classes keep static state that survives between tests in the same process, so each
     * piece a test may set is put back here; without it a bought licence, a patched fixture or an
     * Art-Net device would carry into the next test.
     */
    @After
    public void stop() throws Exception {
        app.close();
        ArtNetLicenseManager.companion.getInstance().setPurchasedForTest(false);
        Fixture.removeAll();
        ArtNetDevice.devices.clear();
        // Clears the flag that plugUsbInterface sets, so the path counts as the maker's interface
        // just in tests that plug one.
        NativeXHL.setMakersUsbDeviceForTest(USB_INTERFACE, false);
    }

    /**
     * Reuses the same AppRun, so what is kept outside the activity, such as project files and
     * static lists, carries into the new screen.
     */
    private void start() throws Exception {
        main = app.start();
    }

    /** Closes the main screen as Android does when the app is left, then starts the app again. */
    private void restart() throws Exception {
        // The old activity goes through pause, stop and destroy in that order before a fresh one
        // is created, which lets tests check what a second start rebuilds.
        app.controller.pause().stop().destroy();
        start();
    }

    private static UserManager userManager() {
        return DJApplication.instance.getCoreClient().getUserManager();
    }

    private DrawerLayout drawerLayout() {
        return main.findViewById(R.id.drawer_layout);
    }

    private NavigationView drawer() {
        return main.findViewById(R.id.navigation_view);
    }

    /** Runs posted work, background work and the drawer's frames until the condition holds. */
    private void until(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds, each 20 ms of looper time plus 10 ms of real sleep, so the wait
        // gives up after about 10 s of app time and 5 s of wall time; the condition is checked
        // before each round, so one that already holds costs nothing.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The drawer's slide runs through its drag helper, which advances when computeScroll
            // is called; without this call isDrawerOpen would not become true while the looper is
            // stepped by hand.
            drawerLayout().computeScroll();
            // Idling the looper does not move other threads, so the real sleep gives them time to
            // run.
            Thread.sleep(10);
        }
        // Checked once more so a timeout fails the test here instead of letting it go on.
        assertTrue(condition.getAsBoolean());
    }

    /** Waits until the app starts another screen, and returns its intent. */
    private Intent nextStartedActivity() throws InterruptedException {
        Intent[] started = {null};
        // getNextStartedActivity removes the intent it returns, so the intent is kept in the
        // array, and the first clause stops the final recheck in until() from asking again and
        // getting null.
        until(() -> started[0] != null || (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Runs a second of the app's time. */
    private void settle() throws InterruptedException {
        int[] frames = {0};
        // The counter passes 50 on the 51st check, after 50 rounds of 20 ms, which is one second
        // of looper time; the extra check in until() bumps it to 52, which still holds.
        until(() -> ++frames[0] > 50);
    }

    /** Opens the drawer with the live screen's menu button. */
    private void openDrawer() throws Exception {
        main.findViewById(R.id.button_menu).performClick();
        // Waits for the slide to finish, not merely to start.
        until(() -> drawerLayout().isDrawerOpen(Gravity.START));
    }

    /** Opens the drawer and taps the item (of the main menu or of the one below it). */
    private void select(int id) throws Exception {
        openDrawer();
        // An id missing from the drawer's own menu is looked up in the static navigation view
        // below it.
        NavigationView menu = drawer().getMenu().findItem(id) != null ? drawer() : main.findViewById(R.id.static_navigation_view);
        // performIdentifierAction runs the menu's item-selected handling as a tap on that item
        // does.
        menu.getMenu().performIdentifierAction(id, 0);
        // Gives the drawer's close and any screen change a second to finish before the test looks.
        settle();
    }

    /**
     * Finds an item by title inside a group's submenu and returns null when none has it, which
     * tests use to check that an item is gone; contentEquals compares the title whatever
     * CharSequence type it is.
     */
    private MenuItem item(int group, String title) {
        Menu items = drawer().getMenu().findItem(group).getSubMenu();
        for (int i = 0; i < items.size(); i++) {
            if (title.contentEquals(items.getItem(i).getTitle())) return items.getItem(i);
        }
        return null;
    }

    /** The titles of the group's items in the menu, each checked one marked with a star. */
    private List<String> listed(int menu, int group) {
        Menu items = drawer().getMenu().findItem(menu).getSubMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // Only items of the given group count, so other entries of the same submenu stay out;
            // a checked "Project 1" is listed as "Project 1*".
            if (items.getItem(i).getGroupId() == group) titles.add(items.getItem(i).getTitle() + (items.getItem(i).isChecked() ? "*" : ""));
        }
        return titles;
    }

    /** Long-presses the live screen's fifth preset button and saves the preset under the name in its dialog. */
    private void savePreset(String name) throws Exception {
        // The presets pages live in the bottom fragment inside the live screen, reached through
        // two levels of child fragment managers.
        BottomFragment bottom = (BottomFragment) main.getLiveFragment().getChildFragmentManager().findFragmentByTag("BOTTOM_FRAGMENT");
        for (Fragment page : bottom.getChildFragmentManager().getFragments()) {
            // A page has its button group once its view exists; the first such page is used and
            // the method returns after it, and does nothing if none is found.
            if (page instanceof PresetsFragment && page.getView() != null) {
                // Index 4 of the group's items is the fifth preset button; its long press opens
                // the dialog looked up below.
                DASButtonGroup presets = page.getView().findViewById(R.id.presets_das_button_group);
                ((PresetsFragment) page).onItemLongPress(presets, presets.getItems().get(4));
                settle();
                // The dialog is attached to the page's own child fragment manager, so it is looked
                // up there, after the settle that lets it attach.
                BaseDialogFragment dialog = (BaseDialogFragment) page.getChildFragmentManager().findFragmentByTag(BaseDialogFragment.TAG);
                dialog.getEditText().setText(name);
                dialog.getView().findViewById(R.id.base_dialog_fragment_btn_positive).performClick();
                settle();
                return;
            }
        }
    }

    /** Taps the item's edit button, then the entry of the popup that it opens. */
    private void popup(MenuItem item, int entry) throws Exception {
        openDrawer();
        // The item's action view is its edit button; its click shows a popup window whose content
        // is a list of menu items.
        item.getActionView().performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Each row whose item id matches is clicked; an entry missing from the popup leads to no
        // click, and the test then fails on what it expects next.
        for (int i = 0; i < list.getCount(); i++) {
            if (((MenuItem) list.getItemAtPosition(i)).getItemId() == entry) list.performItemClick(null, i, i);
        }
        settle();
    }

    /**
     * Presses the positive button of the newest androidx alert dialog, used after a popup's delete
     * entry.
     */
    private void confirm() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private Dialog dialog(String tag) {
        // These dialogs are framework DialogFragments, so they sit in the activity's framework
        // fragment manager rather than the support one.
        return ((DialogFragment) main.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Types the project's name in the project dialog and taps its button. */
    private void nameProject(String name) throws Exception {
        // The same dialog tag serves adding and renaming a project, so one helper covers both.
        Dialog dialog = dialog(CreateProjectDialog.TAG);
        ((EditText) dialog.findViewById(R.id.create_project_dialog_et_project_name)).setText(name);
        dialog.findViewById(R.id.create_project_dialog_et_btn_positive).performClick();
        settle();
    }

    /** Fills the virtual Art-Net device dialog and taps its button. */
    private void describeDevice(String name) throws Exception {
        // Address, mask and port are fixed and only the name varies, so an edit can be checked by
        // the name alone.
        Dialog dialog = dialog(CreateVirtualArtNetDeviceDialog.TAG);
        ((EditText) dialog.findViewById(R.id.create_artnet_device_dialog_fragment_et_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.create_artnet_device_dialog_fragment_et_address)).setText("127.0.0.1");
        ((EditText) dialog.findViewById(R.id.create_artnet_device_dialog_fragment_et_mask)).setText("255.0.0.0");
        ((EditText) dialog.findViewById(R.id.create_artnet_device_dialog_fragment_et_port)).setText("1");
        dialog.findViewById(R.id.create_artnet_device_dialog_fragment_btn_positive).performClick();
        settle();
    }

    /** Patches an RGB fixture (mode 1: dimmer, red, green, blue, strobe) at the address. */
    private Fixture patch(String name, int address) throws Exception {
        FixtureLibrary rgb = new FixtureLibrary();
        // The RGB definition ships as an app asset; try-with-resources closes the stream once the
        // library is parsed.
        try (InputStream in = main.getAssets().open("RGB.ssl2")) {
            // parseXml is handed the SSLLIBRARY child of the document's root, not the root itself.
            rgb.parseXml(new SAXBuilder().build(in).getRootElement().getChild("SSLLIBRARY"));
        }
        return Fixture.create(name, rgb, 1, 0, address);
    }

    private String shownScreen() {
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // A fragment placed in the container but not yet resumed fails here, so a screen change is
        // checked as finished, not just requested.
        assertTrue(shown.isResumed());
        // The tag is the name the app gave the screen, such as DISPLAY_LIVE_FRAGMENT.
        return shown.getTag();
    }

    /** The network adapters that the interface library (here its stand-in) has listed. */
    private static List<?> networks() throws Exception {
        // The interface library keeps its native side behind a long handle in the private field
        // jxhl; Handles.get turns that handle into the object that holds the networks list.
        Field xhl = XHL.class.getDeclaredField("jxhl");
        Method handle = Class.forName("com.gartaro.xhl.declaration.Handles").getDeclaredMethod("get", long.class);
        xhl.setAccessible(true);
        handle.setAccessible(true);
        // get is static, so invoke takes null as its target; xhl.get reads the handle from the
        // libXHW instance.
        Object library = handle.invoke(null, xhl.get(XHL.libXHW()));
        Field networks = library.getClass().getDeclaredField("networks");
        networks.setAccessible(true);
        return (List<?>) networks.get(library);
    }

    /** What the view and the views inside it show. */
    private static String texts(View view) {
        // Depth first: a TextView adds its text and a line break, then any children follow, so a
        // check for "1.0 - 1\n" matches a view whose text ends with "1.0 - 1".
        StringBuilder shown = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        // A view that is not a ViewGroup ends the loop at once, so leaves add only their own text.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return shown.toString();
    }

    /**
     * Does what the login page does in the WebView: loads the page, sends its form with the e-mail,
     * and gives the address that the answer redirects to.
     */
    private static String signIn(String url, String email) throws Exception {
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The action attribute must come before the redirect_uri field, and since the dot does not
        // match a line break, both must sit on one line of the page.
        Matcher form = Pattern.compile("action=\"([^\"]*)\".*name=\"redirect_uri\" value=\"([^\"]*)\"").matcher(page);
        assertTrue(form.find());
        // The action may be relative; it is resolved against the page's own address.
        HttpURLConnection post = (HttpURLConnection) new URL(new URL(url), form.group(1)).openConnection();
        // The redirect is left unfollowed so its Location header can be handed to the WebView
        // client instead of being loaded.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.getOutputStream().write(("redirect_uri=" + URLEncoder.encode(form.group(2), "UTF-8") + "&email="
                + URLEncoder.encode(email, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        // Any answer other than a 302 redirect fails the test here.
        assertEquals(302, post.getResponseCode());
        return post.getHeaderField("Location");
    }

    /** Signs in with the drawer's login button, as the login page does in the WebView. */
    private void webLogin(String email) throws Exception {
        openDrawer();
        // The login button lives in the drawer's first header view.
        drawer().getHeaderView(0).findViewById(R.id.menu_header_btn_login).performClick();
        // The login screen is built from the intent the app itself fired, so whatever the app
        // passes to LoginWebView arrives as in a real start.
        LoginWebView login = Robolectric.buildActivity(LoginWebView.class, nextStartedActivity()).setup().get();
        WebView page = login.findViewById(R.id.web_view);
        String redirect = signIn(shadowOf(page).getLastLoadedUrl(), email);
        // The WebView client must claim the redirect and, in handling it, finish the login screen.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect));
        assertTrue(login.isFinishing());
        // The user is set after the login screen finishes, so the wait is for a current user that
        // has an e-mail.
        until(() -> userManager().getCurrentUser() != null && userManager().getCurrentUser().getEmail() != null);
    }

    /** Plugs one of the maker's DMX interfaces into Android's USB host (Robolectric's). */
    private static void plugUsbInterface(String serial) {
        // Marks the path as one of the maker's interfaces for the native layer before Android
        // reports the device.
        NativeXHL.setMakersUsbDeviceForTest(USB_INTERFACE, true);
        plugUsbDevice(USB_INTERFACE, "DMX Interface", serial);
    }

    /** Plugs a USB device into Android's USB host (Robolectric's). */
    private static void plugUsbDevice(String name, String product, String serial) {
        // Vendor and product ids, configurations and flags are fixed; name, product and serial
        // vary between the devices the tests plug in.
        UsbDevice device = new UsbDevice.Builder(name, 0x1234, 0x5678, 0, 0, 0, "Maker", product, "1.0",
                new UsbConfiguration[0], serial, false, false, false, false, false).build(new IUsbSerialReader.Default() {
                    @Override
                    public String getSerial(String packageName) {
                        // Hands back the serial whatever package asks for it.
                        return serial;
                    }
                });
        // The second argument grants the app permission for the device, so no permission prompt
        // comes between plugging it and opening it.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, true);
    }

    /** Whether the dialog shown last is the forced update's. */
    private boolean forcedUpdateShown() {
        Dialog shown = ShadowDialog.getLatestDialog();
        // The latest dialog may be absent or lack an appcompat title view; each case makes the
        // answer false rather than throwing.
        TextView title = shown == null ? null : shown.findViewById(androidx.appcompat.R.id.alertTitle);
        // A dismissed dialog does not count, so a closed forced-update dialog reads as not shown.
        return shown != null && shown.isShowing() && title != null && main.getString(R.string.update_dialog_force).equals(title.getText().toString());
    }

    /** The message of the last dialog shown. */
    private static String alert() {
        // Null when no dialog has been shown or the latest one has no framework message view.
        TextView message = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void theMenuButtonOpensTheDrawerAndBackClosesIt() throws Exception {
        start();
        openDrawer();
        // the project that the start opened is the checked one, after the first start and after a restart
        until(() -> listed(R.id.menu_item_projects, R.id.menu_group_projects).equals(Arrays.asList("Project 1*")));
        // Back closes the open drawer rather than leaving the screen, and the live item stays the
        // checked one.
        main.onBackPressed();
        settle();
        assertFalse(drawerLayout().isDrawerVisible(Gravity.START));
        assertTrue(drawer().getMenu().findItem(R.id.menu_item_live).isChecked());
        restart();
        openDrawer();
        until(() -> listed(R.id.menu_item_projects, R.id.menu_group_projects).equals(Arrays.asList("Project 1*")));
    }

    @Test
    public void fromAndroid16TheStartAsksForAForcedUpdateWhoseButtonClosesTheApp() throws Exception {
        start();
        assertFalse("none on the machine's release (15)", forcedUpdateShown());
        // The check runs as the main screen starts, so the new release takes effect only through
        // the restart.
        ShadowBuild.setVersionRelease("16");
        restart();
        assertTrue(forcedUpdateShown());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs what the button's click posted, after which the activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewProjectNeedsANameAndBecomesTheCheckedOne() throws Exception {
        start();
        select(R.id.menu_item_add_project);
        EditText name = dialog(CreateProjectDialog.TAG).findViewById(R.id.create_project_dialog_et_project_name);
        // An empty name leaves the positive button disabled, so it cannot be submitted.
        name.setText("");
        assertFalse(dialog(CreateProjectDialog.TAG).findViewById(R.id.create_project_dialog_et_btn_positive).isEnabled());
        nameProject("Show");
        // A project is stored as its name plus .dlm in the store's folder.
        assertTrue(new File(main.getProjectStore().getDirectory(), "Show.dlm").exists());
        assertTrue(item(R.id.menu_item_projects, "Show").isChecked());
    }

    @Test
    public void aProjectIsRenamedThenDeletedFromItsPopup() throws Exception {
        start();
        File folder = main.getProjectStore().getDirectory();
        // Created through the store and not the drawer, so the wait lets the menu catch up.
        main.getProjectStore().createProject("Old", false);
        until(() -> item(R.id.menu_item_projects, "Old") != null);
        popup(item(R.id.menu_item_projects, "Old"), R.id.menu_action_item_modify);
        nameProject("Encore");
        assertTrue(new File(folder, "Encore.dlm").exists() && !new File(folder, "Old.dlm").exists());
        assertNull(item(R.id.menu_item_projects, "Old"));
        // the new project is the open one: renamed, it receives the saves, and no file under the old name comes back
        savePreset("Intro");
        // The save reaches the file some time later, so the renamed file is polled for the
        // preset's name.
        until(() -> AppRun.read(new File(folder, "Encore.dlm")).contains("Intro"));
        assertFalse(new File(folder, "Old.dlm").exists());
        popup(item(R.id.menu_item_projects, "Encore"), R.id.menu_action_item_delete);
        // The delete asks first; the file and the item are gone once the question is accepted.
        confirm();
        until(() -> item(R.id.menu_item_projects, "Encore") == null);
        assertFalse(new File(folder, "Encore.dlm").exists());
    }

    @Test
    public void aProjectPickedInTheDrawerIsOpenedWithItsFixtures() throws Exception {
        start();
        patch("Par", 10);
        File project = new File(main.getProjectStore().getDirectory(), "Project 1.dlm");
        main.getProjectStore().saveProject("Project 1", true);
        // Waits until the file has content before the fixtures in memory are cleared.
        until(() -> project.length() > 0);
        // With memory emptied, the fixture found after the pick can only have come from the
        // project file.
        Fixture.removeAll();
        select(item(R.id.menu_item_projects, "Project 1").getItemId());
        until(() -> Fixture.getAllFixtures().size() == 1);
        assertEquals("Par", Fixture.getAllFixtures().get(0).getName());
    }

    @Test
    public void aVirtualArtNetDeviceIsAddedEditedAndDeleted() throws Exception {
        start();
        select(R.id.menu_item_add_virtual);
        describeDevice("Stage");
        assertEquals("Stage", ArtNetDevice.devices.get(0).getName());
        until(() -> item(R.id.menu_item_interfaces, "Stage") != null);
        popup(item(R.id.menu_item_interfaces, "Stage"), R.id.menu_action_item_modify);
        describeDevice("Booth");
        assertNull(item(R.id.menu_item_interfaces, "Stage"));
        assertEquals("Booth", ArtNetDevice.devices.get(0).getName());
        // Still one device in the interface library after the edit, so editing replaces the old
        // device instead of adding a second.
        assertEquals(1, XHL.libXHW().getDeviceCount());
        popup(item(R.id.menu_item_interfaces, "Booth"), R.id.menu_action_item_delete);
        confirm();
        assertNull(item(R.id.menu_item_interfaces, "Booth"));
        assertTrue(ArtNetDevice.devices.isEmpty());
        // Deleting removes the device from both the app's list and the interface library.
        assertEquals(0, XHL.libXHW().getDeviceCount());
    }

    @Test
    public void refreshingTheInterfacesListsTheNewOnes() throws Exception {
        start();
        // Created outside the drawer, so it is not listed until the refresh item rebuilds the
        // list.
        ArtNetDevice.create("Bar", "127.0.0.1", "255.0.0.0", "1");
        assertNull(item(R.id.menu_item_interfaces, "Bar"));
        select(R.id.menu_item_refresh);
        until(() -> item(R.id.menu_item_interfaces, "Bar") != null);
    }

    @Test
    public void anInterfaceOpensOnlyOnceArtNetIsBoughtThenSendsTheFixturesDmxAsArtDmx() throws Exception {
        // Port 0 on loopback gets a free port, which the device is pointed at below so its packets
        // arrive at this socket.
        try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0))) {
            // A 5 s receive timeout makes a missing packet fail the test instead of hanging it.
            socket.setSoTimeout(5000);
            // a /32 mask: the drawer turns broadcast sending on, and the broadcast address is then the device's own
            XHL_Device device = ArtNetDevice.create("Out", "127.0.0.1", "255.255.255.255", "7").findXhlDevice();
            device.getInterface_Ethernet().getLocalNetworkAddress().setPort(socket.getLocalPort());

            // once its first enumeration ends, the main screen opens the first interface if the licence lets it
            start();
            // Without a bought licence the start shows the purchase toast and leaves the device
            // closed.
            until(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(main.getString(R.string.art_net_purchase_mandatory), ShadowToast.getTextOfLatestToast());
            assertFalse(device.isOpen());

            ArtNetLicenseManager.companion.getInstance().setPurchasedForTest(true);
            // With the licence set, picking the interface in the drawer opens it and the main
            // screen holds it as its device.
            select(item(R.id.menu_item_interfaces, "Out").getItemId());
            until(() -> main.getDevice() != null);
            assertTrue(device.isOpen());
            // the opened virtual interface keeps its edit button
            until(() -> item(R.id.menu_item_interfaces, "Out").isChecked());
            assertTrue(item(R.id.menu_item_interfaces, "Out").getActionView() instanceof TextView);

            Fixture par = patch("Par", 10);
            // The packet carries 65025 as 255 and 32768 as 128, as asserted below, which matches
            // dividing by 255 and dropping the fraction.
            par.<DimmerController>getControllers(ControllerType.CONTROLLER_DIMMER_CHANNELS).get(0).setDimmerValue(65025);
            par.<RgbController>getControllers(ControllerType.CONTROLLER_COLOR_CHANNELS).get(0).setRgb(65025, 0, 32768);
            // One tick makes the screen send the current DMX values.
            main.onTick(0);
            byte[] data;
            // Frames sent before the values were set carry 0 at byte 31, the blue channel, so they
            // are read and dropped until one with the fixture's colour arrives.
            do {
                DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
                socket.receive(packet);
                data = Arrays.copyOf(packet.getData(), packet.getLength());
            } while (data[31] == 0);
            // The 18-byte ArtDmx header is followed by a full universe of 512 channels.
            assertEquals(18 + 512, data.length);
            // SubUni 7, Net 0, length 512, then the fixture's bytes from address 10
            assertArrayEquals(new byte[] {7, 0, 2, 0}, Arrays.copyOfRange(data, 14, 18));
            // Channel data starts at byte 18 and address 10 lands at byte 28, so addresses count
            // from 0 here; dimmer, red, green and blue fill bytes 28 to 31.
            assertArrayEquals(new byte[] {(byte) 255, (byte) 255, 0, (byte) 128}, Arrays.copyOfRange(data, 28, 32));
        }
    }

    @Test
    public void theDrawerSwitchesToFixturesLiveAndSettings() throws Exception {
        start();
        // The fixtures screen replaces the live one in the main container.
        select(R.id.menu_item_fixture);
        assertEquals("DISPLAY_FIXTURES_FRAGMENT", shownScreen());
        // the drawer opens from the live screen only: Back leads there
        main.onBackPressed();
        // After Back the live screen is shown again, so its menu button can open the drawer.
        select(R.id.menu_item_live);
        assertEquals("DISPLAY_LIVE_FRAGMENT", shownScreen());
        select(R.id.menu_item_settings);
        assertEquals("DISPLAY_SETTINGS_FRAGMENT", shownScreen());
    }

    @Test
    public void settingsShowTheVersionsAndLogOutThenIn() throws Exception {
        start();
        userManager().saveUser(new UserAccount("access", "refresh"));
        // app.show switches straight to the settings screen, without going through the drawer.
        View settings = app.show("DISPLAY_SETTINGS_FRAGMENT").getView();
        settle();
        assertTrue(texts(settings).contains("1.0 - 1\n"));
        // The interface library's source string must appear as a line of its own.
        assertTrue(texts(settings).contains(XHL.getXHLSourceString(main) + "\n"));
        TextView button = settings.findViewById(R.id.settings_btn_logout);
        assertEquals(main.getString(R.string.user_section_btn_logout), button.getText().toString());
        // Logging out clears the user and turns the same button into the login one; a second tap
        // starts the login screen.
        button.performClick();
        settle();
        assertNull(userManager().getCurrentUser());
        assertEquals(main.getString(R.string.user_section_btn_login), button.getText().toString());
        button.performClick();
        assertEquals(LoginWebView.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSettingsLoginWaitsForARunningEnumerationAndTheScreenGoesOn() throws Exception {
        start();
        View settings = app.show("DISPLAY_SETTINGS_FRAGMENT").getView();
        settle();
        CountDownLatch enumerating = new CountDownLatch(1);
        // The callback holds the end of this enumeration on the latch for up to 5 s, keeping it
        // running while the button is tapped.
        XHL.libXHW().addCallBackEnumerate(new CallBackEnumerate() {
            @Override
            public void OnBusError(XHL_Bus.BusType busType, XHL.XHL_ErrorCode error) {
            }

            @Override
            public void OnDeviceFound(XHL_Bus.SupportState supportState, String uid, String name) {
            }

            @Override
            public void OnEndEnumerate(XHL.XHL_ErrorCode error) {
                try {
                    enumerating.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        XHL.libXHW().enumerateAsync();
        // With no user saved this button acts as the login one, as the previous test shows.
        settings.findViewById(R.id.settings_btn_logout).performClick();
        // the tap returns at once: the progress shows while the login page waits for the end
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_pb_wait_enumerate_finished).getVisibility());
        // No screen is started while the enumeration is still running.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Releasing the latch lets the enumeration end, after which the login screen starts.
        enumerating.countDown();
        assertEquals(LoginWebView.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theWebLoginSignsInAndTheDrawerHeaderShowsTheUser() throws Exception {
        start();
        webLogin("dj@example.com");
        openDrawer();
        TextView user = drawer().getHeaderView(0).findViewById(R.id.menu_header_tv_user_email);
        assertEquals("dj@example.com", user.getText().toString());
    }

    @Test
    public void aNetworkChangeRefreshesTheInterfaceLibrarysNetworks() throws Exception {
        start();
        assertTrue(networks().isEmpty());
        // The connectivity broadcast makes the app refresh the library's adapters, which were
        // empty before it.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertFalse(networks().isEmpty());
    }

    @Test
    public void anUnregisteredUsbInterfaceAsksToBeRegisteredUnderTheSignedInUser() throws Exception {
        plugUsbInterface("4021");
        // a USB device that is none of the maker's interfaces is neither listed nor opened
        plugUsbDevice("/dev/bus/usb/001/003", "Keyboard", "77");
        start();
        // the first interface found is opened, then the sign-in asks the cloud about its serial number
        until(() -> main.getDevice() != null);
        settle();
        openDrawer();
        // each interface once, the one opened at start checked, after a start and after a restart
        assertEquals(Arrays.asList("DMX Interface*"), listed(R.id.menu_item_interfaces, R.id.menu_group_interfaces));
        restart();
        until(() -> main.getDevice() != null);
        settle();
        openDrawer();
        assertEquals(Arrays.asList("DMX Interface*"), listed(R.id.menu_item_interfaces, R.id.menu_group_interfaces));
        webLogin("dj@example.com");
        until(() -> main.getString(R.string.device_registration_message, "DMX Interface", "4021", "dj").equals(alert()));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> main.getString(R.string.device_registration_successful_message).equals(alert()));
        boolean[] registered = {false};
        // Asked of the user manager directly, so the registration is checked where it was stored
        // rather than through the app's dialogs.
        userManager().getDeviceIsRegistered("4021", new ResponseCallback<DeviceRegisteredResponse>() {
            public void onSuccess(DeviceRegisteredResponse response) {
                registered[0] = response.isRegistered();
            }

            public void onError(String errorCode, String errorMessage) {
            }

            public void onFailure(String errorMessage) {
            }
        });
        until(() -> registered[0]);
    }

    @Test
    public void aUsbInterfaceWarnsWhenItsLicenceEndsWithin30Days() throws Exception {
        plugUsbInterface("4022");
        start();
        until(() -> main.getDevice() != null);
        XHL_Device device = main.getDevice();
        // A day in milliseconds: 24 × 60 × 60 × 1000.
        long day = 86_400_000L;
        // the drawer closes the open interface: a licence ending in 40 days shows nothing
        NativeSushiInterface.setGfsSoftwareDateLicence(device.getInterface_Sushi().getCppPtr(), new GfsSoftware(new Date(System.currentTimeMillis() + 40 * day)));
        Dialog shown = ShadowDialog.getLatestDialog();
        select(item(R.id.menu_item_interfaces, "DMX Interface").getItemId());
        until(() -> main.getDevice() == null);
        settle();
        // The latest dialog is still the one from before, so no warning appeared.
        assertSame(shown, ShadowDialog.getLatestDialog());
        // Ten and a half days left are shown as "10", so the count drops the part of a day.
        NativeSushiInterface.setGfsSoftwareDateLicence(device.getInterface_Sushi().getCppPtr(), new GfsSoftware(new Date(System.currentTimeMillis() + 10 * day + day / 2)));
        // Picking the closed interface again reopens it, and this time the warning comes.
        select(item(R.id.menu_item_interfaces, "DMX Interface").getItemId());
        until(() -> main.getString(R.string.alert_day_left_license_messsage, "10").equals(alert()));
        assertTrue(device.isOpen());
    }
}
