/*
 * Shows the login page in a WebView and watches where it navigates. Before loading the URL from
 * UserManager, it turns on JavaScript and DOM storage, blocks mixed content, and strips WebView
 * markers from the user agent through the companion's sanitizeUserAgent. A navigation to the
 * redirect scheme is stopped. If that URL also starts with the full redirect URI, it is sent as
 * the data of a local broadcast. In both cases the activity then closes. The activity's user
 * manager must be set by injection before onCreate runs, or getUserManager throws.
 */
package com.gartaro.djapp.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.di.UiComponent;
import base.BaseActivity;

import com.gartaro.djapp.DJApplication;
import com.gartaro.djapp.R;
import com.gartaro.djapp.core.user.UserManager;


import java.net.URISyntaxException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LoginWebView
  extends BaseActivity
{

  // Constructors

  public LoginWebView()
  {
    super();
  }

  // Open Methods

  @Override
  protected void injectActivity( UiComponent activityComponent )
  {
    activityComponent.inject( this );
  }

  @Override
  protected void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );

    setContentView( R.layout.activity_login_webview );

    // The view comes from findCachedView, so later lookups of the same id skip findViewById. The
    // cast needs the layout's web_view id to be a WebView.
    WebView webView = (WebView) findCachedView( R.id.web_view );
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled( true );

    if( Build.VERSION.SDK_INT >= 21 )
    {
      // With NEVER_ALLOW, a secure page cannot load insecure subresources. The setting exists from
      // API 21, hence the version check.
      webSettings.setMixedContentMode( WebSettings.MIXED_CONTENT_NEVER_ALLOW );
    }

    webSettings.setDomStorageEnabled( true );

    String defaultUserAgentString;
    if( Build.VERSION.SDK_INT >= 17 )
    {
      // getDefaultUserAgent exists only from API 17, so older devices get the fixed Chrome-style
      // string below.
      defaultUserAgentString = WebSettings.getDefaultUserAgent( webView.getContext() );
    }
    else
    {
      defaultUserAgentString =
        "Mozilla/5.0 (Linux; Android ) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357" +
        ".65 Safari/537.36";
    }
    // Both the platform and fallback strings go through the same sanitizing, so the page never
    // sees the "wv" marker or the Version token described in sanitizeUserAgent.
    webSettings.setUserAgentString( companion.sanitizeUserAgent( defaultUserAgentString ) );

    // Enable remote web debugging for debuggable builds
    if( Build.VERSION.SDK_INT >= 19 )
    {
      if( 0 != ( getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) )
      {
        // This is a static switch, so it affects every WebView in the process, not only this one.
        WebView.setWebContentsDebuggingEnabled( true );
      }
    }

    webView.setWebViewClient( new WebViewClient()
    {
      @Override
      public boolean shouldOverrideUrlLoading( WebView view, String url )
      {
        // Returning true keeps the WebView from loading the URL, and returning false lets it load
        // as usual. Only URLs with the redirect scheme are taken over.
        String redirectSchema = getString( R.string.lc_redirect_uri_scheme );
        if( url.startsWith( redirectSchema ) )
        {
          try
          {
            if( false )
            {
              throw (URISyntaxException) null;
            }
            // The full redirect URI is a stricter prefix than the scheme alone. A URL with the
            // scheme that doesn't match it closes the activity without sending anything.
            String redirectUri = DJApplication.getRedirectUri( LoginWebView.this );
            if( url.startsWith( redirectUri ) )
            {
              // The whole redirect URL becomes the intent's data, so a receiver registered for the
              // success action reads everything the URL carries.
              Intent intent =
                new Intent( getString( R.string.lc_login_successful_action ), Uri.parse( url ) );
              LocalBroadcastManager.getInstance( LoginWebView.this ).sendBroadcast( intent );
            }
          } catch( URISyntaxException e )
          {
            e.printStackTrace();
          }
          // This runs for every URL with the redirect scheme, whether or not a broadcast went out,
          // so the login screen never stays open on such a URL.
          finish();
          return true;
        }
        return false;
      }
    } );

    // The client is installed before this load, so redirects during the first page load already go
    // through shouldOverrideUrlLoading.
    webView.loadUrl( getUserManager().getLoginUrl() );
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
  }

  public View findCachedView( int viewId )
  {
    // Only found views are stored. A miss returns null and is not remembered, so the next call for
    // that id tries findViewById again.
    Map<Integer, View> viewCache = this.viewCache;
    View viewToBeSeeked = viewCache.get( viewId );
    if( viewToBeSeeked == null )
    {
      viewToBeSeeked = this.findViewById( viewId );
      if( viewToBeSeeked != null )
      {
        viewCache.put( viewId, viewToBeSeeked );
      }
    }
    return viewToBeSeeked;
  }

  // Internal Fields

  public Map<Integer, View> viewCache = new LinkedHashMap<Integer, View>();

  // Injected Dependencies

  public final UserManager getUserManager()
  {
    // Intrinsics.throwUninitializedPropertyAccessException always throws, so a null userManager
    // ends here with an exception and the following return is never reached.
    UserManager retVal = userManager;
    if( retVal != null )
    {
      return retVal;
    }
    Intrinsics.throwUninitializedPropertyAccessException( "userManager" );
    return null;
  }

  /**
   * Read only through getUserManager, which throws rather than returning null.
   */
  public UserManager userManager;

  // Supplied Types

  public static final class LoginWebViewCompanion
  {

    // Open Methods

    public final Intent createIntent( Context context )
    {
      // Builds an explicit intent that starts this activity from the given context.
      return new Intent( context, LoginWebView.class );
    }

    /**
     * Each pattern uses replaceFirst, so only the first match changes. For example, "(Linux;
     * Android 9; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/74.0 Mobile"
     * becomes "(Linux; Android 9; ) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0 Mobile".
     * The Version token is removed only when whitespace stands on both sides of it, so it stays if
     * it ends the string.
     */
    public final String sanitizeUserAgent( String originalUserAgent )
    {
      String userAgent = originalUserAgent;
      // Remove the "wv" WebView marker
      userAgent = Pattern.compile( ";\\s*wv\\s*\\)" )
                      .matcher( userAgent )
                      .replaceFirst( "; )" );
      // Remove the "Version/..." token
      userAgent = Pattern.compile( "\\s+Version/\\S+\\s+" )
                      .matcher( userAgent )
                      .replaceFirst( " " );
      // A string with neither token comes back unchanged.
      return userAgent;
    }

    // Internal Constructors

    private LoginWebViewCompanion()
    {
    }

    /**
     * The marker is ignored. The static companion field is built through this constructor with
     * null.
     */
    public LoginWebViewCompanion( DefaultConstructorMarker defaultConstructorMarker )
    {
      this();
    }
  }

  // Nested Objects

  public static final LoginWebViewCompanion companion = new LoginWebViewCompanion( null );

}
