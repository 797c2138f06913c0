/*
 * Command whose response carries stdout that can be decoded as JSON. Each execute call builds a
 * new JsonCommandExecutor with either the default ObjectMapper or a given one. Instances are
 * created only through the nested Builder, which can attach JSON stdin.
 */
package co.melnoria.components.system.process.io.json;

import co.melnoria.components.system.process.AbstractCommand;
import co.melnoria.components.system.process.CommandBuilder;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

public class JsonCommand extends AbstractCommand<JsonResponse> {

    /**
     * Private, so only the nested Builder creates instances.
     */
    private JsonCommand() {
    }

    @Override
    public JsonResponse execute() {
        return JsonCommandExecutor.jsonExecutor().exec(this);
    }

    public JsonResponse execute(ObjectMapper mapper) {
        return JsonCommandExecutor.jsonExecutor(mapper).exec(this);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends CommandBuilder {

        public Builder() {
            super(new JsonCommand());
        }

        public Builder(String... arguments) {
            super(new JsonCommand(), arguments);
        }

        public Builder(List<String> arguments) {
            super(new JsonCommand(), arguments);
        }

        /**
         * Accepts only JsonStdin and returns this Builder, so chained calls keep the JSON builder
         * type.
         */
        public Builder stdin(JsonStdin stdin) {
            super.stdin(stdin);
            return this;
        }

        @Override
        public JsonCommand build() {
            // The cast relies on the parent returning the JsonCommand that each constructor passed
            // in.
            return (JsonCommand) super.build();
        }

    }

}
