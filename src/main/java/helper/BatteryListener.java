/*
 * Links BatteryMonitor to the service: any level change only calls
 * WidgetUpdateService.requestRefresh, and the level argument itself is dropped.
 */
package helper;

import app.theme.guitar.man.blacksilk.WidgetUpdateService;

public class BatteryListener {
    private final WidgetUpdateService service;

    public BatteryListener(WidgetUpdateService service) {
        this.service = service;
    }

    // The refresh reads the level from the monitor.
    public void onLevelChanged(int level) {
        WidgetUpdateService.requestRefresh(this.service);
    }
}
