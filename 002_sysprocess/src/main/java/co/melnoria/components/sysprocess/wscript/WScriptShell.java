/*
 * Starts an executable on Windows through wscript.exe. The executable path is embedded in a
 * VBScript, which is written to a temporary file, and wscript runs that file with the caller's
 * arguments. Executor builds the script lines once in its constructor. Each run call writes a
 * fresh temp file, executes it, deletes it, and reports failures as SystemProcessException.
 */
package co.melnoria.components.sysprocess.wscript;

import co.melnoria.components.sysprocess.SystemProcess;
import co.melnoria.components.sysprocess.exceptions.SystemProcessException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WScriptShell {
	/**
	 * require wscript.exe in $PATH
	 */
	public static final String WSCRIPT = "wscript.exe";
	
	protected static final Logger logger = LoggerFactory.getLogger(WScriptShell.class);
	
	public static class Executor {
		private List<String> script;
		
		
		public Executor(String exe) {
			// Built once here and reused by every run call.
			script = buildRunScript(exe);
		}
		
		public void run(String... args) {
			
			List<String> command = new ArrayList<>();
			command.add(WSCRIPT);
			SystemProcess process = new SystemProcess();
			
			Throwable error = null;
			Path temp = null;
			try {
				temp = Files.createTempFile("WScriptShell_Run", ".vbs");
				
				// wscript reads a script as Unicode only after a UTF-16LE byte order mark, and
				// otherwise in the ANSI code page, which would garble a non-ASCII path.
				Files.write(temp, new byte[] { (byte) 0xFF, (byte) 0xFE });
				Files.write(temp, script, StandardCharsets.UTF_16LE, StandardOpenOption.APPEND);
				
				command.add(temp.toAbsolutePath().toString());
				
				// With null or empty args, only the script path is passed, so the VBScript loop
				// runs zero times and args stays empty.
				if(args != null && args.length > 0) {
					command.addAll(Arrays.asList(args));
				}
				
				logger.trace(temp + " -> " + command);
				
				process.exec(command);
				
			} catch(Throwable t) {
				// Holding the error until finally lets the temp file be deleted before rethrowing.
				error = t;
			} finally {
				if(temp != null) {
					try {
						Files.deleteIfExists(temp);
					} catch (IOException e) {}
				}
				
				if(error != null) {
					logger.error(command.toString(), error);
					// A SystemProcessException passes through unchanged, while other errors are
					// wrapped with the command text.
					if(error instanceof SystemProcessException) {
						throw (SystemProcessException)error;
					}
					throw new SystemProcessException(command.toString(), error);
				}
			}
			
			
		}
		
	}
	
	
	public static Executor executor(Path exe) {
		return new Executor(exe.toAbsolutePath().toString());
	}
	
	public static Executor executor(String exe) {
		return new Executor(exe);
	}
	
	
	/**
	 * Each argument is quoted and space-joined, so the arguments a and b c become "a" "b c" after
	 * the quoted exe.
	 */
	public static List<String> buildRunScript(String exe) {
		return Arrays.asList(
				"Dim args",
				"args=\"\"",
				"For i=0 to WScript.Arguments.Count - 1",
				"If i > 0 Then args = args + \" \"",
				"args = args + \"\"\"\" + WScript.Arguments(i) + \"\"\"\"",
				"Next",
				"set shell=CreateObject(\"WScript.Shell\")",
				"shell.Run \"\"\"" + exe + "\"\" \" + args, 1",
				"set shell=nothing "
		);
		
	}
	
}
