package syderen.enfants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CopyrightActivityTest {

    @Test
    public void showsTheLegalTextAndTheSiteLink() {
        CopyrightActivity copyright = Screens.open(R.id.btn_copyright, CopyrightActivity.class);

        String content = ((TextView) copyright.findViewById(R.id.content)).getText().toString();
        int[] headings = {R.string.h2_1, R.string.h2_2, R.string.h2_3, R.string.h2_4, R.string.h2_5, R.string.h2_6};
        for (int heading : headings) {
            assertTrue(content.contains(copyright.getString(heading)));
        }
        assertTrue(content.contains(copyright.getString(R.string.h2_6_content)));

        Spanned link = (Spanned) ((TextView) copyright.findViewById(R.id.link_site)).getText();
        // spans[0] requires the link text to hold at least one URLSpan. With none, the test fails
        // on the array index rather than on the assertion.
        URLSpan[] spans = link.getSpans(0, link.length(), URLSpan.class);
        assertEquals(copyright.getString(R.string.b_lien), spans[0].getURL());
    }
}
