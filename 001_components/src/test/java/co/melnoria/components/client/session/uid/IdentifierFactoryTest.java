/*
 * Checks that IdentifierFactory derives a ClientIdentifier's id from its host, user, CPU, CPU id
 * and serial fields rather than from setId. It also checks that generation fails with
 * IdentifierGenerationException when there is nothing to hash.
 */
package co.melnoria.components.client.session.uid;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import co.melnoria.components.client.session.domain.ClientIdentifier;
import co.melnoria.components.client.session.exceptions.IdentifierGenerationException;

import org.junit.jupiter.api.Test;

class IdentifierFactoryTest {

	@Test
	void hashesTheFieldsJoinedAndFailsOnNothing() {
		ClientIdentifier abc = identifier("a", "b", "c", "", "");
		// The assigned value is ignored: getId still returns the digest computed from the fields.
		abc.setId("assigned");
		assertThat(abc.getId()).isEqualTo("a9993e364706816aba3e25717850c26c9cd0d89d");
		// A fresh identifier with no fields set gives the same id as one whose fields all hold the
		// text null, so unset fields join as that text.
		assertThat(IdentifierFactory.generate(new ClientIdentifier())).isEqualTo(IdentifierFactory.generate(
				identifier("null", "null", "null", "null", "null")));
		// All-empty fields and a null identifier both fail instead of yielding an id.
		assertThatThrownBy(() -> identifier("", "", "", "", "").getId()).isInstanceOf(IdentifierGenerationException.class);
		assertThatThrownBy(() -> IdentifierFactory.generate(null)).isInstanceOf(IdentifierGenerationException.class);
	}

	private static ClientIdentifier identifier(String host, String user, String cpu, String cpuId, String serial) {
		ClientIdentifier identifier = new ClientIdentifier();
		identifier.setHostName(host);
		identifier.setUserName(user);
		identifier.setCpu(cpu);
		identifier.setCpuIdentifier(cpuId);
		identifier.setCpuSerial(serial);
		return identifier;
	}
}
