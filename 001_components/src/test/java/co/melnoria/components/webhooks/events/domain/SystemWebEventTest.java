/*
 * Builds a SystemWebEvent and checks its JSON form. The event carries a timestamp taken when it is
 * built, a type written by enum name, and a payload map; these three are its only JSON fields.
 * Reading the JSON back restores the payload. A builder given no payload leaves it null rather
 * than empty.
 */
package co.melnoria.components.webhooks.events.domain;

import static org.assertj.core.api.Assertions.assertThat;

import co.melnoria.components.webhooks.events.domain.SystemWebEvent.Type;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;

class SystemWebEventTest {

	@Test
	void builtEventIsWrittenAsJson() throws Exception {
		long before = System.currentTimeMillis();
		SystemWebEvent event = SystemWebEvent.builder().type(Type.PARAMETERS_CHANGE).addPayload("name", "cache").build();
		ObjectMapper mapper = new ObjectMapper();
		JsonNode json = mapper.readTree(mapper.writeValueAsString(event));
		assertThat(json.size()).isEqualTo(3);
		// The timestamp is in epoch milliseconds and falls between the readings taken before
		// building and after writing.
		assertThat(json.get("timestamp").asLong()).isBetween(before, System.currentTimeMillis());
		assertThat(json.get("type").asText()).isEqualTo("PARAMETERS_CHANGE");
		assertThat(json.get("payload").get("name").asText()).isEqualTo("cache");
		assertThat(mapper.readValue(json.toString(), SystemWebEvent.class).getPayload()).containsEntry("name", "cache");
		assertThat(SystemWebEvent.builder().build().getPayload()).isNull();
	}

}
