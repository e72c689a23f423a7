/*
 * Static access point to one ModuleSet, one ActivityController and a lazily made Toaster. Every
 * accessor except controller and host dereferences modules, so calling one before modules is
 * assigned throws a NullPointerException. prefs and getPrefsNotifier return the same object, as do
 * getToaster and getInstance.
 */
package lib.kit.services;

import android.app.Activity;

import lib.app.impl.events.Events;
import lib.app.impl.resources.ResourceProvider;
import lib.app.impl.tasks.Tasks;
import lib.kit.modules.ModuleSet;
import lib.kit.services.control.ActivityController;

/**
 * App-wide access to the shared modules, set up by the application before anything else runs.
 */
public final class EventBus {

    public static ModuleSet modules;

    private static final ActivityController CONTROLLER = new ActivityController();
    private static Toaster toaster;

    private EventBus() {}

    public static Tasks scheduler() {
        return modules.tasks;
    }

    public static Events get() {
        return modules.events;
    }

    public static ResourceProvider prefs() {
        return modules.resources;
    }

    public static ResourceProvider getPrefsNotifier() {
        return modules.resources;
    }

    public static ActivityController controller() {
        return CONTROLLER;
    }

    /** The activity currently attached to the controller, or null. */
    public static Activity host() {
        return CONTROLLER.getActivity();
    }

    public static synchronized Toaster getToaster() {
        if (toaster == null) {
            // Synchronized so that only one Toaster is created; it keeps the ResourceProvider's
            // context in a static field.
            toaster = new Toaster(modules.resources.context);
        }
        return toaster;
    }

    public static Toaster getInstance() {
        return getToaster();
    }
}
