package co.melnoria.components.template;

import java.io.IOException;
import java.io.InputStreamReader;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.springframework.core.io.ClassPathResource;

/**
 * Demo entry point that renders a fixed template against JSON_DATA using a classpath script.
 */
public class MicroTemplate {

    public static void main(String[] args) throws ScriptException, NoSuchMethodException, IOException {

        //Get script from classpath and prepare the script execution environment
        InputStreamReader microTemplateSourceReader = new InputStreamReader(
                new ClassPathResource(JS_MICROTEMPLATE).getInputStream());
        // Needs the Nashorn engine. Where it is absent, getEngineByName returns null and the eval
        // below fails.
        ScriptEngine engine = new ScriptEngineManager().getEngineByName("nashorn");

        //Execute the microTemplate script content, then invoke the microTemplate function
        //It will return the renderer function object to use for the rendering
        engine.eval(microTemplateSourceReader);
        //get the invocable view of the engine
        Invocable invocable = (Invocable) engine;

        //invoke the microTemplate function, with the template passed
        Object renderer = invocable.invokeFunction("microTemplate", "{{contact.name}}");

        //parse the DATA
        Object json = engine.eval("JSON");
        // The script's own JSON.parse turns the text into native script objects for the renderer.
        Object data = invocable.invokeMethod(json, "parse", JSON_DATA);

        //invoke the render method to render the template with your customer data
        Object rendered = invocable.invokeMethod(renderer, "draw", data);

        System.out.println(rendered);
    }

    static String JS_MICROTEMPLATE = "co/melnoria/components/template/microTemplate.js";

    static String JSON_DATA = "{\"contact\": {\"name\": \"Mr A\", \"emails\": [\"office@firm.example\", \"orders@firm.example\"]}}";

}
