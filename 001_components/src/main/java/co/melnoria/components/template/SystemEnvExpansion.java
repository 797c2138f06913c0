/*
 * Replaces %NAME% placeholders with environment variables, trying the exact name, then upper case,
 * then lower case. Names that are not found are put back with their percent signs.
 */
package co.melnoria.components.template;

import co.melnoria.components.xparser.GenericTokenParser;
import co.melnoria.components.xparser.TokenHandler;

public class SystemEnvExpansion {

    /**
     * One shared parser, built when the class loads, serves every expand call.
     */
    static final GenericTokenParser envParser = new GenericTokenParser("%", "%", new TokenHandler() {

        @Override
        public String handleToken(String content) {
            if (!System.getenv().containsKey(content)) {
                if (System.getenv().containsKey(content.toUpperCase()))
                    content=content.toUpperCase();
                else if (System.getenv().containsKey(content.toLowerCase()))
                    content=content.toLowerCase();
            }
            return System.getenv().getOrDefault(content, "%".concat(content).concat("%"));
        }

    });

    public static String expand(String template) {
        return envParser.parse(template);
    }
}
