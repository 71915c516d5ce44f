/*
 * Runs the XHL library's one-time setup on a worker thread, then reports completion on the main
 * thread. The worker installs a software profile that enables the DasUsb, DasNet and Art-Net buses
 * and supplies the context and USB manager. It then sets the asset manager, calls
 * `initializeSushi`, and registers the caller's enumeration and hot-plug callbacks. Next it queues
 * an empty `CacheModule` so that `ArtNetDevice`'s store starts loading. Last, it posts
 * `onComplete` through a main-looper Handler.
 */
package app.alratro;

import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import app.support.PreferencesHelper;

import com.gartaro.xhl.CallBackEnumerate;
import com.gartaro.xhl.CallBackHotPlug;
import com.gartaro.xhl.XHL;
import com.gartaro.xhl.XHL_Bus;
import com.gartaro.xhl.XHL_SoftwareProfile;
import com.gartaro.xhl.XHL_System;

public class DeviceInitializer {
    public interface InitCallback {
        void onComplete();
    }
    /**
     * Library setup runs on the first call after each start through the splash screen, which sets
     * "firstInitMain" again. Every later call runs the callback at once on the caller's thread.
     */
    public static void initialize(Context context, CallBackEnumerate callBackEnumerate, CallBackHotPlug callBackHotPlug, InitCallback callback) {
        if (PreferencesHelper.instance.getDefaultPreferences(context).getBoolean("firstInitMain", true)) {
            // The flag is cleared before the worker starts, so a second call in the same launch
            // skips setup, and a setup that fails is retried only at the next splash start.
            PreferencesHelper.instance.getDefaultPreferences(context).edit().putBoolean("firstInitMain", false).apply();
            // The Handler is bound to the main looper, so `onComplete` reaches the main thread
            // whatever thread called `initialize`.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Gives the worker thread its own Looper, which Android requires before any
                    // Handler can be created on the current thread.
                    Looper.prepare();

                    XHL.libXHW().setSoftware(XHL.XHL_SoftwareCode.XHL_SC_AlraTro, "Light Rider", new XHL_SoftwareProfile() {

                        @Override
                        protected boolean enumerateUsedDevice() {
                            return true;
                        }

                        @Override
                        protected boolean getBusSupport(XHL_Bus.BusType type) {
                            // Only these three bus types are reported as supported; every other
                            // type returns false.
                            switch (type) {
                                case BT_DasUsb:
                                    return true;
                                case BT_DasNet:
                                    return true;
                                case BT_Artnet:
                                    return true;
                                default:
                                    return false;
                            }
                        }

                        @Override
                        protected Context getContext() {
                            // Returns the context passed to `initialize`, captured by this
                            // anonymous profile.
                            return context;
                        }

                        @Override
                        protected UsbManager getUsbManager() {
                            return (UsbManager) context.getSystemService(Context.USB_SERVICE);
                        }

                        @Override
                        protected boolean updateDeviceListOnManualChange(XHL_Bus.BusType type) {
                            return true;
                        }

                        @Override
                        protected boolean shouldPerformLocaldatabaseNapTest() {
                            return false;
                        }

                        @Override
                        protected boolean shouldPerformServerDataBaseNapTest() {
                            return false;
                        }

                        @Override
                        protected boolean shouldBeDeletedByXHL() {
                            return false;
                        }

                        @Override
                        protected boolean canPartialOpenWrongDongleDevice() {
                            return true;
                        }

                        @Override
                        protected boolean enumerateWrongNapDevice() {
                            return true;
                        }

                        @Override
                        protected boolean enumerateCloseAllDevices() {
                            return false;
                        }
                    });
                    XHL_System.setAssetManager(context.getAssets());

                    XHL.libXHW().initializeSushi();

                    // The caller's enumeration and hot-plug callbacks are registered only after
                    // `initializeSushi` has returned.
                    XHL.libXHW().addCallBackEnumerate(callBackEnumerate);
                    XHL.libXHW().addCallBackHotPlug(callBackHotPlug);
                    // The callback's `onLoaded` is empty and nothing waits for it, so `onComplete`
                    // may be posted before the stored devices have finished loading.
                    ArtNetDevice.addCallback(new CacheModule() {
                        @Override
                        public void onLoaded() {
                        }
                    });

                    // Posted after every setup step above has returned on this worker.
                    mainHandler.post(() -> notifyComplete(callback));

                }
                private static void notifyComplete(InitCallback callback) {
                    callback.onComplete();
                }
            }).start();
        }else {
            // Setup is skipped on this path, and the callback runs synchronously on the caller's
            // thread.
            callback.onComplete();
        }
    }
}
