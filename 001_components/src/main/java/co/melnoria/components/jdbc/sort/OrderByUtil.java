package co.melnoria.components.jdbc.sort;

/**
 * builds order by clauses only from whitelisted column names, so request text never reaches the
 * sql unchecked
 */
public class OrderByUtil {

  /**
   * the column must equal one of the prototypes exactly, otherwise the result is an empty string.
   * A null direction leaves the database default (ascending). Example: ("name", DESC, {"id",
   * "name"}) gives " ORDER BY name DESC", and ("name; drop table x", ASC, {"id", "name"}) gives ""
   */
  public static String orderBy(String column, OrderByDirection direction, String[] prototypes) {
    if (column == null || prototypes == null) {
      return "";
    }
    for (String prototype : prototypes) {
      if (column.equals(prototype)) {
        return " ORDER BY " + prototype + (direction == null ? "" : " " + direction.name());
      }
    }
    return "";
  }

}
