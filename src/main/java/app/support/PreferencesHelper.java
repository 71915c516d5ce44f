/*
 * Stores values in the app's default shared preferences, either as Gson JSON strings through
 * writeValue and readValue, or natively typed through putValue. writeValue and readValue must use
 * the same key and a class Gson can map both ways. putValue picks the editor method from the
 * runtime type of the value.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings("unused")
public final class PreferencesHelper
{
    public final static PreferencesHelper instance = new PreferencesHelper();

    private PreferencesHelper()
    {
        super();
    }

    /**
     * Throws a NullPointerException rather than returning null when no preferences are available.
     */
    public final SharedPreferences getDefaultPreferences( final Context context )
    {
        final SharedPreferences result = PreferenceManager.getDefaultSharedPreferences( context );

        Intrinsics.checkNotNullExpressionValue( result, "getDefaultSharedPreferences(context)" );

        return result;
    }

    public <T> void writeValue( final Context context, final String key, final T value )
    {
        final Gson gson = new Gson();

        // The value is stored as the string returned by gson.toJson, so readValue must be given a
        // matching class.
        final String valueJSON = gson.toJson( value );

        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // readValue right after sees the new value.
        getDefaultPreferences( context ).edit().putString( key, valueJSON ).apply();
    }

    public <T> Object readValue( final Context context, final String key, final Class<T> typeObject )
    {
        final Gson gson = new Gson();

        // A missing key reads as an empty string, which is passed to gson.fromJson unchanged.
        final String valueJSON = getDefaultPreferences( context ).getString( key, "" );

        // For a missing key Gson receives "" and returns null, so callers must handle a null
        // result.
        return gson.fromJson( valueJSON, typeObject );
    }

    public void putValue( final SharedPreferences $this$putValue, final String key, Object value )
    {
        Intrinsics.checkNotNullParameter( $this$putValue, "<this>" );
        Intrinsics.checkNotNullParameter( key, "key" );

        // A null value goes through putString, which removes the key. Only exact boxed String,
        // Integer, Boolean, Float and Long values are stored; for example, a Double or a Short
        // reaches the final branch and throws.
        if ( value instanceof String || value == null )
        {
            final SharedPreferences.Editor editor = $this$putValue.edit();
            Intrinsics.checkNotNullExpressionValue( editor, "editor" );
            editor.putString( key, ( String ) value );
            editor.apply();
        }
        else if ( value instanceof Integer )
        {
            final SharedPreferences.Editor editor = $this$putValue.edit();
            Intrinsics.checkNotNullExpressionValue( editor, "editor" );
            editor.putInt( key, ( ( Number ) value ).intValue() );
            editor.apply();
        }
        else if ( value instanceof Boolean )
        {
            final SharedPreferences.Editor editor = $this$putValue.edit();
            Intrinsics.checkNotNullExpressionValue( editor, "editor" );
            editor.putBoolean( key, ( ( Boolean ) value ) );
            editor.apply();
        }
        else if ( value instanceof Float )
        {
            final SharedPreferences.Editor editor = $this$putValue.edit();
            Intrinsics.checkNotNullExpressionValue( editor, "editor" );
            editor.putFloat( key, ( ( Number ) value ).floatValue() );
            editor.apply();
        }
        else if ( value instanceof Long )
        {
            final SharedPreferences.Editor editor = $this$putValue.edit();
            Intrinsics.checkNotNullExpressionValue( editor, "editor" );
            editor.putLong( key, ( ( Number ) value ).longValue() );
            editor.apply();
        }
        else
        {
            throw new UnsupportedOperationException( "Not yet implemented" );
        }
    }
}
