/*
 * WScriptShell's executor, given a program, writes a temporary WScriptShell_Run*.vbs script in
 * java.io.tmpdir, runs it through wscript and deletes it afterwards. The test takes a symlink to
 * touch, whose name is not ASCII, as the program, and a file path containing spaces as the
 * argument. It then checks that the file was created and that no new script remains.
 */
package co.melnoria.components.sysprocess.wscript;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs through the wscript.exe stand-in in stubs/, which the pom puts on the PATH.
 */
class WScriptShellTest {

	@Test
	void runWritesTheScriptRunsItThroughWscriptAndRemovesIt(@TempDir Path dir) throws IOException {
		// Scripts already present are recorded first, so files left from earlier runs do not count
		// as leftovers.
		Set<Path> before = scripts();
		// The spaces in the name check that the path reaches touch as one argument.
		Path made = dir.resolve("made by touch");
		// a non-ASCII path reaches wscript intact
		Path touch = Files.createSymbolicLink(dir.resolve("tóuch"), Paths.get("/usr/bin/touch"));

		WScriptShell.executor(touch).run(made.toString());

		assertThat(made).exists();
		// Every script present now was there before, so the run removed its own.
		assertThat(scripts()).isSubsetOf(before);
	}

	/**
	 * Collects the scripts currently matching the run's file name pattern in the temp directory.
	 */
	private static Set<Path> scripts() throws IOException {
		Set<Path> scripts = new HashSet<>();
		try (DirectoryStream<Path> stream = Files.newDirectoryStream(
				Paths.get(System.getProperty("java.io.tmpdir")), "WScriptShell_Run*.vbs")) {
			stream.forEach(scripts::add);
		}
		return scripts;
	}

}
