package co.melnoria.components.client.session.uid;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import co.melnoria.components.client.session.domain.ClientIdentifier;
import co.melnoria.components.client.session.exceptions.IdentifierGenerationException;
import co.melnoria.components.system.service.SystemInfoService;

import org.junit.jupiter.api.Test;

class IdentifierFactoryTest {

	@Test
	void theSameMachineGivesTheSameId() throws Exception {
		SystemInfoService system = new SystemInfoService();
		system.afterPropertiesSet();
		ClientIdentifier one = system.addSystemInfo(new ClientIdentifier());
		ClientIdentifier two = system.addSystemInfo(new ClientIdentifier());
		two.setIp("10.0.0.9");

		assertThat(one.getId()).matches("[0-9a-f]{40}").isEqualTo(two.getId());
		two.setCpuSerial(one.getCpuSerial() + "0");
		assertThat(two.getId()).isNotEqualTo(one.getId());
	}

	@Test
	void hashesTheFieldsJoinedAndFailsOnNothing() {
		ClientIdentifier abc = identifier("a", "b", "c", "", "");
		abc.setId("assigned");
		assertThat(abc.getId()).isEqualTo("a9993e364706816aba3e25717850c26c9cd0d89d");
		assertThat(IdentifierFactory.generate(new ClientIdentifier())).isEqualTo(IdentifierFactory.generate(
				identifier("null", "null", "null", "null", "null")));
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
