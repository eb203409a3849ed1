/*
 * Sets up process-wide state once the app starts: it stores itself statically, runs Initializer,
 * creates one shared Volley request queue, calls Bootstrap.init and caches the PackageManager.
 * getInstance, getRequestQueue and packageManager hold null until onCreate has run.
 */
package app.theme.guitar.man.blacksilk;

import helper.Bootstrap;
import helper.Initializer;

import android.app.Application;
import android.content.pm.PackageManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class ThemeApp extends Application {
    public static ThemeApp instance = null;

    private Initializer initializer = null;


    private static RequestQueue requestQueue;

    public static ThemeApp getInstance() {
        return instance;
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static PackageManager packageManager = null;


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;


        initializer  = new Initializer();
        initializer.init(this);

        requestQueue = Volley.newRequestQueue(instance);


        Bootstrap.init(this);
        packageManager = getInstance().getPackageManager();

    }
}
