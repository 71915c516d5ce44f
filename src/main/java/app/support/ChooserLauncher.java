/*
 * Adapts OldFileImporter's chooser step to a two-argument function. openDocumentTree calls invoke
 * with the prepared intent and start URI, and this starts the chooser on the importer's activity
 * with request code 37, the code that onActivityResult checks for.
 */
package app.support;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class ChooserLauncher extends Lambda implements Function2
{
    final OldFileImporter importer;

    public void launchChooser( final Intent intent, final Uri defaultStartDirectoryUri )
    {
        Log.i( "OldFileImporter", "Launching file chooser for : " + defaultStartDirectoryUri );

        OldFileImporter.getActivity( this.importer ).startActivityForResult( intent, 37 );
    }

    ChooserLauncher( final OldFileImporter importer )
    {
        super( 2 );

        this.importer = importer;
    }

    @Override
    public Object invoke( final Object arg1, final Object arg2 )
    {
        launchChooser( ( Intent ) arg1, ( Uri ) arg2 );
        return Unit.INSTANCE;
    }
}
