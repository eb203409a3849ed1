package helper;

import android.os.Binder;

// The service is driven by start commands, so its binder carries no calls.
public class ServiceBinder extends Binder {
}
