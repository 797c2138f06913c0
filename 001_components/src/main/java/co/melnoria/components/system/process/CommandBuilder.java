/*
 * Fluent builder that configures a command instance in place: id, environment, stdin and logger go
 * straight into its fields, while arguments gather in a list that build copies into the command's
 * array. Subclasses supply the concrete instance, and build returns that same object cast to the
 * caller's type.
 */
package co.melnoria.components.system.process;

import co.melnoria.components.system.process.io.Stdin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

@SuppressWarnings("unchecked")
public abstract class CommandBuilder {
	
	protected final AbstractCommand<?> instance;
	
	protected List<String> arguments = null;
	
	public CommandBuilder(AbstractCommand<?> instance) {
		this.instance = instance;
	}

	public CommandBuilder(AbstractCommand<?> instance, String...arguments) {
		this(instance);
		// Varargs are copied into an ArrayList because Arrays.asList alone is fixed-size and arg
		// would throw on add.
		this.arguments = new ArrayList<>(Arrays.asList(arguments));
	}

	public CommandBuilder(AbstractCommand<?> instance, List<String> arguments) {
		this(instance);
		// The caller's list is kept as given, so arg appends to that same list.
		this.arguments = arguments;
	}

	public CommandBuilder id(String id) {
		instance.id = id;
		return this;
	}
	
	public CommandBuilder environment(Map<String, String> environment) {
		instance.environment = environment;
		return this;
	}
	
	public CommandBuilder env(String key, String value) {
		if (instance.environment == null) instance.environment = new HashMap<String, String>();
		instance.environment.put(key, value);
		return this;
	}

	public CommandBuilder arguments(String...arguments) {
		this.arguments = new ArrayList<>(Arrays.asList(arguments));
		return this;
	}

	public CommandBuilder arguments(List<String> arguments) {
		this.arguments = arguments;
		return this;
	}
	
	public CommandBuilder arg(String arg) {
		arguments().add(arg);
		return this;
	}
	
	public CommandBuilder arg(String...args) {
		return arg(Arrays.asList(args));
	}
	
	public CommandBuilder arg(List<String> args) {
		arguments().addAll(args);
		return this;
	}

	public CommandBuilder stdin(Stdin stdin) {
		instance.stdin = stdin;
		return this;
	}

	public CommandBuilder logger(Logger logger) {
		instance.logger = logger;
		return this;
	}
	
	public <T extends Command<?>> T build() {
		// With no arguments ever given, the command's arguments stay null and isValid reports
		// false.
		if (arguments != null) instance.arguments = arguments.toArray(new String[arguments.size()]);
		return (T) instance;
	}
	
	private List<String> arguments() {
		// Created lazily so arg works without a prior arguments call.
		if (arguments == null) this.arguments = new ArrayList<>();
		return arguments;
	}
}
