/*
 * Turns an interface library error code into user text by formatting a string resource with the
 * code's enum name; getInstance builds a new provider on each call, bound to the application
 * context.
 */
package app.support;

import android.content.Context;

import com.gartaro.djapp.R;
import com.gartaro.xhl.XHL;

/**
 * Texts shown to the user for the errors of the DMX interface library.
 */
public final class ErrorMessages {

    private ErrorMessages() {
    }

    public static final class ErrorMessageProvider {
        private final Context context;

        private ErrorMessageProvider(Context context) {
            this.context = context;
        }

        public static ErrorMessageProvider getInstance(Context context) {
            return new ErrorMessageProvider(context.getApplicationContext());
        }

        public String getMessage(XHL.XHL_ErrorCode error) {
            return context.getString(R.string.xhl_error_message, error.name());
        }
    }
}
