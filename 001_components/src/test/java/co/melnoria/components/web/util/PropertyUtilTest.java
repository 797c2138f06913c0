/*
 * Exercises PropertyUtil's dotted-path getters and setters on a small Node bean. It also covers
 * the helpers that turn empty values into null or a default, lenient boolean and integer parsing,
 * and name conversion to camel case. Each test gets a root that already has a child, so child.name
 * paths resolve.
 */
package co.melnoria.components.web.util;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PropertyUtilTest {

    /**
     * Public with getters and setters, so property paths can read and write name and child.
     */
    public static class Node {
        private String name;
        private Node child;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Node getChild() {
            return child;
        }

        public void setChild(Node child) {
            this.child = child;
        }
    }

    private final Node root = new Node();

    PropertyUtilTest() {
        root.setChild(new Node());
    }

    @Test
    void readsAndWritesAlongDottedPaths() {
        PropertyUtil.setProperty(root, "child.name", "  leaf ");
        PropertyUtil.trim(root, "child.name");

        assertThat(root.getChild().getName()).isEqualTo("leaf");
        assertThat(PropertyUtil.getProperty(root, "child.name")).isEqualTo("leaf");
        // child.child resolves to null, so the default is returned.
        assertThat(PropertyUtil.getOrDefault(root, "child.child", root)).isSameAs(root);
        // A blank path gives null, not the default.
        assertThat(PropertyUtil.getOrDefault(root, " ", "def")).isNull();
    }

    @Test
    void emptyValuesBecomeNullOrTheDefault() {
        PropertyUtil.setProperty(root, "child.name", "   ");
        // A blank string counts as empty, so the default is written.
        PropertyUtil.defaultIfNullOrEmpty(root, "child.name", "def");
        assertThat(root.getChild().getName()).isEqualTo("def");
        // A non-empty value is left as it is.
        PropertyUtil.nullIfEmpty(root, "child.name");
        assertThat(root.getChild().getName()).isEqualTo("def");
        PropertyUtil.setProperty(root, "child.name", " ");
        // Trimming a blank string leaves it empty, and the empty result becomes null.
        PropertyUtil.trimOrNull(root, "child.name");
        assertThat(root.getChild().getName()).isNull();

        // Blank strings, empty arrays, lists and maps all count as empty.
        for (Object empty : new Object[] { "", " ", new int[0], List.of(), Map.of() }) {
            assertThat(PropertyUtil.nullIfEmpty(empty)).isNull();
        }
        // The numbers are compared by value across types: 0L equals 0.0, so null comes back, while
        // 5 differs from 0 and is kept.
        assertThat(PropertyUtil.nullIf(0L, 0.0)).isNull();
        assertThat(PropertyUtil.nullIf(5, 0)).isEqualTo(5);
        // Only one trailing slash is removed.
        assertThat(PropertyUtil.removeTrailingSlash("a//")).isEqualTo("a/");
    }

    @Test
    void parsesBooleansAndIntegersWithoutThrowing() {
        // Accepts 1, on and true in any case, and Boolean.TRUE. Yes, 0, Integer 1 and null all
        // give false.
        assertThat(List.of("1", "ON", "True", Boolean.TRUE)).allMatch(PropertyUtil::parseBoolean);
        assertThat(List.of("yes", "0", 1)).noneMatch(PropertyUtil::parseBoolean);
        assertThat(PropertyUtil.parseBoolean(null)).isFalse();
        assertThat(PropertyUtil.parseInteger("-42")).isEqualTo(-42);
        // Input is not trimmed, so a leading space makes the result null rather than an exception.
        assertThat(PropertyUtil.parseInteger(" 5")).isNull();
        assertThat(PropertyUtil.parseInteger(null)).isNull();
    }

    @Test
    void turnsDottedAndLowdashedNamesIntoCamelCase() {
        assertThat(PropertyUtil.dottedToCamel("user.first.name")).isEqualTo("userFirstName");
        // The first letter keeps its case; only letters after separators are raised.
        assertThat(PropertyUtil.lowdashedToCamel("Created_at")).isEqualTo("CreatedAt");
        assertThat(PropertyUtil.toCamel("plain", ".")).isEqualTo("plain");
    }
}
