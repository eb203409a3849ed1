/*
 * A Robolectric shadow of AppWidgetManager. It turns the provider-wide updateAppWidget into the
 * per-id update for every widget created for that provider, so the test can read the widgets'
 * views back after a provider redraws. A provider with no created widget updates none.
 */
package app.theme.guitar.man.blacksilk;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The app widget service's part, which Robolectric leaves out: an update for a provider reaches
 * each of its widgets.
 */
@Implements(AppWidgetManager.class)
public class ShadowWidgetHost extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
