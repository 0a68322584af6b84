/*
 * Five composable lambdas are built once when the class loads and kept in private static fields,
 * so each use shares one instance. Three draw the firmware update screen with only a status given:
 * Downloading, Updating or Failure. One draws its top bar, and one draws the title text. Each
 * lambda's boxed invoke unboxes the flags and forwards them to a typed invoke. The typed invoke
 * skips when allowed, and otherwise draws between optional trace start and end calls. Callers
 * reach the lambdas only through INSTANCE and the getters at the bottom.
 */
package com.zalvono.bee.cam.ui.firmware.update;

import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.TextStyle;

import com.zalvono.bee.cam.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Cached composable lambdas used by the firmware update screen.
public final class ComposableSingletons$FirmwareUpdateScreenKt {
    /**
     * The single shared instance on which the getters are called.
     */
    public static final ComposableSingletons$FirmwareUpdateScreenKt INSTANCE = new ComposableSingletons$FirmwareUpdateScreenKt();
    /**
     * The number given here is reused as the key in this lambda's traceEventStart call. That ties
     * the trace event to this lambda, and the other four lambdas follow the same pairing.
     */
    private static Function2<Composer, Integer, Unit> lambda_1 = (Function2) ComposableLambdaKt.composableLambdaInstance(-1367503919, false, new Function2<Composer, Integer, Unit>() {
        @Override
        public Unit invoke(Composer composer, Integer num) {
            // Generic Function2 entry point. It unboxes the Integer flags, forwards them to the
            // typed invoke and returns Unit. A null num would throw while unboxing.
            invoke(composer, num.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(Composer composer, int i) {
            // If the low two bits of the flags equal 2 and the composer may skip, the body is not
            // run and the composer jumps to the group end, keeping what was drawn before. Any
            // other value, such as 3 or 0, makes the body run.
            if ((i & 3) == 2 && composer.getSkipping()) {
                composer.skipToGroupEnd();
                return;
            }
            // Trace calls happen only while tracing is in progress, and the start and end calls
            // must stay paired around the drawing call.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1367503919, i, -1,
                        "com.zalvono.bee.cam.ui.firmware.update.ComposableSingletons$FirmwareUpdateScreenKt.lambda-1.<anonymous> (FirmwareUpdateScreen.kt:52)");
            }
            // Draws the whole screen in the Downloading state, with every other object argument
            // null.
            FirmwareUpdateScreenKt.FirmwareUpdateScreen(null, new FirmwareUpdateUiState(FirmwareUpdateUiState.UpdateStatus.Downloading), null, null, null, composer, 0, 29);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    });
    private static Function2<Composer, Integer, Unit> lambda_2 = (Function2) ComposableLambdaKt.composableLambdaInstance(311399899, false, new Function2<Composer, Integer, Unit>() {
        @Override
        public Unit invoke(Composer composer, Integer num) {
            invoke(composer, num.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(Composer composer, int i) {
            if ((i & 3) == 2 && composer.getSkipping()) {
                composer.skipToGroupEnd();
                return;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(311399899, i, -1,
                        "com.zalvono.bee.cam.ui.firmware.update.ComposableSingletons$FirmwareUpdateScreenKt.lambda-2.<anonymous> (FirmwareUpdateScreen.kt:64)");
            }
            // Same as the first lambda but in the Updating state.
            FirmwareUpdateScreenKt.FirmwareUpdateScreen(null, new FirmwareUpdateUiState(FirmwareUpdateUiState.UpdateStatus.Updating), null, null, null, composer, 0, 29);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    });
    private static Function2<Composer, Integer, Unit> lambda_3 = (Function2) ComposableLambdaKt.composableLambdaInstance(-16736383, false, new Function2<Composer, Integer, Unit>() {
        @Override
        public Unit invoke(Composer composer, Integer num) {
            invoke(composer, num.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(Composer composer, int i) {
            if ((i & 3) == 2 && composer.getSkipping()) {
                composer.skipToGroupEnd();
                return;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-16736383, i, -1,
                        "com.zalvono.bee.cam.ui.firmware.update.ComposableSingletons$FirmwareUpdateScreenKt.lambda-3.<anonymous> (FirmwareUpdateScreen.kt:76)");
            }
            // Same again, in the Failure state.
            FirmwareUpdateScreenKt.FirmwareUpdateScreen(null, new FirmwareUpdateUiState(FirmwareUpdateUiState.UpdateStatus.Failure), null, null, null, composer, 0, 29);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    });
    private static Function2<Composer, Integer, Unit> lambda_4 = (Function2) ComposableLambdaKt.composableLambdaInstance(-827260884, false, new Function2<Composer, Integer, Unit>() {
        @Override
        public Unit invoke(Composer composer, Integer num) {
            invoke(composer, num.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(Composer composer, int i) {
            if ((i & 3) == 2 && composer.getSkipping()) {
                composer.skipToGroupEnd();
                return;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-827260884, i, -1,
                        "com.zalvono.bee.cam.ui.firmware.update.ComposableSingletons$FirmwareUpdateScreenKt.lambda-4.<anonymous> (FirmwareUpdateScreen.kt:104)");
            }
            // Draws only the top bar, passing null as its first argument.
            FirmwareUpdateScreenKt.TopBar(null, composer, 0, 1);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    });
    private static Function2<Composer, Integer, Unit> lambda_5 = (Function2) ComposableLambdaKt.composableLambdaInstance(-1003354075, false, new Function2<Composer, Integer, Unit>() {
        @Override
        public Unit invoke(Composer composer, Integer num) {
            invoke(composer, num.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(Composer composer, int i) {
            if ((i & 3) == 2 && composer.getSkipping()) {
                composer.skipToGroupEnd();
                return;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1003354075, i, -1,
                        "com.zalvono.bee.cam.ui.firmware.update.ComposableSingletons$FirmwareUpdateScreenKt.lambda-5.<anonymous> (FirmwareUpdateScreen.kt:127)");
            }
            // The title text comes from the firmware update string resource, read through the
            // current composer.
            String stringResource = StringResources_androidKt.stringResource(R.string.str_firmware_update, composer, 6);
            TextStyle titleLarge = MaterialTheme.INSTANCE.getTypography(composer, MaterialTheme.$stable).getTitleLarge();
            // The text is drawn in the theme's onSurface color with the titleLarge style read just
            // above. The other arguments are left at zero, null or false.
            TextKt.Text__4IGK_g(stringResource, null, MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable).getOnSurface_0d7_KjU(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleLarge, composer, 0, 0, 65530);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    });

    /**
     * Each getter returns the one object stored when the class loaded, never a new lambda.
     */
    public final Function2<Composer, Integer, Unit> getLambda_1$androidDScam2_wwOfficialRelease() {
        return lambda_1;
    }

    public final Function2<Composer, Integer, Unit> getLambda_2$androidDScam2_wwOfficialRelease() {
        return lambda_2;
    }

    public final Function2<Composer, Integer, Unit> getLambda_3$androidDScam2_wwOfficialRelease() {
        return lambda_3;
    }

    public final Function2<Composer, Integer, Unit> getLambda_4$androidDScam2_wwOfficialRelease() {
        return lambda_4;
    }

    public final Function2<Composer, Integer, Unit> getLambda_5$androidDScam2_wwOfficialRelease() {
        return lambda_5;
    }
}
