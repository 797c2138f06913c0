/*
 * Response type whose stdout is a JsonStdout.
 */
package co.melnoria.components.system.process.io.json;

import co.melnoria.components.system.process.AbstractResponse;

public class JsonResponse extends AbstractResponse<JsonStdout> {

}
