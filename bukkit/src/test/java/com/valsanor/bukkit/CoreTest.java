/*
 * Each test starts a server on a temporary folder, drives it by typing console lines, and checks
 * what gets printed. Its HTTP traffic goes through a local QuestionSite. start must come first in
 * every test: it sets the proxy properties and creates the plug-in manager and the player Steve
 * that every later call uses. stop tears both down afterwards. Expected answers and question text
 * are read back from QuestionSite.today(), so the assertions follow whichever question the date
 * selects.
 */
package com.valsanor.bukkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.valsanor.bukkit.player.PlayerData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.bukkit.Bukkit;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.QuestionSite;

/** The core plug-in as the stand-in server loads it, with the stand-in question site. */
public class CoreTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Kept so stop can close it. start(false) stops it early but leaves the proxy port in place.
	 */
	HttpServer site;

	void start(boolean siteUp) throws Exception {
		site = QuestionSite.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(site.getAddress().getPort()));
		// The proxy properties stay set after this stop, so the plug-in's requests fail to
		// connect. pluginEnablesWhileTheSiteIsDown relies on this.
		if (!siteUp) {
			site.stop(0);
		}
		// Loads every plug-in whose plugin.yml the test class loader can see, so the core plug-in
		// is enabled before the test types anything.
		Bukkit.start(folder.getRoot(), getClass().getClassLoader());
	}

	@After
	public void stop() {
		Bukkit.stop();
		site.stop(0);
	}

	/** What the console prints while the line is typed. */
	static String type(String line) throws Exception {
		// System.out is swapped for a buffer because the server's senders print their messages
		// there. The finally block restores it even if the command throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Bukkit.type(line);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void permissionsFallBackToPluginYmlDefaults() throws Exception {
		start(true);
		// getOrMake must hand back the same object for the same player, so the changes below
		// stick.
		PlayerData d = PlayerData.getOrMake(Bukkit.player);
		assertSame(d, PlayerData.getOrMake(Bukkit.player));
		d.op = false;
		// Without op, hasPerm follows the plugin.yml defaults: sat is allowed, addtolist is not,
		// and an undeclared node is denied.
		assertTrue(d.hasPerm("nevercheat.sat"));
		assertFalse(d.hasPerm("nevercheat.sat.addtolist"));
		assertFalse(d.hasPerm("nevercheat.unknown"));
		d.op = true;
		// As op, both the op-only node and the undeclared node are granted.
		assertTrue(d.hasPerm("nevercheat.sat.addtolist"));
		assertTrue(d.hasPerm("nevercheat.unknown"));
		// An explicit setPerm overrides the default, and removePerm brings the default back.
		d.setPerm("nevercheat.sat.addtolist", false);
		assertFalse(d.hasPerm("nevercheat.sat.addtolist"));
		d.removePerm("nevercheat.sat.addtolist");
		assertTrue(d.hasPerm("nevercheat.sat.addtolist"));
	}

	@Test
	public void questionOfTheDayComesFromTheSite() throws Exception {
		start(true);
		// Index 1 of today()'s entry is the question text, which must follow the sender prefix
		// directly.
		assertTrue(type("/nevercheat sat").contains("Steve: Sat Question of the day:" + QuestionSite.today()[1]));
	}

	@Test
	public void rightAnswerInEitherCaseIsRewardedAndWrongOneIsNot() throws Exception {
		start(true);
		// Index 0 of today()'s entry is the right letter, for example 'C'.
		char right = QuestionSite.today()[0].charAt(0);
		// Both the letter and its lowercase form must be accepted.
		for (String answer : new String[] { "" + right, ("" + right).toLowerCase() }) {
			String printed = type("/nevercheat sat " + answer);
			assertTrue(printed.contains("Steve: Correct!"));
			// The reward goes out as a console command. The server prints it as 'CONSOLE ran: ...'
			// because no loaded plug-in declares give.
			assertTrue(printed.contains("CONSOLE ran: give Steve skull_item 1 3 {SkullOwner:"));
		}
		// Shifts the right letter one place through A to E with wrap-around, so the answer is
		// always wrong: 'C' gives 'D', and 'E' gives (4 + 1) % 5 = 0, which is 'A'.
		String printed = type("/nevercheat sat " + (char) ('A' + (right - 'A' + 1) % 5));
		assertTrue(printed.contains("Steve: Sorry, but that wasn't the correct answer."));
		// A wrong answer must not dispatch any give command.
		assertFalse(printed.contains("give"));
	}

	@Test
	public void headIsGivenToOpsThroughTheConsole() throws Exception {
		start(true);
		// Steve starts without op.
		assertEquals("Steve: You don't have permission to do that", type("/nevercheat sat head").trim());
		// Typed at the console, op only sets the player's op flag and dispatches nothing.
		type("op Steve");
		// The whole output must be exactly one dispatched line. \w+ requires a non-empty owner
		// name, and \R requires the trailing line break.
		assertTrue(type("/nevercheat sat head").matches("CONSOLE ran: give Steve skull_item 1 3 \\{SkullOwner:\\w+}\\R"));
	}

	@Test
	public void opJoinsAndLeavesTheHeadList() throws Exception {
		start(true);
		// The list behaves as a set: a second addme is refused, and after removeme an addme
		// succeeds again.
		assertEquals("Steve: You don't have permission to do that", type("/nevercheat sat addme").trim());
		type("op Steve");
		assertEquals("Steve: You have been added to the list", type("/nevercheat sat addme").trim());
		assertEquals("Steve: You are already on the list", type("/nevercheat sat addme").trim());
		assertEquals("Steve: You have been removed from the list", type("/nevercheat sat removeme").trim());
		assertEquals("Steve: You have been added to the list", type("/nevercheat sat addme").trim());
	}

	@Test
	public void commandWithoutArgsGetsUsage() throws Exception {
		start(true);
		// Line separators are normalised so the exact two-line expectation holds on any platform.
		assertEquals("Steve: Not enough args\nSteve: /nevercheat sat [A-E|head|addme|removeme]\n",
				type("/nevercheat").replace(System.lineSeparator(), "\n"));
	}

	@Test
	public void pluginEnablesWhileTheSiteIsDown() throws Exception {
		start(false);
		// The plug-in must stay enabled even though its request to the site fails.
		assertTrue(Bukkit.getPluginManager().getPlugin("NeverCheatCore").isEnabled());
		assertTrue(type("/nevercheat sat").contains("Sorry, but something went wrong. Please try in a bit."));
	}
}
