/*
 * Tests UUIDFactory. uuid gives random version-4 UUID strings. tsid gives 13-character ids from
 * 0-9 and a-z, each sorting after the one before, with an optional prefix. setId writes a fresh
 * UUID string into a bean property named by a string, by default the one called id.
 */
package co.melnoria.components.jdbc.factory;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.Date;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class UUIDFactoryTest {

	/**
	 * Gives setId String setters it can fill, plus a Long setter it must leave alone.
	 */
	public static class Bean {
		String id;
		String code;
		Long number;

		public void setId(String id) {
			this.id = id;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setNumber(Long number) {
			this.number = number;
		}
	}

	@Test
	void givesUuidsAndTsids() {
		assertThat(UUID.fromString(UUIDFactory.uuid()).version()).isEqualTo(4);
		String first = UUIDFactory.tsid();
		assertThat(first).matches("[0-9a-z]{13}");
		assertThat(UUIDFactory.tsid()).isGreaterThan(first);
		assertThat(UUIDFactory.tsid("doc-")).matches("doc-[0-9a-z]{13}");
		Bean bean = UUIDFactory.setId(new Bean());
		assertThat(UUID.fromString(bean.id)).isNotNull();
	}

	@Test
	void datesAndOtherProperties() {
		// 4096 ms after the epoch comes back as "1000", the base-16 form of 4096.
		assertThat(UUIDFactory.fromDate(new Date(4096))).isEqualTo("1000");
		assertThatThrownBy(() -> UUIDFactory.tsid(null)).isInstanceOf(NullPointerException.class);

		Bean bean = UUIDFactory.setId(new Bean(), "code");
		assertThat(bean.code).hasSize(36);
		assertThat(bean.id).isNull();
		// A Long property gets no UUID string and stays null.
		assertThat(UUIDFactory.setId(bean, "number").number).isNull();
		// A property the bean lacks is ignored, and the same bean comes back.
		assertThat(UUIDFactory.setId(bean, "missing")).isSameAs(bean);
	}
}
