/*
 * Makes each activity that extends it run in the stored language, by localizing its base context.
 * Override configurations are swapped for the base context's own configuration, so the locale
 * chosen in attachBaseContext survives.
 */
package com.galberen.androidcore.activities;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;

import lib.kit.core.prefs.CorePrefs;

import app.util3.FileUtils;
import app.util3.LocaleUtils;

public abstract class LocalActivity extends AppCompatActivity
{
    @Override
    public void attachBaseContext( final Context context )
    {
        final String language = FileUtils.getPreferences( context )
                                          .getString( CorePrefs.LANGUAGE.key,
                                                      (String)CorePrefs.LANGUAGE.defValue );

        // Uses the same language lookup and null fallback as the application class, so activities
        // and the application agree on the locale.
        super.attachBaseContext( LocaleUtils
                                         .createLocalizedContext( context, ( language == null
                                                                          ? (String)CorePrefs.LANGUAGE.defValue
                                                                          : language ) ) );
    }

    @Override
    public void applyOverrideConfiguration( final Configuration overrideConfiguration )
    {
        // The argument is ignored on purpose. Passing the localized base context's configuration
        // keeps any override from resetting the locale set in attachBaseContext.
        super.applyOverrideConfiguration( getBaseContext().getResources().getConfiguration() );
    }
}
