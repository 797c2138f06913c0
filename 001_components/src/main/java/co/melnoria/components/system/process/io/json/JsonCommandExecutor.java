/*
 * Executor for JsonCommand that pairs the default stdin writer with a JSON stdout reader, so every
 * response carries a JsonStdout. Each factory method creates a new executor. An optional
 * ObjectMapper goes to the reader, which hands it to each JsonStdout it makes.
 */
package co.melnoria.components.system.process.io.json;

import co.melnoria.components.system.process.AbstractCommandExecutor;
import co.melnoria.components.system.process.io.DefaultStdinWriter;
import co.melnoria.components.system.process.io.Stdout;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.concurrent.CompletableFuture;

public class JsonCommandExecutor extends AbstractCommandExecutor<JsonCommand, JsonResponse> {

    public JsonCommandExecutor() {
        super(new DefaultStdinWriter(), new JsonStdoutReader());
    }

    public JsonCommandExecutor(ObjectMapper mapper) {
        super(new DefaultStdinWriter(), new JsonStdoutReader(mapper));
    }

    public static JsonCommandExecutor jsonExecutor() {
        return new JsonCommandExecutor();
    }

    public static JsonCommandExecutor jsonExecutor(ObjectMapper mapper) {
        return new JsonCommandExecutor(mapper);
    }

    @Override
    protected JsonResponse provideResponse() {
        return new JsonResponse();
    }

    @Override
    protected void resolveStdout(CompletableFuture<? extends Stdout> stdoutFuture, JsonResponse response) {
        // join blocks until reading ends. The cast holds because JsonStdoutReader supplies
        // JsonStdout. Read failures do not throw here, because DefaultStdoutReader's handle step
        // returns the Stdout with its error set.
        response.setStdout((JsonStdout) stdoutFuture.join());
    }

}
