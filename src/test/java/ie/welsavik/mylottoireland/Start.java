package ie.welsavik.mylottoireland;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import ie.welsavik.mylottoireland.activities.LoadingActivity;
import server.LotteryServer;

/**
 * The program's start (README): the lottery server stand-in on a loopback port, then the app
 * from its launcher activity, following each activity it starts; each screen reached is saved
 * as a PNG under target/screens. Not part of the test run: `mvn test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        LotteryServer server = new LotteryServer();
        System.setProperty("lottery.server", server.start());
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class);
            for (int screen = 1; intent != null; screen++) {
                Activity activity = AppDriver.launch(intent);
                // the splash works until it moves on (at most its 80 s timeout); other screens
                // wait for the user, so they are saved after a short while
                intent = AppDriver.nextStarted(activity, activity instanceof LoadingActivity ? 90000 : 2000);
                save(activity, screen);
            }
        } finally {
            server.stop();
        }
    }

    private static void save(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + screen + ": " + activity.getClass().getSimpleName() + " -> " + file);
    }
}
