/*
 * Builds an ORDER BY fragment from an OrderByColumn by mapping the requested column through an
 * alias table and passing it, with its direction and the configured prototype columns, to
 * OrderByUtil.orderBy. The two-argument constructor fills the alias table so each prefixed name
 * maps to its bare prototype; the one-argument constructor leaves it null until setAliases is
 * called.
 */
package co.melnoria.components.jdbc.sort;

import java.util.HashMap;
import java.util.Map;

public class OrderByHandler {
  
  private Map<String, String> aliases;
  protected String[] prototypes;
  protected String prefix;
  
  public Map<String, String> getAliases() {
    // Returns a copy, so callers cannot change the map used for lookups.
    return aliases == null ? new HashMap<>(0) : new HashMap<>(aliases);
  }
  
  public void setAliases(Map<String, String> aliases) {
    this.aliases = aliases;
  }
  
  public String[] getPrototypes() {
    return prototypes;
  }
  
  public void setPrototypes(String[] prototypes) {
    this.prototypes = prototypes;
  }
  
  public String getPrefix() {
    return prefix;
  }
  
  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }
  
  public OrderByHandler(String[] prototypes) {
    this.prototypes = prototypes;
  }
  
  public OrderByHandler(String[] prototypes, String prefix) {
    this.prototypes = prototypes;
    this.prefix = prefix;
    // prototypes must be non-null here, because applyAliases iterates over it.
    applyAliases();
  }

  // maps each prefixed column name to its bare prototype
  private void applyAliases() {
    aliases = new HashMap<>();
    for (int i = 0; i < prototypes.length; i++) {
      // With prefix "u." and prototypes {"name"}, the key "u.name" maps to "name"; a null prefix
      // yields keys like "nullname".
      addAlias(this.prefix + prototypes[i], prototypes[i]);
    }
  }
  
  protected void addAlias(String key, String value) {
    aliases.put(key, value);
  }
  
  /**
   * A null column gives an empty string; a column with no alias is passed through unchanged.
   */
  public synchronized String getOrderByStatement(OrderByColumn orderByColumn) {
    if (orderByColumn == null) {
      return "";
    }
    String column = orderByColumn.getColumn();
    if (aliases != null && aliases.containsKey(column)) {
      column = aliases.get(column);
    }
    return OrderByUtil.orderBy(column, orderByColumn.getDirection(), prototypes);
  }
  
}
