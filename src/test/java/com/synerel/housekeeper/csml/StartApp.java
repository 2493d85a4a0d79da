/*
 * Drives MainActivity under Robolectric from launch to screenshot. start grants location
 * permission, seeds a GPS fix into the shadow LocationManager and brings up StubServer on the port
 * taken from server_url, all before the activity is built. It then reports the first tab, clicks
 * the privilege tab and reports again. report lets background work finish through settle, walks
 * the view tree with print, shows and dismisses the latest dialog, prints the latest toast and
 * renders the window into a PNG.
 */
package com.synerel.housekeeper.csml;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerel.housekeeper.csml.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: launches MainActivity as the launcher does, in Robolectric (the host), against the server
 * stand-in in stubs/server at the address of @string/server_url, with location permission granted and the device
 * at -Dlat/-Dlng. Prints what each tab shows and saves target/tab1.png and target/tab2.png.
 * mvn -B test -Dtest=StartApp -Dlat=31.2350 -Dlng=121.4800
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so permission checks made during its setup already
        // pass.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // With no -Dlat or -Dlng the defaults 31.2304 and 121.4737 apply; a value that is not a
        // number makes parseDouble throw before anything starts.
        placeDevice(app, Double.parseDouble(System.getProperty("lat", "31.2304")),
                Double.parseDouble(System.getProperty("lng", "121.4737")));
        // The server must be listening before setup() lets the activity send its first requests.
        StubServer server = new StubServer(serverPort(app));
        try {
            // setup() drives the activity through create, start and resume and makes it visible.
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            report("tab 1", activity, "target/tab1.png");
            activity.findViewById(R.id.tab_privilege).performClick();
            report("tab 2", activity, "target/tab2.png");
        } finally {
            // Runs even when a report throws, so the port is freed.
            server.stop();
        }
    }

    public static int serverPort(Context context) {
        // Uri.getPort gives -1 when server_url has no explicit port, and the server then cannot
        // bind.
        return Uri.parse(context.getString(R.string.server_url)).getPort();
    }

    public static void placeDevice(Context context, double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The simulated fix becomes the GPS provider's last known location, which the stub
        // LocationClient reads first.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Lets the network and picture threads answer, running what they post to the main thread, until done or 10 s. */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        // Each pass sleeps 100 ms of real time for background threads, then advances the paused
        // main looper by 100 ms so posted tasks run; 100 passes come to about 10 s.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Checked only after a pass, so at least one pass always runs.
            if (done.getAsBoolean()) {
                return;
            }
        }
    }

    public static boolean loaded(ImageView view) {
        // Null and a plain ColorDrawable both count as a placeholder.
        return view.getDrawable() != null && !(view.getDrawable() instanceof ColorDrawable);
    }

    private static void report(String tab, Activity activity, String screenshot) throws Exception {
        View root = activity.findViewById(R.id.main_container);
        // A condition that is never true makes every report wait the full 100 passes, about 10 s
        // per tab.
        settle(() -> false);
        System.out.println("==== " + tab);
        print(root);
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("dialog:");
            print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            // Dismissed so the second tab's report does not print the same dialog again.
            ShadowDialog.getLatestDialog().dismiss();
        }
        // Prints "toast: null" when no toast has been shown.
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        View decor = activity.getWindow().getDecorView();
        // The decor view's size comes from layout; createBitmap throws if either dimension is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + screenshot);
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f belong to the app's package; NO_ID is -1, so -1 >>> 24
        // gives 0xff and the id prints as an empty name.
        String id = view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + id + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView) {
            System.out.println("  " + (id.isEmpty() ? "image" : id) + ": " + (loaded((ImageView) view) ? "picture loaded" : "placeholder"));
        } else if (view instanceof RecyclerView) {
            // Assumes every visible RecyclerView already has an adapter.
            System.out.println("  " + id + ": " + ((RecyclerView) view).getAdapter().getItemCount() + " tools");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
