/*
 * Declares what the application-wide component offers. Two methods fill fields of an existing
 * CookieStore or TokenStore. The getters return the shared user, device, installer, engine and
 * MIDI objects.
 */
package app.di;

import app.device2.LibraryInstaller;
import app.alratro.DmxEngine;
import app.midi.MidiDeviceCallback;

import a4.DeviceRepository;

import c4.CookieStore;
import c4.TokenStore;

import com.gartaro.djapp.core.user.UserManager;

public interface AppComponent {
    public void injectCookieStore(CookieStore cookieStore);
    public void injectTokenStore(TokenStore tokenStore);
    public UserManager getUserManager();
    public LibraryInstaller getSessionManager();
    public DeviceRepository getDeviceRepository();
    public DmxEngine getDataStore();

    MidiDeviceCallback getAuthRepository();

}
