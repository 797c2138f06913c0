/*
 * Base for commands whose protected fields are written directly by CommandBuilder and returned
 * unchanged by the getters.
 */
package co.melnoria.components.system.process;

import co.melnoria.components.system.process.io.Stdin;

import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;

public abstract class AbstractCommand<R extends Response<?>> implements Command<R> {
	
	/**
	 * Defaults to System.nanoTime in hexadecimal at construction unless the builder sets an id;
	 * logMessage prefixes log lines with it.
	 */
	protected String id = Long.toHexString(System.nanoTime());

	protected Map<String, String> environment;
	
	protected String[] arguments;
	
	protected Stdin stdin;
	
	protected Logger logger;
	
	@Override
	public String getId() {
		return id;
	}

	@Override
	public Map<String, String> getEnvironment() {
		return environment;
	}
	
	@Override
	public String[] getArguments() {
		return arguments;
	}

	@Override
	public Stdin getStdin() {
		return stdin;
	}
	
	@Override
	public Optional<Logger> logger() {
		// A null logger gives an empty Optional, so Command's log helpers then log nothing.
		return Optional.ofNullable(logger);
	}
}
