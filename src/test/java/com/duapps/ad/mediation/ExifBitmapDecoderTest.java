/*
 * Checks that ExifBitmapDecoder applies the EXIF orientation and that the scale mode decides the
 * sample size. A 400 by 200 JPEG is tagged rotate-90 and then decoded twice through a Downloader
 * over a file URI.
 */
package com.duapps.ad.mediation;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExifBitmapDecoderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void exifRotationTurnsTheBitmapAndTheScaleModeSetsTheSampleSize() throws Exception {
        File jpeg = tmp.newFile("photo.jpg");
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // The rotate-90 tag is written back into the file, so the decoder reads it from disk.
        exif.saveAttributes();
        String uri = "file://" + jpeg.getPath();
        Downloader downloader = new Downloader(RuntimeEnvironment.getApplication());
        ExifBitmapDecoder decoder = new ExifBitmapDecoder(false);

        // With ScaleMode.NONE the 100 by 100 target is not applied. The 400 by 200 image comes
        // back 200 wide and 400 tall because the 90-degree turn swaps its sides.
        Bitmap full = decoder.decode(new DecodeRequest("k", uri, new Dimensions(100, 100), ScaleMode.NONE,
                BitmapScaler.FIT_INSIDE, true, new BitmapFactory.Options(), downloader, null));
        assertEquals(200, full.getWidth());
        assertEquals(400, full.getHeight());

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With POWER_OF_2 and a 50 by 100 target, the rotated 200 by 400 image shrinks by 200/50 =
        // 400/100 = 4. So inSampleSize is expected to be 4 and the result 50 by 100.
        Bitmap sampled = decoder.decode(new DecodeRequest("k", uri, new Dimensions(50, 100), ScaleMode.POWER_OF_2,
                BitmapScaler.FIT_INSIDE, true, options, downloader, null));
        assertEquals(4, options.inSampleSize);
        assertEquals(50, sampled.getWidth());
        assertEquals(100, sampled.getHeight());
    }
}
