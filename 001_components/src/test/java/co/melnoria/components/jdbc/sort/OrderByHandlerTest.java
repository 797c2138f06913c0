/*
 * Checks that OrderByHandler builds an ORDER BY clause only for whitelisted columns, after
 * stripping a configured prefix or mapping an alias, and returns an empty string otherwise.
 */
package co.melnoria.components.jdbc.sort;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import org.junit.jupiter.api.Test;

class OrderByHandlerTest {

  private static final String[] COLUMNS = { "id", "name" };

  @Test
  void ordersByAWhitelistedColumnThroughAliasesAndPrefix() {
    // With prefix u., both u.name and a bare id match the whitelist.
    OrderByHandler prefixed = new OrderByHandler(COLUMNS, "u.");
    assertThat(prefixed.getOrderByStatement(new OrderByColumn("u.name", OrderByDirection.DESC))).isEqualTo(" ORDER BY name DESC");
    assertThat(prefixed.getOrderByStatement(new OrderByColumn("id", OrderByDirection.ASC))).isEqualTo(" ORDER BY id ASC");
    OrderByHandler aliased = new OrderByHandler(COLUMNS);
    aliased.setAliases(Map.of("fullName", "name"));
    // A null direction leaves the direction keyword out.
    assertThat(aliased.getOrderByStatement(new OrderByColumn("fullName", null))).isEqualTo(" ORDER BY name");
  }

  @Test
  void aColumnOutsideTheWhitelistGivesNoOrderBy() {
    OrderByHandler handler = new OrderByHandler(COLUMNS, "u.");
    // Text that is not exactly a whitelisted column, such as a column followed by another
    // statement, gives no clause instead of being copied into SQL.
    assertThat(handler.getOrderByStatement(new OrderByColumn("name; DROP TABLE item", OrderByDirection.ASC))).isEmpty();
    assertThat(handler.getOrderByStatement(new OrderByColumn(null, OrderByDirection.ASC))).isEmpty();
    assertThat(handler.getOrderByStatement(null)).isEmpty();
    handler.setAliases(Map.of("x", "price"));
    // An alias that points at a column outside the whitelist is rejected too.
    assertThat(handler.getOrderByStatement(new OrderByColumn("x", null))).isEmpty();
  }

}
