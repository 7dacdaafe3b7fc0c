/*
 * Main screen that draws edge to edge and chooses the system bar appearance from the current night
 * mode. It then wires a ThemeController to the theme settings store and sets Compose content built
 * from the settings repository and that controller. When the activity stops and
 * WidgetSync.isActive holds for the application context, a background job is launched on the IO
 * dispatcher.
 */
package fr.sydetia.lecap;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.activity.compose.ComponentActivityKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.core.view.WindowCompat;
import androidx.datastore.preferences.core.Preferences;

import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.Flow;
import unnamed.BaseActivity;
import unnamed.ContentBlock;
import unnamed.InsetsController;
import unnamed.InsetsControllerApi30;
import unnamed.InsetsControllerApi35;
import unnamed.InsetsControllerLegacy;
import unnamed.Launcher;
import unnamed.ObjectsKt;
import unnamed.Scopes;
import unnamed.SettingsRepository;
import unnamed.SettingsStores;
import unnamed.SuspendTask;
import unnamed.ThemeController;
import unnamed.ThemeFlow;
import unnamed.WidgetSync;
import unnamed.WindowApi29;

public final class MainActivity extends BaseActivity {

    @Override
    public final void attachBaseContext(Context base) {
        base = ObjectsKt.wrapContext(base);
        super.attachBaseContext(base);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Lets content draw behind the system bars, so the bar appearance chosen below sits over
        // app content.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) WindowApi29.apply(window);
        // light is false only when the night bits equal UI_MODE_NIGHT_YES; UI_MODE_NIGHT_NO and
        // UI_MODE_NIGHT_UNDEFINED both give light bars.
        boolean light = !((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);
        Window barsWindow = getWindow();
        barsWindow.getDecorView();
        int sdk = Build.VERSION.SDK_INT;
        InsetsController controller;
        // The controller is picked by API level, with one implementation each for 35 and up, for
        // 30 to 34, and for anything older.
        if (sdk >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            controller = new InsetsControllerApi35(barsWindow);
        } else if (sdk >= Build.VERSION_CODES.R) {
            controller = new InsetsControllerApi30(barsWindow);
        } else {
            controller = new InsetsControllerLegacy(barsWindow);
        }
        controller.setLightStatusBars(light);
        controller.setLightNavigationBars(light);

        ThemeController root = new ThemeController(0);
        root.activity = this;
        root.themeKey = new Preferences.Key("theme");
        root.accentKey = new Preferences.Key("accent");
        // The theme state is fed by the data flow of the first settings store, and ThemeFlow links
        // that flow back to the controller.
        Flow themeStore = SettingsStores.delegate.getValue(this, SettingsStores.properties[0]).getData();
        root.themeFlow = new ThemeFlow(themeStore, root, 0);

        LeCapApp app = (LeCapApp) getApplication();
        // Reading settingsLazy here creates the repository on first use if nothing has touched it
        // yet.
        SettingsRepository settingsRepo = (SettingsRepository) app.settingsLazy.getValue();

        ContentBlock composable = new ContentBlock(18, settingsRepo, root);
        ComponentActivityKt.setContent(this, null, (Function2) ComposableLambdaKt.composableLambdaInstance(1783191656, true, composable));
    }


    @Override
    public final void onStop() {
        super.onStop();
        Context ctx = getApplicationContext();
        if (WidgetSync.isActive(ctx)) {
            // The job runs on a scope built from the IO dispatcher rather than on the main thread.
            Launcher.launch(Scopes.create(Dispatchers.getIO()), null, new SuspendTask(ctx, null, 22), 3);
        }
    }

    public static final int $stable = 0;
}
