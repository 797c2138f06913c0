/*
 * Holds one string constant, reachable through this interface's name.
 */
package co.melnoria.components.encryption;

public interface Workspace65 {

  String IDENTITY_CATCH_EYE = "e7b52ecd-405d-11f0-8092-80fa5b51130b";
}
