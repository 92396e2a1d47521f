package com.caldavo.stickers;

import com.caldavo.R;
import com.caldavo.run.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotTmpTest extends StickerScreen {
    @Test
    public void shots() throws Exception {
        open(true);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        AppHost.waitFor(() -> false, 1500);
        AppHost.screenshot(main, new File("/tmp/stk_free.png"));
        tab(R.id.rbPaid); showsTitles("Microphone");
        AppHost.waitFor(() -> false, 1500);
        AppHost.screenshot(main, new File("/tmp/stk_paid.png"));
        tab(R.id.rbPurchased); showsTitles("Guitar");
        tap(0, R.id.imgSave);
        AppHost.waitFor(() -> false, 500);
        AppHost.screenshot(main, new File("/tmp/stk_purch.png"));
        android.view.View d = dialog().getWindow().getDecorView();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888);
        d.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, 1073741824), android.view.View.MeasureSpec.makeMeasureSpec(800, 1073741824));
        d.layout(0,0,480,800);
        d.draw(new android.graphics.Canvas(b));
        try (java.io.FileOutputStream o = new java.io.FileOutputStream("/tmp/stk_dialog.png")) { b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o); }
    }
}
