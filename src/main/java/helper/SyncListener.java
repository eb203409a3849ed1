/*
 * Turns screen changes into the service's task switch: screen on calls startServiceTasks and
 * screen off calls stopServiceTasks. The test sees battery updates and weather syncs pause in
 * between.
 */
package helper;

import app.theme.guitar.man.blacksilk.WidgetUpdateService;

public class SyncListener {
    private final WidgetUpdateService service;

    public SyncListener(WidgetUpdateService service) {
        this.service = service;
    }

    // Nobody sees the widgets while the screen is off.
    public void onScreenChanged(boolean screenOn) {
        if (screenOn) {
            WidgetUpdateService.startServiceTasks(this.service);
        } else {
            WidgetUpdateService.stopServiceTasks(this.service);
        }
    }
}
