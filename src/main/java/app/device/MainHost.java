/*
 * Contract for the hosting screen: find fragments by tag, reach the LiveFragment, get or set the
 * XHL_Device, show a toast, and get the managers (getProjectManager returns a SettingsManager,
 * getProjectStore a ProjectManager).
 */
package app.device;

import androidx.fragment.app.Fragment;

import app.device2.ProjectManager;
import app.device2.SettingsManager;

import com.gartaro.xhl.XHL_Device;

public interface MainHost {

    Fragment findFragment(String fragmentTag);

    LiveFragment getLiveFragment();

    XHL_Device getDevice();

    SettingsManager getProjectManager();

    void setDevice(XHL_Device device);

    void showToast(String message);

    ProjectManager getProjectStore();
}
