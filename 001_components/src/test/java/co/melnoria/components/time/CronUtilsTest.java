/*
 * Checks the cron strings CronUtils builds by parsing them with Spring's CronExpression and taking
 * the first match after a fixed start time.
 */
package co.melnoria.components.time;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatIllegalArgumentException;

import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;
import org.springframework.scheduling.support.CronExpression;

class CronUtilsTest {

    /**
     * Thirty seconds past midnight, so a schedule that matches midnight already lies behind.
     */
    private static final LocalDateTime FROM = LocalDateTime.of(2024, 1, 1, 0, 0, 30);

    private static LocalDateTime next(String cron) {
        return CronExpression.parse(cron).next(FROM);
    }

    @Test
    void buildsSpringCronExpressions() {
        // Every three hours from midnight: 00:00 has passed, so 03:00 is next.
        assertThat(next(CronUtils.incrementalHours(3))).isEqualTo("2024-01-01T03:00");
        // Starting at hour 1 and stepping three hours gives 01:00.
        assertThat(next(CronUtils.incrementalHours(1, 3))).isEqualTo("2024-01-01T01:00");
        assertThat(next(CronUtils.incrementalMinutes(5))).isEqualTo("2024-01-01T00:05");
        // Seconds 10, 25, 40 and so on; the first after :30 is :40.
        assertThat(next(CronUtils.incrementalSeconds(10, 15))).isEqualTo("2024-01-01T00:00:40");
        assertThat(next(CronUtils.timeOfDay(new int[] { 16, 30 }))).isEqualTo("2024-01-01T16:30");
        // timeOfDay needs both hour and minute, so a single value is rejected.
        assertThatIllegalArgumentException().isThrownBy(() -> CronUtils.timeOfDay(new int[] { 16 }));
    }

}
