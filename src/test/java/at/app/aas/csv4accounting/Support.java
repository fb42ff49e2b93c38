/*
 * Helpers shared by the tests. They write and read list files in the app's external documents
 * folder, poll a condition while running the main looper so that background results get published,
 * click a button on the newest AlertDialog, and search a view tree for a given text.
 */
package at.app.aas.csv4accounting;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Files in the app's documents folder, waiting for filters, and dialog buttons. */
public final class Support {

    public static File docs() {
        return RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
    }

    public static File list(String name, String rows) throws IOException {
        // FileWriter replaces any earlier file of that name, so each call sets the file's whole
        // contents.
        File file = new File(docs(), name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(rows);
        }
        return file;
    }

    public static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** Filters run on a worker thread and publish on the main looper. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 10 ms, about two seconds. The loop stops as soon as the condition
        // holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The final check turns a timeout into a test failure.
        assertTrue(condition.getAsBoolean());
    }

    public static void clickDialog(int button) {
        // Idling first makes sure a dialog shown by posted work exists. Idling again after the
        // click runs the click's effects.
        ShadowLooper.idleMainLooper();
        // The button argument is one of the DialogInterface button constants.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static boolean showsText(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text matches as well.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // The search is depth-first and stops at the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
