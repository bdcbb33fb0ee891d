package com.vellafen.squirrelup;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the game in its host, here Robolectric, and plays the steps given as
 * -Dsteps="tap X Y; back; wait MS; shot NAME; pause; resume; focus". Not part of the test run:
 * run it by name, -Dtest=Launch. Screens go to target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void run() throws IOException {
		String steps = System.getProperty("steps", "").trim();
		if (steps.isEmpty()) {
			steps = "wait 2000; shot welcome";
		}
		Host host = new Host();
		try {
			for (String step : steps.split(";")) {
				String[] w = step.trim().split("\\s+");
				switch (w[0]) {
				case "tap":
					host.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
					break;
				case "back":
					host.back();
					break;
				case "wait":
					host.pass(Long.parseLong(w[1]));
					break;
				case "shot":
					shot(host.frame(), w[1]);
					break;
				case "pause":
					host.controller.pause();
					break;
				case "resume":
					host.controller.resume();
					break;
				case "focus":
					host.controller.windowFocusChanged(true);
					break;
				default:
					throw new IllegalArgumentException("unknown step: " + step);
				}
				System.out.println("step: " + step.trim() + " -> state " + host.view.getCurrentState());
			}
		} catch (Host.Exit e) {
			System.out.println("the app called System.exit(" + e.status + ") and ended");
		} finally {
			host.stop();
		}
		for (Throwable t : host.loopErrors) {
			t.printStackTrace();
		}
		System.out.println("high score saved: " + host.activity.getSharedPreferences("saveData",
				Context.MODE_PRIVATE).getInt("highScore", 0));
	}

	private static void shot(Bitmap frame, String name) throws IOException {
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
