package com.zalritix.resignationAlert;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the launcher activity named by the first argument (calculator or curr_converter) under
 * Robolectric, found through the manifest's launcher entries as a device would, and prints each
 * view that has an id with its id name and text.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        // The test runs in Robolectric's own class loader, so the name goes over as a property.
        System.setProperty("start.activity", args.length > 0 ? args[0] : "calculator");
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start.activity");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.zalritix.resignationAlert");
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0)) {
            String activity = info.activityInfo.name;
            if (activity.endsWith("." + name)) {
                Activity screen = Robolectric.buildActivity(
                        Class.forName(activity).asSubclass(Activity.class)).setup().get();
                System.out.println(screen.getTitle() + " (" + activity + ")");
                print(screen.getWindow().getDecorView());
                return;
            }
        }
        throw new IllegalArgumentException("no launcher entry " + name);
    }

    static void print(View view) {
        if (view.getId() > 0
                && view.getResources().getResourcePackageName(view.getId()).equals("com.zalritix.resignationAlert")) {
            String id = view.getResources().getResourceEntryName(view.getId());
            CharSequence text = view instanceof TextView ? ((TextView) view).getText()
                    : view instanceof AdapterView ? String.valueOf(((AdapterView<?>) view).getSelectedItem()) : "";
            System.out.println(id + ": " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
