/*
 * Watches the screen. start registers for screen-on and screen-off on the given context, onReceive
 * reduces each broadcast to one boolean for the SyncListener, and stop unregisters. The listener
 * is set before start, since every broadcast goes to it.
 */
package helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

// Only a receiver registered at run time hears the screen go on and off.
public class SyncController extends BroadcastReceiver {
    private final Context context;
    private SyncListener listener;

    private SyncController(Context context) {
        this.context = context;
    }

    public static SyncController create(Context context) {
        return new SyncController(context);
    }

    public void setListener(SyncListener listener) {
        this.listener = listener;
    }

    public void start() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        this.context.registerReceiver(this, filter);
    }

    public void stop() {
        this.context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the two registered actions arrive, so false here means the screen went off.
        this.listener.onScreenChanged(Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
    }
}
