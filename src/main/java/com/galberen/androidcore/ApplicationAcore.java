/*
 * Opens the app in the saved language. Before the framework attaches the base context, it reads
 * the stored language preference and wraps the base context in a context localized to that
 * language. It then installs a fresh module set on the event bus, built around that localized
 * context.
 */
package com.galberen.androidcore;

import android.app.Application;
import android.content.Context;

import lib.app.impl.events.Events;
import lib.app.impl.resources.ResourceProvider;
import lib.app.impl.tasks.Tasks;
import lib.kit.core.prefs.CorePrefs;
import lib.kit.modules.ModuleSet;
import lib.kit.services.EventBus;

import app.util3.FileUtils;
import app.util3.LocaleUtils;

public abstract class ApplicationAcore extends Application
{
    @Override
    public void attachBaseContext( final Context baseContext )
    {
        final String language = FileUtils.getPreferences( baseContext )
                                          .getString( CorePrefs.LANGUAGE.key,
                                                      (String)CorePrefs.LANGUAGE.defValue );

        // Falls back to the preference's default when the lookup yields null.
        final Context appContext = LocaleUtils
                .createLocalizedContext( baseContext, language == null
                                              ? (String)CorePrefs.LANGUAGE.defValue
                                              : language );

        super.attachBaseContext( appContext );

        // Runs after super.attachBaseContext so that ResourceProvider gets the localized context
        // and resolves strings in the chosen language. It replaces any module set assigned
        // earlier.
        EventBus.modules = new ModuleSet(
                                      new Tasks(),
                                      new Events(),
                                      new ResourceProvider( appContext )
        );
    }
}
