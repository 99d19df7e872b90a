import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example host: plays the uni-app runtime and the callers of the SDK pieces, one method an area,
 * and prints what each job returns. Run it with: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void calendarAndX5() throws Exception {
        // calendar and X5 loader plug-ins
    }

    @Test
    public void signInAndWeChat() throws Exception {
        // attendance sign-in module and WeChat callbacks
    }

    @Test
    public void face() throws Exception {
        // face SDK pieces
    }

    @Test
    public void scan() throws Exception {
        // scan SDK
    }

    @Test
    public void ocr() throws Exception {
        // OCR SDK
    }

    @Test
    public void push() throws Exception {
        // push SDK
    }
}
