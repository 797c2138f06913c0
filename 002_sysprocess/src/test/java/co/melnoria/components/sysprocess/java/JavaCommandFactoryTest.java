/*
 * JavaCommandFactory's builder assembles a java command line in a fixed order, whatever order the
 * builder calls come in. The order is: the java executable, the debug options, JVM arguments, -cp
 * with the class path, the main class, then main arguments. Arguments keep the order in which they
 * were added within their group, and any part left unset is left out.
 */
package co.melnoria.components.sysprocess.java;

import static org.assertj.core.api.Assertions.assertThat;

import co.melnoria.components.sysprocess.java.JavaCommandFactory.Argument;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class JavaCommandFactoryTest {

    /**
     * The expected executable is java.exe in the bin folder under java.home.
     */
    private static final String JAVA = Paths.get(System.getProperty("java.home"), "bin", "java.exe").toString();

    @Test
    void buildsJavaDebugOptionsJvmArgumentsClassPathMainClassAndArguments() {
        // An Argument is its prefix followed by its name. equalsTo adds =value, with appends the
        // value directly, and property() produces -Dname. So the builder calls yield --mode=fast,
        // -Xmx64m and -Dapp.name=demo.
        String[] command = JavaCommandFactory.builder()
                .mainArg(Argument.builder("mode").prefix("--").equalsTo("fast").build())
                .mainClass("app.Main")
                .classPath("a.jar:b.jar")
                .jvmArg(Argument.builder("Xmx").prefix("-").with("64m").build())
                .jvmArg(Argument.builder("app.name").property().equalsTo("demo").build())
                .debug(5005)
                .mainArg(new Argument("in.txt"))
                .build();

        assertThat(command).containsExactly(JAVA, "-Xdebug", "-Xrunjdwp:transport=dt_socket,server=y,address=5005",
                "-Xmx64m", "-Dapp.name=demo", "-cp", "a.jar:b.jar", "app.Main", "--mode=fast", "in.txt");
    }

    @Test
    void leavesOutWhatIsNotSet() {
        // With no class path, main class or debug port set, only the executable and the two
        // arguments remain.
        String[] command = JavaCommandFactory.builder()
                .jvmArg(new Argument("-jar"))
                .mainArg(new Argument("app.jar"))
                .build();

        assertThat(command).containsExactly(JAVA, "-jar", "app.jar");
    }

}
