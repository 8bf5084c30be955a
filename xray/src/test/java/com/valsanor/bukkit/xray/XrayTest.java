package com.valsanor.bukkit.xray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valsanor.bukkit.xray.api.StatusOutput;
import com.valsanor.bukkit.xray.obfuscator.ChunkCache;
import com.valsanor.bukkit.xray.obfuscator.ModifiableChunk;
import com.valsanor.bukkit.xray.obfuscator.ObfChunkGenerator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The x-ray plug-in as the stand-in server loads it. */
public class XrayTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() {
		// The core plug-in's question site is down: nothing listens on port 1.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
		// XrayPlugin.w is static; clearing it keeps a world set in an earlier test from satisfying
		// this test's checks.
		XrayPlugin.w = null;
	}

	@After
	public void stop() {
		// In stopSavesTestWorld the plug-ins were already disabled, and disablePlugin skips any
		// plug-in that is no longer enabled, so this second stop does nothing there.
		Bukkit.stop();
	}

	/** What the console prints while the line is typed. */
	static String type(String line) throws Exception {
		// Captures output like CoreTest.type, because the server's senders print their messages to
		// System.out.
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
	public void enablingMakesTestWorldWithItsChunksLoaded() throws Exception {
		Bukkit.start(folder.getRoot(), getClass().getClassLoader());
		assertTrue(XrayPlugin.instance.isEnabled());
		World w = XrayPlugin.w;
		assertTrue(Bukkit.getWorlds().contains(w));
		assertEquals("Test", w.getName());
		// A new world starts with a limit of -1, so 0 here shows that enabling set it.
		assertEquals(0, w.getMonsterSpawnLimit());
		// The 3x3 chunks from -1 to 1 must already be in memory. loadChunk with false only checks
		// memory, so chunk 2,0 being absent shows that the area stops there.
		for (int x = -1; x <= 1; x++) {
			for (int z = -1; z <= 1; z++) {
				assertTrue(w.loadChunk(x, z, false));
			}
		}
		assertFalse(w.loadChunk(2, 0, false));
	}

	@Test
	public void xtpTeleportsPlayersAndGivesConsoleUsage() throws Exception {
		Bukkit.start(folder.getRoot(), getClass().getClassLoader());
		assertEquals("Steve: You have been tp'd", type("/xtp").trim());
		Location l = Bukkit.player.getLocation();
		assertEquals("Test", l.getWorld().getName());
		// Coordinates are compared as doubles, as Location holds them.
		assertEquals(Arrays.asList(0.0, 100.0, 0.0), Arrays.asList(l.getX(), l.getY(), l.getZ()));
		// The console gets the usage line, which Command.execute sends only when onCommand returns
		// false, with <command> replaced by the label xtp.
		assertEquals("CONSOLE: /xtp (players only) teleports you to 0, 100, 0 in the world Test", type("xtp").trim());
	}

	@Test
	public void placeAndBreakRebuildTheCachedChunk() throws Exception {
		Bukkit.start(folder.getRoot(), getClass().getClassLoader());
		// Bukkit.type places and breaks blocks in the player's world, so Steve must be moved into
		// Test first.
		type("/xtp");
		// Block 3,100,3 lies in chunk 0,0 because 3 >> 4 = 0, so the cached copy of that chunk
		// must now hold dirt there.
		type("place 3 100 3");
		assertEquals(Material.DIRT, ObfChunkGenerator.cache.getChunk(XrayPlugin.w, 0, 0).blocks[3][100][3].m);
		// Chunk 1,1 is not cached until a block event happens in it.
		assertNull(ObfChunkGenerator.cache.getChunk(XrayPlugin.w, 1, 1));
		// Block 20,62,20 lies in chunk 1,1 because 20 >> 4 = 1, so breaking it must make the cache
		// build that chunk.
		type("break 20 62 20");
		assertNotNull(ObfChunkGenerator.cache.getChunk(XrayPlugin.w, 1, 1));
	}

	@Test
	public void stopSavesTestWorld() throws Exception {
		Bukkit.start(folder.getRoot(), getClass().getClassLoader());
		Bukkit.stop();
		// Bukkit.stop only disables plug-ins, so these files come from the x-ray plug-in being
		// disabled. Chunks -1 to 1 fall in regions -1 and 0 on each axis (-1 >> 5 = -1, while 0 >>
		// 5 and 1 >> 5 are 0), which gives four region files.
		assertEquals(4, new File(folder.getRoot(), "Test/region").list((d, n) -> n.matches("r\\..*\\.mca")).length);
	}

	@Test
	public void obfuscateAllReportsAndCachesEveryLoadedChunk() throws Exception {
		Bukkit.start(folder.getRoot(), getClass().getClassLoader());
		List<Integer> statuses = new ArrayList<>();
		List<String> messages = new ArrayList<>();
		int[] obfuscated = new int[1];
		XrayPlugin.obfuscator.addStatusOutput(new StatusOutput() {
			public void sendMessage(String statusMessage) {
				messages.add(statusMessage);
			}

			public void sendStatusUpdate(int status) {
				statuses.add(status);
			}

			public void setChunksFound(int chunksFound) {
			}

			public void setChunksLoaded(int chunksLoaded) {
			}

			public void setChunksObfuscated(int chunksObfuscated) {
				obfuscated[0] = chunksObfuscated;
			}
		});
		XrayPlugin.obfuscator.obfuscateAll();
		// The whole sequence is compared, so both the values and their order are fixed.
		assertEquals(Arrays.asList(-1, 100, 0, 100, 1, 100, 2, 100), statuses);
		// Two worlds exist: world, created by Bukkit.start, and Test.
		assertTrue(messages.contains("[INFO]Queued world Test. 2 world(s) queued of 2 queueable, of 2 worlds."));
		// Four region files of 32x32 = 1024 chunk slots each give 4 x 1024 = 4096 candidates.
		assertTrue(messages.contains("[INFO]Found 4096 chunk candidates in 4 files to check for loading ..."));
		// Of the 3x3 area, only chunks with x and z in 0 to 1 fall in r.0.0, which makes 4 chunks.
		assertTrue(messages.contains("[INFO]Actually loaded 4 chunks from r.0.0.mca."));
		assertTrue(messages.contains("[INFO]Finished queueing chunks in world Test."));
		// The count must cover all 9 chunks of Test's 3x3 area.
		assertEquals(9, obfuscated[0]);
		for (int x = -1; x <= 1; x++) {
			for (int z = -1; z <= 1; z++) {
				ModifiableChunk c = ObfChunkGenerator.cache.getChunk(XrayPlugin.w, x, z);
				// In every cached chunk, dirt at y 62 stays dirt, while y 10, stone in the
				// generated terrain, must read as air.
				assertEquals(Material.DIRT, c.blocks[5][62][5].m);
				assertEquals(Material.AIR, c.blocks[5][10][5].m);
			}
		}
		// Writes the cache to obfchunkcache.dontEdit in the plug-in's data folder. Reading it back
		// must give the same chunk keys under Test's UID.
		ObfChunkGenerator.cache.save();
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(
				new File(XrayPlugin.instance.getDataFolder(), "obfchunkcache.dontEdit")))) {
			assertEquals(ObfChunkGenerator.cache.cache.get(XrayPlugin.w.getUID()).keySet(),
					((ChunkCache) in.readObject()).cache.get(XrayPlugin.w.getUID()).keySet());
		}
	}

	@Test
	public void netherChunksAreObfuscatedToo() throws Exception {
		Bukkit.start(folder.getRoot(), getClass().getClassLoader());
		// A nether world created after enabling, with one generated chunk, must still get an entry
		// under its UID.
		World nether = new WorldCreator("world_nether").environment(World.Environment.NETHER).createWorld();
		nether.loadChunk(0, 0, true);
		XrayPlugin.obfuscator.obfuscateAll();
		assertNotNull(ObfChunkGenerator.cache.cache.get(nether.getUID()));
	}

	@Test
	public void withoutCorePluginXrayAbortsAndServerGoesOn() throws Exception {
		List<String> logged = new ArrayList<>();
		// Collects the raw message of every record that reaches the root logger, including the
		// server's and the plug-ins' named loggers.
		Handler h = new Handler() {
			public void publish(LogRecord r) {
				logged.add(r.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		Logger.getLogger("").addHandler(h);
		URL xray = XrayPlugin.class.getProtectionDomain().getCodeSource().getLocation();
		// Overriding getResources with findResources skips the parent, so only the x-ray plug-in's
		// plugin.yml is found and the core plug-in never loads. Classes still come from the parent
		// first, so XrayPlugin here is the same class the assertions read.
		try (URLClassLoader onlyXray = new URLClassLoader(new URL[] { xray }, getClass().getClassLoader()) {
			@Override
			public Enumeration<URL> getResources(String name) throws IOException {
				return findResources(name);
			}
		}) {
			Bukkit.start(folder.getRoot(), onlyXray);
		} finally {
			// Removed right after start so log records from later tests are not collected.
			Logger.getLogger("").removeHandler(h);
		}
		// Index 0 holds 'Loading Xray', so this message must be the next record, before 'Enabling
		// Xray'.
		assertTrue(logged.get(1).startsWith("NeverCheat|Core was NOT detected!!!"));
		// The last two records are the plug-in's failed world save and then PluginManager's report
		// of the throw from onEnable, after which it disables the plug-in.
		assertEquals(Arrays.asList("Couldn't save world w.", "Error occurred while enabling Xray"),
				logged.subList(logged.size() - 2, logged.size()));
		assertFalse(XrayPlugin.instance.isEnabled());
		// xtp is still registered, but Command.execute refuses to run a disabled plug-in's command
		// and says so instead.
		assertEquals("CONSOLE: Xray is disabled, so /xtp cannot run.", type("xtp").trim());
	}
}
