/*
 * Checks the invite QR code ShareActivity shows: the green launcher icon must sit at its centre,
 * and the code must still decode with ZXing to the download address. NATIVE graphics mode makes
 * Robolectric draw real pixels, which the pixel and decode checks depend on.
 */
package com.talnovex.znfl;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talnovex.znfl.Operation.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    @Test
    public void inviteShowsAReadableQrCodeWithTheIconInItsMiddle() throws Exception {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        Bitmap code = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.img_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // Copies the ARGB pixels row by row, with a stride of one width, for the luminance source.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // the launcher icon, green, covers the middle
        assertEquals(0xFF2E9E5B, code.getPixel(code.getWidth() / 2, code.getHeight() / 2));
        // decode throws NotFoundException when no code is found, so an icon that hides too much of
        // the code fails the test here.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals("http://www.recycle-app.example/download.php", text);
    }
}
