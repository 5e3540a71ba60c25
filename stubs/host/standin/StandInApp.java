/*
 * The app as the host starts it here: before AppController starts, the stand-in servers run and
 * the settings point at them (see StandIns). Named in robolectric.properties.
 */
package standin;

import com.melberio.giddylizer.AppController;
import com.melberio.giddylizer.R;

import java.io.IOException;
import java.io.UncheckedIOException;

public class StandInApp extends AppController {

    @Override
    public void onCreate() {
        try {
            StandIns.start(getString(R.string.instagram_client_id));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        super.onCreate();
    }
}
