/*
 * Maps the package that installed an app to a known app store and opens that store's listing page.
 * A single shared instance offers launch-intent lookup and findStore. findStore reads the
 * installer name from the package manager and hands it to AppStore.finder, which scans the enum
 * constants in declaration order for an installer prefix. Each AppStore constant also carries the
 * URL and query key that openListing uses to build a view intent.
 */
package app.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

@SuppressWarnings( "unused" )
public final class AppStoreLauncher
{
    public final static AppStoreLauncher instance = new AppStoreLauncher();

    private AppStoreLauncher(){};

    /**
     * Returns null when the context has no package manager or when the package has no launchable
     * activity.
     */
    public Intent getLaunchIntent( final Context context, final String packageName )
    {
        PackageManager pm = context.getPackageManager();
        return pm != null ? pm.getLaunchIntentForPackage( packageName ) : null;
    }

    public enum AppStore
    {
        GOOGLE_PLAY( "com.android.vending", "com.android", "https://play.google.com/store/apps/details", "id" ),
        AMAZON_APPSTORE( "com.amazon.venezia", "com.amazon", "http://www.amazon.com/gp/mas/dl/android", "p" );

        public final String getPackagePrefix()
        {
            return this.installerPrefix;
        }

        public static final AppStoreLookup finder = new AppStoreLookup( null );

        public final static class AppStoreLookup
        {
            /**
             * Returns the first constant whose prefix occurs in installer, compared
             * case-sensitively. For example "com.android.vending" contains "com.android" and gives
             * GOOGLE_PLAY. An empty installer matches no prefix and gives null.
             */
            public final AppStore findByInstaller( final String installer )
            {
                AppStore[] values = AppStore.values();

                for ( AppStore value : values )
                {
                    if ( StringsKt.contains( installer, value.getPackagePrefix(), false ) )
                    {
                        return value;
                    }
                }

                return null;
            }

            private AppStoreLookup()
            {
                super();
            }

            /**
             * The marker argument is ignored; this constructor only delegates to the private one
             * so the static finder field can be created.
             */
            public AppStoreLookup( final DefaultConstructorMarker marker )
            {
                this();
            }
        }

        public final void openListing( final Context context, final String packageName )
        {
            Intent intent = new Intent( "android.intent.action.VIEW" );
            // Appends the package under the store's query key, so GOOGLE_PLAY with package "a.b"
            // builds the details URL with "?id=a.b", and AMAZON_APPSTORE uses "?p=a.b".
            intent.setData( Uri.parse( this.storeUrl ).buildUpon().appendQueryParameter( this.listingQueryKey, packageName ).build() );
            context.startActivity( intent );
        }

        AppStore( final String installerPackage, final String installerPrefix, final String storeUrl, final String listingQueryKey )
        {
            this.installerPackage = installerPackage;
            this.installerPrefix = installerPrefix;
            this.storeUrl = storeUrl;
            this.listingQueryKey = listingQueryKey;
        }

        private final String installerPackage;
        private final String installerPrefix;
        private final String storeUrl;
        private final String listingQueryKey;
    }

    public AppStore findStore( final Context context, final String applicationId )
    {
        final String installerPackageName = context.getPackageManager().getInstallerPackageName( applicationId );
        // A null installer name becomes "", which matches no prefix, so findStore returns null in
        // that case.
        return AppStore.finder.findByInstaller( installerPackageName != null ? installerPackageName : "" );
    }
}
