/*
 * Declares the Audit interface, which holds only a nested enum of three phases.
 */
package co.melnoria.components.auditing.domain;

public  interface Audit {

    public enum Phases {
        start,
        sync,
        end
    }        
}
