/*
 * Runs MicroTemplate.main with no arguments and checks, through Spring Boot's output capture, that
 * standard out has a line that is exactly Mr A.
 */
package co.melnoria.components.template;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

@ExtendWith(OutputCaptureExtension.class)
class MicroTemplateTest {

    @Test
    void mainPrintsTheRenderedName(CapturedOutput output) throws Exception {
        MicroTemplate.main(new String[0]);
        assertThat(output.getOut().lines()).contains("Mr A");
    }

}
