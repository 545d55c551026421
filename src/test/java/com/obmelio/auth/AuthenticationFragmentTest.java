/*
 * Drives the library activity's sign-in dialog twice, first with a refused password and then with
 * the accepted one, and checks the dialog, the model and the entitlement service after each try.
 * The signIn helper fills both text fields and clicks the button between two waits on the model's
 * state-changing operation. It then drains the main looper, so results posted back to the UI
 * thread are applied before the assertions run. The model and the entitlement service are both
 * fetched from the application graph.
 */
package com.obmelio.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.obmelio.LibraryActivity;
import com.obmelio.MainApplication;
import com.obmelio.R;
import com.obmelio.entitlement.EntitlementService;
import com.obmelio.library.model.LibraryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-in from the library's dialog, through LibraryModel, against the sign-in stand-in of stubs/
 * (README), whose accounts file holds reader/reader-secret.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationFragmentTest
{
    @Test
    public void refusedSignInShowsFailureAndAcceptedOneClosesDialog() throws Exception
    {
        // setup() takes the activity through its start-up lifecycle, so its fragment manager can
        // host the dialog that showAuthentication adds.
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        LibraryModel model = MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class);
        activity.showAuthentication();
        // The dialog is found by its "authDialog" tag. Later in the test, the absence of that tag
        // is how the dialog's closing is detected.
        Fragment dialog = activity.getFragmentManager().findFragmentByTag("authDialog");
        View view = dialog.getView();

        // The refused attempt comes first, so the error view and the signed-out state are checked
        // before any success could hide them.
        signIn(model, view, "reader", "wrong");
        assertEquals(View.VISIBLE, view.findViewById(R.id.auth_error).getVisibility());
        assertFalse(model.isSignedIn());

        signIn(model, view, "reader", "reader-secret");
        assertTrue(model.isSignedIn());
        // On success the fragment is removed from the manager, not just hidden, so the tag lookup
        // returns null.
        assertNull(activity.getFragmentManager().findFragmentByTag("authDialog"));
        EntitlementService entitlement = MainApplication.getApplication().getApplicationGraph().get(EntitlementService.class);
        assertEquals("reader", entitlement.getUserName());
        assertNotNull(entitlement.getToken());
    }

    private static void signIn(LibraryModel model, View view, String username, String password) throws InterruptedException
    {
        // Waits before typing, so an operation still running from an earlier call cannot act on
        // the new field values.
        awaitIdle(model);
        ((EditText) view.findViewById(R.id.auth_username)).setText(username);
        ((EditText) view.findViewById(R.id.auth_password)).setText(password);
        view.findViewById(R.id.auth_sign_in).performClick();
        // The second wait lets the sign-in operation finish. Idling the looper afterwards runs
        // whatever that operation posted to the main thread.
        awaitIdle(model);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void awaitIdle(LibraryModel model) throws InterruptedException
    {
        // Polls at most 500 times, 20 ms apart (about 10 seconds). On timeout it returns quietly,
        // and the caller's assertions then fail.
        for (int i = 0; i < 500 && model.getCurrentStateChangingOperation() != null; i++)
        {
            Thread.sleep(20);
        }
    }
}
