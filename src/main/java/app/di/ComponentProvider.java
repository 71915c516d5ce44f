/*
 * Gives callers two entry points into the dependency graph. getAppComponent fetches the
 * application-wide AppComponent from the DJApplication behind a Context, and uiComponentFor builds
 * a UiComponent for one Activity on top of it.
 */
package app.di;

import android.app.Activity;
import android.content.Context;

import com.gartaro.djapp.DJApplication;

import kotlin.jvm.internal.Intrinsics;

public final class ComponentProvider {
    public static final ComponentProvider INSTANCE = new ComponentProvider();

    private ComponentProvider() {
    }

    public final AppComponent getAppComponent(Context context) {
        // Fails at once on a null context rather than later inside DJApplication.from.
        Intrinsics.checkNotNullParameter(context, "context");
        DJApplication application = DJApplication.from(context);
        AppComponent appComponent = application.getCoreClient();
        Intrinsics.checkNotNullExpressionValue(appComponent, "getApplication(context).applicationComponent");
        return appComponent;
    }

    public final UiComponent uiComponentFor(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        AppComponent appComponent = this.getAppComponent((Context) activity);
        ActivityModule activityModule = new ActivityModule(activity);
        // Each call builds a new UiComponent. The AppComponent underneath is whatever the
        // application returns from getCoreClient and is not rebuilt here.
        UiComponent uiComponent = DaggerUiComponent.builder().appComponent(appComponent).activityModule(activityModule).build();
        Intrinsics.checkNotNullExpressionValue(uiComponent, "builder()\n              …\n                .build()");
        return uiComponent;
    }
}
