/*
 * Checks where the app opens: a fresh install, launched as the launcher would launch it, lands on
 * the welcome pages and stays there, while a started main activity stays open and holds the map
 * view.
 */
package me.lanvavel.lanvavel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import me.lanvavel.lanvavel.ui.MainActivity;
import me.lanvavel.lanvavel.ui.WelcomeActivity;

import org.junit.Test;

public class StartTest extends AppTest {
	@Test
	public void freshInstallStartsOnTheWelcomePages() throws Exception {
		Activity shown = Start.launch();
		assertTrue(shown instanceof WelcomeActivity);
		assertFalse(shown.isFinishing());
	}

	@Test
	public void afterTheWelcomeTheMapOpens() throws Exception {
		MainActivity main = startMain("none", "");
		assertFalse(main.isFinishing());
		assertNotNull(main.findViewById(R.id.map));
	}
}
