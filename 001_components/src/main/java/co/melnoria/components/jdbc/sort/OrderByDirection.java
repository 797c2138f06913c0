/*
 * Enumerates the two sort directions, ascending and descending.
 */
package co.melnoria.components.jdbc.sort;

public enum OrderByDirection {
  ASC, DESC;
}
