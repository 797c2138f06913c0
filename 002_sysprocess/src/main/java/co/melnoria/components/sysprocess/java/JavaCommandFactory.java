package co.melnoria.components.sysprocess.java;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Java process command builder
 */
public class JavaCommandFactory {

    /**
     * Java executable location
     */
    private final Path java;

    {
        // Resolved under the running JVM's java.home, so the child uses the same installation;
        // build makes it absolute.
        java = Paths.get(System.getProperty("java.home"), "bin", "java.exe");
    }

    /**
     * Debug option
     */
    public static final String DEBUG_OPTION = "-Xdebug";

    /**
     * Debug server option
     * port appended
     */
    public static final String DEBUG_SERVER_OPTION = "-Xrunjdwp:transport=dt_socket,server=y,address=";

    /**
     * Classpath prefix
     */
    public static final String CP_OPTION = "-cp";

    /**
     * Jvm arguments to include in command
     */
    private List<Argument> jvmArguments = new ArrayList<>();

    /**
     * Java arguments to include in command
     */
    private List<Argument> arguments = new ArrayList<>();

    /**
     * Class path to be appended
     */
    private String classPath;

    /**
     * Main class selected
     */
    private String mainClass;

    /**
     * Debug port set
     */
    private Integer debugPort;

    /**
     * New java builder
     *
     * @return {@link JavaBuilder} new instance
     */
    public static JavaBuilder builder() {
        // Each call creates a fresh JavaCommandFactory to fill in.
        return new JavaBuilder();
    }

    /**
     * Java command arguments/parameters/options
     *
     * <p>
     * <strong>Abstraction on the most used forms of java command arguments</strong>
     * <ul>
     *     <li>-D argument</li>
     *     <li>-D argument=value</li>
     *     <li>argument value</li>
     * </ul>
     * </p>
     *
     * Build using java arguments builder pattern
     *
     * <br/>Argument prefix:<br/>
     * <code>
     * Argument.builder("Xmx1G").prefix("-")
     * Argument.builder("project.name").property()
     * </code>
     *
     * <br/>With value:<br/>
     * <code>
     * Argument.builder("name").equalsTo("value")
     * Argument.builder("name").with("value")
     * Argument.builder("project.name").property().equalsTo("projectx")
     * Argument.builder("java.property.name").property().with("java-property-value")
     * </code>
     */
    public static class Argument {

        /**
         * Argument prefix
         */
        private String prefix;

        /**
         * Argument name
         */
        private String key;

        /**
         * Argument name and value separator
         */
        private String sep;

        /**
         * Argument value
         */
        private String value;

        public String getPrefix() {
            return prefix;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public Argument(String key) {
            // Unset fields stay null; toString treats a null prefix, sep or value as empty.
            this(null, key, null, null);
        }

        public Argument(String key, String value) {
            this(null, key, null, value);
        }

        public Argument(String key, String sep, String value) {
            this(null, key, sep, value);
        }

        public Argument(String prefix, String key, String sep, String value) {
            // Only checked when assertions are enabled. Otherwise a null key fails later in
            // toString, because String.concat rejects null.
            assert key != null;
            this.prefix = prefix;
            this.key = key;
            this.sep = sep;
            this.value = value;
        }

        @Override
        public String toString() {
            // Produces one command token with no spaces added. With prefix "-", key "Xmx" and
            // with("1G") the result is "-Xmx1G". With property(), key "project.name" and
            // equalsTo("projectx") the result is "-Dproject.name=projectx".
            return (prefix == null ? "" : prefix).concat(key).concat(sep == null ? "" : sep).concat(value == null ? "" : value);
        }

        /**
         * Creates a new {@link Argument} builder instance
         *
         * @param argName argument name (key)
         * @return {@link Builder} new instance
         */
        public static Builder builder(String argName) {
            return new Builder(argName);
        }

        /**
         * {@link Argument} builder
         */
        public static class Builder {

            /**
             * The instance to back build
             */
            private Argument instance = null;

            /**
             * New builder.
             * {@link Argument} instance initialized.
             *
             * @param argName argument name
             */
            public Builder(String argName) {
                // The builder wraps a single Argument and build returns that same object, so
                // builder calls made after build still change it.
                instance = new Argument(argName);
            }

            /**
             * @see Argument#prefix
             */
            public Builder prefix(String prefix) {
                // Replaces any earlier prefix, including the -D set by property(); the last call
                // wins.
                instance.prefix = prefix;
                return this;
            }

            /**
             * Sets value with equals separator (=)
             * sep field is set to =
             *
             * @param value
             * @return {@link Builder} same instance
             * @see #with(String)
             */
            public Builder equalsTo(String value) {
                instance.sep = "=";
                instance.value = value;
                return this;
            }

            /**
             * Sets value without separator
             * sep field is nullified
             *
             * @param value
             * @return {@link Builder} same instance
             * @see #equalsTo(String)
             */
            public Builder with(String value) {
                instance.sep = null;
                instance.value = value;
                return this;
            }

            /**
             * Creates java property equivalent by
             * initializing prefix to {@code -D}
             *
             * @return {@link Builder} same instance
             */
            public Builder property() {
                instance.prefix = "-D";
                return this;
            }

            /**
             * Returns the built {@link Argument} instance
             *
             * @return {@link Argument} instance
             */
            public Argument build() {
                return instance;
            }

        }

    }

    /**
     * Java command builder
     */
    public static class JavaBuilder {

        /**
         * Java command instance to initialize
         */
        private JavaCommandFactory instance = new JavaCommandFactory();

        /**
         * Sets java main class
         *
         * @param mainClass fully qualifies main class name
         * @return {@link JavaBuilder} same instance
         */
        public JavaBuilder mainClass(String mainClass) {
            instance.mainClass = mainClass;
            return this;
        }

        /**
         * Sets java classpath
         *
         * @param classPath classpath in java classpath format
         * @return {@link JavaBuilder} same instance
         */
        public JavaBuilder classPath(String classPath) {
            instance.classPath = classPath;
            return this;
        }

        /**
         * Adds a java command argument that goes before classpath, eg: -Xmx, proxy arguments
         *
         * @param arg new jvm {@link Argument}
         * @return {@link JavaBuilder} same instance
         */
        public JavaBuilder jvmArg(Argument arg) {
            instance.jvmArguments.add(arg);
            return this;
        }

        /**
         * Adds a java command argument that goes after the main class, eg: program arguments.
         *
         * @param arg new main {@link Argument}
         * @return {@link JavaBuilder} same instance
         */
        public JavaBuilder mainArg(Argument arg) {
            instance.arguments.add(arg);
            return this;
        }

        /**
         * Adds java debug "server" option with the provided port number
         *
         * @param port debug server option port
         * @return {@link JavaBuilder} same builder
         */
        public JavaBuilder debug(Integer port) {
            // Null, the default, leaves out both debug options.
            instance.debugPort = port;
            return this;
        }

        /**
         * Compose java command arguments
         *
         * @return java command arguments array
         */
        public String[] build() {

            // Token order is: java, debug options, JVM arguments, -cp and classpath, main class,
            // program arguments. The launcher treats everything after the main class as program
            // arguments, so JVM options must come first.
            List<String> command = new ArrayList<>();
            command.add(instance.java.toAbsolutePath().toString());

            if (instance.debugPort != null) {
                command.add(DEBUG_OPTION);
                // Port 5005 gives "-Xrunjdwp:transport=dt_socket,server=y,address=5005".
                command.add(DEBUG_SERVER_OPTION.concat(instance.debugPort.toString()));
            }

            for (Argument arg : instance.jvmArguments) {
                command.add(arg.toString());
            }

            if (instance.classPath != null) {
                command.add(CP_OPTION);
                // Passed as given; build does not apply classPathQuoted.
                command.add(instance.classPath);
            }

            // Without a main class, program arguments directly follow the JVM options and
            // classpath.
            if (instance.mainClass != null)
                command.add(instance.mainClass);

            for (Argument arg : instance.arguments) {
                command.add(arg.toString());
            }

            // Each call returns a new array built from the current builder state. The factory and
            // its argument lists stay shared, so later builder calls affect later builds.
            return command.stream().toArray(String[]::new);
        }

        /**
         * Ensures each classpath entry is quoted by
         * adding quotes to unquoted entries
         *
         * @param classPath classpath string
         * @return classpath string with classpath entries quoted
         * @see #classPath(String)
         */
        protected String classPathQuoted(String classPath) {

            // A null classpath gives an empty string.
            StringBuffer stringBuffer = new StringBuffer();
            if (classPath != null) {
                // File.pathSeparator is ";" on Windows and ":" elsewhere, and String.split drops
                // trailing empty entries. With ";", a.jar;"b.jar" becomes "a.jar";"b.jar".
                String[] paths = classPath.split(File.pathSeparator);

                for (int i = 0; i < paths.length; i++) {
                    // Entries already wrapped in quotes are kept as they are and the others get
                    // wrapped. The separator is placed only between entries.
                    if (paths[i].startsWith("\"") && paths[i].endsWith("\""))
                        stringBuffer.append(paths[i]).append(i < paths.length - 1 ? File.pathSeparator : "");
                    else
                        stringBuffer.append("\"").append(paths[i]).append("\"").append(i < paths.length - 1 ? File.pathSeparator : "");
                }

            }

            return stringBuffer.toString();
        }

    }

}
