/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package co.melnoria.components.jdbc.ibatis.qmf;

public class QueryManagementFacility {

}
