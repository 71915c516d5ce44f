/*
 * Answers device questions from boolean resources: whether the device is supported and whether it
 * is a phone. The phone flag is static and stays false until detectPhoneMode runs, so isPhoneMode
 * only reflects the resource after that call.
 */
package app.support;

import android.content.Context;
import android.content.res.Resources;

import com.gartaro.djapp.R;

public final class DeviceSupport
{
    private static boolean phoneMode = false;
    public final static DeviceSupport instance = new DeviceSupport();

    private DeviceSupport()
    {
        super();
    }

    public boolean isSupported( final Context context )
    {
        final Resources resources = context.getResources();
        return resources.getBoolean( R.bool.is_supported );
    }

    @SuppressWarnings("unused")
    public void detectPhoneMode( final Context context )
    {
        final Resources resources = context.getResources();
        phoneMode = !resources.getBoolean( R.bool.is_tablet ) ;
    }

    public boolean isPhoneMode()
    {
        return phoneMode;
    }
}
