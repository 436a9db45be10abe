/*
 * Drives the app from its launcher entry. The splash is started with the package's launch intent,
 * and the test clock is advanced until the home screen takes over. The product and drawer lists
 * are then awaited before their text and a PNG of the whole window are checked. The class
 * qualifiers fix the screen at 360x640 dp at xhdpi (2x), so the decor view and the saved picture
 * are 720x1280 pixels.
 */
package com.galnofen.wmall;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnofen.wmall.activity.MainActivity;
import com.galnofen.wmall.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher's splash hands over to the home screen, which lists the shop's
 * products and categories. It prints what the home screen shows and saves a picture of it to
 * target/screenshots/main.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends AppTest {

    @Test
    public void splashOpensHomeWithProductsAndCategories() throws Exception {
        // The launch intent resolves the activity the manifest marks as the launcher, so the test
        // follows the same entry as a tap on the app icon.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = start(SplashActivity.class, launcher);
        idleFor(1500);
        MainActivity main = next(MainActivity.class);
        assertTrue(splash.isFinishing());

        RecyclerView products = (RecyclerView) main.findViewById(R.id.rv_product_list);
        // The lists fill in asynchronously. Waiting for more than three products and more than one
        // drawer row keeps the text and picture checks from running against empty adapters.
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() > 3);
        RecyclerView drawer = (RecyclerView) main.findViewById(R.id.rv_drawer);
        waitFor(() -> drawer.getAdapter() != null && drawer.getAdapter().getItemCount() > 1);
        idleFor(500);

        View screen = main.getWindow().getDecorView();
        String shown = screenText(screen);
        System.out.println("=== the home screen shows ===\n" + shown);
        assertTrue(shown, shown.contains("最新折扣") && shown.contains(shop.product(103).name));

        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes the draw
        // call produce real pixels for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/main.png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getAbsolutePath());

        // The drawer's rows (Robolectric draws no frames, so its slide-in animation never runs).
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < drawer.getChildCount(); i++) {
            rows.append(((TextView) drawer.getChildAt(i).findViewById(R.id.text)).getText()).append(' ');
        }
        assertTrue(rows.toString(), rows.toString().startsWith("首页 服装"));
    }
}
