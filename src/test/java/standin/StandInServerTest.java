package standin;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.start.AppStart;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's login screen, from the start, signs in a user registered at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    @Test
    public void aUserRegisteredAtTheStandInSignsInOnTheLoginScreen() throws Exception {
        StandInServer.start();
        JsonObject registered = StandInServer.get().store.register("newcomer", "s3cret");
        long uid = registered.get("uid").getAsLong();

        // the app's own login screen, from the start, signs in the registered user (no one signed in
        // before: app statics outlive a test class in Robolectric's sandbox)
        NineShowApplication.currentUser = null;
        AppStart.launch().as("newcomer", "s3cret").toMain();
        assertEquals(uid, NineShowApplication.currentUser.getUid());
        assertEquals("newcomer", NineShowApplication.currentUser.getUsername());
    }
}
