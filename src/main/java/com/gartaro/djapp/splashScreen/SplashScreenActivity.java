/*
 * Splash screen that gates startup. On a supported device it chains three stages: a permission
 * check, then an import step, then a library install. It leaves for MainActivity when the install
 * completes or reports an error. The permission helper's callback starts the importer, and the
 * importer's callback starts the installer, so the order is fixed by the Function0 callbacks built
 * in onCreate. The activity registers as the installer's StatusListener and clears that
 * registration before navigating. On an unsupported device only the error text is shown and no
 * stage starts.
 */
package com.gartaro.djapp.splashScreen;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.support.OldFileImporter;
import app.support.DeviceSupport;
import app.support.PreferencesHelper;

import com.gartaro.djapp.MainActivity;
import com.gartaro.djapp.R;
import com.gartaro.djapp.core.user.UserManager;

import kotlin.Unit;

import java.util.LinkedHashMap;
import java.util.Map;

import permissions.PermissionHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.device2.LibraryInstaller;
import app.device2.StatusListener;

import app.di.UiComponent;
import base.BaseActivity;
import kotlin.jvm.functions.Function0;

public final class SplashScreenActivity extends BaseActivity implements StatusListener {
    public static final Companion Companion = new Companion(null);
    /**
     * Cache of views by id, filled lazily by getViewById.
     */
    public Map<Integer, View> viewCache;

    /**
     * Kotlin-style companion with no members; the marker constructor only delegates to the private
     * one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    private PermissionHelper permissionHelper;
    private OldFileImporter resultHandler;
    public UserManager userManager;
    public LibraryInstaller sslManager;

    public SplashScreenActivity() {
        viewCache = new LinkedHashMap();
    }

    /**
     * Static bridges so the local callback classes in onCreate can reach the private stage
     * methods.
     */
    public static final void callStartSsl(SplashScreenActivity splashScreenActivity) {
        splashScreenActivity.startSslManager();
    }

    public static final void callResumeResultHandler(SplashScreenActivity splashScreenActivity) {
        splashScreenActivity.resumeResultHandler();
    }

    /**
     * Finishing after starting MainActivity removes the splash from the back stack, so Back does
     * not return here.
     */
    private final void navigateToMain() {
        startActivity(MainActivity.newIntent(this));
        finish();
    }

    /**
     * An error does not stop startup: the message is shown as a long toast and the app still moves
     * on to MainActivity, after the installer's listener is cleared.
     */
    private final void showErrorAndNavigate(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        getSslManager().setListener(null);
        navigateToMain();
    }

    private final void finishLoading() {
        getSslManager().setListener(null);
        navigateToMain();
    }

    private final void startSslManager() {
        getSslManager().install();
    }

    /**
     * Final step of the permission stage; if resultHandler is still null, nothing is started.
     */
    private final void resumeResultHandler() {
        OldFileImporter oldFileImporter = this.resultHandler;
        if (oldFileImporter != null) {
            oldFileImporter.startImport();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each activity result is passed on unchanged to the importer after the base class has
        // handled it.
        OldFileImporter oldFileImporter = this.resultHandler;
        if (oldFileImporter != null) {
            oldFileImporter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Registered before any stage starts so that the installer's completion and error reports
        // reach this activity.
        getSslManager().setListener(this);
        final class StartImportCallback extends Lambda<Unit> implements Function0<Unit> {
            StartImportCallback() {
                super(0);
            }

            @Override
            public Unit invoke() {
                execute();
                return Unit.INSTANCE;
            }

            public final void execute() {
                SplashScreenActivity.callResumeResultHandler(SplashScreenActivity.this);
            }
        }
        // Permission stage: its callback starts the importer.
        this.permissionHelper = new PermissionHelper(this, new StartImportCallback());
        final class StartInstallCallback extends Lambda<Unit> implements Function0<Unit> {
            StartInstallCallback() {
                super(0);
            }

            @Override
            public Unit invoke() {
                execute();
                return Unit.INSTANCE;
            }

            public final void execute() {
                SplashScreenActivity.callStartSsl(SplashScreenActivity.this);
            }
        }
        // Import stage: its callback starts the library install, which later reports through
        // onComplete or onErrorMessage.
        this.resultHandler = new OldFileImporter(this, new StartInstallCallback());
        DeviceSupport deviceSupport = DeviceSupport.instance;
        // checkPermissions starts the chain, and the preference flag is written right after the
        // check begins, not when the chain finishes.
        if (deviceSupport.isSupported(this)) {
            deviceSupport.detectPhoneMode(this);
            PermissionHelper permissionHelper = this.permissionHelper;
            if (permissionHelper != null) {
                permissionHelper.checkPermissions();
            }
            PreferencesHelper.instance.getDefaultPreferences(this).edit().putBoolean("firstInitMain", true).apply();
        } else {
            ((TextView) getViewById(R.id.errorText)).setVisibility(View.VISIBLE);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            // Hide the system bars in sticky immersive mode
            getWindow().getDecorView().setSystemUiVisibility(5638);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper permissionHelper = this.permissionHelper;
        if (permissionHelper != null) {
            permissionHelper.handleResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onErrorMessage(String errorMessage) {
        Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
        // Installer reports may arrive off the main thread, so the toast and the navigation are
        // posted to the UI thread.
        runOnUiThread(() -> showErrorAndNavigate(errorMessage));
    }

    @Override
    protected void injectActivity(UiComponent uiComponent) {
        Intrinsics.checkNotNullParameter(uiComponent, "activityComponent");
        uiComponent.inject(this);
    }

    @Override
    public void onComplete() {
        runOnUiThread(() -> finishLoading());
    }

    /**
     * Looks up a view once and caches it. Ids that are not found return null and are not cached,
     * so a later call searches again.
     */
    public View getViewById(int i) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            if (view != null) {
                map.put(Integer.valueOf(i), view);
            } else {
                view = null;
            }
        }
        return view;
    }

    /**
     * Returns the injected installer or throws UninitializedPropertyAccessException; the trailing
     * return null is never reached.
     */
    public final LibraryInstaller getSslManager() {
        LibraryInstaller libraryInstaller = this.sslManager;
        if (libraryInstaller != null) {
            return libraryInstaller;
        }
        Intrinsics.throwUninitializedPropertyAccessException("publicSSLManager");
        return null;
    }
}
