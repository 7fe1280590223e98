/*
 * Robolectric tests, run with native graphics, that check real pixels. An image counts as loaded
 * once its centre pixel differs from the placeholder's pixel. A round head is shown by a fully
 * transparent top-left corner. The QR code is read back with ZXing, and the red bag wheel is drawn
 * into a bitmap and sampled.
 */
package com.taldetor.lazyguest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldetor.lazyguest.bean.Redbag;
import com.taldetor.lazyguest.ui.act.MainActivity;
import com.taldetor.lazyguest.ui.act.group.MyQrCodeActivity;
import com.taldetor.lazyguest.ui.act.group.RedbagDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Pictures drawn for real: goods rows, the round heads, the QR code, the red bag wheel. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureTest extends AppTest {

    /**
     * The placeholder is sampled once at (24, 24) from the decoded default_img; loaded pictures
     * are compared with that colour.
     */
    private static final int PLACEHOLDER = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
            R.drawable.default_img).getPixel(24, 24);

    private static Bitmap shown(ImageView view) {
        Drawable d = view.getDrawable();
        // Any drawable that is not a BitmapDrawable counts as nothing shown yet.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** The centre of the picture that view shows, once it is not the placeholder. */
    private static int loaded(ImageView view) {
        // Polls until a bitmap is present and its centre no longer matches the placeholder.
        waitFor(() -> shown(view) != null && centre(shown(view)) != PLACEHOLDER);
        return centre(shown(view));
    }

    private static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static void assertRound(ImageView head) {
        loaded(head);
        // Alpha is the top byte of an ARGB pixel, and a value of 0 in the corner means the head is
        // clipped round.
        assertEquals(0, shown(head).getPixel(0, 0) >>> 24);
    }

    @Test
    public void goodsRowsAndBothHeadsShowTheirPicturesTheHeadsRound() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.listView)).getRefreshableView();
        // More than 3 rows ensures that positions 2 and 3 hold goods after the two header rows.
        waitFor(() -> list.getAdapter().getCount() > 3);
        // The rows are built fresh through the adapter, so they do not depend on what the list has
        // laid out.
        View first = list.getAdapter().getView(2, null, list);
        View second = list.getAdapter().getView(3, null, list);
        // Two different goods must show two different pictures.
        assertNotEquals(loaded((ImageView) first.findViewById(R.id.pic)), loaded((ImageView) second.findViewById(R.id.pic)));
        assertRound((ImageView) main.findViewById(R.id.user_head));
        // The settings tab has its own head view, under person_info.
        main.findViewById(R.id.btn_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertRound((ImageView) main.findViewById(R.id.person_info).findViewById(R.id.user_head));
    }

    @Test
    public void theQrCodeReadsAsTheInvitationCode() throws Exception {
        signIn();
        MyQrCodeActivity screen = Robolectric.buildActivity(MyQrCodeActivity.class).setup().get();
        ImageView qrcode = screen.findViewById(R.id.qrcode);
        loaded(qrcode);
        Bitmap b = shown(qrcode);
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        // ZXing needs raw ARGB pixels, row by row, with a stride equal to the width.
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        BinaryBitmap code = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)));
        // The code must decode to 10001, the invitation code.
        assertEquals("10001", new QRCodeReader().decode(code).getText());
    }

    @Test
    public void theRedBagWheelShowsItsSectors() {
        String auth = signIn();
        // Takes the second red bag from page 1 of the list.
        Redbag bag = call("m=1800&curpage=1&" + auth).getJSONArray("list").getObject(1, Redbag.class);
        View wheel = Robolectric.buildActivity(RedbagDetailActivity.class, new Intent().putExtra("redbag", bag))
                .setup().get().findViewById(R.id.lucky_pan);
        // Draws the laid-out wheel into an ARGB bitmap so single pixels can be read.
        Bitmap b = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(b));
        // the second sector, up and right of the centre
        assertEquals(0xFFF17E01, b.getPixel(b.getWidth() * 2 / 3, b.getHeight() / 3));
    }
}
