package co.melnoria.components.jdbc.ibatis.qmf;

/**
 * declares no fields, constructors beyond the default, or methods
 */
public class QueryManagementFacility {

}
