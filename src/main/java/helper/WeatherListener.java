/*
 * Called by WeatherUpdater when a fetch is due; it only asks WidgetUpdateService.startSync on the
 * service's behalf.
 */
package helper;

import app.theme.guitar.man.blacksilk.WidgetUpdateService;

public class WeatherListener {
    private final WidgetUpdateService service;

    public WeatherListener(WidgetUpdateService service) {
        this.service = service;
    }

    public void onWeatherDue() {
        WidgetUpdateService.startSync(this.service);
    }
}
