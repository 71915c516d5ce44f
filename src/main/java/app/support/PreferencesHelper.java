package app.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import d3.e_2;

import t5.k_2;

@SuppressWarnings("unused")
public final class PreferencesHelper
{
    public final static PreferencesHelper instance = new PreferencesHelper();

    private PreferencesHelper()
    {
        super();
    }

    public final SharedPreferences getDefaultPreferences( final Context context )
    {
        final SharedPreferences result = PreferenceManager.getDefaultSharedPreferences( context );

        k_2.d( result, "getDefaultSharedPreferences(context)" );

        return result;
    }

    public <T> void writeValue( final Context context, final String key, final T value )
    {
        final e_2 gson = new e_2();

        // The value is stored as the string returned by gson.r, so readValue must be given a
        // matching class.
        final String valueJSON = gson.r( value );

        getDefaultPreferences( context ).edit().putString( key, valueJSON ).apply();
    }

    public <T> Object readValue( final Context context, final String key, final Class<T> typeObject )
    {
        final e_2 gson = new e_2();

        // A missing key reads as an empty string, which is passed to gson.i unchanged.
        final String valueJSON = getDefaultPreferences( context ).getString( key, "" );

        return gson.i( valueJSON, typeObject );
    }

    public void putValue( final SharedPreferences $this$putValue, final String key, Object value )
    {
        k_2.e( $this$putValue, "<this>" );
        k_2.e( key, "key" );

        // Null goes through putString, which removes the key. Each supported type is written with
        // its own setter and must be read back with the matching getter, or a ClassCastException
        // follows.
        if ( value instanceof String || value == null )
        {
            final SharedPreferences.Editor editor = $this$putValue.edit();
            k_2.d( editor, "editor" );
            editor.putString( key, ( String ) value );
            editor.apply();
        }
        else if ( value instanceof Integer )
        {
            final SharedPreferences.Editor editor = $this$putValue.edit();
            k_2.d( editor, "editor" );
            editor.putInt( key, ( ( Number ) value ).intValue() );
            editor.apply();
        }
        else if ( value instanceof Boolean )
        {
            final SharedPreferences.Editor editor = $this$putValue.edit();
            k_2.d( editor, "editor" );
            editor.putBoolean( key, ( ( Boolean ) value ) );
            editor.apply();
        }
        else if ( value instanceof Float )
        {
            final SharedPreferences.Editor editor = $this$putValue.edit();
            k_2.d( editor, "editor" );
            editor.putFloat( key, ( ( Number ) value ).floatValue() );
            editor.apply();
        }
        else if ( value instanceof Long )
        {
            final SharedPreferences.Editor editor = $this$putValue.edit();
            k_2.d( editor, "editor" );
            editor.putLong( key, ( ( Number ) value ).longValue() );
            editor.apply();
        }
        else
        {
            // Any other type, Double included, throws and writes nothing.
            throw new UnsupportedOperationException( "Not yet implemented" );
        }
    }
}
