/*
 * Application that builds the database and the settings repository lazily, each on first access.
 * It also wraps the base context through ObjectsKt.wrapContext and stores the application context
 * in ResourceHelper for later string lookups.
 */
package fr.sydetia.lecap;

import android.app.Application;
import android.content.Context;

import fr.sydetia.lecap.data.LeCapDb;

import kotlin.Lazy;
import kotlin.LazyKt;

import unnamed.AppLazyInit;
import unnamed.ObjectsKt;
import unnamed.ResourceHelper;

public final class LeCapApp extends Application {

    public final Lazy databaseLazy = LazyKt.lazy(new AppLazyInit(this, 0));
    public final Lazy settingsLazy = LazyKt.lazy(new AppLazyInit(this, 1));

    public final LeCapDb getDatabase() {
        return (LeCapDb) databaseLazy.getValue();
    }

    @Override
    public final void attachBaseContext(Context base) {
        base = ObjectsKt.wrapContext(base);
        super.attachBaseContext(base);
        Context application = base.getApplicationContext();
        // Falls back to the wrapped base context when no application context is available yet.
        if (application == null) application = base;
        ResourceHelper.appContext = application;
    }

    public static final int $stable = 0;
}
