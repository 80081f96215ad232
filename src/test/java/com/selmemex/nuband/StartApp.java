package com.selmemex.nuband;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import wb013.StandInBand;

/**
 * The start command (README): the host's part only. Launches MainActivity as the launcher would,
 * with the permissions allowed, Bluetooth on and the stand-in band in range, runs the main looper,
 * prints the screen's texts and writes target/screen.png. -Dnuband.setupDone=true starts as after
 * the first-start set-up. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		// The hours' first two values add up to today's: 800 + 300 = 1100 and 40 + 15 = 55.
		StandInBand band = new StandInBand("wb013-0001", "C0:FF:EE:00:13:01")
				.putHour(1, 800, 40, 0).putHour(0, 300, 15, 0).setToday(1100, 55, 80);
		// Boolean.getBoolean reads a system property, and an absent one is false, which means a
		// first start.
		AppDriver driver = AppDriver.launch(true, Boolean.getBoolean("nuband.setupDone")).withBand(band);
		// The condition is never true, so the looper always runs for the full second.
		driver.waitFor(() -> false, 1000);
		View root = driver.activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("Screen texts:" + texts);
		// Under the qualifiers, 360x640 dp at xhdpi is 720x1280 px. NATIVE graphics mode makes
		// draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist.
		try(FileOutputStream out = new FileOutputStream("target/screen.png")){
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screen.png");
		driver.close();
	}

	private static void collectTexts(View view, StringBuilder texts){
		// A view inside a hidden parent is not shown, so only visible texts are printed.
		if(!view.isShown()) return;
		if(view instanceof TextView && ((TextView) view).getText().length() > 0){
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if(view instanceof ViewGroup){
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++){
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
