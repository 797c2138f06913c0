/*
 * Checks StringTemplate.format. It replaces ${path} placeholders, or ones with custom delimiters,
 * with values found by walking dotted paths through maps and bean getters. A MissingRule decides
 * how paths that lead to nothing are rendered.
 */
package co.melnoria.components.template;

import static org.assertj.core.api.Assertions.assertThat;

import co.melnoria.components.template.StringTemplate.MissingRule;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class StringTemplateTest {

    @Test
    void formatsMapAndBeanPaths() {
        Map<String, Object> values = Map.of("user", Map.of("home", new File("/home/ann")), "city", "Oslo");
        // user.home.name walks a map entry and then File.getName.
        assertThat(StringTemplate.format("${user.home.name} lives in ${city}", values)).isEqualTo("ann lives in Oslo");
        // [[ and ]] replace the default delimiters, and parentFile.name gives home. The unclosed
        // [[city at the end stays as written.
        assertThat(StringTemplate.format("[[", "]]", "[[city]], [[user.home.parentFile.name]] [[city", values))
                .isEqualTo("Oslo, home [[city");
        Map<String, Object> nested = Map.of("user", Map.of("address", Map.of("city", "Bergen")));
        assertThat(StringTemplate.format("${user.address.city}", nested)).isEqualTo("Bergen");
    }

    @Test
    void missingRulesRenderAbsentAndNullValues() {
        // A HashMap, because Map.of refuses null values.
        Map<String, Object> values = new HashMap<>();
        values.put("none", null);
        values.put("file", new File("top"));
        String template = "<${x}|${none}|${file.parent}|${nope.a}|${none.a}|${file.parent.name}>";
        // By default, a path that finds no value or a null prints as its own text. new
        // File("top").getParent() is null, so file.parent prints as its path too.
        assertThat(StringTemplate.format(template, values)).isEqualTo("<x|none|file.parent|nope.a|none.a|file.parent.name>");
        // nullable leaves every placeholder unchanged.
        assertThat(StringTemplate.format(template, values, MissingRule.nullable())).isEqualTo(template);
        assertThat(StringTemplate.format(template, values, MissingRule.empty())).isEqualTo("<|||||>");
        // value renders the function's result for the path text.
        assertThat(StringTemplate.format(template, values, MissingRule.value(String::toUpperCase)))
                .isEqualTo("<X|NONE|FILE.PARENT|NOPE.A|NONE.A|FILE.PARENT.NAME>");
    }

}
