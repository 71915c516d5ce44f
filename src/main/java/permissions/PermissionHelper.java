package permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Asks for the storage and microphone permissions that are not granted yet, then calls back once
 * the user has answered, whatever the answer: without the microphone the app runs without sound
 * input.
 */
public final class PermissionHelper {
    private static final int REQUEST_CODE = 21;
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    private final Activity activity;
    private final Function0<Unit> onAnswered;

    public PermissionHelper(Activity activity, Function0<Unit> onAnswered) {
        this.activity = activity;
        this.onAnswered = onAnswered;
    }

    /**
     * Calls back at once when every permission is granted; otherwise the answer comes back through
     * the activity's onRequestPermissionsResult to handleResult.
     */
    public void checkPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            onAnswered.invoke();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            onAnswered.invoke();
        }
    }
}
