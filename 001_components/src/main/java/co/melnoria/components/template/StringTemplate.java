/*
 * Substitutes placeholders in a string with values from a map. format hands the template to a
 * GenericTokenParser set up with the open and close tokens, ${ and } by default, and with a
 * VariableTokenHandler that receives each placeholder's content. The handler reads a plain name
 * directly from the map. For a dotted name it uses the first segment as the map key and walks the
 * rest through nested maps or bean properties. A MissingRule chooses what replaces a placeholder
 * whose key is absent or whose value is null.
 */
package co.melnoria.components.template;

import co.melnoria.components.xparser.GenericTokenParser;
import co.melnoria.components.xparser.TokenHandler;

import java.util.Map;

import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.util.StringUtils;

public class StringTemplate {

    /**
     * Policy for unresolved placeholders. CONTENT returns the bare placeholder content, for
     * example name for ${name}; NULL returns null; EMPTY returns an empty string; VALUE returns
     * the result of the ValueFunction for that content.
     */
    public static class MissingRule {
        @FunctionalInterface
        public static interface ValueFunction {
            String getValue(String content);
        }

        public enum Rule {
            CONTENT, NULL, EMPTY, VALUE
        }
        private Rule rule = Rule.CONTENT;
        private ValueFunction valueFunction;

        public MissingRule setRule(Rule rule) {
            this.rule = rule;
            return this;
        }

        public Rule getRule() {
            return rule;
        }

        /**
         * Leaves the rule unchanged, so the function is used only when the rule is also set to
         * VALUE.
         */
        public MissingRule setValueFunction(ValueFunction function) {
            this.valueFunction = function;
            return this;
        }

        public MissingRule() {};

        public MissingRule(Rule rule) {
            this.rule = rule;
        }

        public MissingRule(ValueFunction function) {
            this.rule = Rule.VALUE;
            this.valueFunction = function;
        }

        public static MissingRule content() {
            return new MissingRule();
        }

        public static MissingRule nullable() {
            return new MissingRule(Rule.NULL);
        }

        public static MissingRule empty() {
            return new MissingRule(Rule.EMPTY);
        }

        public static MissingRule value(ValueFunction function) {
            return new MissingRule(function);
        }

    }

    private StringTemplate() {

    }

    public static String format(String template, Map<String, ?> values) {
        return format("${", "}", template, values, MissingRule.content());
    }

    public static String format(String template, Map<String, ?> values, MissingRule missingRule) {
        return format("${", "}", template, values, missingRule);
    }

    public static String format(String openToken, String closeToken, String template, Map<String, ?> values) {
        return format(openToken, closeToken, template, values, MissingRule.content());
    }

    public static String format(String openToken, String closeToken, String template, Map<String, ?> values, MissingRule missingRule) {
        GenericTokenParser tokenParser = new GenericTokenParser(openToken, closeToken, new VariableTokenHandler(values, missingRule));
        return tokenParser.parse(template);
    }

    private static class VariableTokenHandler implements TokenHandler {
        private Map<String, ?> values;
        private MissingRule missingRule;

        public VariableTokenHandler(Map<String, ?> values, MissingRule missingRule) {
            this.values = values;
            this.missingRule = missingRule;
        }

        /**
         * Example with values {user: {name: Ann}}: content user.name finds the root user, then
         * reads name from the inner map and gives Ann. Content user.age reaches a missing key and
         * gets null, so it goes through the missing rule, as does an absent root such as
         * account.id.
         */
        public String handleToken(String content) {
            Object value = null;
            if (this.values != null) {
                int dot = content.indexOf('.');
                if (dot > -1) {
                    String root = content.substring(0, dot);
                    if (!values.containsKey(root)) {
                        return resolveMissing(content);
                    }
                    value = resolveValue(values.get(root), content.substring(dot + 1));
                } else {
                    if (!values.containsKey(content)) {
                        return resolveMissing(content);
                    }
                    value = values.get(content);
                }
                // A key that is present but mapped to null counts as missing, the same as an
                // absent key.
                return value == null ? resolveMissing(content) : String.valueOf(value);
            }
            // With no map at all, the placeholder is rebuilt with ${ and }, whichever open and
            // close tokens the parser was given.
            return "${" + content + "}";
        }

        private String resolveMissing(String content) {
            switch (this.missingRule.rule) {
            case EMPTY:
                return "";
            case NULL:
                return null;
            case VALUE:
                // A ValueFunction must be set when the rule is VALUE.
                return this.missingRule.valueFunction.getValue(content);
            default:
                // CONTENT, the default, drops the delimiters and leaves only the placeholder text.
                return content;
            }
        }

        /**
         * Walks the dotted path one segment at a time. Map values are read by key, the last
         * segment included; everything else goes through Spring bean getters. An empty remainder, such as
         * one left by a trailing dot, returns the current object, and a null on the way gives null.
         */
        private Object resolveValue(Object current, String attribute) {
            if (current == null) return null;
            int dot = attribute.indexOf('.');
            if (dot > -1) {
                String propertyName = attribute.substring(0, dot);

                Object nextObject = null;
                if (current instanceof Map) {
                    nextObject = getPropertyValueFromMap(current, propertyName);
                } else {
                    // Spring's bean wrapper reads the property through its getter, and an unknown
                    // property makes it throw rather than return null.
                    nextObject = PropertyAccessorFactory.forBeanPropertyAccess(current).getPropertyValue(propertyName);
                }
                String nextAttribute = attribute.substring(dot + 1);
                return resolveValue(nextObject, nextAttribute);
            } else if (StringUtils.hasText(attribute)) {
                if (current instanceof Map) return getPropertyValueFromMap(current, attribute);
                return PropertyAccessorFactory.forBeanPropertyAccess(current).getPropertyValue(attribute);
            } else {
                return current;
            }
        }

        /**
         * Lookup uses the String segment as the key, so a map whose keys are not Strings finds
         * nothing here.
         */
        private Object getPropertyValueFromMap(Object current, String propertyName) {
            Map<?, ?> map = (Map<?, ?>) current;
            return map.get(propertyName);
        }
    }

}
